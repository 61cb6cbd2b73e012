/*
 * Shows the schedule entries of one event, whose id and name arrive as intent extras. init binds
 * the views, starts the title animation and, only when Validator reports a connection, calls
 * GetScheduled. GetScheduled shows a progress layout and blocks touches, then posts a small string
 * map through Retrofit. The callback either replaces scheduledList and attaches a fresh
 * AdapterScheduled to the RecyclerView, or hides the list and shows an error text. Every branch of
 * both callbacks clears the touch block and hides the progress layout, so the screen never stays
 * locked after a completed call.
 */
package com.ralrelin.eventmanagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelin.eventmanagement.models.ModelGetScheduled;
import com.ralrelin.eventmanagement.models.ModelResponseGetSchedule;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.Validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewScheduledActivity extends AppCompatActivity {
    RecyclerView rvViewSchedule;
    TextView tvErrorMsg;
    TextView tvTitleScheduleSelected;
    TextView buttonSubmitSchedule;

    LinearLayout progressBarLayout;
    LinearLayout layoutErrorMsg;
    Toolbar mToolbar;
    LinearLayout lvTitleEventSchedule;
    /**
     * Starts empty and is replaced wholesale by the response list rather than filled;
     * AdapterScheduled reads this field on every bind, so the field must hold the new list before
     * the adapter is attached.
     */
    List<ModelGetScheduled> scheduledList;

    /**
     * Overwritten in init from the eventId extra and sent as the event_id request field.
     */
    String eventId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_scheduled);
        init();
    }

    void init() {

        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("Event Scheduled");
        setSupportActionBar(mToolbar);
        // Hides the app icon but shows the up arrow, whose clicks arrive as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvViewSchedule = findViewById(R.id.rvViewSchedule);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);
        tvTitleScheduleSelected = findViewById(R.id.tvTitleScheduleSelected);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        layoutErrorMsg = findViewById(R.id.layoutErrorMsg);
        lvTitleEventSchedule = findViewById(R.id.lvTitleEventSchedule);
        buttonSubmitSchedule = findViewById(R.id.buttonSubmitSchedule);

        scheduledList = new ArrayList<>();
        eventId = getIntent().getStringExtra("eventId");
        // The event name extra is shown as-is above the list; the name is never sent to the
        // server.
        tvTitleScheduleSelected.setText(getIntent().getStringExtra("eventName"));


        // Plays the enter animation once on the title strip when the screen opens.
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.enter);
        lvTitleEventSchedule.startAnimation(myAnim);
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        // Without a connection no request is made, so the list and error layout keep whatever
        // state the layout file gives them.
        if (Validator.isInternetConnected(this)) {
            GetScheduled(eventId);
        }

    }

    public void  GetScheduled(String eventId){
        progressBarLayout.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the window ignore touches until a callback clears it, so the
        // user cannot start other actions while the request is in flight.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> hashMap = new HashMap<>();
        // Request fields go out as a plain string map: a fixed tag value plus the event id.
        hashMap.put("tag", "get_onlyschedule");
        hashMap.put("event_id", eventId);
        Call<ModelResponseGetSchedule> call = apiService.getSchedule(hashMap);
        // enqueue runs the call in the background, and Retrofit on Android delivers both callbacks
        // on the main thread, which is why they can update views directly.
        call.enqueue(new Callback<ModelResponseGetSchedule>() {
            @Override
            public void onResponse(Call<ModelResponseGetSchedule> call, Response<ModelResponseGetSchedule> response) {
               // Retrofit returns a null body for non-2xx responses as well as for empty ones;
               // both show the generic server_error text.
               if (response.body()!=null){
                   // Only the string "1" counts as success; any other value shows the message text
                   // the server sent back.
                   if (response.body().getSuccess().equals("1")){
                       if (response.body().getData() != null){
                           rvViewSchedule.setVisibility(View.VISIBLE);
                           layoutErrorMsg.setVisibility(View.GONE);
                           scheduledList = response.body().getData();
                           rvViewSchedule.setVisibility(View.VISIBLE);
                           layoutErrorMsg.setVisibility(View.GONE);
                           // A new adapter is built for each response and receives no data of its
                           // own; it reads the just-reassigned scheduledList.
                           AdapterScheduled adapter = new AdapterScheduled();
                           rvViewSchedule.setAdapter(adapter);
                           rvViewSchedule.setLayoutManager(new LinearLayoutManager(ViewScheduledActivity.this, LinearLayoutManager.VERTICAL, false));
                           adapter.notifyDataSetChanged();
                       }else {
                           rvViewSchedule.setVisibility(View.GONE);
                           layoutErrorMsg.setVisibility(View.VISIBLE);
                           tvErrorMsg.setText(R.string.server_error);
                       }

                   }else {
                       rvViewSchedule.setVisibility(View.GONE);
                       layoutErrorMsg.setVisibility(View.VISIBLE);
                       tvErrorMsg.setText(response.body().getMessage());
                   }
                   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                   progressBarLayout.setVisibility(View.GONE);
               }else {
                   rvViewSchedule.setVisibility(View.GONE);
                   layoutErrorMsg.setVisibility(View.VISIBLE);
                   tvErrorMsg.setText(R.string.server_error);
                   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                   progressBarLayout.setVisibility(View.GONE);
               }
            }

            @Override
            public void onFailure(Call<ModelResponseGetSchedule> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                rvViewSchedule.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button; the superclass result is still returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds scheduledList entries to raw_view_schedule rows; its item count follows the list's
     * current size.
     */
    class AdapterScheduled extends RecyclerView.Adapter<AdapterScheduled.HolderScheduled>{

        @Override
        public HolderScheduled onCreateViewHolder(ViewGroup parent, int viewType) {
             View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_view_schedule, parent, false);
            return new HolderScheduled(view);
        }

        @Override
        public void onBindViewHolder(HolderScheduled holder, int position) {
            // Runs on every bind, including recycled rows during scrolling, so each card slides in
            // again whenever it reappears.
            setAnimation(holder.cardSchedule);
            // Uses the holder's current adapter position to pick the entry rather than the
            // position argument.
            holder.tvTitleSchedule.setText(scheduledList.get(holder.getAdapterPosition()).getTopic());
            holder.tvDateSchedule.setText(scheduledList.get(holder.getAdapterPosition()).getDate());
            holder.tvEventTime.setText(scheduledList.get(holder.getAdapterPosition()).getTime());
            // Html.fromHtml renders the detail text, so any markup in it appears as formatting
            // rather than as literal tags.
            holder.tvDescriptionSchedule.setText(Html.fromHtml(scheduledList.get(holder.getAdapterPosition()).getScheduleDetail()));
        }

        @Override
        public int getItemCount() {
            return scheduledList.size();
        }

        private void setAnimation(View viewToAnimate) {
            Animation animation = AnimationUtils.loadAnimation(ViewScheduledActivity.this, R.anim.enter);
            viewToAnimate.startAnimation(animation);
        }
        class HolderScheduled extends RecyclerView.ViewHolder {
            TextView tvTitleSchedule;
            TextView tvDateSchedule;
            TextView tvDescriptionSchedule;
            TextView tvEventTime;
            CardView cardSchedule;

            /**
             * Looks up the row's views once per holder so binds only set their text.
             */
            HolderScheduled(View itemView) {
                super(itemView);
                      cardSchedule = itemView.findViewById(R.id.cardSchedule);
                      tvTitleSchedule = itemView.findViewById(R.id.tvTitleSchedule);
                      tvDateSchedule = itemView.findViewById(R.id.tvDateSchedule);
                      tvDescriptionSchedule = itemView.findViewById(R.id.tvDescriptionSchedule);
                      tvEventTime = itemView.findViewById(R.id.tvEventTime);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }
}
