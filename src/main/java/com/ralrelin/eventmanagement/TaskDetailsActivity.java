/*
 * Shows one assigned task from the values passed in the launching intent and lets the user report
 * it as complete or, with a typed reason, as incomplete. Both buttons lead to SendStatus, which
 * posts the task id, the user's stored type and id and the reason to the server; the complete
 * button sends an empty reason. The incomplete path opens a dialog and points the shared
 * progressBarLayout field at the dialog's spinner, so SendStatus toggles whichever layout that
 * field holds when it runs. On a success code of "1" the dialog is dismissed and the screen is
 * closed with onBackPressed.
 */
package com.ralrelin.eventmanagement;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskDetailsActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TextView tvTaskDateDetails, tvTaskDescriptionDetails, tvTaskComplete, tvTaskIncomplete, tvTaskTimeDetails;
    LinearLayout progressBarLayout, taskBottomLayout;
    /**
     * Holds the latest incomplete-status dialog; it stays null until the incomplete button is
     * first tapped, which is why SendStatus checks it before dismissing.
     */
    Dialog dialog;

    /**
     * The empty defaults are overwritten in init by the intent extra of the same name, and
     * getStringExtra returns null for an extra the caller did not put, so these can end up null
     * rather than empty.
     */
    String taskDate = "", taskDesc = "", id = "", status = "", time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        init();
    }

    void init() {
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("Task Details");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        taskDate = getIntent().getStringExtra("taskDate");
        taskDesc = getIntent().getStringExtra("taskDesc");
        id= getIntent().getStringExtra("id");
        status = getIntent().getStringExtra("status");
        time = getIntent().getStringExtra("time");

        tvTaskDateDetails = findViewById(R.id.tvTaskDateDetails);
        tvTaskDescriptionDetails = findViewById(R.id.tvTaskDescriptionDetails);
        tvTaskComplete = findViewById(R.id.tvTaskComplete);
        tvTaskIncomplete = findViewById(R.id.tvTaskIncomplete);
        taskBottomLayout = findViewById(R.id.taskBottomLayout);
        tvTaskTimeDetails = findViewById(R.id.tvTaskTimeDetails);

        // Status "1" or "2" hides the bottom layout; any other value, including an empty string,
        // leaves it visible.
        if (status.equals("1") || status.equals("2"))
            taskBottomLayout.setVisibility(View.GONE);

        tvTaskDateDetails.setText(taskDate);
        tvTaskTimeDetails.setText(time);
        // The description is parsed as HTML, so tags in it render as formatting rather than as
        // literal text.
        tvTaskDescriptionDetails.setText(Html.fromHtml(taskDesc));

        progressBarLayout = findViewById(R.id.progressBarLayout);

        tvTaskComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validator.isInternetConnected(TaskDetailsActivity.this)) {
                    // Marking complete needs no reason, so an empty string goes out as the reason
                    // parameter.
                    SendStatus(id, "");
                } else
                    Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });

        tvTaskIncomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(TaskDetailsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the back key and outside taps cannot close it; only Cancel or
                // a successful submit in SendStatus dismisses it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.task_status_popupwindow);

                TextView btnSubmitStatus = dialog.findViewById(R.id.btnSubmitStatus);
                TextView btnCancelStatus = dialog.findViewById(R.id.btnCancelStatus);
                final EditText etReason = dialog.findViewById(R.id.etReason);
                // This replaces the activity's progress layout with the dialog's. Until Cancel,
                // SendStatus shows and hides the spinner inside the dialog.
                progressBarLayout = dialog.findViewById(R.id.progressBarLayout);

                btnSubmitStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Validator.isInternetConnected(TaskDetailsActivity.this)) {
                            // Only a zero-length reason is rejected here; text made of spaces
                            // alone still counts as non-empty and is sent.
                            if (!etReason.getText().toString().isEmpty())
                                SendStatus(id, etReason.getText().toString());
                            else
                                Toast.makeText(getApplicationContext(), "Enter reason.", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();

                    }
                });
                btnCancelStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Points the field back at the activity's own spinner so a later complete
                        // tap shows progress on the main screen instead of inside the closed
                        // dialog.
                        progressBarLayout = findViewById(R.id.progressBarLayout);
                    }
                });

                // Make the dialog span the full screen width
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Copying the dialog's current attributes first keeps every other window setting
                // and changes only width and height.
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.show();
                // The full-width size is applied to the window only after show() has been called
                // on the dialog.
                dialog.getWindow().setAttributes(layoutParams);
            }
        });
    }

    void SendStatus(final String id, String reason) {
        progressBarLayout.setVisibility(View.VISIBLE);
        // Block touches while the request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        // The tag value selects the server action; assign_id carries the id extra this screen was
        // opened with, while type_of_user and user_id come from preferences stored under "type"
        // and "id".
        params.put("tag", "user_task");
        params.put("assign_id", id);
        params.put("type_of_user", PreferencesHandler.getStringPreference(TaskDetailsActivity.this, "type"));
        params.put("user_id", PreferencesHandler.getStringPreference(TaskDetailsActivity.this, "id"));
        params.put("reason", reason);

        Call<GeneralResponse> male = apiService.sendTaskStatus(params);
        male.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() != null) {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // Only a success code of "1" dismisses the dialog and leaves the screen; any
                    // other code just shows the server's message and keeps the user here to try
                    // again.
                    if (response.body().getSuccess().equals("1")) {
                        if (dialog != null) dialog.dismiss();
                        onBackPressed();
                    }
                    // Touches are re-enabled and the spinner hidden on every response path,
                    // including after onBackPressed has already been called.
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
                // Retrofit calls this for network errors or a response it cannot process; the
                // screen stays open with touches restored so the user can retry.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item is the up arrow enabled in init; it closes the screen like the back key,
        // and the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
