/*
 * Loads the event list for the signed-in user from the server and shows each event as a card with
 * its participation and payment state. init wires up the toolbar and navigation drawer, then calls
 * GetEvents only when a connection is present. GetEvents blocks touches, shows a progress layout
 * and sends an asynchronous Retrofit request; its callbacks either fill the list or show an error
 * message. The eventModels field is shared state: the callback replaces it with the server's list,
 * and the inner AdapterEvents reads it directly for item counts, for binding, and for the extras
 * it passes to ApplicantEventDetailsActivity when a card's more-details view is tapped.
 */
package com.ralrelin.eventmanagement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.fragments.FragmentDrawer;
import com.ralrelin.eventmanagement.models.EventModel;
import com.ralrelin.eventmanagement.models.EventResponseModel;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplicantHomeActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener
{
    Toolbar mToolbar;
    RecyclerView recyclerEvents;
    /**
     * Starts as an empty list and is replaced wholesale by the server's list on a successful
     * response. The adapter reads this field on every call rather than keeping its own reference,
     * so it always follows whichever list the field currently holds.
     */
    List<EventModel> eventModels;
    LinearLayout progressBarLayout;
    LinearLayout layoutErrorMsg;
    TextView tvErrorMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_home);
        init();
    }

    void init(){
        mToolbar=findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar can return null if no action bar was installed, so the call is
        // guarded before the home icon is hidden.
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // The cast and setUp assume the layout declares this fragment; setUp receives the drawer
        // layout and toolbar, and the activity registers itself to receive drawer item selections.
        FragmentDrawer drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        recyclerEvents=findViewById(R.id.recyclerEvents);
        eventModels = new ArrayList<>();
        progressBarLayout = findViewById(R.id.progressBarLayout);
        layoutErrorMsg = findViewById(R.id.layoutErrorMsg);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);

        // The request is made only when a connection is reported. Otherwise only a toast is shown,
        // no adapter is ever attached, and the list stays empty until the activity is created
        // again.
        if(Validator.isInternetConnected(ApplicantHomeActivity.this)) {
            GetEvents();
        } else{
            Toast.makeText(getApplicationContext(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drawer selections are received here but trigger no action on this screen.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    /**
     * Every outcome of the request, whether a null body, a success, a non-success code or a
     * failure, clears the touch block and hides the progress layout. Any new branch must do the
     * same, or the window will stay untouchable.
     */
    void GetEvents()
    {
        progressBarLayout.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the window ignore all touches until the flag is cleared in one
        // of the callbacks below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiInterface = ApiClient.getClient().create(ApiService.class);
        // The request sends the action name "get_event" together with the speciality id and user
        // id stored in preferences under "specialityId" and "id".
        final Call<EventResponseModel> call = apiInterface.getEvent("get_event",
                PreferencesHandler.getStringPreference(ApplicantHomeActivity.this,"specialityId"),
                PreferencesHandler.getStringPreference(ApplicantHomeActivity.this,"id"));
        call.enqueue(new Callback<EventResponseModel>() {
            @Override
            public void onResponse(Call<EventResponseModel> call, Response<EventResponseModel> response) {
                // Three outcomes are handled. A null body shows the generic server error. A
                // success value of "1" with non-null data shows the list. Any other success value
                // shows the message the server returned. For example, success "0" with message "No
                // events" hides the list and displays "No events".
                if (response.body() != null)
                {
                    if(response.body().getSuccess().equals("1"))
                    {
                        if(response.body().getData() !=null){
                            recyclerEvents.setVisibility(View.VISIBLE);
                            layoutErrorMsg.setVisibility(View.GONE);
                            // A fresh adapter and layout manager are attached on every successful
                            // response, and the adapter then reads the list just assigned here.
                            eventModels = response.body().getData();
                            AdapterEvents adapterEvents = new AdapterEvents();
                            RecyclerView.LayoutManager linearLayoutManager2 = new LinearLayoutManager(ApplicantHomeActivity.this,
                                    LinearLayoutManager.VERTICAL, false);
                            recyclerEvents.setLayoutManager(linearLayoutManager2);
                            recyclerEvents.setAdapter(adapterEvents);
                            adapterEvents.notifyDataSetChanged();
                        }else
                        {
                            recyclerEvents.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }
                    }
                    else
                    {
                        recyclerEvents.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else{
                    recyclerEvents.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            // Reached on a network error or when the response cannot be converted; the user sees
            // the same generic server error as for a null body.
            @Override
            public void onFailure(Call<EventResponseModel> call, Throwable t)
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                recyclerEvents.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });
    }


    /**
     * Binds each entry of the activity's eventModels list to an inflated raw_events card.
     */
    class AdapterEvents extends RecyclerView.Adapter<AdapterEvents.EventsHolder>{
        int lastPosition = -1;
        @Override
        public EventsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_events, parent, false);
            EventsHolder eventsHolder = new EventsHolder(view);
            return eventsHolder;
        }

        @Override
        public void onBindViewHolder(final EventsHolder holder, int position) {
            // The enter animation runs on every bind, including when recycled rows scroll back
            // into view.
            setAnimation(holder.cardEvent,position);
            // holder.getAdapterPosition() is used here and in the click listener instead of the
            // position argument, so that it reflects the row the holder currently shows.
            holder.tvTitleEvents.setText(eventModels.get(holder.getAdapterPosition()).getEvent_name());
            // The event detail is treated as HTML and rendered with Html.fromHtml rather than
            // shown as raw markup.
            holder.tvDescriptionEvents.setText(Html.fromHtml(eventModels.get(holder.getAdapterPosition()).getEvent_detail()));
            // The listener looks up the event at click time, so a recycled holder opens whichever
            // event it is showing when tapped.
            holder.tvEventMoreDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every field the details screen shows is passed as a string extra. isDisplay
                    // is always "1" from this list.
                    Intent ievnt = new Intent(ApplicantHomeActivity.this,ApplicantEventDetailsActivity.class);
                    ievnt.putExtra("title",eventModels.get(holder.getAdapterPosition()).getEvent_name());
                    ievnt.putExtra("description",eventModels.get(holder.getAdapterPosition()).getEvent_detail());
                    ievnt.putExtra("eventDate",eventModels.get(holder.getAdapterPosition()).getEventDate());
                    ievnt.putExtra("eventId",eventModels.get(holder.getAdapterPosition()).getEvent_id());
                    ievnt.putExtra("isDisplay","1");
                    ievnt.putExtra("status",eventModels.get(holder.getAdapterPosition()).getEvnt_status());
                    ievnt.putExtra("name",eventModels.get(holder.getAdapterPosition()).getName());
                    ievnt.putExtra("mobile_no",eventModels.get(holder.getAdapterPosition()).getMobile_no());
                    ievnt.putExtra("email",eventModels.get(holder.getAdapterPosition()).getEmail());
                    ievnt.putExtra("event_address",eventModels.get(holder.getAdapterPosition()).getEvent_address());
                    ievnt.putExtra("sub_id",eventModels.get(holder.getAdapterPosition()).getSub_id());
                    ievnt.putExtra("eventTime",eventModels.get(holder.getAdapterPosition()).getEvent_time());
                    ievnt.putExtra("paymentStatus",eventModels.get(holder.getAdapterPosition()).getEvent_payment_status());
                    ievnt.putExtra("evn_reg_id",eventModels.get(holder.getAdapterPosition()).getEvn_reg_id());
                    startActivity(ievnt);
                }
            });
            // Holders are recycled, so both branches reset every participation view, and the
            // payment row is either hidden or fully restyled. Status "0" gives a red cross, "not
            // participated" and no payment row. Any other status gives a green check and
            // "participated", and the payment row appears only if a payment status exists: "1"
            // shows paid in green, and anything else shows unpaid in red. For example, status "1"
            // with a null payment status shows participated and no payment row.
            if(eventModels.get(holder.getAdapterPosition()).getEvnt_status().equals("0")){
                holder.tvIsParticipated.setText(R.string.not_participated);
                holder.tvIsParticipated.setTextColor(Color.parseColor("#FF0000"));
                holder.ivIsParticipated.setImageResource(R.mipmap.ic_cancel_white_48dp);
                holder.ivIsParticipated.setColorFilter(Color.parseColor("#FF0000"));
                holder.ivIsParticipated.setVisibility(View.VISIBLE);
                holder.lvIsPayment.setVisibility(View.GONE);
            }else{

                if(eventModels.get(holder.getAdapterPosition()).getEvent_payment_status()!=null){
                    holder.lvIsPayment.setVisibility(View.VISIBLE);
                    if(eventModels.get(holder.getAdapterPosition()).getEvent_payment_status().equals("1")){
                        holder.ivPayment.setColorFilter(Color.parseColor("#00796B"));
                        holder.tvIsPayment.setTextColor(Color.parseColor("#00796B"));
                        holder.tvIsPayment.setText(R.string.paid);

                    }else
                    {
                        holder.ivPayment.setColorFilter(Color.parseColor("#FF0000"));
                        holder.tvIsPayment.setTextColor(Color.parseColor("#FF0000"));
                        holder.tvIsPayment.setText(R.string.un_paid);

                    }
                }else
                {
                    holder.lvIsPayment.setVisibility(View.GONE);
                }


                holder.tvIsParticipated.setText(R.string.participated);
                holder.tvIsParticipated.setTextColor(Color.parseColor("#00796B"));
                holder.ivIsParticipated.setImageResource(R.mipmap.ic_check_circle_black_48dp);
                holder.ivIsParticipated.setColorFilter(Color.parseColor("#00796B"));
                holder.ivIsParticipated.setVisibility(View.VISIBLE);
            }
            holder.tvEventDate.setText(eventModels.get(holder.getAdapterPosition()).getEventDate());
            holder.tvEventTime.setText(eventModels.get(holder.getAdapterPosition()).getEvent_time());
        }

        @Override
        public int getItemCount() {
            // Counts the list currently held by the activity, which is zero until a successful
            // response replaces the initial empty list.
            return eventModels.size();
        }
        private void setAnimation(View viewToAnimate, int position)
        {
                Animation animation = AnimationUtils.loadAnimation(ApplicantHomeActivity.this, R.anim.enter);
                viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }

        /**
         * Looks up each child view once per inflated card so that binding does not repeat
         * findViewById calls.
         */
        class EventsHolder extends RecyclerView.ViewHolder{
            TextView tvTitleEvents,tvDescriptionEvents,tvEventDate,tvEventMoreDesc,tvIsParticipated;
            LinearLayout lvIsPayment;
            TextView tvEventTime;
            TextView tvIsPayment;
            ImageView ivPayment;
            CardView cardEvent;
            ImageView ivIsParticipated;
            EventsHolder(View itemView) {
                super(itemView);
                tvTitleEvents = itemView.findViewById(R.id.tvTitleEvents);
                tvDescriptionEvents = itemView.findViewById(R.id.tvDescriptionEvents);
                tvEventMoreDesc = itemView.findViewById(R.id.tvEventMoreDesc);
                tvEventDate = itemView.findViewById(R.id.tvEventDate);
                tvIsParticipated = itemView.findViewById(R.id.tvIsParticipated);
                cardEvent = itemView.findViewById(R.id.cardEvent);
                ivIsParticipated = itemView.findViewById(R.id.ivIsParticipated);
                tvEventTime = itemView.findViewById(R.id.tvEventTime);
                lvIsPayment = itemView.findViewById(R.id.lvIsPayment);
                tvIsPayment = itemView.findViewById(R.id.tvIsPayment);
                ivPayment = itemView.findViewById(R.id.ivPayment);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }

    }
}
