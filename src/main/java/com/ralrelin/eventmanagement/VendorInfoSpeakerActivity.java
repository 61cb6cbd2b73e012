/*
 * Fetches a list of vendor records from the server and shows them in a vertical list, or shows an
 * error message in place of the list. The intent's "type" extra picks the request: "speaker" asks
 * for all vendors, and any other value asks for those of the sub-admin whose id is stored in
 * preferences. GetVendorInfo runs once from init when a connection is available and, on success,
 * replaces vendorInfoList and attaches a fresh AdapterEvents. The adapter reads that activity
 * field directly for its count and rows, so the field must hold the data before the list is laid
 * out.
 */
package com.ralrelin.eventmanagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.ModelGetVendorInfo;
import com.ralrelin.eventmanagement.models.ModelResponseGetVendorInfo;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VendorInfoSpeakerActivity extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView rvVendorInfo;
    LinearLayout progressBarLayout, layoutErrorMsg;
    TextView tvErrorMsg;
    /**
     * Starts as an empty list in init and is replaced by the response's list; the adapter's row
     * count and contents come from whatever this field holds at the time.
     */
    List<ModelGetVendorInfo> vendorInfoList;
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_info_speaker);
        init();
    }

    void init() {
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("Vendor Info");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvVendorInfo = findViewById(R.id.rvVendorInfo);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        layoutErrorMsg = findViewById(R.id.layoutErrorMsg);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);

        vendorInfoList = new ArrayList<>();

        type = getIntent().getStringExtra("type");

        // Without a connection only a toast appears; no request is made, and the list and error
        // layouts keep the visibility set in the layout file.
        if (Validator.isInternetConnected(VendorInfoSpeakerActivity.this)) {
            GetVendorInfo();
        } else
            Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();

    }

    void GetVendorInfo() {
        progressBarLayout.setVisibility(View.VISIBLE);
        // Block touches while the request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        // Only the exact string "speaker" selects get_allvendor; anything else takes the sub-admin
        // branch, which also sends the user id stored under "id".
        if (type.equals("speaker"))
            params.put("tag", "get_allvendor");
        else {
            params.put("tag", "get_allsubadmin_vendor");
            params.put("subadmin_id", PreferencesHandler.getStringPreference(VendorInfoSpeakerActivity.this, "id"));
        }

        Call<ModelResponseGetVendorInfo> male = apiService.GetVendorInfo(params);
        male.enqueue(new Callback<ModelResponseGetVendorInfo>() {
            @Override
            public void onResponse(Call<ModelResponseGetVendorInfo> call, Response<ModelResponseGetVendorInfo> response) {
                if (response.body() != null) {
                    // A body has three outcomes: success "1" with data shows the list, success
                    // with null data shows the generic server error, and any other code shows the
                    // server's own message.
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            rvVendorInfo.setVisibility(View.VISIBLE);
                            layoutErrorMsg.setVisibility(View.GONE);

                            // The field is replaced before the adapter is attached because the
                            // adapter reads it, not a copy, when the RecyclerView binds rows.
                            vendorInfoList = response.body().getData();
                            // A new adapter and layout manager are set for each successful
                            // response, so the list shows only the latest data rather than adding
                            // to earlier rows.
                            AdapterEvents adapterEvents = new AdapterEvents();
                            rvVendorInfo.setLayoutManager(new LinearLayoutManager(VendorInfoSpeakerActivity.this, LinearLayout.VERTICAL, false));
                            rvVendorInfo.setAdapter(adapterEvents);
                            adapterEvents.notifyDataSetChanged();
                        } else {
                            rvVendorInfo.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }
                    } else {
                        rvVendorInfo.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }

                    // Touches and the spinner are restored on every branch that had a body, after
                    // the list or error view has been chosen.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    // Retrofit gives a null body for non-success HTTP codes and empty bodies; both
                    // are shown as the generic server error.
                    rvVendorInfo.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetVendorInfo> call, Throwable t) {
                // On failure the list is hidden and the generic error shown, matching the
                // null-body case.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                rvVendorInfo.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });
    }

    /**
     * Inflates a raw_vendor_info row per vendor and fills it from the activity's vendorInfoList.
     */
    class AdapterEvents extends RecyclerView.Adapter<AdapterEvents.EventsHolder> {

        @Override
        public EventsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_vendor_info, parent, false);
            return new EventsHolder(view);
        }

        @Override
        public void onBindViewHolder(EventsHolder holder, int position) {

            // Rows are looked up by getAdapterPosition rather than the position argument; a vender
            // type of exactly "Vendor" shows the vendor label, and every other value shows the
            // other-user label.
            if (vendorInfoList.get(holder.getAdapterPosition()).getVender_type().equals("Vendor"))
                holder.tvVendorType.setText(R.string.vendor);
            else
                holder.tvVendorType.setText(R.string.other_user);

            holder.tvVendorName.setText(vendorInfoList.get(holder.getAdapterPosition()).getVendor_name());
            holder.tvVendorEmail.setText(vendorInfoList.get(holder.getAdapterPosition()).getVendor_email());
            holder.tvVendorMobile.setText(vendorInfoList.get(holder.getAdapterPosition()).getVendor_mobile());
            holder.tvVendorCity.setText(vendorInfoList.get(holder.getAdapterPosition()).getVendor_city());
            holder.tvVendorAddress.setText(vendorInfoList.get(holder.getAdapterPosition()).getVendor_address());
        }

        @Override
        public int getItemCount() {
            // Reads the activity's field on each call, so it always matches the list the rows are
            // bound from.
            return vendorInfoList.size();
        }

        class EventsHolder extends RecyclerView.ViewHolder {

            TextView tvVendorName, tvVendorEmail, tvVendorMobile, tvVendorCity, tvVendorAddress, tvVendorType;

            /**
             * Finds the six text views once per inflated row so later binds reuse them as the row
             * is recycled.
             */
            EventsHolder(View itemView) {
                super(itemView);

                tvVendorName = itemView.findViewById(R.id.tvVendorName);
                tvVendorEmail = itemView.findViewById(R.id.tvVendorEmail);
                tvVendorMobile = itemView.findViewById(R.id.tvVendorMobile);
                tvVendorCity = itemView.findViewById(R.id.tvVendorCity);
                tvVendorAddress = itemView.findViewById(R.id.tvVendorAddress);
                tvVendorType = itemView.findViewById(R.id.tvVendorType);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in init closes the screen like the back key; the item is then still
        // passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
