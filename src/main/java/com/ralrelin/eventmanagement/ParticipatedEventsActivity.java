/*
 * Lists the events joined by the user whose id is stored under the "id" preference, and opens a
 * detail screen for a tapped event. init binds the views and, only when Validator reports a
 * connection, calls GetParticipatedEvents. That method sends the request asynchronously while
 * showing a progress layout and blocking touches on the window. Its Retrofit callback either
 * replaces participatedEventsList and attaches a fresh AdapterEvents, or hides the list and shows
 * a message in layoutErrorMsg. The inner adapter reads participatedEventsList from the activity on
 * each bind and click, so the field and the attached adapter must stay in step.
 */
package com.ralrelin.eventmanagement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.ModelGetParticipatedEvents;
import com.ralrelin.eventmanagement.models.ModelResponseGetParticipatedEvents;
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

public class ParticipatedEventsActivity extends AppCompatActivity {
    Toolbar mToolbar;
    RecyclerView rvParticipatedEvents;
    LinearLayout progressBarLayout;
    /**
     * Shared with AdapterEvents, which indexes into it on every bind and click. It starts empty
     * and is later replaced whole by the response data rather than filled in place.
     */
    List<ModelGetParticipatedEvents> participatedEventsList;
    LinearLayout layoutErrorMsg;
    TextView tvErrorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participated_events);
        init();
    }

    void init() {
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("Participated Events");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvParticipatedEvents = findViewById(R.id.rvParticipatedEvents);
        progressBarLayout = findViewById(R.id.progressBarLayout);

        participatedEventsList = new ArrayList<>();

        layoutErrorMsg = findViewById(R.id.layoutErrorMsg);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);

        // Without a connection only a toast is shown: no request is made, no adapter is attached,
        // and the list, progress and error views keep the visibility the layout gives them.
        if (Validator.isInternetConnected(ParticipatedEventsActivity.this)) {
            GetParticipatedEvents();
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    void GetParticipatedEvents() {
        // Shows the loading layout and blocks touches until the callback runs. Every branch of
        // onResponse and onFailure below clears the flag and hides this layout again, so any new
        // branch must do the same or the screen stays frozen.
        progressBarLayout.setVisibility(View.VISIBLE);

        //disable touch event
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        //api call
        ApiService apiService = ApiClient.getClient().create(ApiService.class);


        //request params
        HashMap<String, String> param = new HashMap<>();
        // Form fields sent with the request: a "tag" naming the operation, and the user id read
        // from the "id" preference.
        param.put("tag", "get_participate_event");
        param.put("user_id", PreferencesHandler.getStringPreference(this, "id"));
        Call<ModelResponseGetParticipatedEvents> call = apiService.GetParticipatedEvents(param);
        // On Android, enqueue runs the request off the main thread and delivers onResponse or
        // onFailure back on it, so the callbacks can change views directly.
        call.enqueue(new Callback<ModelResponseGetParticipatedEvents>() {
            @Override
            public void onResponse(@NonNull Call<ModelResponseGetParticipatedEvents> call, @NonNull Response<ModelResponseGetParticipatedEvents> response) {
                // Retrofit leaves the body null for non-2xx responses; that case falls to the last
                // else and shows the generic server error.
                if (response.body() != null) {
                    // Only a success value of "1" counts as success; any other value shows the
                    // server's own text from getMessage in the error area.
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            rvParticipatedEvents.setVisibility(View.VISIBLE);
                            layoutErrorMsg.setVisibility(View.GONE);

                            // A new adapter is created and attached on every successful response.
                            // Because the adapter reads this field rather than holding its own
                            // copy, it sees the list assigned here.
                            participatedEventsList = response.body().getData();
                            AdapterEvents events = new AdapterEvents();

                            rvParticipatedEvents.setLayoutManager(new LinearLayoutManager(ParticipatedEventsActivity.this, LinearLayoutManager.VERTICAL, false));
                            rvParticipatedEvents.setAdapter(events);
                            events.notifyDataSetChanged();
                        } else {
                            rvParticipatedEvents.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }
                    } else {
                        rvParticipatedEvents.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                    //enable touch event
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);

                } else {
                    rvParticipatedEvents.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelResponseGetParticipatedEvents> call, @NonNull Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                rvParticipatedEvents.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });

    }


    /**
     * Binds each participated event to a raw_events card. As a non-static inner class it reads
     * participatedEventsList and starts the detail activity through the enclosing activity.
     */
    class AdapterEvents extends RecyclerView.Adapter<AdapterEvents.EventsHolder> {

        int lastPosition = -1;

        @NonNull
        @Override
        public EventsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_events, parent, false);
            return new EventsHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ParticipatedEventsActivity.AdapterEvents.EventsHolder holder, int position) {

            setAnimation(holder.cardEvent, position);
            // Rows are looked up by getAdapterPosition rather than the position argument. The same
            // lookup inside the click listener runs at click time, so it uses the holder's
            // position at that moment, not at bind time.
            holder.tvTitleEvents.setText(participatedEventsList.get(holder.getAdapterPosition()).getEvent_name());
            // event_detail holds HTML markup that Html.fromHtml renders as styled text. A null
            // detail clears the view, because recycled holders would otherwise keep a previous
            // row's description.
            if (participatedEventsList.get(holder.getAdapterPosition()).getEvent_detail() != null) {
                holder.tvDescriptionEvents.setText(Html.fromHtml(participatedEventsList.get(holder.getAdapterPosition()).getEvent_detail()));
            } else {
                holder.tvDescriptionEvents.setText("");
            }
            // Copies the row's fields into extras. The keys must match the names
            // ParticipatedEventsDetailsActivity reads in its init; a key that differs there reads
            // back as null from getStringExtra.
            holder.tvEventMoreDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ParticipatedEventsActivity.this, ParticipatedEventsDetailsActivity.class);
                    intent.putExtra("title", participatedEventsList.get(holder.getAdapterPosition()).getEvent_name());
                    intent.putExtra("description", participatedEventsList.get(holder.getAdapterPosition()).getEvent_detail());
                    intent.putExtra("eventDate", participatedEventsList.get(holder.getAdapterPosition()).getEvent_date());
                    intent.putExtra("eventId", participatedEventsList.get(holder.getAdapterPosition()).getEvent_id());

                    intent.putExtra("username", participatedEventsList.get(holder.getAdapterPosition()).getUsername());
                    intent.putExtra("qualification", participatedEventsList.get(holder.getAdapterPosition()).getQualification());
                    intent.putExtra("birthdate", participatedEventsList.get(holder.getAdapterPosition()).getBirthdate());
                    intent.putExtra("with_acco", participatedEventsList.get(holder.getAdapterPosition()).getWithAccomodation());
                    intent.putExtra("without_acco", participatedEventsList.get(holder.getAdapterPosition()).getWithoutAccomodation());
                    intent.putExtra("with_spouse", participatedEventsList.get(holder.getAdapterPosition()).getWithSpouse());
                    intent.putExtra("mobile", participatedEventsList.get(holder.getAdapterPosition()).getMobile());
                    intent.putExtra("address", participatedEventsList.get(holder.getAdapterPosition()).getAddress());
                    intent.putExtra("image", participatedEventsList.get(holder.getAdapterPosition()).getImage());
                    intent.putExtra("name", participatedEventsList.get(holder.getAdapterPosition()).getName());
                    intent.putExtra("mobile_no", participatedEventsList.get(holder.getAdapterPosition()).getMobile_no());
                    intent.putExtra("email", participatedEventsList.get(holder.getAdapterPosition()).getEmail());
                    intent.putExtra("event_address", participatedEventsList.get(holder.getAdapterPosition()).getEvent_address());
                    intent.putExtra("sub_id", participatedEventsList.get(holder.getAdapterPosition()).getSub_id());
                    intent.putExtra("eventTime", participatedEventsList.get(holder.getAdapterPosition()).getEvent_time());
                    startActivity(intent);
                }
            });

            // The rupee icon and its label are shown on every card, and only their tint and text
            // depend on payment state.
            holder.ivIsParticipated.setVisibility(View.VISIBLE);
            holder.tvIsParticipated.setVisibility(View.VISIBLE);
            holder.ivIsParticipated.setImageResource(R.drawable.rupee);
            // A payment status of "1" marks the event paid and tints both icon and label #00796B.
            // Any other value, such as "0" or an empty string, shows the unpaid text in red.
            if (participatedEventsList.get(holder.getAdapterPosition()).getEvent_payment_status().equals("1")) {
                holder.ivIsParticipated.setColorFilter(Color.parseColor("#00796B"));
                holder.tvIsParticipated.setTextColor(Color.parseColor("#00796B"));
                holder.tvIsParticipated.setText(R.string.paid);
            } else {
                holder.ivIsParticipated.setColorFilter(Color.parseColor("#FF0000"));
                holder.tvIsParticipated.setTextColor(Color.parseColor("#FF0000"));
                holder.tvIsParticipated.setText(R.string.un_paid);
            }

            holder.tvEventDate.setText(participatedEventsList.get(holder.getAdapterPosition()).getEvent_date());
            holder.tvEventTime.setText(participatedEventsList.get(holder.getAdapterPosition()).getEvent_time());

        }

        @Override
        public int getItemCount() {
            // Counts the activity's current list, so assigning a new list to the field changes the
            // count this adapter reports.
            return participatedEventsList.size();
        }

        /**
         * Looks up each view of a raw_events card once when the holder is created, so binds do not
         * repeat findViewById.
         */
        class EventsHolder extends RecyclerView.ViewHolder {

            TextView tvTitleEvents, tvDescriptionEvents, tvEventMoreDesc, tvEventDate, tvIsParticipated;
            CardView cardEvent;
            TextView tvEventTime;
            ImageView ivIsParticipated;

            EventsHolder(View itemView) {
                super(itemView);
                tvTitleEvents = itemView.findViewById(R.id.tvTitleEvents);
                tvDescriptionEvents = itemView.findViewById(R.id.tvDescriptionEvents);
                tvEventMoreDesc = itemView.findViewById(R.id.tvEventMoreDesc);
                tvEventDate = itemView.findViewById(R.id.tvEventDate);
                tvIsParticipated = itemView.findViewById(R.id.tvIsParticipated);
                cardEvent = itemView.findViewById(R.id.cardEvent);
                tvEventTime = itemView.findViewById(R.id.tvEventTime);
                ivIsParticipated = itemView.findViewById(R.id.ivIsParticipated);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }

        private void setAnimation(View viewToAnimate, int position) {
            // Every bound view plays the enter animation
            Animation animation = AnimationUtils.loadAnimation(ParticipatedEventsActivity.this, R.anim.enter);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home because setDisplayHomeAsUpEnabled is on.
     * It is handled as a back press, and the call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
