/*
 * Lets a delegate, speaker or sub-admin sign in, then replaces the task with that type's home
 * screen. On creation, a stored non-empty id plus a stored type that openHome knows skips the form
 * entirely; otherwise init wires the form. onClick checks the fields in a fixed order and, only
 * when a network is connected, SendLogin posts a user_login request built from the form and the
 * current FCM token. A successful reply writes the session preferences, then openHome starts the
 * home screen with task-clearing flags and finishes this one.
 */
package com.ralrelin.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.ModelLogin;
import com.ralrelin.eventmanagement.models.ModelResponseLogin;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.Constants;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in for delegates, speakers and sub-admins ("Admin"). A saved session skips the form and
 * opens that user type's home screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Spinner spinnerUserType;
    ImageView ivUserType;
    EditText etLoginNumber, etLoginPassword;
    TextView btnLogin, tvRegister;
    LinearLayout progressBarLayout;
    ArrayList<String> typeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When openHome answers true it has already started the home screen and finished this
        // activity, so returning here keeps the form from being inflated on a finishing screen. A
        // stored id with an empty or unknown stored type falls through and shows the form.
        if (!PreferencesHandler.getStringPreference(this, "id").isEmpty()
                && openHome(PreferencesHandler.getStringPreference(this, "type"))) {
            return;
        }
        setContentView(R.layout.activity_login);
        init();
    }

    void init() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("Login");
        setSupportActionBar(toolbar);
        spinnerUserType = findViewById(R.id.spinnerUserType);
        ivUserType = findViewById(R.id.ivUserType);
        etLoginNumber = findViewById(R.id.etLoginNumber);
        etLoginPassword = findViewById(R.id.etLoginPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvRegister = findViewById(R.id.tvRegister);
        progressBarLayout = findViewById(R.id.progressBarLayout);

        // The first entry is a placeholder; the others are the type_of_user values the server
        // knows.
        typeList = new ArrayList<>();
        // onClick treats position 0 as "nothing chosen". The other labels are also the strings
        // openHome switches on, so their spelling must agree with it.
        typeList.add("Select Type");
        typeList.add("Delegate");
        typeList.add("Speaker");
        typeList.add("Admin");
        spinnerUserType.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, typeList));

        // Tapping the icon beside the spinner opens the spinner's list through performClick, so
        // the two act as one control.
        ivUserType.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivUserType.getId()) {
            spinnerUserType.performClick();
        } else if (v.getId() == tvRegister.getId()) {
            startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
        } else if (v.getId() == btnLogin.getId()) {
            // The checks run top to bottom and stop at the first failure, so each tap shows at
            // most one toast. For example, "900000000" passes the empty check but, with 9
            // characters, fails the length check; any count of 10 or more passes, since only the
            // character count is compared. Connectivity is checked last, once the form is
            // complete.
            if (spinnerUserType.getSelectedItemPosition() == 0) {
                Toast.makeText(getApplicationContext(), "Select type", Toast.LENGTH_SHORT).show();
            } else if (etLoginNumber.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter number", Toast.LENGTH_SHORT).show();
            } else if (etLoginNumber.getText().toString().length() < 10) {
                Toast.makeText(getApplicationContext(), "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
            } else if (etLoginPassword.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Enter password", Toast.LENGTH_SHORT).show();
            } else if (Validator.isInternetConnected(this)) {
                // The chosen label itself goes to SendLogin as the type; for example, position 2
                // sends "Speaker".
                SendLogin(typeList.get(spinnerUserType.getSelectedItemPosition()));
            } else {
                Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Signs in and stores the same preferences as OTPActivity.SendLogin.
     */
    void SendLogin(final String type) {
        progressBarLayout.setVisibility(View.VISIBLE);
        // Blocking touches while the request is in flight keeps the user from editing the form or
        // tapping Login again. Each callback clears the flag before anything else.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "user_login");
        params.put("type_of_user", type);
        params.put("mobile_no", etLoginNumber.getText().toString());
        params.put("password", etLoginPassword.getText().toString());
        params.put("token", Constants.FCM_TOKEN);

        apiService.sendLogin(params).enqueue(new Callback<ModelResponseLogin>() {
            @Override
            public void onResponse(Call<ModelResponseLogin> call, Response<ModelResponseLogin> response) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                // Order matters here. A missing body, or a success of "1" with no data, gives the
                // generic error. Any other success value shows the server's own message, such as
                // for a wrong password. Only "1" with data reaches the session branch.
                if (response.body() == null || (response.body().getSuccess().equals("1") && response.body().getData() == null)) {
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                } else if (!response.body().getSuccess().equals("1")) {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first record of the data list is used.
                    ModelLogin login = response.body().getData().get(0);
                    // The branch follows the spinner's choice, not the server's. A sub-admin
                    // record supplies sub_id and name, and is stored with type "Admin" and
                    // specialityId "0". Other users keep the server's regi_id, name_of_user,
                    // type_of_user and event_id.
                    if (!type.equals("Admin")) {
                        PreferencesHandler.setStringPreference(LoginActivity.this, "id", login.getRegi_id());
                        PreferencesHandler.setStringPreference(LoginActivity.this, "type", login.getType_of_user());
                        PreferencesHandler.setStringPreference(LoginActivity.this, "name", login.getName_of_user());
                        PreferencesHandler.setStringPreference(LoginActivity.this, "mobile_no", login.getMobile_no());
                        PreferencesHandler.setStringPreference(LoginActivity.this, "specialityId", login.getEvent_id());
                    } else {
                        PreferencesHandler.setStringPreference(LoginActivity.this, "id", login.getSub_id());
                        PreferencesHandler.setStringPreference(LoginActivity.this, "type", "Admin");
                        PreferencesHandler.setStringPreference(LoginActivity.this, "name", login.getName());
                        PreferencesHandler.setStringPreference(LoginActivity.this, "mobile_no", login.getMobile_no());
                        PreferencesHandler.setStringPreference(LoginActivity.this, "specialityId", "0");
                    }
                    // Here openHome receives the spinner's type, whereas the next cold start
                    // switches on the stored type. For non-admin users that stored type is the
                    // server's type_of_user, so a value outside the three cases shows the form
                    // again on restart.
                    openHome(type);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseLogin> call, Throwable t) {
                // Both network errors and replies that Gson cannot convert land here, with the
                // same toast as an unusable body.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the home screen of the given user type and finishes this screen; answers false for a
     * type that has none.
     */
    boolean openHome(String type) {
        Class<?> home;
        switch (type) {
            case "Speaker":
                home = SpeakerHomeActivity.class;
                break;
            case "Delegate":
                home = ApplicantHomeActivity.class;
                break;
            case "Admin":
                home = SubAdminActivity.class;
                break;
            default:
                return false;
        }
        Intent intent = new Intent(LoginActivity.this, home);
        // NEW_TASK with CLEAR_TASK starts the home screen in a fresh task with earlier screens
        // removed, so Back from home leaves the app instead of returning to sign-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        return true;
    }
}
