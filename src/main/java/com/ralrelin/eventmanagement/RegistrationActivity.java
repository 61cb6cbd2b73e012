/*
 * Collects a new delegate's registration details, loads speciality, state and city choices from
 * the server into three spinners, and on a valid form sends a locally generated OTP to the entered
 * mobile number before starting OTPActivity with the form values as intent extras. Loading is
 * chained: init starts GetEvents, each of whose outcomes calls GetState, and choosing a state
 * calls GetCity. Each spinner is backed by a pair of parallel name and id lists whose index 0 is a
 * placeholder with id "0", so a selected position indexes straight into its id list. While a
 * request runs, a progress overlay is shown and the window ignores touches, and the final callback
 * of each chain clears both.
 */
package com.ralrelin.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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

import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.models.ModelGetCity;
import com.ralrelin.eventmanagement.models.ModelGetSpeciality;
import com.ralrelin.eventmanagement.models.ModelGetState;
import com.ralrelin.eventmanagement.models.ModelResponseGetCity;
import com.ralrelin.eventmanagement.models.ModelResponseGetSpeciality;
import com.ralrelin.eventmanagement.models.ModelResponseGetState;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.Validator;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so that one onClick handles the continue button and all three spinner
 * icons.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText etName, etLName, etNumber, etPassword, etConfirmPassword;
    Spinner eventSpinner, spinnerCity, spinnerState;
    ImageView ivEvent, ivCity, ivState;
    TextView buttonContinue;
    LinearLayout progressBarLayout;
    /**
     * Parallel lists: for each spinner, the name at index i is displayed and the id at the same
     * index is what gets sent. After each rebuild, index 0 holds the placeholder text and id "0",
     * which validation and the state listener treat as no choice.
     */
    ArrayList<String> specialtyName, specialtyId, stateName, stateId, cityName, cityId;
    /**
     * Replaced by the server's list on a successful speciality load, and read only there to fill
     * specialtyName and specialtyId.
     */
    List<ModelGetSpeciality> eventList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        init();

        // Picking a real state loads its cities. Position 0 is the placeholder and is skipped,
        // which also keeps this quiet when a new adapter resets the selection to 0. Example: with
        // the placeholder plus two states, choosing position 2 sends stateId.get(2), the id of the
        // second state the server returned.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    GetCity(stateId.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Binds views and seeds the state and city spinners with only their placeholders, so both are
     * usable before any data arrives. It then wires the click handlers and starts the load chain
     * if a connection is available.
     */
    void init() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("Registration");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etName = findViewById(R.id.etName);
        etLName = findViewById(R.id.etLName);
        etNumber = findViewById(R.id.etNumber);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        eventSpinner = findViewById(R.id.eventSpinner);
        spinnerCity = findViewById(R.id.spinnerCity);
        ivEvent = findViewById(R.id.ivEvent);
        ivCity = findViewById(R.id.ivCity);
        ivState = findViewById(R.id.ivState);
        spinnerState = findViewById(R.id.spinnerState);
        buttonContinue = findViewById(R.id.buttonContinue);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        stateName = new ArrayList<>();
        stateId = new ArrayList<>();
        cityId = new ArrayList<>();
        cityName = new ArrayList<>();
        stateId.clear();
        stateName.clear();
        // The placeholder goes in first so that server entries start at index 1 in both lists.
        stateName.add("Select State");
        stateId.add("0");

        cityId.clear();
        cityName.clear();
        cityName.add("Select City");
        cityId.add("0");
        // The adapter wraps the cityName list itself. GetCity later refills that same list and
        // sets a fresh adapter over it.
        ArrayAdapter<String> adapterCity = new ArrayAdapter<>(this, R.layout.spinner_item, cityName);
        spinnerCity.setAdapter(adapterCity);


        ArrayAdapter<String> adapterState = new ArrayAdapter<>(this, R.layout.spinner_item, stateName);
        spinnerState.setAdapter(adapterState);


        eventList = new ArrayList<>();
        specialtyName = new ArrayList<>();
        specialtyId = new ArrayList<>();
        buttonContinue.setOnClickListener(this);
        ivCity.setOnClickListener(this);
        ivEvent.setOnClickListener(this);
        ivState.setOnClickListener(this);
        // When offline, nothing is fetched and no overlay is shown. The state spinner then holds
        // only its placeholder, so the state check in sendRegistration rejects the form.
        if (Validator.isInternetConnected(this)) {
            GetEvents();
        } else {
            Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the load chain by showing the overlay, blocking touches and requesting the speciality
     * list. The block is not lifted here. Every outcome below calls GetState, whose callbacks
     * clear it, so both loads run behind a single overlay.
     */
    void GetEvents() {
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<ModelResponseGetSpeciality> call = apiService.getSpeciality("get_specialty");

        call.enqueue(new Callback<ModelResponseGetSpeciality>() {
            @Override
            public void onResponse(Call<ModelResponseGetSpeciality> call, Response<ModelResponseGetSpeciality> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            // The lists are emptied and re-seeded with the placeholder before
                            // filling, so a repeated load does not append duplicates and spinner
                            // position i still maps to specialtyId.get(i).
                            specialtyName.clear();
                            eventList.clear();
                            specialtyId.clear();
                            specialtyName.add("Select Speciality");
                            specialtyId.add("0");
                            eventList = response.body().getData();
                            for (int i = 0; i < eventList.size(); i++) {
                                specialtyName.add(eventList.get(i).getSp_name());
                                specialtyId.add(eventList.get(i).getSp_id());
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, specialtyName);
                            eventSpinner.setAdapter(adapter);
                            // GetState is called on every branch, failures included, because its
                            // callbacks are what lift the touch block and hide the overlay started
                            // above.
                            GetState();
                        } else {
                            GetState();
                            Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        GetState();
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    GetState();
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetSpeciality> call, Throwable t) {
                GetState();

                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Checks the form from top to bottom and stops at the first failure with a toast, so the user
     * sees one problem at a time. Only a form that passes every check gets an OTP.
     */
    void sendRegistration() {
        if (etName.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter first name", Toast.LENGTH_SHORT).show();
        } else if (etLName.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter last name", Toast.LENGTH_SHORT).show();
        } else if (spinnerState.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Select State", Toast.LENGTH_SHORT).show();
        }else if (spinnerCity.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Select city", Toast.LENGTH_SHORT).show();
        }  else if (etNumber.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter number", Toast.LENGTH_SHORT).show();
        } else if (etNumber.getText().toString().length() < 10) {
            Toast.makeText(getApplicationContext(), "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
        } else if (etPassword.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter password", Toast.LENGTH_SHORT).show();
        } else if (etConfirmPassword.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter confirm password", Toast.LENGTH_SHORT).show();
        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Password and confirm password must be same", Toast.LENGTH_SHORT).show();
        } else if (eventSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Select speciality", Toast.LENGTH_SHORT).show();
        } else {
            // four-digit OTP in the range 1000..9999
            int rnd = new SecureRandom().nextInt(9000) + 1000;
            // The same OTP string is sent to the server here and later placed in the intent for
            // the next screen.
            SendOTP(rnd + "");
        }
    }

    /**
     * Sends the mobile number and the OTP under the tag send_otp, and on success starts
     * OTPActivity. The overlay and touch block set here are cleared on every outcome of the
     * callback.
     */
    void SendOTP(final String otp) {
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "send_otp");
        params.put("mobile_no", etNumber.getText().toString());
        params.put("otp_no", otp);


        Call<GeneralResponse> call = apiService.sendOTP(params);
        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // The server's message is shown whether or not success is "1".
                if (response.body() != null) {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    if (response.body().getSuccess().equals("1")) {
                        // The ids come from the parallel lists at the spinners' current positions.
                        // Touches are blocked while the request is in flight, so these are the
                        // positions sendRegistration validated. Fields this screen does not
                        // collect are sent as empty strings, and type is fixed to Delegate.
                        Intent rIntent = new Intent(RegistrationActivity.this, OTPActivity.class);
                        rIntent.putExtra("type", "Delegate");
                        rIntent.putExtra("name", etName.getText().toString());
                        rIntent.putExtra("lastname", etLName.getText().toString());
                        rIntent.putExtra("email", "");
                        rIntent.putExtra("number", etNumber.getText().toString());
                        rIntent.putExtra("password", etPassword.getText().toString());
                        rIntent.putExtra("specialty_id", specialtyId.get(eventSpinner.getSelectedItemPosition()));
                        rIntent.putExtra("qualification", "");
                        rIntent.putExtra("birthdate", "");
                        rIntent.putExtra("address", "");
                        rIntent.putExtra("city", cityId.get(spinnerCity.getSelectedItemPosition()));
                        rIntent.putExtra("state", stateId.get(spinnerState.getSelectedItemPosition()));
                        rIntent.putExtra("otp", otp);
                        startActivity(rIntent);
                    }

                    // Cleared after startActivity as well, so the screen accepts touches again if
                    // the user returns to it.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the state spinner. It does not set the overlay itself: it runs as the tail of
     * GetEvents and lifts that block on every outcome. The lists are reset to the placeholder
     * first, so any failure leaves the spinner with only "Select State".
     */
    void GetState() {
        stateId.clear();
        stateName.clear();
        stateName.add("Select State");
        stateId.add("0");
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "get_state");
        Call<ModelResponseGetState> call = apiService.getState(params);
        call.enqueue(new Callback<ModelResponseGetState>() {
            @Override
            public void onResponse(Call<ModelResponseGetState> call, Response<ModelResponseGetState> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        // An empty list is handled like a server error, and only the placeholder
                        // remains.
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            List<ModelGetState> data;
                            data = response.body().getData();
                            for (int i = 0; i < data.size(); i++) {
                                stateName.add(data.get(i).getStateName());
                                stateId.add(data.get(i).getStateId());
                            }
                            // A new adapter over the refilled list redraws the spinner and resets
                            // its selection to position 0, which the state listener ignores.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, stateName);
                            spinnerState.setAdapter(adapter);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        } else {
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, stateName);
                            spinnerState.setAdapter(adapter);
                            Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();

                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, stateName);
                        spinnerState.setAdapter(adapter);
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                    }
                } else {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, stateName);
                    spinnerState.setAdapter(adapter);
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetState> call, Throwable t) {
                // The list was already reset at the start of GetState, so rebinding here makes the
                // spinner show that placeholder-only list instead of entries from an earlier load.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, stateName);
                spinnerState.setAdapter(adapter);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the cities for the chosen state id. The city lists are reset before the request, so a
     * previously chosen city is dropped at once. If the request fails, the spinner shows only
     * "Select City", which sendRegistration rejects.
     */
    void GetCity(String stateID) {
        cityId.clear();
        cityName.clear();
        cityName.add("Select City");
        cityId.add("0");
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "get_city");
        // This id comes from stateId at a non-zero position, never the placeholder's, because the
        // listener skips position 0.
        params.put("state_id", stateID);

        Call<ModelResponseGetCity> call = apiService.getCity(params);
        call.enqueue(new Callback<ModelResponseGetCity>() {
            @Override
            public void onResponse(Call<ModelResponseGetCity> call, Response<ModelResponseGetCity> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            List<ModelGetCity> data;
                            data = response.body().getData();
                            for (int i = 0; i < data.size(); i++) {
                                cityName.add(data.get(i).getCityName());
                                cityId.add(data.get(i).getCityId());
                            }

                            // The new adapter resets the city selection to the placeholder, so the
                            // user must pick a city again after each state change.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, cityName);
                            spinnerCity.setAdapter(adapter);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        } else {
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, cityName);
                            spinnerCity.setAdapter(adapter);
                            Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();

                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, cityName);
                        spinnerCity.setAdapter(adapter);
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                    }
                } else {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, cityName);
                    spinnerCity.setAdapter(adapter);
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetCity> call, Throwable t) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(RegistrationActivity.this, R.layout.spinner_item, cityName);
                spinnerCity.setAdapter(adapter);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dispatches by view id. The continue button runs validation, and each icon opens the dropdown
     * of its matching spinner, giving a second tap target for the same choice.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == buttonContinue.getId()) {
            sendRegistration();
        } else if (v.getId() == ivCity.getId()) {
            spinnerCity.performClick();
        } else if (v.getId() == ivState.getId()) {
            spinnerState.performClick();
        } else if (v.getId() == ivEvent.getId()) {
            eventSpinner.performClick();
        }
    }

    /**
     * The up arrow enabled in init arrives as android.R.id.home and behaves like the back button.
     * Every item, home included, then still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
