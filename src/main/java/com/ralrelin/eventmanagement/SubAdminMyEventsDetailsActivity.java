/*
 * Shows one registration's details, passed in through intent extras, under a toolbar titled with
 * the event name. It also adds the three fee fields into a single total, showing empty fee fields
 * as N/A and counting them as zero.
 */
package com.ralrelin.eventmanagement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class SubAdminMyEventsDetailsActivity extends AppCompatActivity {

    Toolbar mToolbar;

    TextView tvMyNames,tvMyQualification,tvState,tvCity,tvMyAddress,tvMyWithoutAccomodation,tvMyWithAccomodation,tvMyWithSpouse,tvMyMobiles,tvMyTotalFees,tvMyEventDateDetails;

    String event_name,name,qualification,birthdate,address,with_acco,without_acco,with_spouse,mobile,event_date,state="",city="";

    /**
     * Accumulator for the three fee strings. It starts at 0, so any empty field adds nothing.
     */
    double totalFees=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_admin_my_events_details);
        init();
    }
    void init(){
        // Every value comes from the launching intent's string extras. The fee extras are later
        // checked with isEmpty, so the caller must supply all three.
        name=getIntent().getStringExtra("name");
        qualification=getIntent().getStringExtra("qualification");
        birthdate=getIntent().getStringExtra("birthdate");
        address=getIntent().getStringExtra("address");
        with_acco=getIntent().getStringExtra("with_acco");
        without_acco=getIntent().getStringExtra("without_acco");
        with_spouse=getIntent().getStringExtra("with_spouse");
        mobile=getIntent().getStringExtra("mobile");
        event_date=getIntent().getStringExtra("event_date");
        event_name=getIntent().getStringExtra("event_name");
        state=getIntent().getStringExtra("state");
        city=getIntent().getStringExtra("city");

        mToolbar=findViewById(R.id.toolBar);
        mToolbar.setTitle(event_name);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvMyNames=findViewById(R.id.tvMyNames);
        tvMyQualification=findViewById(R.id.tvMyQualification);
        tvState=findViewById(R.id.tvState);
        tvCity=findViewById(R.id.tvCity);
        tvMyAddress=findViewById(R.id.tvMyAddress);
        tvMyWithAccomodation=findViewById(R.id.tvMyWithAccomodation);
        tvMyWithoutAccomodation=findViewById(R.id.tvMyWithoutAccomodation);
        tvMyWithSpouse=findViewById(R.id.tvMyWithSpouse);
        tvMyMobiles=findViewById(R.id.tvMyMobiles);
        tvMyTotalFees=findViewById(R.id.tvMyTotalFees);
        tvMyEventDateDetails=findViewById(R.id.tvMyEventDateDetails);

        tvMyNames.setText(name);
        tvMyQualification.setText(qualification);
        tvState.setText(state);
        tvCity.setText(city);
        tvMyAddress.setText(address);
        tvMyWithAccomodation.setText(with_acco);
        tvMyWithoutAccomodation.setText(without_acco);
        tvMyWithSpouse.setText(with_spouse);
        tvMyMobiles.setText(mobile);
        tvMyEventDateDetails.setText(event_date);

        // Each non-empty fee must parse as a number and is added in turn. Example: with_acco
        // "1500", without_acco "" and with_spouse "500" give 2000.
        if (!with_acco.isEmpty()){
            totalFees=Double.parseDouble(with_acco);
        }
        if (!without_acco.isEmpty()){
            totalFees=totalFees+Double.parseDouble(without_acco);
        }
        if (!with_spouse.isEmpty()){
            totalFees=totalFees+Double.parseDouble(with_spouse);
        }

        // Runs after the fee text was already set, replacing blanks with N/A only in the display;
        // totalFees is unaffected.
        if (with_acco.isEmpty()){
            tvMyWithAccomodation.setText("N/A");
        }
        if (without_acco.isEmpty()){
            tvMyWithoutAccomodation.setText("N/A");
        }

        if (with_spouse.isEmpty()){
            tvMyWithSpouse.setText("N/A");
        }

        // %.0f drops the decimals with rounding, so 1999.6 is shown as 2000 after the rupee sign.
        tvMyTotalFees.setText("Total fees is \u20b9 ".concat(String.format("%.0f", totalFees)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in init, acts as back and closes this screen.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
