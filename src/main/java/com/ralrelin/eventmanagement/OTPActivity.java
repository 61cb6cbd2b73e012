/*
 * Verifies a four-digit one-time code for a sign-up whose details arrive as intent extras, then
 * registers and logs the user in. onCreate calls init to read the extras and bind the views, then
 * links the four single-code boxes so that filling one moves focus to the next. onClick checks the
 * typed code against the otp field on the device; on a match SendRegistration posts the stored
 * details and, on success, chains into SendLogin, which saves the account to preferences and opens
 * a home screen chosen by type. SendOTP can replace otp with a fresh code. Each request shows a
 * progress layer and blocks touches until its callback clears it.
 */
package com.ralrelin.eventmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.models.ModelResponseLogin;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.Constants;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.security.SecureRandom;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for both buttons itself; onClick tells them apart by view id.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Button btn_resendOTP, btnRegistration;
    TextView sentOTPText;
    EditText etOneOTP, etTwoOTP, etThreeOTP, etForOTP;
    LinearLayout progressBarLayout;

    /**
     * init copies the sign-up data from the launching intent into these fields, and
     * SendRegistration and SendLogin reuse them unchanged, except otp, which SendOTP overwrites
     * after a successful resend. getStringExtra returns null for an extra that was not supplied,
     * so these empty defaults can end up as null.
     */
    String type = "", name = "", email = "", number = "", password = "", specialty_id = "", otp = "", qualification = "", birthdate = "", address = "", lastname = "", city = "", state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // init must run before the watchers below are attached, because it is what assigns the
        // four EditText fields.
        init();

        // Once the first box holds any text, focus moves to the second and the soft keyboard is
        // asked to stay up for it. The next two watchers repeat this from box two to three and
        // from box three to four.
        etOneOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a non-empty box moves focus, so clearing a box with backspace leaves focus
                // where it is.
                if (!etOneOTP.getText().toString().isEmpty()) {
                    etTwoOTP.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etTwoOTP, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        etTwoOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etTwoOTP.getText().toString().isEmpty()) {
                    etThreeOTP.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etThreeOTP, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        etThreeOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etThreeOTP.getText().toString().isEmpty()) {
                    etForOTP.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etForOTP, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // The last box has no next box, so instead of moving focus it hides the keyboard once it
        // holds text.
        etForOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etForOTP.getText().toString().isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The window token of this box identifies the window whose input method is
                    // dismissed; the 0 asks for no special hide options.
                    imm.hideSoftInputFromWindow(etForOTP.getWindowToken(), 0);
                }
            }
        });

    }

    /**
     * Must run before any listener touches the views or the extras; the toolbar title and the
     * prompt are fixed English strings, which is what the SetTextI18n suppression covers.
     */
    @SuppressLint("SetTextI18n")
    void init() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("OTP Verification");
        setSupportActionBar(toolbar);
        // Shows the up arrow without the app icon; a tap on it is routed through
        // onOptionsItemSelected to onBackPressed.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        number = getIntent().getStringExtra("number");
        password = getIntent().getStringExtra("password");
        specialty_id = getIntent().getStringExtra("specialty_id");
        otp = getIntent().getStringExtra("otp");
        qualification = getIntent().getStringExtra("qualification");
        birthdate = getIntent().getStringExtra("birthdate");
        address = getIntent().getStringExtra("address");
        lastname = getIntent().getStringExtra("lastname");
        city = getIntent().getStringExtra("city");
        state = getIntent().getStringExtra("state");

        etOneOTP = findViewById(R.id.etOneOTP);
        etTwoOTP = findViewById(R.id.etTwoOTP);
        etThreeOTP = findViewById(R.id.etThreeOTP);
        etForOTP = findViewById(R.id.etForOTP);
        sentOTPText = findViewById(R.id.sentOTPText);
        btn_resendOTP = findViewById(R.id.btn_resendOTP);
        btnRegistration = findViewById(R.id.btnRegistration);
        progressBarLayout = findViewById(R.id.progressBarLayout);

        btn_resendOTP.setOnClickListener(this);
        btnRegistration.setOnClickListener(this);

        // The number shown is the same mobile number that SendOTP and SendRegistration send, so
        // the user can see where the code went.
        sentOTPText.setText("OTP has been sent to you on your mobile number " + number + ". please enter it below");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item behaves like the back key; the call still falls through to the
        // superclass, and its result is returned.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The boxes are checked in order, and the first empty one stops with the same prompt, so
        // all four must be filled before the code is compared.
        if (v.getId() == btnRegistration.getId()) {
            if (etOneOTP.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_SHORT).show();
            } else if (etTwoOTP.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_SHORT).show();
            } else if (etThreeOTP.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_SHORT).show();
            } else if (etForOTP.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_SHORT).show();
            } else {
                // Joins the boxes left to right, so 4, 7, 1, 9 gives "4719", and compares the
                // result with otp as a string; a null otp never matches, so the expected code must
                // come from the intent or from a successful resend.
                String newotp = etOneOTP.getText().toString() + etTwoOTP.getText().toString() + etThreeOTP.getText().toString() + etForOTP.getText().toString();
                if (newotp.equals(otp)) {
                    // Connectivity is checked only after the code matches, so a wrong code is
                    // reported even when the device is offline.
                    if (Validator.isInternetConnected(this)) {
                        SendRegistration();
                    } else {
                        Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "OTP does not match", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == btn_resendOTP.getId()) {
            // A resend needs a connection; the new code is generated here but only becomes the
            // expected one if the server accepts it in SendOTP.
            if (Validator.isInternetConnected(this)) {
                // four-digit code in the range 1000..9999
                SendOTP("" + (new SecureRandom().nextInt(9000) + 1000));
            } else {
                Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends val to the stored mobile number and, on a reply whose success is "1", makes val the
     * code that onClick expects. On any other reply the previous otp stays valid; the server's
     * message is shown either way.
     */
    void SendOTP(String val) {
        progressBarLayout.setVisibility(View.VISIBLE);
        // Blocks all touches on the window while the request runs, so the buttons cannot start a
        // second call; each callback branch below clears this flag and hides the progress layer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "send_otp");
        params.put("mobile_no", number);
        params.put("otp_no", val);

        Call<GeneralResponse> call = apiService.sendOTP(params);
        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        otp = val;
                    }
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    // A reply without a parsed body, such as one with an HTTP error status, lands
                    // here and leaves otp untouched.
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // Network or conversion failures also restore the screen, so the user can try
                // again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts every stored sign-up field under the tag user_registration, through the same
     * apiService.sendOTP method used for codes. A success of "1" leads straight into SendLogin;
     * every other outcome restores the screen and leaves the user here.
     */
    void SendRegistration() {
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "user_registration");
        params.put("type_of_user", type);
        params.put("specialty_id", specialty_id);
        params.put("name_of_user", name);
        params.put("email", email);
        params.put("mobile_no", number);
        params.put("password", password);
        params.put("qualification", qualification);
        params.put("birthdate", birthdate);
        params.put("address", address);
        params.put("lastname", lastname);
        // The city and state extras go out under the keys city_id and state_id.
        params.put("city_id", city);
        params.put("state_id", state);

        Call<GeneralResponse> call = apiService.sendOTP(params);
        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() != null) {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if (response.body().getSuccess().equals("1")) {
                        // The touch block and progress layer stay on here; SendLogin sets them
                        // again, and its callbacks are the ones that clear them.
                        SendLogin();
                    } else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                    }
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
     * Logs in with the stored type, mobile number and password plus Constants.FCM_TOKEN, then
     * saves the first returned record to preferences and opens the home screen for the type. On a
     * failed or empty reply it shows a message and restores the screen, so the user stays here.
     */
    void SendLogin() {
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "user_login");
        params.put("type_of_user", type);
        params.put("mobile_no", number);
        params.put("password", password);
        params.put("token", Constants.FCM_TOKEN);

        Call<ModelResponseLogin> call = apiService.sendLogin(params);
        call.enqueue(new Callback<ModelResponseLogin>() {
            @Override
            public void onResponse(Call<ModelResponseLogin> call, Response<ModelResponseLogin> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            // Admin records are read through different getters: the id comes from
                            // getSub_id and the name from getName, the type is stored as the
                            // literal Admin and specialityId as "0". Other users store getRegi_id,
                            // getType_of_user, getName_of_user and getEvent_id.
                            if (!type.equals("Admin")) {
                                // Only the first entry of getData is used.
                                PreferencesHandler.setStringPreference(OTPActivity.this, "id", response.body().getData().get(0).getRegi_id());
                                PreferencesHandler.setStringPreference(OTPActivity.this, "type", response.body().getData().get(0).getType_of_user());
                                PreferencesHandler.setStringPreference(OTPActivity.this, "name", response.body().getData().get(0).getName_of_user());
                                PreferencesHandler.setStringPreference(OTPActivity.this, "mobile_no", response.body().getData().get(0).getMobile_no());
                                PreferencesHandler.setStringPreference(OTPActivity.this, "specialityId", response.body().getData().get(0).getEvent_id());
                            } else {
                                PreferencesHandler.setStringPreference(OTPActivity.this, "id", response.body().getData().get(0).getSub_id());
                                PreferencesHandler.setStringPreference(OTPActivity.this, "type", "Admin");
                                PreferencesHandler.setStringPreference(OTPActivity.this, "name", response.body().getData().get(0).getName());
                                PreferencesHandler.setStringPreference(OTPActivity.this, "mobile_no", response.body().getData().get(0).getMobile_no());
                                PreferencesHandler.setStringPreference(OTPActivity.this, "specialityId", "0");
                            }
                            // Picks the home screen from the type sent in the intent, not from the
                            // type the server returned. The three flags start the target in a
                            // fresh task and clear the existing one, so back does not return to
                            // sign-up; a type other than these three starts nothing and leaves the
                            // user here.
                            switch (type) {
                                case "Speaker":
                                    Intent intent1 = new Intent(OTPActivity.this, SpeakerHomeActivity.class);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent1);
                                    finish();
                                    break;
                                case "Delegate":
                                    Intent intent = new Intent(OTPActivity.this, ApplicantHomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case "Admin":
                                    Intent intent3 = new Intent(OTPActivity.this, SubAdminActivity.class);
                                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent3);
                                    finish();
                                    break;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // This also runs after a navigation, since finish only schedules the
                    // activity's close; it clears the overlay for the non-success and no-data
                    // cases above as well.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseLogin> call, Throwable t) {
                // When the login call fails after registration has already succeeded, only a
                // message is shown and the user stays on this screen.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
