/*
 * Loads the signed-in speaker's events from the server and lists them as cards, next to a
 * navigation drawer supplied by SpeakerFragment. onCreate calls init, which binds the views and
 * calls GetEvents only when Validator reports a connection; otherwise it just shows a toast.
 * GetEvents shows a progress overlay, blocks touches and enqueues a Retrofit request. Its callback
 * either installs a new AdapterEvents over the returned list or shows an error message. The
 * adapter reads the activity's eventModels field directly, so that field must hold the new list
 * before the adapter is attached. Tapping a card's more link opens ApplicantEventDetailsActivity
 * with the event's fields as extras.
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

import com.ralrelin.eventmanagement.fragments.SpeakerFragment;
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
import retrofit2.Retrofit;

public class SpeakerHomeActivity extends AppCompatActivity implements SpeakerFragment.FragmentDrawerListener{
    Toolbar mToolbar;
    /**
     * Shared with AdapterEvents, which reads it for each row and for the item count; a successful
     * response replaces it by reference rather than filling it in place.
     */
    List<EventModel> eventModels;
    LinearLayout progressBarLayout, layoutErrorMsg;
    TextView tvErrorMsg;
    RecyclerView recyclerEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_home);
        init();
    }

    void init(){
        mToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The drawer fragment comes from the inflated layout; setUp gets its own container id, the
        // DrawerLayout and the toolbar, and the activity then registers itself to receive drawer
        // selections.
        SpeakerFragment speakerFragment = (SpeakerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_speaker);
        speakerFragment.setUp(R.id.fragment_navigation_speaker,findViewById(R.id.drawer_layout_speaker),mToolbar);
        speakerFragment.setDrawerListener(this);
        // Starts empty so the field is never null, and stays empty unless GetEvents succeeds with
        // data.
        eventModels = new ArrayList<>();
        progressBarLayout = findViewById(R.id.progressBarLayout) ;
        layoutErrorMsg = findViewById(R.id.layoutErrorMsg) ;
        tvErrorMsg = findViewById(R.id.tvErrorMsg) ;
        recyclerEvents = findViewById(R.id.recyclerEventsSpeaker);
        // With no connection no request is made, so the progress and error layouts keep the
        // visibility the layout file gives them.
        if (Validator.isInternetConnected(SpeakerHomeActivity.this)){
            GetEvents();
        }else {
            Toast.makeText(getApplicationContext(),R.string.internet_connection,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Required by FragmentDrawerListener; selecting a drawer item does nothing in this activity.
     */
    @Override
    public void onDrawerItemSelected(View view, int position){

    }
    /**
     * Each call builds a fresh client, service and call. The touch block set here is lifted in
     * every callback branch; if a branch skipped clearFlags, the window would stay untouchable.
     */
    void GetEvents(){
        progressBarLayout.setVisibility(View.VISIBLE);
        // Block touches while the request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Retrofit retrofit = ApiClient.getClient();
        ApiService service = retrofit.create(ApiService.class);
        // Sends the action name get_event together with the speciality id and user id stored in
        // preferences under specialityId and id.
        Call<EventResponseModel> call = service.getEvent("get_event", PreferencesHandler.getStringPreference(SpeakerHomeActivity.this,"specialityId"),PreferencesHandler.getStringPreference(SpeakerHomeActivity.this,"id"));
        call.enqueue(new Callback<EventResponseModel>() {
            @Override
            public void onResponse(Call<EventResponseModel> call, Response<EventResponseModel> response) {
                // Three error displays are possible: a null body or null data shows the generic
                // server_error text, while a success value other than 1 shows the message the
                // server sent back.
                if (response.body() != null){
                    if (response.body().getSuccess().equals("1")){
                        if (response.body().getData()!= null){
                            recyclerEvents.setVisibility(View.VISIBLE);
                            layoutErrorMsg.setVisibility(View.GONE);
                            // The field is assigned before the adapter is attached because the
                            // adapter has no list of its own and reads eventModels on every bind.
                            eventModels = response.body().getData();
                            AdapterEvents adapterEvents = new AdapterEvents();
                            recyclerEvents.setLayoutManager(new LinearLayoutManager(SpeakerHomeActivity.this,LinearLayoutManager.VERTICAL,false));
                            recyclerEvents.setAdapter(adapterEvents);
                            adapterEvents.notifyDataSetChanged();
                        }else {
                            recyclerEvents.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }
                    }else {
                        recyclerEvents.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                    // Runs after either inner branch, so the overlay is removed whether the server
                    // reported success or not.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }else {
                    recyclerEvents.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            // Called when no response was obtained, for example when the network is unreachable or
            // the body could not be converted. It resets the screen the same way as the error
            // branches.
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
    /**
     * Turns each EventModel into a card with a title, an HTML description, a date, a time, a
     * participation badge and, when known, a payment badge.
     */
    class AdapterEvents extends RecyclerView.Adapter<AdapterEvents.EventsHolder>{

        int lastPosition = -1;

        @Override
        public EventsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_events, parent, false);


            return new EventsHolder(v);
        }

        @Override
        public void onBindViewHolder(final EventsHolder holder, int position) {
            // The enter animation plays on every bind, so cards scrolled back into view animate
            // again.
            setAnimation(holder.cardEvent,position);
            // Rows are read through getAdapterPosition rather than the position argument. Inside
            // the click listener, this means the event is looked up at tap time from the row's
            // current position.
            holder.tvTitleEvents.setText(eventModels.get(holder.getAdapterPosition()).getEvent_name());
            // Event details are parsed as HTML, so tags in the text are rendered rather than shown
            // as text.
            holder.tvDescriptionEvents.setText(Html.fromHtml(eventModels.get(holder.getAdapterPosition()).getEvent_detail()));
            holder.tvEventMoreDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpeakerHomeActivity.this,ApplicantEventDetailsActivity.class);
                    intent.putExtra("title",eventModels.get(holder.getAdapterPosition()).getEvent_name());
                    intent.putExtra("description",eventModels.get(holder.getAdapterPosition()).getEvent_detail());
                    intent.putExtra("eventDate",eventModels.get(holder.getAdapterPosition()).getEventDate());
                    intent.putExtra("eventId",eventModels.get(holder.getAdapterPosition()).getEvent_id());
                    // isDisplay is always the string 1 from this screen, while the other extras
                    // copy the tapped event's fields.
                    intent.putExtra("isDisplay","1");
                    intent.putExtra("status",eventModels.get(holder.getAdapterPosition()).getEvnt_status());
                    intent.putExtra("name",eventModels.get(holder.getAdapterPosition()).getName());
                    intent.putExtra("mobile_no",eventModels.get(holder.getAdapterPosition()).getMobile_no());
                    intent.putExtra("email",eventModels.get(holder.getAdapterPosition()).getEmail());
                    intent.putExtra("event_address",eventModels.get(holder.getAdapterPosition()).getEvent_address());
                    intent.putExtra("sub_id",eventModels.get(holder.getAdapterPosition()).getSub_id());
                    intent.putExtra("eventTime",eventModels.get(holder.getAdapterPosition()).getEvent_time());
                    intent.putExtra("paymentStatus",eventModels.get(holder.getAdapterPosition()).getEvent_payment_status());
                    intent.putExtra("evn_reg_id",eventModels.get(holder.getAdapterPosition()).getEvn_reg_id());
                    startActivity(intent);

                }
            });
            // A status of 0 gets a red cancel badge and hides the payment row; any other status
            // gets a green check and may show payment. Each branch sets every badge view because
            // recycled holders keep the previous row's state.
            if (eventModels.get(holder.getAdapterPosition()).getEvnt_status().equals("0")){
                holder.tvIsParticipated.setText(R.string.not_participated);
                holder.tvIsParticipated.setTextColor(Color.parseColor("#FF0000"));
                holder.ivIsParticipated.setImageResource(R.mipmap.ic_cancel_white_48dp);
                holder.ivIsParticipated.setColorFilter(Color.parseColor("#FF0000"));
                holder.ivIsParticipated.setVisibility(View.VISIBLE);
                holder.lvIsPayment.setVisibility(View.GONE);
            }else {
                // The payment row appears only when a payment status is present: 1 shows paid in
                // green, and any other value shows unpaid in red.
                if (eventModels.get(holder.getAdapterPosition()).getEvent_payment_status() != null){
                    holder.lvIsPayment.setVisibility(View.VISIBLE);
                    if (eventModels.get(holder.getAdapterPosition()).getEvent_payment_status().equals("1")){
                        holder.ivPayment.setColorFilter(Color.parseColor("#00796B"));
                        holder.tvIsPayment.setTextColor(Color.parseColor("#00796B"));
                        holder.tvIsPayment.setText(R.string.paid);
                    }else {
                        holder.ivPayment.setColorFilter(Color.parseColor("#FF0000"));
                        holder.tvIsPayment.setTextColor(Color.parseColor("#FF0000"));
                        holder.tvIsPayment.setText(R.string.un_paid);
                    }
                }else {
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
            // Counts whichever list the field currently holds, which is the one assigned just
            // before this adapter was created.
            return eventModels.size();
        }
        /**
         * Looks up each child view once per inflated row, so binding only sets values.
         */
        class EventsHolder extends RecyclerView.ViewHolder {
            TextView tvTitleEvents,tvDescriptionEvents,tvEventMoreDesc,tvEventDate,tvIsParticipated,tvEventTime,tvIsPayment;
            CardView cardEvent;
            ImageView ivIsParticipated,ivPayment;
            LinearLayout lvIsPayment;
            public EventsHolder(View itemView) {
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
            /**
             * Loads the enter animation anew on each call and records the position in
             * lastPosition.
             */
            private void setAnimation(View viewToAnimate, int position) {
                Animation animation = AnimationUtils.loadAnimation(SpeakerHomeActivity.this, R.anim.enter);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }

    }
}
