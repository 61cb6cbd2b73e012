/*
 * Lets a user pick a profession for an event, choose one or more price options, and submit a
 * payment request. On start it fetches the event's professions from the server and fills a
 * spinner, with a placeholder at position 0. Choosing a profession shows its dates and three
 * prices; ticking checkboxes keeps a running total in the shared field total. Submit joins the
 * checked options and prices into two "~"-separated strings and posts them with the registration,
 * event and user ids. Success sends the user to the applicant home screen.
 */
package com.ralrelin.eventmanagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.models.ModelGetProfession;
import com.ralrelin.eventmanagement.models.ModelResponseGetProfession;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The profession spinner, the three checkboxes and the submit button all read the same
 * professionList through the spinner position, so each handler depends on that list being loaded
 * first.
 */
public class PaymentActivity extends AppCompatActivity {
    Toolbar mToolbar;
    /**
     * Spinner labels: index 0 is the "Select Profession" placeholder and index i+1 is
     * professionList[i], so any spinner position p maps to professionList index p - 1.
     */
    ArrayList<String> singleList;
    Spinner typeSpinner;
    /**
     * eventId, sub_id and evn_reg_id come from the launching intent. paymentType and paymentPrice
     * are rebuilt on each submit as parallel "~"-joined lists.
     */
    String eventId = "", paymentType = "", paymentPrice = "",sub_id = "",evn_reg_id = "";
    LinearLayout progressBarLayout, layoutErrorMsg, layoutPayment, layoutEventPrices, layoutEventDates, layoutCheckbox;
    TextView tvErrorMsg, tvWithAcco, tvWithoutAcco, tvWithSpouce, tvFromDate, tvToDate, tvTotalAmount;
    CheckBox checkbox1, checkbox2, checkbox3;
    TextView buttonSubmitPayment;
    /**
     * Running sum of the prices whose checkboxes are ticked, for the current profession only; it
     * is reset whenever the spinner selection changes.
     */
    double total = 0;
    /**
     * Starts empty and is replaced by the server's list in GetProfession; its order must match
     * singleList minus the placeholder.
     */
    List<ModelGetProfession> professionList;
    ImageView ivType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        init();

        // Switching profession resets the total and the checkboxes, so a total never mixes prices
        // from two professions.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so it hides the details. Any other position shows
                // the details of professionList[position - 1].
                if (i != 0) {
                    // total is zeroed before the checkboxes are unticked. Each setChecked(false)
                    // that changes state fires its listener, and with total at 0 the subtract
                    // branch is skipped. The total therefore stays 0, its label is hidden, and it
                    // cannot go negative.
                    total = 0;
                    checkbox1.setChecked(false);
                    checkbox2.setChecked(false);
                    checkbox3.setChecked(false);
                    buttonSubmitPayment.setVisibility(View.VISIBLE);
                    layoutEventPrices.setVisibility(View.VISIBLE);
                    layoutEventDates.setVisibility(View.VISIBLE);
                    layoutCheckbox.setVisibility(View.VISIBLE);

                    // Html.fromHtml renders the bold "From :-" and "To :-" labels. The dates are
                    // appended as the server sent them.
                    tvFromDate.setText(Html.fromHtml("<B>From :- </B>" + professionList.get(typeSpinner.getSelectedItemPosition() - 1).getStartDate()));
                    tvToDate.setText(Html.fromHtml("<B>To :- </B>" + professionList.get(typeSpinner.getSelectedItemPosition() - 1).getEndDate()));

                    // Prices are strings from the server, shown as-is after a rupee sign. The
                    // checkbox handlers later parse them as numbers.
                    tvWithAcco.setText("₹ " + professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithAccomodation());
                    tvWithoutAcco.setText("₹ " + professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithoutAccomodation());
                    tvWithSpouce.setText("₹ " + professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithSpouse());

                    setAnimation(layoutEventDates);
                    setAnimation(layoutEventPrices);
                    setAnimation(layoutCheckbox);
                    setAnimation(buttonSubmitPayment);
                } else {
                    // The total is zeroed before unticking, for the same reason as in the branch
                    // above, and all detail sections are hidden until a real profession is chosen.
                    total = 0;
                    layoutEventPrices.setVisibility(View.GONE);
                    layoutEventDates.setVisibility(View.GONE);
                    layoutCheckbox.setVisibility(View.GONE);
                    buttonSubmitPayment.setVisibility(View.GONE);

                    checkbox1.setChecked(false);
                    checkbox2.setChecked(false);
                    checkbox3.setChecked(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Adds or removes the with-accommodation price. For example, with prices 5000, 3000 and
        // 2000: tick 1 gives 5000, tick 3 gives 7000, untick 1 gives 2000. The price strings must
        // parse as doubles.
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    total = total + Double.parseDouble(professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithAccomodation());
                } else {
                    if (total != 0) {
                        total = total - Double.parseDouble(professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithAccomodation());
                    }
                }
                // "%.0f" shows the total as a whole number. Locale.US keeps the digits and
                // separators independent of the device locale.
                tvTotalAmount.setText("Total amount to be paid is ₹ " + String.format(Locale.US, "%.0f", total));
                // INVISIBLE rather than GONE keeps the label's space in the layout, so the views
                // around it do not jump as boxes are toggled.
                if (total > 0) {
                    tvTotalAmount.setVisibility(View.VISIBLE);
                } else {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same add/remove logic as checkbox1, using the without-accommodation price.
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    total = total + Double.parseDouble(professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithoutAccomodation());
                } else {
                    if (total != 0) {
                        total = total - Double.parseDouble(professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithoutAccomodation());
                    }
                }
                tvTotalAmount.setText("Total amount to be paid is ₹ " + String.format(Locale.US, "%.0f", total));
                if (total > 0) {
                    tvTotalAmount.setVisibility(View.VISIBLE);
                } else {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same add/remove logic as checkbox1, using the with-spouse price.
        checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    total = total + Double.parseDouble(professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithSpouse());
                } else {
                    if (total != 0) {
                        total = total - Double.parseDouble(professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithSpouse());
                    }
                }
                tvTotalAmount.setText("Total amount to be paid is ₹ " + String.format(Locale.US, "%.0f", total));
                if (total > 0) {
                    tvTotalAmount.setVisibility(View.VISIBLE);
                } else {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Submitting needs at least one ticked option. The request itself carries the chosen
        // option names and prices, not the computed total.
        buttonSubmitPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkbox1.isChecked() || checkbox2.isChecked() || checkbox3.isChecked()) {
                    // start from an empty selection so a retry does not repeat earlier entries
                    paymentType = "";
                    paymentPrice = "";
                    // Options are appended in a fixed order: with_acco, without_acco, with_spouse.
                    // The empty check decides whether a "~" separator is needed. For example,
                    // ticking boxes 1 and 3 gives type "with_acco~with_spouse" and price
                    // "5000~2000", so the nth type pairs with the nth price.
                    if (checkbox1.isChecked()) {
                        if (paymentType.isEmpty()) {
                            paymentType = "with_acco";
                            paymentPrice = professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithAccomodation();
                        } else {
                            paymentType = paymentType + "~" + "with_acco";
                            paymentPrice = paymentPrice + "~" + professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithAccomodation();
                        }
                    }
                    if (checkbox2.isChecked()) {
                        if (paymentType.isEmpty()) {
                            paymentType = "without_acco";
                            paymentPrice = professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithoutAccomodation();
                        } else {
                            paymentType = paymentType + "~" + "without_acco";
                            paymentPrice = paymentPrice + "~" + professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithoutAccomodation();
                        }
                    }
                    if (checkbox3.isChecked()) {
                        if (paymentType.isEmpty()) {
                            paymentType = "with_spouse";
                            paymentPrice = professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithSpouse();
                        } else {
                            paymentType = paymentType + "~" + "with_spouse";
                            paymentPrice = paymentPrice + "~" + professionList.get(typeSpinner.getSelectedItemPosition() - 1).getWithSpouse();
                        }
                    }
                    // The connectivity check happens before the request. When offline, only a
                    // toast is shown and nothing is sent.
                    if (Validator.isInternetConnected(PaymentActivity.this)) {
                        sendPayment(professionList.get(typeSpinner.getSelectedItemPosition() - 1).getProfessionId(), paymentType, paymentPrice);
                    } else {
                        Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select any price", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Tapping the icon next to the spinner opens its dropdown, as if the spinner itself were
        // tapped.
        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeSpinner.performClick();
            }
        });
    }

    /**
     * Shows the progress overlay and sets FLAG_NOT_TOUCHABLE so the user cannot resubmit or change
     * the selection while the request is pending. Every response and failure path below clears the
     * flag and hides the overlay.
     */
    void sendPayment(String profession, String paymentType, String paymentAmount) {
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService service = ApiClient.getClient().create(ApiService.class);
        final Map<String, String> jsonParams = new HashMap<>();

        // The "tag" value picks the server action for the shared GeneralWS endpoint. The user id
        // is read from preferences under the key "id".
        jsonParams.put("tag", "event_payment");
        jsonParams.put("evn_reg_id", evn_reg_id);
        jsonParams.put("event_id", eventId);
        jsonParams.put("profession_id", profession);
        jsonParams.put("payment_type", paymentType);
        jsonParams.put("payment_price", paymentAmount);
        jsonParams.put("user_id", PreferencesHandler.getStringPreference(PaymentActivity.this, "id"));

        service.GeneralWS(jsonParams).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() != null) {
                        // The server signals success with the string "1". Any other value,
                        // including an error code, takes the else branch and shows the server's
                        // message.
                        if (response.body().getSuccess().equals("1")) {

                            progressBarLayout.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(PaymentActivity.this, ApplicantHomeActivity.class);
                            // These flags clear the whole task and start the home screen fresh, so
                            // pressing back afterwards cannot return to this payment screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            progressBarLayout.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A body without a success field is treated like a missing body: a generic
                        // error toast, with the screen left as it was so the user can retry.
                        progressBarLayout.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressBarLayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // Network or parsing failures unblock the screen and show the same generic error,
                // keeping the current selection for a retry.
                progressBarLayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds every view and reads the intent extras. onCreate calls this before attaching
     * listeners, because the listeners use the bound views and eventId. It ends by starting the
     * asynchronous profession fetch.
     */
    void init() {
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("Payment");
        setSupportActionBar(mToolbar);
        // The home-as-up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        typeSpinner = findViewById(R.id.typeSpinner);
        ivType = findViewById(R.id.ivType);
        progressBarLayout = findViewById(R.id.progressBarLayout);

        eventId = getIntent().getStringExtra("eventId");
        sub_id = getIntent().getStringExtra("sub_id");
        evn_reg_id = getIntent().getStringExtra("evn_reg_id");

        // Both lists start empty, so the spinner has no items until GetProfession succeeds.
        professionList = new ArrayList<>();
        singleList = new ArrayList<>();
        tvErrorMsg = findViewById(R.id.tvErrorMsg);
        layoutErrorMsg = findViewById(R.id.layoutErrorMsg);
        layoutPayment = findViewById(R.id.layoutPayment);
        tvWithAcco = findViewById(R.id.tvWithAcco);
        tvWithoutAcco = findViewById(R.id.tvWithoutAcco);
        tvWithSpouce = findViewById(R.id.tvWithSpouce);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        layoutEventDates = findViewById(R.id.layoutEventDates);
        layoutEventPrices = findViewById(R.id.layoutEventPrices);
        layoutCheckbox = findViewById(R.id.layoutCheckbox);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        checkbox1 = findViewById(R.id.checkbox1);
        checkbox2 = findViewById(R.id.checkbox2);
        checkbox3 = findViewById(R.id.checkbox3);
        buttonSubmitPayment = findViewById(R.id.buttonSubmitPayment);

        // When offline, the payment layout is replaced by the error message and no fetch is
        // attempted. The screen has to be reopened to retry.
        if (Validator.isInternetConnected(PaymentActivity.this)) {
            GetProfession();
        } else {
            layoutPayment.setVisibility(View.GONE);
            layoutErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(R.string.internet_connection);
        }
    }

    /**
     * Fetches this event's professions, using the same touch blocking as sendPayment. On success
     * it swaps in the new list and rebuilds the spinner; on any failure it hides the payment
     * layout and shows an error text instead.
     */
    void GetProfession() {
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ApiService service = ApiClient.getClient().create(ApiService.class);
        final Map<String, String> jsonParams = new HashMap<>();

        jsonParams.put("tag", "get_event_profession");
        jsonParams.put("event_id", eventId);

        service.getProfession(jsonParams).enqueue(new Callback<ModelResponseGetProfession>() {
            @Override
            public void onResponse(Call<ModelResponseGetProfession> call, Response<ModelResponseGetProfession> response) {
                if (response.body() != null) {
                    // A null success field or any value other than "1" falls through to the else
                    // branch and shows the server's own message.
                    if (response.body().getSuccess() != null && response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            layoutPayment.setVisibility(View.VISIBLE);
                            layoutErrorMsg.setVisibility(View.GONE);
                            setAnimation(layoutPayment);

                            // The field now points to the server's list. All later position - 1
                            // lookups index into this list.
                            professionList = response.body().getData();

                            // The labels are cleared and rebuilt with the placeholder first, so
                            // the spinner positions stay one ahead of professionList indexes.
                            singleList.clear();
                            singleList.add("Select Profession");
                            for (int i = 0; i < professionList.size(); i++) {
                                singleList.add(professionList.get(i).getProfessionName());
                            }
                            //set custom adapter
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(PaymentActivity.this, R.layout.spinner_item, singleList);
                            typeSpinner.setAdapter(adapter);
                        } else {
                            layoutPayment.setVisibility(View.GONE);
                            layoutErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(R.string.server_error);
                        }

                    } else {
                        layoutPayment.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                    // Runs for every case where a body arrived, whatever its success value, so the
                    // screen is never left blocked.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    layoutPayment.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetProfession> call, Throwable t) {
                layoutPayment.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Plays the R.anim.enter animation on a view. It is used when sections become visible.
     */
    private void setAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.enter));
    }

    /**
     * The built payment strings are cleared each time the screen resumes. Submit also rebuilds
     * them from scratch, so they only ever reflect the current ticks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paymentType="";
        paymentPrice="";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
