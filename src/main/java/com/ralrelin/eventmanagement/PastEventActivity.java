/*
 * Fetches the user's past events from the server and shows them as a scrolling list of cards;
 * tapping a card's "more" view opens a detail screen for that event. onCreate calls init, which
 * sets up the toolbar and views and calls GetEvents only when a connection is detected. GetEvents
 * shows a progress overlay, blocks touches and sends an asynchronous request. Its callback either
 * stores the returned list in eventModels and attaches a new adapter, or hides the list and shows
 * an error message. The inner adapter reads the shared eventModels field on every count, bind and
 * click, so that field must always hold the list the adapter is showing.
 */
package com.ralrelin.eventmanagement;

import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class PastEventActivity extends AppCompatActivity {
    RecyclerView recyclerEvents;
    Toolbar mToolbar;
    /**
     * Starts as an empty list in init and is replaced wholesale by the response data; the adapter
     * holds no copy of its own.
     */
    List<EventModel> eventModels;
    LinearLayout progressBarLayout, layoutErrorMsg;
    TextView tvErrorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_event);
        init();
    }

    void init(){
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("View Past Event");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The up arrow shown here is handled in onOptionsItemSelected, where android.R.id.home is
        // treated like the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerEvents = findViewById(R.id.recyclerPastEvents);
        eventModels = new ArrayList<>();
        progressBarLayout = findViewById(R.id.progressBarLayout);
        layoutErrorMsg = findViewById(R.id.layoutErrorMsg);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);
        // When offline only a toast is shown; no request is sent, the progress overlay is never
        // shown and the error layout is left as inflated.
        if (Validator.isInternetConnected(PastEventActivity.this)) {
            GetEvents();
        } else {
            Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    void GetEvents(){
        progressBarLayout.setVisibility(View.VISIBLE);
        // Blocks all touch input to the window while the request is in flight. Every callback path
        // below clears this flag, so any new exit path must clear it too or the screen stays
        // unresponsive.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Sends the action name plus two strings read from preferences under the keys
        // "specialityId" and "id".
        Call<EventResponseModel> call = apiService.getEvent("get_past_event",
                PreferencesHandler.getStringPreference(PastEventActivity.this, "specialityId"),
                PreferencesHandler.getStringPreference(PastEventActivity.this, "id"));
        // The request runs in the background, and Retrofit on Android delivers these callbacks on
        // the main thread, so the views can be changed directly inside them.
        call.enqueue(new Callback<EventResponseModel>() {
            @Override
            public void onResponse(Call<EventResponseModel> call, Response<EventResponseModel> response) {
                if (response.body() != null) {
                    // Success is a string compared with "1"; any other value, such as "0", hides
                    // the list and shows the server's own message instead.
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            recyclerEvents.setVisibility(View.VISIBLE);
                            layoutErrorMsg.setVisibility(View.GONE);
                            // The field is replaced before the adapter is built and attached,
                            // because getItemCount and onBindViewHolder read it directly.
                            eventModels = response.body().getData();
                            AdapterEvents adapterEvents = new AdapterEvents();
                            recyclerEvents.setLayoutManager(new LinearLayoutManager(PastEventActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerEvents.setAdapter(adapterEvents);
                            adapterEvents.notifyDataSetChanged();
                        } else {
                            recyclerEvents.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }
                    } else {
                        recyclerEvents.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                    // Shared cleanup for all three outcomes of a non-null body: success with data,
                    // success without data, and a non-"1" status.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    recyclerEvents.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<EventResponseModel> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                recyclerEvents.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });
    }
    class AdapterEvents extends RecyclerView.Adapter<AdapterEvents.EventsHolder> {

        @Override
        public EventsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_events, parent, false);
            return new EventsHolder(v);
        }

        @Override
        public void onBindViewHolder(EventsHolder holder, int position) {
            // The card is animated on every bind, including when a row scrolls back into view.
            setAnimation(holder.cardEvent, position);
            // Reads the holder's current adapter position rather than the position argument;
            // inside the click listener this gives the row's position at the moment of the click.
            holder.tvTitleEvents.setText(eventModels.get(holder.getAdapterPosition()).getEvent_name());
            // Event details are treated as HTML and rendered with their markup here, while the raw
            // string is passed on unchanged in the intent below.
            holder.tvDescriptionEvents.setText(Html.fromHtml(eventModels.get(holder.getAdapterPosition()).getEvent_detail()));
            holder.tvEventMoreDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(PastEventActivity.this, ApplicantEventDetailsActivity.class);
                    i.putExtra("title", eventModels.get(holder.getAdapterPosition()).getEvent_name());
                    i.putExtra("description", eventModels.get(holder.getAdapterPosition()).getEvent_detail());
                    i.putExtra("eventDate", eventModels.get(holder.getAdapterPosition()).getEventDate());
                    i.putExtra("eventId",eventModels.get(holder.getAdapterPosition()).getEvent_id());
                    // Each past event is opened with both "isDisplay" and "status" set to the
                    // fixed string "0".
                    i.putExtra("isDisplay","0");
                    i.putExtra("status", "0");
                    i.putExtra("name",eventModels.get(holder.getAdapterPosition()).getName());
                    i.putExtra("mobile_no",eventModels.get(holder.getAdapterPosition()).getMobile_no());
                    i.putExtra("email",eventModels.get(holder.getAdapterPosition()).getEmail());
                    i.putExtra("event_address",eventModels.get(holder.getAdapterPosition()).getEvent_address());
                    i.putExtra("sub_id", eventModels.get(holder.getAdapterPosition()).getSub_id());
                    i.putExtra("eventTime", eventModels.get(holder.getAdapterPosition()).getEvent_time());
                    startActivity(i);
                }
            });
            holder.tvEventDate.setText(eventModels.get(holder.getAdapterPosition()).getEventDate());
            holder.tvEventTime.setText(eventModels.get(holder.getAdapterPosition()).getEvent_time());
        }

        @Override
        public int getItemCount() {
            // Reflects the current eventModels field, so replacing that list without a new adapter
            // or a notify call would leave the displayed rows out of step with it.
            return eventModels.size();
        }

        class EventsHolder extends RecyclerView.ViewHolder {
            TextView tvTitleEvents,tvDescriptionEvents, tvEventMoreDesc, tvEventDate, tvEventTime;
            CardView cardEvent;

            /**
             * Looks up the row's child views once when the holder is created; binding then only
             * sets text and listeners on them.
             */
            EventsHolder(View itemView) {
                super(itemView);
                tvTitleEvents = itemView.findViewById(R.id.tvTitleEvents);
                tvDescriptionEvents = itemView.findViewById(R.id.tvDescriptionEvents);
                tvEventMoreDesc = itemView.findViewById(R.id.tvEventMoreDesc);
                tvEventDate = itemView.findViewById(R.id.tvEventDate);
                cardEvent = itemView.findViewById(R.id.cardEvent);
                tvEventTime = itemView.findViewById(R.id.tvEventTime);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }

        int lastPosition = -1;

        // Every bound card is animated; the position is only recorded
        private void setAnimation(View viewToAnimate, int position) {
            // The enter animation is loaded afresh for each call and started on the card view
            // passed in.
            Animation animation = AnimationUtils.loadAnimation(PastEventActivity.this, R.anim.enter);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the up arrow enabled in init and handles it like the back button; other items
        // fall through to the default handling.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
