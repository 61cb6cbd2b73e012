/*
 * Shows a form where a signed-in sub-admin registers a vendor, with a navigation drawer, a type
 * spinner and linked state and city spinners. On start, init wires the views, seeds each spinner
 * with a placeholder at position 0 and fetches the states. Picking a state fetches its cities, and
 * the add button validates the form before posting it through AddVendor. State and city names and
 * ids are kept in parallel lists, so a spinner position maps directly to the id sent to the
 * server. Each network call shows a progress overlay and makes the window ignore touches until its
 * callback runs.
 */
package com.ralrelin.eventmanagement;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.fragments.SubAdminDrawer;
import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.models.ModelGetCity;
import com.ralrelin.eventmanagement.models.ModelGetState;
import com.ralrelin.eventmanagement.models.ModelResponseGetCity;
import com.ralrelin.eventmanagement.models.ModelResponseGetState;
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

public class SubAdminActivity extends AppCompatActivity implements SubAdminDrawer.FragmentDrawerListener {

    Toolbar mToolbar;

   LinearLayout progressBarLayout;

    Spinner typeSpinner,spinnerStateAdmin,spinnerCityAdmin;
    ImageView ivType,ivStateAdmin,ivCityAdmin;

    /**
     * stateName/stateId and cityName/cityId are parallel lists: index i of the name list is shown
     * in the spinner and index i of the id list is what gets sent. Index 0 is the placeholder
     * paired with id "0".
     */
    ArrayList<String> typeList,stateName,stateId,cityId,cityName;

    EditText etVendorName,etVendorEmail,etVendorAddress,etNumber,etPassword,etVendorConfirmPassword;

    TextView btnAddVendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_admin);
        init();
        // Each real state choice triggers a city fetch. Position 0 is the placeholder, so it is
        // ignored and no request is made for id "0".
        spinnerStateAdmin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i!=0){
                    // The id is looked up by the same position the spinner reports, which relies
                    // on stateId staying aligned with the stateName list behind the adapter.
                    GetCity(stateId.get(i));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout. It
     * also has to finish before onCreate attaches the state listener, which dereferences
     * spinnerStateAdmin.
     */
    void init(){
        mToolbar=findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The drawer fragment is declared in the layout, so it is looked up rather than added.
        // setUp ties it to the drawer layout and toolbar, and this activity receives its item
        // callbacks.
        SubAdminDrawer drawerFragment=(SubAdminDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_subadmin_drawer);
        drawerFragment.setUp(R.id.fragment_subadmin_drawer,findViewById(R.id.subadmin_drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        progressBarLayout=findViewById(R.id.progressBarLayout);

        typeSpinner=findViewById(R.id.typeSpinner);
        ivType=findViewById(R.id.ivType);

        etVendorName=findViewById(R.id.etVendorName);
        etVendorEmail=findViewById(R.id.etVendorEmail);
        etVendorAddress=findViewById(R.id.etVendorAddress);
        etNumber=findViewById(R.id.etNumber);
        etPassword=findViewById(R.id.etPassword);

        btnAddVendor=findViewById(R.id.btnAddVendor);

        spinnerStateAdmin=findViewById(R.id.spinnerStateAdmin);
        ivStateAdmin=findViewById(R.id.ivStateAdmin);
        spinnerCityAdmin=findViewById(R.id.spinnerCityAdmin);
        ivCityAdmin=findViewById(R.id.ivCityAdmin);

        etVendorConfirmPassword=findViewById(R.id.etVendorConfirmPassword);

        // Position 0 of the type list is a prompt that the add button treats as "nothing chosen".
        // The selected text itself, for example "Vendor", is what AddVendor sends as the type.
        typeList=new ArrayList<>();
        typeList.clear();
        typeList.add("Select Type");
        typeList.add("Vendor");
        typeList.add("Other");

        stateName=new ArrayList<>();
        stateId=new ArrayList<>();
        cityId=new ArrayList<>();
        cityName=new ArrayList<>();

        stateId.clear();
        stateName.clear();

        stateName.add("Select State");
        stateId.add("0");

        cityId.clear();
        cityName.clear();

        cityName.add("Select City");
        cityId.add("0");

        // The spinners get placeholder-only adapters first, so they can be shown and read before
        // the state request returns. GetState and GetCity later swap in new adapters over the
        // refilled lists.
        ArrayAdapter<String> spinnerCity = new ArrayAdapter<>(
                this, R.layout.spinner_item, cityName);
        spinnerCityAdmin.setAdapter(spinnerCity);

        ArrayAdapter<String> spinnerArrayState = new ArrayAdapter<>(
                this, R.layout.spinner_item, stateName);
        spinnerStateAdmin.setAdapter(spinnerArrayState);

        ArrayAdapter<String> spinnerArrayGoType = new ArrayAdapter<>(
                this, R.layout.spinner_item, typeList);
        typeSpinner.setAdapter(spinnerArrayGoType);

        // States are requested once at start. With no connection the state spinner keeps only its
        // placeholder, and no retry is made here.
        if(Validator.isInternetConnected(this)){
            GetState();
        }else {
            Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        btnAddVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Validator.isInternetConnected(SubAdminActivity.this)){
                    // Checks run in form order and stop at the first failure, so each tap shows
                    // only one toast. The spinner checks treat position 0 as unset.
                    if(typeSpinner.getSelectedItemPosition()==0){
                        Toast.makeText(getApplicationContext(), "Select type.", Toast.LENGTH_SHORT).show();
                    }else if(etVendorName.getText().toString().isEmpty()){
                        Toast.makeText(getApplicationContext(), "Enter name.", Toast.LENGTH_SHORT).show();
                    }else if(etVendorEmail.getText().toString().isEmpty()){
                        Toast.makeText(getApplicationContext(), "Enter email.", Toast.LENGTH_SHORT).show();
                    }else if(!Validator.validateEmail(etVendorEmail.getText().toString())){
                        Toast.makeText(getApplicationContext(), "Enter valid email.", Toast.LENGTH_SHORT).show();
                    }else if(etVendorAddress.getText().toString().isEmpty()){
                        Toast.makeText(getApplicationContext(), "Enter address.", Toast.LENGTH_SHORT).show();
                    }else if(spinnerStateAdmin.getSelectedItemPosition()==0){
                        Toast.makeText(getApplicationContext(), "Select State", Toast.LENGTH_SHORT).show();
                    }else if(spinnerCityAdmin.getSelectedItemPosition()==0){
                        Toast.makeText(getApplicationContext(), "Select city", Toast.LENGTH_SHORT).show();
                    }else if(etNumber.getText().toString().isEmpty()){
                        Toast.makeText(getApplicationContext(), "Enter mobile number.", Toast.LENGTH_SHORT).show();
                    }else if(etNumber.getText().length()<10){
                        Toast.makeText(getApplicationContext(), "Enter 10 digit mobile number.", Toast.LENGTH_SHORT).show();
                    }else if(etPassword.getText().toString().isEmpty()){
                        Toast.makeText(getApplicationContext(), "Enter password.", Toast.LENGTH_SHORT).show();
                    }else if(etVendorConfirmPassword.getText().toString().isEmpty()){
                        Toast.makeText(getApplicationContext(), "Enter confirm password.", Toast.LENGTH_SHORT).show();
                    }else if(!etPassword.getText().toString().equals(etVendorConfirmPassword.getText().toString())){
                        Toast.makeText(getApplicationContext(), "Password and confirm password must be same.", Toast.LENGTH_SHORT).show();
                    }else {
                        AddVendor();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Check your internet connection.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Resets the parallel state lists to just the placeholder before fetching, so calling this
     * again cannot duplicate entries. The server's states are appended after position 0.
     */
    void GetState(){
        stateId.clear();
        stateName.clear();
        stateName.add("Select State");
        stateId.add("0");

        progressBarLayout.setVisibility(View.VISIBLE);
        // Blocks all touches on the window while the request runs. Every branch of both callbacks
        // clears this flag and hides the overlay, and any new branch must do the same or the
        // screen stays frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "get_state");
        // enqueue runs the request in the background, and Retrofit on Android delivers onResponse
        // or onFailure back on the main thread, which is why the callbacks touch views directly.
        apiService.getState(params).enqueue(new Callback<ModelResponseGetState>() {
            @Override
            public void onResponse(Call<ModelResponseGetState> call, Response<ModelResponseGetState> response) {
                if(response.body()!=null){
                    // Success "1" with a non-empty data list is the only path that adds states. An
                    // empty list is reported as a server error, and any other success value shows
                    // the server's own message.
                    if(response.body().getSuccess().equals("1")){
                        if(response.body().getData()!=null && response.body().getData().size()>0){
                            List<ModelGetState> s=response.body().getData();
                            // Example: two returned states give stateName [Select State, A, B] and
                            // stateId ["0", idA, idB], so spinner position 2 yields idB.
                            for (int i=0;i<s.size();i++){
                                stateName.add(s.get(i).getStateName());
                                stateId.add(s.get(i).getStateId());
                            }
                            // A fresh adapter is set over the same list object so the spinner
                            // redraws with the appended names.
                            ArrayAdapter<String> spinnerArrayGoType = new ArrayAdapter<>(
                                    SubAdminActivity.this, R.layout.spinner_item, stateName);
                            spinnerStateAdmin.setAdapter(spinnerArrayGoType);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }else {
                            ArrayAdapter<String> spinnerArrayGoType = new ArrayAdapter<>(
                                    SubAdminActivity.this, R.layout.spinner_item, stateName);
                            spinnerStateAdmin.setAdapter(spinnerArrayGoType);
                            Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    }else{
                        ArrayAdapter<String> spinnerArrayGoType = new ArrayAdapter<>(
                                SubAdminActivity.this, R.layout.spinner_item, stateName);
                        spinnerStateAdmin.setAdapter(spinnerArrayGoType);
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                    }


                }else{
                    ArrayAdapter<String> spinnerArrayGoType = new ArrayAdapter<>(
                            SubAdminActivity.this, R.layout.spinner_item, stateName);
                    spinnerStateAdmin.setAdapter(spinnerArrayGoType);
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetState> call, Throwable t) {
                ArrayAdapter<String> spinnerArrayGoType = new ArrayAdapter<>(
                        SubAdminActivity.this, R.layout.spinner_item, stateName);
                spinnerStateAdmin.setAdapter(spinnerArrayGoType);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the city lists down to the placeholder before the request, so switching states never
     * mixes cities from two states. sid is the stateId entry for the chosen position.
     */
    void GetCity(String sid){
        cityId.clear();
        cityName.clear();
        cityName.add("Select City");
        cityId.add("0");

        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        // The state id travels with the tag so the server returns only that state's cities.
        params.put("tag", "get_city");
        params.put("state_id", sid);
        apiService.getCity(params).enqueue(new Callback<ModelResponseGetCity>() {
            @Override
            public void onResponse(Call<ModelResponseGetCity> call, Response<ModelResponseGetCity> response) {
                if(response.body()!=null){
                    // Mirrors GetState: success "1" plus non-empty data fills the city lists, with
                    // names and ids kept in the same index order.
                    if(response.body().getSuccess().equals("1")){
                        if(response.body().getData()!=null && response.body().getData().size()>0){
                            List<ModelGetCity> s=response.body().getData();
                            for (int i=0;i<s.size();i++){
                                cityName.add(s.get(i).getCityName());
                                cityId.add(s.get(i).getCityId());
                            }
                            ArrayAdapter<String> spinnerCity = new ArrayAdapter<>(
                                    SubAdminActivity.this, R.layout.spinner_item, cityName);
                            spinnerCityAdmin.setAdapter(spinnerCity);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }else {
                            ArrayAdapter<String> spinnerCity = new ArrayAdapter<>(
                                    SubAdminActivity.this, R.layout.spinner_item, cityName);
                            spinnerCityAdmin.setAdapter(spinnerCity);
                            Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    }else{
                        ArrayAdapter<String> spinnerCity = new ArrayAdapter<>(
                                SubAdminActivity.this, R.layout.spinner_item, cityName);
                        spinnerCityAdmin.setAdapter(spinnerCity);
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                    }


                }else{
                    ArrayAdapter<String> spinnerCity = new ArrayAdapter<>(
                            SubAdminActivity.this, R.layout.spinner_item, cityName);
                    spinnerCityAdmin.setAdapter(spinnerCity);
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetCity> call, Throwable t) {
                ArrayAdapter<String> spinnerCity = new ArrayAdapter<>(
                        SubAdminActivity.this, R.layout.spinner_item, cityName);
                spinnerCityAdmin.setAdapter(spinnerCity);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called only after the click handler's checks pass, so both spinner positions are non-zero
     * and index real ids in cityId and stateId.
     */
    void AddVendor(){
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "add_vendor");
        // The type is sent as the displayed text, whereas city and state below are sent as ids
        // looked up by spinner position.
        params.put("vender_type", typeSpinner.getSelectedItem().toString());
        params.put("vendor_name", etVendorName.getText().toString());
        params.put("vendor_email", etVendorEmail.getText().toString());
        params.put("vendor_address", etVendorAddress.getText().toString());
        params.put("vendor_city", cityId.get(spinnerCityAdmin.getSelectedItemPosition()));
        params.put("vendor_state", stateId.get(spinnerStateAdmin.getSelectedItemPosition()));
        params.put("vendor_mobile", etNumber.getText().toString());
        params.put("vendor_password", etPassword.getText().toString());
        // The sub-admin's id is read from the preference stored under "id", so the vendor is
        // attached to whichever account that preference holds.
        params.put("subadmin_id", PreferencesHandler.getStringPreference(this, "id"));
        apiService.AddVendor(params).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if(response.body()!=null){
                    // The server's message is toasted for any reply with a body. Only success "2"
                    // clears the form, unlike the "1" the state and city lookups expect, and on
                    // any other code the entries stay so the user can correct them.
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if (response.body().getSuccess().equals("2")){
                        typeSpinner.setSelection(0);
                        etVendorName.setText("");
                        etVendorEmail.setText("");
                        etVendorAddress.setText("");
                        spinnerCityAdmin.setSelection(0);
                        // Resetting the state spinner to position 0 does not trigger a city fetch,
                        // because the listener skips position 0, so the city list keeps its last
                        // contents.
                        spinnerStateAdmin.setSelection(0);
                        etNumber.setText("");
                        etPassword.setText("");
                        etVendorConfirmPassword.setText("");
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);

                }else{
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // On a transport failure the form is left filled so the user can tap again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onDrawerItemSelected(View v, int position) {

    }
}
