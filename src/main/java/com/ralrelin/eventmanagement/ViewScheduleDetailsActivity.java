/*
 * Shows one schedule entry whose title, date, time, event name and description all come from
 * extras on the launching intent; nothing is fetched from or sent to the server.
 */
package com.ralrelin.eventmanagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

public class ViewScheduleDetailsActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tvTitleScheduleDetails, tvDateScheduleDetails, tvDescScheduleDetails, tvScheduledTime, tvScheduledEvent;
    /**
     * Each is overwritten in init by the matching intent extra, and getStringExtra returns null
     * for an absent extra, so the empty defaults do not survive a missing value.
     */
    String title = "", date = "", description = "", time = "", eventName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_schedule_details);
        init();
    }

    void init() {
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("View Scheduled");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title = getIntent().getStringExtra("title");
        date = getIntent().getStringExtra("date");
        description = getIntent().getStringExtra("description");
        time = getIntent().getStringExtra("time");
        eventName = getIntent().getStringExtra("eventName");

        tvTitleScheduleDetails = findViewById(R.id.tvTitleScheduleDetails);
        tvDateScheduleDetails = findViewById(R.id.tvDateScheduleDetails);
        tvDescScheduleDetails = findViewById(R.id.tvDescScheduleDetails);
        tvScheduledTime = findViewById(R.id.tvScheduledTime);
        tvScheduledEvent = findViewById(R.id.tvScheduledEvent);

        tvTitleScheduleDetails.setText(title);
        tvDateScheduleDetails.setText(date);
        tvScheduledTime.setText(time);
        tvScheduledEvent.setText(eventName);
        // The description is parsed as HTML, so its tags render as formatting instead of literal
        // text.
        tvDescScheduleDetails.setText(Html.fromHtml(description));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in init closes the screen like the back key, and the item still
        // reaches the superclass afterward.
        if(id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
