/*
 * Shows a sub-admin the participants of the events they manage, through three chained network
 * calls. When connected, getEvents loads the sub-admin's events, found by the stored "id"
 * preference, into the event spinner behind a "Select Event" placeholder. Picking an event calls
 * getEventsDetails with an empty city id, which lists participants and then calls getCityEvent to
 * fill the city spinner. Picking a city reruns getEventsDetails with that city id and shows a
 * participant count. The name and id lists share indexes with their spinners, so a spinner
 * position picks the id to send.
 */
package com.ralrelin.eventmanagement;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrelin.eventmanagement.models.ModelGetCityEvent;
import com.ralrelin.eventmanagement.models.ModelMyEvents;
import com.ralrelin.eventmanagement.models.ModelMyEventsDetails;
import com.ralrelin.eventmanagement.models.ModelResponseGetCityEvent;
import com.ralrelin.eventmanagement.models.ModelResponseMyEvents;
import com.ralrelin.eventmanagement.models.ModelResponseMyEventsDetails;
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

public class SubAdminMyEventsActivity extends AppCompatActivity {
    /**
     * Its title is set in init, and it carries the up arrow handled in onOptionsItemSelected.
     */
    Toolbar mToolbar;
    /**
     * typeSpinner shows eventName; spinnerCitySubAdmin shows cityName for the event currently
     * selected.
     */
    Spinner typeSpinner,spinnerCitySubAdmin;
    /**
     * Icons beside the two spinners; tapping one opens its spinner's dropdown.
     */
    ImageView ivType,ivCitySubAdmin;
    /**
     * tvUserCount is shown only after a city is chosen; for the unfiltered event list it stays
     * invisible.
     */
    TextView tvErrorMsg,tvUserCount;
    /**
     * spinnerLayout holds the event spinner, layoutCitySubAdmin the city spinner, and
     * layoutErrorMsg replaces the list whenever a request fails.
     */
    LinearLayout progressBarLayout,layoutErrorMsg,spinnerLayout,layoutCitySubAdmin;
    RecyclerView rvMyEvents;
    /**
     * Parallel lists: index i of eventName, eventId and event_date describe the same event, and
     * index 0 is the placeholder with id "0"; cityName and cityId pair up the same way, so a
     * spinner position can index straight into them.
     */
    ArrayList<String> eventName,eventId,cityName,cityId,event_date;
    /**
     * Participants from the latest details response; the adapter reads this field on every bind,
     * so assigning a new list and setting a new adapter swaps what is shown.
     */
    List<ModelMyEventsDetails> myEventsDetails;
    /**
     * Raw events from the last getEvents response, copied into the parallel lists.
     */
    List<ModelMyEvents> eventsList;

    /**
     * init must run before the listeners are set, because it binds the spinners those listeners
     * attach to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_admin_my_events);

        init();

        // Lets the icon stand in for the spinner itself, opening the same dropdown.
        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeSpinner.performClick();
            }
        });

        // Setting an adapter in getEvents selects position 0 and fires this listener once. The
        // position check skips that call and any manual choice of the placeholder, which also
        // hides the city row, so no request is sent with the dummy id "0".
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // For a real event the city id is left empty, which makes the details callback list
            // every participant and then load the event's cities; choosing position 2 sends
            // eventId.get(2).
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position!=0){
                    // Only this event path checks connectivity; when offline the list is hidden
                    // and the internet message shown, while the spinner keeps the new selection.
                    if (Validator.isInternetConnected(SubAdminMyEventsActivity.this)){
                        getEventsDetails(eventId.get(position),"");
                    }else {
                        rvMyEvents.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(R.string.internet_connection);
                    }
                }else {
                    // Going back to the placeholder hides the city filter, since it belongs to a
                    // previously chosen event.
                    layoutCitySubAdmin.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 ("Select City") is ignored, which also absorbs the selection fired when
        // getCityEvent sets the adapter.
        spinnerCitySubAdmin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position!=0){
                    // Pairs the event currently selected with the chosen city; event at position 1
                    // and city at position 3 sends eventId.get(1) and cityId.get(3).
                    getEventsDetails(eventId.get(typeSpinner.getSelectedItemPosition()),cityId.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Binds the views and creates every list before any request can add to them, then starts
     * getEvents only when connected; offline, the event spinner row is hidden and the internet
     * message is shown.
     */
    void init(){
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("My Events");
        setSupportActionBar(mToolbar);
        // getSupportActionBar can return null, so the up-arrow setup is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            // Shows the up arrow, whose click arrives as android.R.id.home in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        typeSpinner = findViewById(R.id.typeSpinner);
        ivType = findViewById(R.id.ivType);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        rvMyEvents = findViewById(R.id.rvMyEvents);
        eventName = new ArrayList<>();
        eventId = new ArrayList<>();
        event_date = new ArrayList<>();
        eventsList = new ArrayList<>();
        myEventsDetails = new ArrayList<>();
        layoutErrorMsg = findViewById(R.id.layoutErrorMsg);
        spinnerLayout = findViewById(R.id.spinnerLayout);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);
        layoutCitySubAdmin = findViewById(R.id.layoutCitySubAdmin);
        spinnerCitySubAdmin = findViewById(R.id.spinnerCitySubAdmin);
        ivCitySubAdmin = findViewById(R.id.ivCitySubAdmin);
        tvUserCount = findViewById(R.id.tvUserCount);
        cityId = new ArrayList<>();
        cityName = new ArrayList<>();

        // Same icon-opens-spinner behaviour as ivType, for the city spinner.
        ivCitySubAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerCitySubAdmin.performClick();
            }
        });

        if (Validator.isInternetConnected(this)){
            getEvents();
        }else {
            spinnerLayout.setVisibility(View.GONE);
            layoutErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(R.string.internet_connection);
        }
    }

    /**
     * Posts tag "get_subadmin_event" with the sub-admin id; on success with a non-empty list it
     * appends each event after the placeholder and binds the names to typeSpinner.
     */
    void getEvents(){
        progressBarLayout.setVisibility(View.VISIBLE);
        // Block touches while the request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Builds a fresh ApiService from ApiClient for each request; the same pattern is repeated
        // in getEventsDetails and getCityEvent.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String,String> param = new HashMap<>();
        param.put("tag","get_subadmin_event");
        param.put("sub_id", PreferencesHandler.getStringPreference(SubAdminMyEventsActivity.this,"id"));

        Call<ModelResponseMyEvents> myEventsCall = apiService.myEvents(param);
        // The placeholder is added before the response arrives so it always sits at index 0 ahead
        // of the server's events; nothing here clears the lists, and they are filled only from
        // init's single call.
        eventName.add("Select Event");
        eventId.add("0");
        event_date.add("0");
        myEventsCall.enqueue(new Callback<ModelResponseMyEvents>() {
            @Override
            public void onResponse(Call<ModelResponseMyEvents> call, Response<ModelResponseMyEvents> response) {
                // Each outcome other than a non-empty list hides the event spinner row and shows
                // an error: a null body, null data, an empty list or a transport failure show the
                // generic server error, and a success value other than "1" shows the server's own
                // message.
                if (response.body()!=null){
                    if (response.body().getSuccess().equals("1")){
                        if (response.body().getData()!= null){
                            eventsList = response.body().getData();
                            // An empty event list is reported with the server-error text, not a
                            // separate "no events" message.
                            if (eventsList.size()>0){
                                spinnerLayout.setVisibility(View.VISIBLE);
                                layoutErrorMsg.setVisibility(View.GONE);
                                for (int i=0 ; i<eventsList.size() ; i++){
                                    // Each event adds one entry to all three lists, so event i
                                    // from the server ends up at index i + 1, after the
                                    // placeholder.
                                    eventId.add(eventsList.get(i).getEvent_id());
                                    event_date.add(eventsList.get(i).getEvent_date());
                                    eventName.add(eventsList.get(i).getEvent_name());
                                }
                                // Setting the adapter selects position 0, and the event listener's
                                // placeholder branch handles that.
                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(SubAdminMyEventsActivity.this, R.layout.spinner_item,eventName);
                                typeSpinner.setAdapter(spinnerAdapter);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                progressBarLayout.setVisibility(View.GONE);
                            }else {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                progressBarLayout.setVisibility(View.GONE);
                                spinnerLayout.setVisibility(View.GONE);
                                layoutErrorMsg.setVisibility(View.VISIBLE);
                                tvErrorMsg.setText(R.string.server_error);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        }else {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                            spinnerLayout.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }
                    }else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                        spinnerLayout.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                }else {
                    spinnerLayout.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseMyEvents> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });
    }

    /**
     * Posts tag "get_subadmin_event_detail" with the event id and city id; callers pass an empty
     * city id for the first load after an event is picked and a real id after a city is picked,
     * and the callback uses that difference to decide what to show next.
     */
    void getEventsDetails(final String event_id, final String cityId){
        progressBarLayout.setVisibility(View.VISIBLE);
        // Like getEvents, it shows the progress layout and blocks touches until the callback
        // clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String,String> param = new HashMap<>();
        param.put("tag","get_subadmin_event_detail");
        param.put("event_id",event_id);
        param.put("city_id",cityId);

        Call<ModelResponseMyEventsDetails> myEvents = apiService.myEventsDetails(param);
        myEvents.enqueue(new Callback<ModelResponseMyEventsDetails>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<ModelResponseMyEventsDetails> call, Response<ModelResponseMyEventsDetails> response) {
                if (response.body()!=null){
                    if (response.body().getSuccess().equals("1")){
                        if (response.body().getData()!=null){
                            rvMyEvents.setVisibility(View.VISIBLE);
                            layoutErrorMsg.setVisibility(View.GONE);
                            myEventsDetails = response.body().getData();
                            // An empty city id marks the event-level load: cities are fetched for
                            // the filter and the count is hidden. With a city chosen, the count is
                            // the list size, so 5 participants shows "Participated user count:-
                            // 5".
                            if (cityId.isEmpty()){
                                getCityEvent(event_id);
                                tvUserCount.setVisibility(View.INVISIBLE);
                            }else {
                                if (myEventsDetails != null ) {
                                    tvUserCount.setVisibility(View.VISIBLE);
                                    tvUserCount.setText("Participated user count:- "+String.valueOf(myEventsDetails.size()));
                                } else {
                                    tvUserCount.setText("0");
                                    tvUserCount.setVisibility(View.INVISIBLE);
                                }
                            }

                            // A new adapter and layout manager are set on each response; the
                            // adapter reads myEventsDetails, which now holds the new list.
                            MyEventsAdapter myEventsAdapter = new MyEventsAdapter();
                            rvMyEvents.setLayoutManager(new LinearLayoutManager(SubAdminMyEventsActivity.this, LinearLayoutManager.VERTICAL, false));
                            rvMyEvents.setAdapter(myEventsAdapter);
                            myEventsAdapter.notifyDataSetChanged();

                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);

                        }else {
                            // On null data, the list is hidden along with the count and the city
                            // row, so the error message is all that remains visible.
                            tvUserCount.setVisibility(View.INVISIBLE);
                            layoutCitySubAdmin.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                            rvMyEvents.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }
                    }else {
                        // A success value other than "1" shows the server's message rather than
                        // the generic error.
                        tvUserCount.setVisibility(View.INVISIBLE);
                        layoutCitySubAdmin.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                        rvMyEvents.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                }else {
                    // A null body gets the same cleanup as the other failures, with the generic
                    // server-error text.
                    tvUserCount.setVisibility(View.INVISIBLE);
                    layoutCitySubAdmin.setVisibility(View.GONE);
                    rvMyEvents.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseMyEventsDetails> call, Throwable t) {
                // A transport failure resets the same views as a failed response.
                tvUserCount.setVisibility(View.INVISIBLE);
                layoutCitySubAdmin.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                rvMyEvents.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });
    }

    /**
     * Posts tag "get_event_city" for the chosen event; on success it rebuilds cityName and cityId
     * with "Select City"/"0" at index 0, binds them to spinnerCitySubAdmin and shows the city row.
     */
    void getCityEvent(final String event_id){
        progressBarLayout.setVisibility(View.VISIBLE);
        // Blocks touches for this request just like the other two.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String,String> param = new HashMap<>();
        param.put("tag","get_event_city");
        param.put("event_id",event_id);

        Call<ModelResponseGetCityEvent> cityEventCall = apiService.getCityEvent(param);
        cityEventCall.enqueue(new Callback<ModelResponseGetCityEvent>() {
            @Override
            public void onResponse(Call<ModelResponseGetCityEvent> call, Response<ModelResponseGetCityEvent> response) {
                if (response.body()!=null){
                    if (response.body().getSuccess().equals("1")){
                        if (response.body().getData() != null){
                            // Clearing first keeps cities from a previously chosen event from
                            // lingering when the user switches event.
                            cityId.clear();
                            cityName.clear();
                            cityName.add("Select City");
                            cityId.add("0");
                            List<ModelGetCityEvent> myCityEvent = response.body().getData();
                            for (int i=0 ; i<myCityEvent.size() ; i++){
                                cityId.add(myCityEvent.get(i).getCity_id());
                                cityName.add(myCityEvent.get(i).getCity_name());
                            }
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(SubAdminMyEventsActivity.this, R.layout.spinner_item,cityName);
                            // Setting the adapter selects position 0, which the city listener
                            // ignores, so no filtered request is sent until the user picks a city.
                            spinnerCitySubAdmin.setAdapter(spinnerAdapter);
                            layoutCitySubAdmin.setVisibility(View.VISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }else {
                            // Failure paths hide the participant list and show an error but leave
                            // the city row's visibility as it was.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                            rvMyEvents.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }
                    }else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                        rvMyEvents.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                }else {
                    rvMyEvents.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetCityEvent> call, Throwable t) {
                // A transport failure gets the same handling as a null-data response.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                rvMyEvents.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });
    }

    /**
     * The toolbar's up arrow behaves like the back button; every item, including home, is still
     * passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the participants in myEventsDetails, one row each showing username and last name;
     * tapping the name or the icon opens SubAdminMyEventsDetailsActivity for that participant.
     */
    class MyEventsAdapter extends RecyclerView.Adapter<MyEventsAdapter.MyEventsHolder>{

        @Override
        public MyEventsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_my_events, parent, false);
            return new MyEventsHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyEventsHolder holder, int position) {
            // The row text joins getUsername and getLastname with a single space.
            holder.tvMyEvents.setText(myEventsDetails.get(holder.getAdapterPosition()).getUsername().concat(" ").concat(myEventsDetails.get(holder.getAdapterPosition()).getLastname()));
            // The position is read inside the click via getAdapterPosition, so the row's position
            // at tap time picks the participant.
            holder.ivNextEvents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every detail is passed as a string extra, so the next screen needs no
                    // further request for this participant.
                    Intent intent = new Intent(SubAdminMyEventsActivity.this,SubAdminMyEventsDetailsActivity.class);
                    intent.putExtra("name",myEventsDetails.get(holder.getAdapterPosition()).getUsername().concat(" ").concat(myEventsDetails.get(holder.getAdapterPosition()).getLastname()));
                    intent.putExtra("qualification",myEventsDetails.get(holder.getAdapterPosition()).getQualification());
                    intent.putExtra("birthdate",myEventsDetails.get(holder.getAdapterPosition()).getBirthdate());
                    intent.putExtra("address",myEventsDetails.get(holder.getAdapterPosition()).getAddress());
                    intent.putExtra("with_acco",myEventsDetails.get(holder.getAdapterPosition()).getWith_acco());
                    intent.putExtra("without_acco",myEventsDetails.get(holder.getAdapterPosition()).getWithout_acco());
                    intent.putExtra("with_spouse",myEventsDetails.get(holder.getAdapterPosition()).getWith_spouse());
                    intent.putExtra("mobile",myEventsDetails.get(holder.getAdapterPosition()).getMobile());
                    intent.putExtra("event_date",myEventsDetails.get(holder.getAdapterPosition()).getEvent_date());
                    // The event name comes from the event spinner's current selection, not from
                    // the participant record; the parallel lists make that index valid in
                    // eventName.
                    intent.putExtra("event_name",eventName.get(typeSpinner.getSelectedItemPosition()));
                    intent.putExtra("state",myEventsDetails.get(holder.getAdapterPosition()).getState());
                    intent.putExtra("city",myEventsDetails.get(holder.getAdapterPosition()).getCity());
                    startActivity(intent);
                }
            });
            // Tapping the name sends exactly the same extras as tapping the icon.
            holder.tvMyEvents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SubAdminMyEventsActivity.this,SubAdminMyEventsDetailsActivity.class);
                    intent.putExtra("name",myEventsDetails.get(holder.getAdapterPosition()).getUsername().concat(" ").concat(myEventsDetails.get(holder.getAdapterPosition()).getLastname()));
                    intent.putExtra("qualification",myEventsDetails.get(holder.getAdapterPosition()).getQualification());
                    intent.putExtra("birthdate",myEventsDetails.get(holder.getAdapterPosition()).getBirthdate());
                    intent.putExtra("address",myEventsDetails.get(holder.getAdapterPosition()).getAddress());
                    intent.putExtra("with_acco",myEventsDetails.get(holder.getAdapterPosition()).getWith_acco());
                    intent.putExtra("without_acco",myEventsDetails.get(holder.getAdapterPosition()).getWithout_acco());
                    intent.putExtra("with_spouse",myEventsDetails.get(holder.getAdapterPosition()).getWith_spouse());
                    intent.putExtra("mobile",myEventsDetails.get(holder.getAdapterPosition()).getMobile());
                    intent.putExtra("event_date",myEventsDetails.get(holder.getAdapterPosition()).getEvent_date());
                    intent.putExtra("event_name",eventName.get(typeSpinner.getSelectedItemPosition()));
                    intent.putExtra("state",myEventsDetails.get(holder.getAdapterPosition()).getState());
                    intent.putExtra("city",myEventsDetails.get(holder.getAdapterPosition()).getCity());
                    startActivity(intent);
                }
            });
        }

        /**
         * The row count follows whatever list myEventsDetails currently holds.
         */
        @Override
        public int getItemCount() {
            return myEventsDetails.size();
        }

        /**
         * Caches the row's name text and icon so each bind avoids looking them up again.
         */
        class MyEventsHolder extends RecyclerView.ViewHolder{
            TextView tvMyEvents;
            ImageView ivNextEvents;
            MyEventsHolder(View itemView) {
                super(itemView);
                tvMyEvents = itemView.findViewById(R.id.tvMyEvents);
                ivNextEvents = itemView.findViewById(R.id.ivNextEvents);
            }
        }
    }
}
