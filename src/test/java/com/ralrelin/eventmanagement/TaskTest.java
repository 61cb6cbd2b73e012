/*
 * Covers the delegate's tasks, the push messages the app turns into notifications, token refresh,
 * and the poll screen, all against the local server's tables. Dates come from day(), in the same
 * dd-MM-yyyy form the task list shows, so rows keyed to today or tomorrow match what the test
 * expects. Some tests reach a screen as a user would, through sign-in and the drawer. Others start
 * it directly with a hand-built intent (taskDetails, poll) when only that screen is under test.
 * deliver and open feed a data message to the messaging service, then start whatever its
 * notification would launch.
 */
package com.ralrelin.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrelin.eventmanagement.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TaskTest extends AppTestCase {

    /**
     * Calendar.add carries over month and year ends, so day(1) on the last day of a month gives
     * the first of the next month. Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }

    private static Activity tasks() throws Exception {
        Activity home = signInDelegate();
        click(home, R.id.drawerViewTask);
        return start(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void todaysTasksLoadAndOnlyPendingOnesOpenTheirDetails() throws Exception {
        Activity tasks = tasks();
        View pending = row(tasks, R.id.recyclerviewTask, 0);
        assertEquals("Pending", text(pending, R.id.tvTaskStatus));
        assertEquals("Collect your delegate kit.", text(pending, R.id.tvTaskDescription));
        assertEquals(day(0), text(pending, R.id.tvTaskDate));
        View completed = row(tasks, R.id.recyclerviewTask, 1);
        assertEquals("Completed", text(completed, R.id.tvTaskStatus));
        // Completed tasks hide the link to their details, so only pending rows can open them.
        assertEquals(View.GONE, completed.findViewById(R.id.tvTaskMoreDesc).getVisibility());

        pending.findViewById(R.id.tvTaskMoreDesc).performClick();
        Intent details = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extras pass the task's id and its status code, where 0 means pending.
        assertEquals("1", details.getStringExtra("id"));
        assertEquals("0", details.getStringExtra("status"));
    }

    @Test
    public void aPickedDateLoadsThatDaysTasksAndSubmitSendsIt() throws Exception {
        Activity tasks = tasks();
        // Reads row 1 first so that today's list is on screen before the date changes.
        row(tasks, R.id.recyclerviewTask, 1);
        click(tasks, R.id.tvDateTask);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are 0-based, as DatePickerDialog.updateDate expects, so the value passes
        // through unchanged.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Clicking the positive button runs the picker's date listener; idling afterwards lets the
        // posted work run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(day(1), text(tasks, R.id.tvDateTaskSelected));
        waitFor(() -> text(row(tasks, R.id.recyclerviewTask, 0), R.id.tvTaskDescription).equals("Attend the workshop briefing."));

        // Back from a task's details, the list is still that day's.
        screens.get(tasks).pause().stop().restart().start().resume();
        waitFor(() -> !shown(tasks, R.id.progressBarLayout));
        assertEquals("Attend the workshop briefing.", text(row(tasks, R.id.recyclerviewTask, 0), R.id.tvTaskDescription));

        // Removing the task with assign_id 3, tomorrow's only task, makes the next fetch for that
        // date come back empty.
        server.tables.get("tasks").remove(record("tasks", "assign_id", "3"));
        click(tasks, R.id.buttonSubmitTask);
        waitFor(() -> shown(tasks, R.id.layoutErrorMsg));
        assertEquals("No task found for this date", text(tasks, R.id.tvErrorMsg));
        // The empty reply shows in the error layout, not as a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static Activity taskDetails(String id, String status) {
        // Builds the intent the task list would send, so the details screen can be tested without
        // the list. The status extra decides which buttons show.
        Intent intent = intent(TaskDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("status", status);
        intent.putExtra("taskDate", day(0));
        intent.putExtra("time", "09:00 AM");
        intent.putExtra("taskDesc", "Collect your <b>delegate kit</b>.");
        return start(TaskDetailsActivity.class, intent);
    }

    @Test
    public void completeReportsTheTaskDoneAndTheListShowsIt() throws Exception {
        Activity tasks = tasks();
        row(tasks, R.id.recyclerviewTask, 0).findViewById(R.id.tvTaskMoreDesc).performClick();
        Activity details = start(shadowOf(tasks).getNextStartedActivity());
        assertEquals("Collect your delegate kit.", text(details, R.id.tvTaskDescriptionDetails));
        assertEquals("09:00 AM", text(details, R.id.tvTaskTimeDetails));
        click(details, R.id.tvTaskComplete);
        // Completing sends a report with no reason, which the server stores as status 1. The
        // screen then closes.
        waitFor(details::isFinishing);
        assertEquals("1", record("tasks", "assign_id", "1").get("task_status"));

        // A fresh list screen refetches the tasks and so shows the new status.
        Activity again = start(ViewTaskActivity.class, intent(ViewTaskActivity.class));
        waitFor(() -> text(row(again, R.id.recyclerviewTask, 0), R.id.tvTaskStatus).equals("Completed"));
    }

    @Test
    public void incompleteAsksForAReason() throws Exception {
        // The server accepts a report only when its user_id owns the task, so a delegate must be
        // signed in first.
        signInDelegate();
        Activity details = taskDetails("1", "0");
        click(details, R.id.tvTaskIncomplete);
        // Finds the reason dialog's content through its etReason field; the submit button is in
        // the same view tree.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.etReason).getRootView();
        // An empty reason is refused on the device with a toast, before any request is sent.
        dialog.findViewById(R.id.btnSubmitStatus).performClick();
        assertEquals("Enter reason.", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.etReason)).setText("Kit desk was closed");
        dialog.findViewById(R.id.btnSubmitStatus).performClick();
        waitFor(details::isFinishing);
        // A report that carries a reason is stored as status 2, and the reason is kept with it.
        assertEquals("2", record("tasks", "assign_id", "1").get("task_status"));
        assertEquals("Kit desk was closed", record("tasks", "assign_id", "1").get("reason"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReportedTaskHidesBothButtons() {
        // Status 1 or 2 means the task is already reported, so the buttons are hidden; only status
        // 0 shows them. No sign-in is needed, because nothing is sent.
        assertFalse(shown(taskDetails("2", "1"), R.id.taskBottomLayout));
        assertFalse(shown(taskDetails("2", "2"), R.id.taskBottomLayout));
        assertTrue(shown(taskDetails("1", "0"), R.id.taskBottomLayout));
    }

    /** Delivers a data message as FCM would, and answers the notifications it posts. */
    private static List<Notification> deliver(String... keyValues) {
        // Arguments are key and value pairs. An odd count makes keyValues[i + 1] run past the end
        // and throw.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the returned list holds only this message's notifications.
        manager.cancelAll();
        // setupService creates the app's messaging service and runs its onCreate. The message is
        // then handed straight to onMessageReceived.
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        return shadowOf(manager).getAllNotifications();
    }

    private static Activity open(Notification notification) throws Exception {
        // Starts the intent that the notification's PendingIntent wraps, as a tap on the
        // notification would.
        return start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void pushMessagesPostNotificationsThatOpenTheirScreens() throws Exception {
        // The tag picks which screen opens; the other keys fill that screen.
        Activity task = open(deliver("tag", "task", "assign_id", "4", "taskdate", day(0), "task_detail", "Send your slides", "time", "08:30 AM").get(0));
        assertEquals(TaskDetailsActivity.class, task.getClass());
        assertEquals("Send your slides", text(task, R.id.tvTaskDescriptionDetails));
        assertEquals("08:30 AM", text(task, R.id.tvTaskTimeDetails));
        // The push carries no status, yet the buttons show, as they do for a pending task.
        assertTrue(shown(task, R.id.taskBottomLayout));

        Activity schedule = open(deliver("tag", "schedule", "topic", "Opening keynote", "scheduledate", day(10), "schedule_detail",
                "Welcome", "time", "10:00 AM", "event_id", "1", "event_name", "Cardiology Summit").get(0));
        assertEquals(ViewScheduleDetailsActivity.class, schedule.getClass());
        assertEquals("Opening keynote", text(schedule, R.id.tvTitleScheduleDetails));
        assertEquals("Cardiology Summit", text(schedule, R.id.tvScheduledEvent));
        assertEquals("Welcome", text(schedule, R.id.tvDescScheduleDetails));

        Activity poll = open(deliver("tag", "eve_que", "question_id", "1", "question", "Which session did you like most?",
                "option1", "Keynote", "option2", "Panel", "option3", "Workshop", "option4", "Posters").get(0));
        assertEquals(QuestionAnswerActivity.class, poll.getClass());
        assertEquals("Which session did you like most?", text(poll, R.id.text_question));
        assertEquals("Posters", text(poll, R.id.radio_button_4));
    }

    @Test
    public void aMessageWithNoKnownTagPostsNothing() {
        // Neither a message without a tag nor one with an unrecognised tag posts a notification.
        assertTrue(deliver("topic", "Opening keynote").isEmpty());
        assertTrue(deliver("tag", "news").isEmpty());
    }

    @Test
    public void aRefreshedTokenIsSentWithTheNextSignIn() throws Exception {
        try {
            // The refreshed token is kept in the static Constants.FCM_TOKEN, where sign-in reads
            // it.
            Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();
            assertEquals(FirebaseInstanceId.getInstance().getToken(), Constants.FCM_TOKEN);
            signInDelegate();
            // The server's login stores the sent token on the matching user row, and row 0 is the
            // delegate's.
            assertEquals(Constants.FCM_TOKEN, server.tables.get("users").get(0).get("token"));
        } finally {
            // The static field outlives this test. It is reset even on failure so that later
            // sign-ins in the same run do not send this token.
            Constants.FCM_TOKEN = "";
        }
    }

    private static Activity poll() {
        // Only option 2 is supplied, and only that radio button is checked by the test.
        Intent intent = intent(QuestionAnswerActivity.class);
        intent.putExtra("question_id", "1");
        intent.putExtra("question", "Which session did you like most?");
        intent.putExtra("option2", "Panel");
        return start(QuestionAnswerActivity.class, intent);
    }

    @Test
    public void pollCountsOneAnswerAQuestion() throws Exception {
        Activity poll = poll();
        click(poll, R.id.button_submit);
        // Submitting with no option chosen is refused on the device.
        assertEquals("Select answer", ShadowToast.getTextOfLatestToast());
        ((RadioButton) poll.findViewById(R.id.radio_button_2)).setChecked(true);
        click(poll, R.id.button_submit);
        waitFor(poll::isFinishing);
        // The app sends the option's number, and the server turns 2 into the column answer2_count
        // and adds one to it.
        assertEquals("1", server.tables.get("questions").get(0).get("answer2_count"));

        Activity again = poll();
        ((RadioButton) again.findViewById(R.id.radio_button_3)).setChecked(true);
        click(again, R.id.button_submit);
        // A second answer to question 1 is refused by the app itself. The count for option 3 stays
        // 0, so no answer reached the server.
        assertEquals("You have already submitted this question.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.tables.get("questions").get(0).get("answer3_count"));
    }
}
