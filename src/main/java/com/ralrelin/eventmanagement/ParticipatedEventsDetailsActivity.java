/*
 * Shows one participated event, its registrant's details and a fee breakdown. Apart from the
 * image, every value comes from the string extras that ParticipatedEventsActivity puts on the
 * launching intent, and nothing else is fetched. init reads every extra into a field first, then
 * looks up the views, then fills them. Each of the three fee strings is shown with a rupee prefix
 * or as "N/A", and the present ones are summed into totalFees, which is printed rounded to a whole
 * number.
 */
package com.ralrelin.eventmanagement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrelin.eventmanagement.utils.Constants;

import java.util.Locale;

public class ParticipatedEventsDetailsActivity extends AppCompatActivity {

    Toolbar mToolbar;
    ImageView ivParticipatedEvents;
    TextView tvParticipatedNames, tvParticipatedWithAccomodation, tvParticipatedWithoutAccomodation, tvWithSpouse;
    TextView tvParticipatedMobiles, tvParticipatedTotalFees, tvDescriptionParticipatedEventsDetails, tvTitleParticipatedEventsDetails;
    TextView tvParticipatedEventDateDetails;
    TextView eventNumberParticipated, eventOrgEmailParticipated, eventOrgNameParticipated;
    /**
     * Running sum of the fee extras that are present. It starts at zero, so an absent fee adds
     * nothing.
     */
    double totalFees = 0;

    /**
     * These "" defaults are overwritten in init by getStringExtra, which returns null for a key
     * the intent does not carry.
     */
    String title = "", description = "", eventDate = "", eventId = "";
    String username = "", qualification = "", birthdate = "", with_acco = "", without_acco = "",
            with_spouse = "", mobile = "", address = "", image = "";

    String name = "", mobile_no = "", email = "", sub_id = "";
    String eventTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participated_events_details);
        init();
    }

    @SuppressLint("SetTextI18n")
    void init() {
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("Participated Events Details");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        eventDate = getIntent().getStringExtra("eventDate");
        eventId = getIntent().getStringExtra("eventId");

        username = getIntent().getStringExtra("username");
        qualification = getIntent().getStringExtra("qualification");
        birthdate = getIntent().getStringExtra("birthdate");
        with_acco = getIntent().getStringExtra("with_acco");
        without_acco = getIntent().getStringExtra("without_acco");
        with_spouse = getIntent().getStringExtra("with_spouse");
        mobile = getIntent().getStringExtra("mobile");
        address = getIntent().getStringExtra("address");
        image = getIntent().getStringExtra("image");
        //event organizer
        name = getIntent().getStringExtra("name");
        mobile_no = getIntent().getStringExtra("mobile_no");
        email = getIntent().getStringExtra("email");
        sub_id = getIntent().getStringExtra("sub_id");

        eventTime = getIntent().getStringExtra("eventTime");

        ivParticipatedEvents = findViewById(R.id.ivParticipatedEvents);
        tvParticipatedNames = findViewById(R.id.tvParticipatedNames);
        tvParticipatedWithAccomodation = findViewById(R.id.tvParticipatedWithAccomodation);
        tvParticipatedWithoutAccomodation = findViewById(R.id.tvParticipatedWithoutAccomodation);
        tvWithSpouse = findViewById(R.id.tvWithSpouse);
        tvParticipatedMobiles = findViewById(R.id.tvParticipatedMobiles);
        tvParticipatedTotalFees = findViewById(R.id.tvParticipatedTotalFees);
        tvDescriptionParticipatedEventsDetails = findViewById(R.id.tvDescriptionParticipatedEventsDetails);
        tvTitleParticipatedEventsDetails = findViewById(R.id.tvTitleParticipatedEventsDetails);
        tvParticipatedEventDateDetails = findViewById(R.id.tvParticipatedEventDateDetails);
        eventNumberParticipated = findViewById(R.id.eventNumberParticipated);
        eventOrgEmailParticipated = findViewById(R.id.eventOrgEmailParticipated);
        eventOrgNameParticipated = findViewById(R.id.eventOrgNameParticipated);

        eventNumberParticipated.setText(mobile_no);
        eventOrgEmailParticipated.setText(email);
        eventOrgNameParticipated.setText(name);

        tvTitleParticipatedEventsDetails.setText(title);
        // Date and time are joined with " , ", so eventDate "D" and eventTime "T" display as "D ,
        // T".
        tvParticipatedEventDateDetails.setText(eventDate.concat(" , ").concat(eventTime));
        if (description != null) {
            tvDescriptionParticipatedEventsDetails.setText(Html.fromHtml(description));
        } else {
            tvDescriptionParticipatedEventsDetails.setText("");
        }

        tvParticipatedNames.setText(username);
        // Each present fee is parsed with Double.parseDouble, so it must be a numeric string. The
        // with_acco branch assigns rather than adds, which gives the same sum because totalFees is
        // still 0 here. Example: with_acco "1500", without_acco "" and with_spouse "500" give
        // 2000.
        if (!with_acco.isEmpty()) {
            totalFees = Double.parseDouble(with_acco);
            tvParticipatedWithAccomodation.setText("₹ ".concat(with_acco));
        }
        if (!without_acco.isEmpty()) {
            totalFees = totalFees + Double.parseDouble(without_acco);
            tvParticipatedWithoutAccomodation.setText("₹ ".concat(without_acco));
        }
        if (!with_spouse.isEmpty()) {
            totalFees = totalFees + Double.parseDouble(with_spouse);
            tvWithSpouse.setText("₹ ".concat(with_spouse));
        }
        // Absent fees are labelled "N/A" in separate checks after the summing, so they never reach
        // the total.
        if (with_acco.isEmpty()) {
            tvParticipatedWithAccomodation.setText("N/A");
        }
        if (without_acco.isEmpty()) {
            tvParticipatedWithoutAccomodation.setText("N/A");
        }
        if (with_spouse.isEmpty()) {
            tvWithSpouse.setText("N/A");
        }

        tvParticipatedMobiles.setText(mobile);
        // With Locale.US, %.0f prints no decimals and no grouping separator, rounding half up:
        // 2000.0 prints "2000" and 1500.5 prints "1501".
        tvParticipatedTotalFees.setText("Total fees is ₹ ".concat(String.format(Locale.US, "%.0f", totalFees)));

        // The image extra is appended to Constants.IMAGE_URL. With DiskCacheStrategy.NONE, Glide
        // keeps no disk copy, so each visit loads the image again unless it is still in the memory
        // cache.
        if (image != null && !image.isEmpty()) {
            Glide.with(ParticipatedEventsDetailsActivity.this)
                    .load(Constants.IMAGE_URL + image)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(ivParticipatedEvents);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as a back press, and the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
