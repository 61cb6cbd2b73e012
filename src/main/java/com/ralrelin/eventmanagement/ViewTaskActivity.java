/*
 * Lists the tasks assigned to the logged-in user for one date, chosen with a date picker and
 * defaulting to today. The text of tvDateTaskSelected is the shared state: init writes today's
 * date there, the picker writes the chosen date and fetches it at once, the submit button fetches
 * it again, and onResume fetches it whenever the screen returns. GetTasks posts that date with two
 * stored preferences, blocks touches while the call runs, then replaces taskList and attaches a
 * new TaskAdapter, or shows an error. Each row's status code sets its label, colour and whether a
 * link to TaskDetailsActivity is offered.
 */
package com.ralrelin.eventmanagement;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.ModelGetTask;
import com.ralrelin.eventmanagement.models.ModelResponseGetTask;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewTaskActivity extends AppCompatActivity {

    /**
     * tvDateTaskSelected holds a zero-padded day-month-year string, and its text is exactly what
     * every request sends as task_date.
     */
    TextView tvDateTask, tvErrorMsg, tvDateTaskSelected;
    RecyclerView recyclerviewTask;
    LinearLayout progressBarLayout;
    TextView buttonSubmitTask;
    /**
     * Starts empty and is replaced wholesale by each successful response; TaskAdapter reads this
     * field on every bind.
     */
    List<ModelGetTask> taskList;
    Toolbar mToolbar;
    /**
     * Used for dates coming from the picker; it uses the same pattern as the default-date
     * formatter in init, so every request sends one format.
     */
    private SimpleDateFormat dateFormatter;
    LinearLayout layoutErrorMsg;
    /**
     * Rebuilt on every click of the date field.
     */
    private DatePickerDialog fromDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task);
        init();
    }

    void init() {
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("View Task");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerviewTask = findViewById(R.id.recyclerviewTask);
        tvDateTask = findViewById(R.id.tvDateTask);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        buttonSubmitTask = findViewById(R.id.buttonSubmitTask);
        layoutErrorMsg = findViewById(R.id.layoutErrorMsg);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);
        tvDateTaskSelected = findViewById(R.id.tvDateTaskSelected);

        taskList = new ArrayList<>();

        // Locale.US keeps the digits and separators ASCII whatever the device locale is, so the
        // server always gets the same text shape.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // Formats today's date with the same pattern, so the first fetch from onResume asks for
        // today's tasks.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(c.getTime());
        tvDateTaskSelected.setText(formattedDate);
        // Fades the selected-date label from transparent to opaque over 700 ms, then reverses,
        // repeating without end, so the label keeps blinking while the screen is shown.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tvDateTaskSelected.startAnimation(anim);
        tvDateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always opens on the current date, not on the date picked last.
                Calendar newCalendar = Calendar.getInstance();
                fromDatePickerDialog = new DatePickerDialog(ViewTaskActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar's own month field, so it is
                        // passed straight through; the MM pattern then prints the familiar number,
                        // e.g. month 2 becomes "03".
                        newDate.set(year, monthOfYear, dayOfMonth);
                        tvDateTaskSelected.setText(dateFormatter.format(newDate.getTime()));
                        // Picking a date fetches immediately; the request reads the label back, so
                        // it sends exactly the formatted text now shown.
                        GetTasks(tvDateTaskSelected.getText().toString());
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                fromDatePickerDialog.show();

            }

        });

        buttonSubmitTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no connection only a toast is shown and no request is made.
                if (Validator.isInternetConnected(ViewTaskActivity.this)) {
                    // Submit sends the selected-date label, which the picker writes. It only
                    // proceeds when that text differs from the select_date placeholder.
                    if (!tvDateTaskSelected.getText().toString().equals(getResources().getString(R.string.select_date))) {
                        GetTasks(tvDateTaskSelected.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), "Select correct date.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    void GetTasks(String taskDate) {
        progressBarLayout.setVisibility(View.VISIBLE);
        // Touches are ignored until one of the callbacks clears this flag, which stops repeated
        // submits or date picks during a request.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("tag", "get_task");
        hashmap.put("task_date", taskDate);
        // assign_name comes from the stored "type" preference and user_id from the stored "id"
        // preference, so the results depend on what was saved for the current user.
        hashmap.put("assign_name", PreferencesHandler.getStringPreference(ViewTaskActivity.this, "type"));
        hashmap.put("user_id", PreferencesHandler.getStringPreference(ViewTaskActivity.this, "id"));
        // enqueue runs the call in the background, and Retrofit delivers the callbacks on the main
        // thread, so they update views directly.
        final Call<ModelResponseGetTask> responseGetTaskCall = apiService.getTask(hashmap);
        responseGetTaskCall.enqueue(new Callback<ModelResponseGetTask>() {
            @Override
            public void onResponse(Call<ModelResponseGetTask> call, Response<ModelResponseGetTask> response) {
                // A null body covers non-2xx responses as well as empty ones; both show the
                // generic server_error text.
                if (response.body() != null) {
                    // Only the string "1" counts as success; any other value shows the server's
                    // own message.
                    if (response.body().getSuccess().equals("1")){
                       if (response.body().getData() != null){
                           recyclerviewTask.setVisibility(View.VISIBLE);
                           layoutErrorMsg.setVisibility(View.GONE);
                           taskList = response.body().getData();
                           // A new adapter and layout manager are set for each response; the
                           // adapter takes no data and reads the just-replaced taskList.
                           TaskAdapter taskAdapter = new TaskAdapter();
                           recyclerviewTask.setLayoutManager(new LinearLayoutManager(ViewTaskActivity.this,LinearLayoutManager.VERTICAL,false));
                           recyclerviewTask.setAdapter(taskAdapter);
                           taskAdapter.notifyDataSetChanged();
                       }else {
                           recyclerviewTask.setVisibility(View.GONE);
                           layoutErrorMsg.setVisibility(View.VISIBLE);
                           tvErrorMsg.setText(R.string.server_error);
                       }
                    }else {
                        recyclerviewTask.setVisibility(View.GONE);
                        layoutErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(response.body().getMessage());
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);

                } else {
                    recyclerviewTask.setVisibility(View.GONE);
                    layoutErrorMsg.setVisibility(View.VISIBLE);
                    tvErrorMsg.setText(R.string.server_error);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }

            }

            @Override

            public void onFailure(Call<ModelResponseGetTask> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                recyclerviewTask.setVisibility(View.GONE);
                layoutErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMsg.setText(R.string.server_error);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the selected date's tasks whenever the screen comes to the foreground,
        // including the first display, when the label holds today's date, since onCreate makes no
        // request. Returning from TaskDetailsActivity refetches the date last chosen.
        if (Validator.isInternetConnected(this)) {
            // Also fetches again after returning from the picker dialog or the details screen, so
            // a status changed there is reflected when the list comes back.
            GetTasks(tvDateTaskSelected.getText().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back; the superclass result is still returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds taskList entries to raw_view_task rows and sends clicks on a pending row's link to
     * TaskDetailsActivity.
     */
    class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {

        int lastPosition = -1;
        @Override
        public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_view_task, parent, false);
            return new TaskHolder(view);
        }

        @Override
        public void onBindViewHolder(TaskHolder holder, int position) {

            // Each field is read through the holder's current adapter position rather than the
            // position argument.
            holder.tvTaskDate.setText(taskList.get(holder.getAdapterPosition()).getTask_date());
            // Replays the enter animation on the card at every bind, including rows recycled while
            // scrolling.
            setAnimation(holder.cardViewTaskApplicant,position);
            // Html.fromHtml renders the assigned-task text, so markup in it shows as formatting
            // rather than as tags.
            holder.tvTaskDescription.setText(Html.fromHtml(taskList.get(holder.getAdapterPosition()).getAssign_task()));
            holder.tvRawTaskTime.setText(taskList.get(holder.getAdapterPosition()).getTime());
            // A new listener is set on every bind; it reads the holder's position at click time,
            // so it opens the entry that the holder is showing when tapped.
            holder.tvTaskMoreDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras carry the row's time, date, description, assignment id and status
                    // code as separate values for the details screen to read.
                    Intent intent = new Intent(ViewTaskActivity.this, TaskDetailsActivity.class);
                    intent.putExtra("time", taskList.get(holder.getAdapterPosition()).getTime());
                    intent.putExtra("taskDate", taskList.get(holder.getAdapterPosition()).getTask_date());
                    intent.putExtra("taskDesc", taskList.get(holder.getAdapterPosition()).getAssign_task());
                    intent.putExtra("id", taskList.get(holder.getAdapterPosition()).getAssign_id());
                    intent.putExtra("status", taskList.get(holder.getAdapterPosition()).getTask_status());
                    startActivity(intent);
                }
            });

            // "0" is pending and keeps the details link, "2" is not completed, and every other
            // value, unknown ones included, is shown as completed. Each branch sets the link's
            // visibility explicitly because holders are recycled: a view hidden for a finished
            // task must be made visible again when it is reused for a pending one.
            if (taskList.get(holder.getAdapterPosition()).getTask_status().equals("0")) {
                holder.tvTaskStatus.setText(R.string.pending);
                holder.tvTaskMoreDesc.setVisibility(View.VISIBLE);
                holder.tvTaskStatus.setTextColor(Color.parseColor("#795548"));
            } else if (taskList.get(holder.getAdapterPosition()).getTask_status().equals("2")) {
                holder.tvTaskStatus.setText(R.string.not_completed);
                holder.tvTaskMoreDesc.setVisibility(View.GONE);
                holder.tvTaskStatus.setTextColor(Color.parseColor("#FF0000"));
            } else {
                holder.tvTaskStatus.setText(R.string.completed);
                holder.tvTaskMoreDesc.setVisibility(View.GONE);
                holder.tvTaskStatus.setTextColor(Color.parseColor("#00796B"));
            }
        }

        @Override
        public int getItemCount() {
            return taskList.size();
        }
        /**
         * Loads and starts the enter animation on the given view and records the position in
         * lastPosition.
         */
        private void setAnimation(View viewToAnimate, int position) {
            Animation animation = AnimationUtils.loadAnimation(ViewTaskActivity.this, R.anim.enter);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }

        class TaskHolder extends RecyclerView.ViewHolder{
            TextView tvTaskDate;
            TextView tvTaskDescription;
            TextView tvTaskMoreDesc;
            TextView tvTaskStatus;
            CardView cardViewTaskApplicant;
            TextView tvRawTaskTime;

            /**
             * Looks up the row's views once per holder, so each bind only sets text, colour and
             * visibility.
             */
            TaskHolder(View itemView) {
                super(itemView);

                tvTaskDate = itemView.findViewById(R.id.tvTaskDate);
                tvTaskDescription = itemView.findViewById(R.id.tvTaskDescription);
                tvTaskMoreDesc = itemView.findViewById(R.id.tvTaskMoreDesc);
                tvTaskStatus = itemView.findViewById(R.id.tvTaskStatus);
                cardViewTaskApplicant = itemView.findViewById(R.id.cardViewTaskApplicant);
                tvRawTaskTime = itemView.findViewById(R.id.tvRawTaskTime);

            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }
}
