/*
 * Receives Firebase Cloud Messaging data messages and turns them into system notifications,
 * choosing the kind from the payload's "tag" value. The values "task", "schedule" and "eve_que"
 * open the task, schedule and question screens; any other or missing tag posts nothing. Each kind
 * has two builders: on API 26 and later it registers the "my_channel_01" channel and sets that
 * channel id on the notification, and on older releases it builds without a channel. In each
 * builder, payload fields are copied into an Intent extra bundle, wrapped in a PendingIntent, and
 * posted under a random id from 0 to 99.
 */
package com.ralrelin.eventmanagement;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

/**
 * The superclass is fully qualified because this class has the same simple name.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // getData() returns the message's key-value payload. The tag is checked for null before
        // equals, so a message without a tag falls through every branch and posts nothing.
        if(remoteMessage.getData().get("tag")!=null && remoteMessage.getData().get("tag").equals("task"))
        {
            // Notification channels exist only from API 26, so the channel-aware builder is chosen
            // there and the plain builder is used below that level.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
            {
                // Arguments in order are the assign_id, taskdate, task_detail and time payload
                // values, and any missing key arrives as null.
                showTaskOreoNotification(remoteMessage.getData().get("assign_id"),remoteMessage.getData().get("taskdate"),remoteMessage.getData().get("task_detail"),remoteMessage.getData().get("time"));
            }
            else
            {
                showTaskNotification(remoteMessage.getData().get("assign_id"),remoteMessage.getData().get("taskdate"),remoteMessage.getData().get("task_detail"),remoteMessage.getData().get("time"));
            }

        }
        else  if(remoteMessage.getData().get("tag")!=null && remoteMessage.getData().get("tag").equals("schedule"))
        {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
            {
                schedualNotificationOreo(remoteMessage.getData().get("topic"),remoteMessage.getData().get("scheduledate"),remoteMessage.getData().get("schedule_detail"),remoteMessage.getData().get("time"),remoteMessage.getData().get("event_id"),remoteMessage.getData().get("event_name"));
            }
            else
            {
                showScheduleNotification(remoteMessage.getData().get("topic"),remoteMessage.getData().get("scheduledate"),remoteMessage.getData().get("schedule_detail"),remoteMessage.getData().get("time"),remoteMessage.getData().get("event_id"),remoteMessage.getData().get("event_name"));
            }

        }
        else  if(remoteMessage.getData().get("tag")!=null && remoteMessage.getData().get("tag").equals("eve_que"))
        {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
            {
                // The question builders take the whole message because they read six separate
                // payload keys themselves.
                questionNotificationOreo(remoteMessage);
            }
            else
            {
                showQuestionkNotification(remoteMessage);
            }

        }

    }

    /**
     * Task notification for releases before API 26: it opens TaskDetailsActivity with the task
     * fields as extras.
     */
    void showTaskNotification(String id, String taskDate, String taskDesc,String time){
        Random random = new Random();
        // This value serves as both the notification id and the PendingIntent request code. A
        // later notification that draws the same number replaces one still on screen with that id.
        int notificationId = random.nextInt(100);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(getApplicationContext(), TaskDetailsActivity.class);
        notificationIntent.putExtra("taskDate", taskDate);
        notificationIntent.putExtra("taskDesc", taskDesc);
        notificationIntent.putExtra("id", id);
        notificationIntent.putExtra("time",time);
        // Status is always "0" for tasks opened from a notification.
        notificationIntent.putExtra("status", "0");
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code and an
        // equal Intent, meaning the same target since extras are not compared, has its extras
        // replaced by these.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses the Builder(Context) constructor without a channel, which is how notifications are
        // built on releases before API 26.
        android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
        builder.setStyle(new android.app.Notification.BigTextStyle(builder).bigText("You have a new Task").setBigContentTitle(getString(R.string.app_name)));
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("You have a new Task")
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.app_icon_square);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and in that case no notification is posted.
        if (manager != null) {
            manager.notify(notificationId, builder.build());
        }
    }

    /**
     * Schedule notification for releases before API 26: it opens ViewScheduleDetailsActivity with
     * the topic passed as the title, plus the date, description, time and event name.
     */
    void showScheduleNotification(String title, String date, String description, String time,String event_id, String event_name){
        Random random = new Random();
        int notificationId = random.nextInt(100);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(getApplicationContext(), ViewScheduleDetailsActivity.class);
        notificationIntent.putExtra("date", date);
        notificationIntent.putExtra("description", description);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("time",time);
        notificationIntent.putExtra("eventName",event_name);
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
        builder.setStyle(new android.app.Notification.BigTextStyle(builder).bigText("You have a new Schedule").setBigContentTitle(getString(R.string.app_name)));
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("You have a new Schedule")
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.app_icon_square);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, builder.build());
        }
    }

    /**
     * Question notification for releases before API 26: it copies question, question_id and
     * option1 to option4 from the payload into extras for QuestionAnswerActivity.
     */
    void showQuestionkNotification(RemoteMessage remoteMessage){
        Random random = new Random();
        int notificationId = random.nextInt(100);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(getApplicationContext(), QuestionAnswerActivity.class);
        notificationIntent.putExtra("question", remoteMessage.getData().get("question"));
        notificationIntent.putExtra("question_id", remoteMessage.getData().get("question_id"));
        notificationIntent.putExtra("option1", remoteMessage.getData().get("option1"));
        notificationIntent.putExtra("option2", remoteMessage.getData().get("option2"));
        notificationIntent.putExtra("option3", remoteMessage.getData().get("option3"));
        notificationIntent.putExtra("option4", remoteMessage.getData().get("option4"));
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
        builder.setStyle(new android.app.Notification.BigTextStyle(builder).bigText("Question Started. Now you can submit you answer.").setBigContentTitle(getString(R.string.app_name)));
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("Question Started. Now you can submit you answer.")
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.app_icon_square);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, builder.build());
        }
    }

    /**
     * Question notification for API 26 and later; it matches the pre-26 version except for channel
     * setup.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    void questionNotificationOreo(RemoteMessage remoteMessage)
    {
        Random random = new Random();
        int notificationId = random.nextInt(100);
        // The channel object is built on every call. Registering an id that already exists does
        // not reset an importance the user has changed.
        NotificationChannel NotificationChannel = new NotificationChannel("my_channel_01", "Notification", NotificationManager.IMPORTANCE_HIGH);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(getApplicationContext(), QuestionAnswerActivity.class);
        notificationIntent.putExtra("question", remoteMessage.getData().get("question"));
        notificationIntent.putExtra("question_id", remoteMessage.getData().get("question_id"));
        notificationIntent.putExtra("option1", remoteMessage.getData().get("option1"));
        notificationIntent.putExtra("option2", remoteMessage.getData().get("option2"));
        notificationIntent.putExtra("option3", remoteMessage.getData().get("option3"));
        notificationIntent.putExtra("option4", remoteMessage.getData().get("option4"));
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
        builder.setStyle(new android.app.Notification.BigTextStyle(builder).bigText("Question Started. Now you can submit you answer.").setBigContentTitle(getString(R.string.app_name)));
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("Question Started. Now you can submit you answer.")
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(notificationSound)
                .setChannelId("my_channel_01")
                .setSmallIcon(R.mipmap.app_icon_square);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // The channel is registered before notify so that it exists when the notification that
            // references it is posted.
            manager.createNotificationChannel(NotificationChannel);
            manager.notify(notificationId, builder.build());
        }
    }

    /**
     * Schedule notification for API 26 and later; the extras match those of
     * showScheduleNotification.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    void schedualNotificationOreo(String title, String date, String description, String time,String event_id, String event_name)
    {
        Random random = new Random();
        int notificationId = random.nextInt(100);
        // All three API 26+ builders share the same channel id and name, so they all post to one
        // channel.
        NotificationChannel NotificationChannel = new NotificationChannel("my_channel_01", "Notification", NotificationManager.IMPORTANCE_HIGH);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(getApplicationContext(), ViewScheduleDetailsActivity.class);
        notificationIntent.putExtra("date", date);
        notificationIntent.putExtra("description", description);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("time",time);
        notificationIntent.putExtra("eventName",event_name);
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
        builder.setStyle(new android.app.Notification.BigTextStyle(builder).bigText("You have a new Schedule").setBigContentTitle(getString(R.string.app_name)));
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("You have a new Schedule")
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(notificationSound)
                .setChannelId("my_channel_01")
                .setSmallIcon(R.mipmap.app_icon_square);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(NotificationChannel);
            manager.notify(notificationId, builder.build());
        }
    }


    /**
     * Task notification for API 26 and later; the extras, including the fixed status "0", match
     * those of showTaskNotification.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    void showTaskOreoNotification(String id, String taskDate, String taskDesc,String time)
    {
        Random random = new Random();
        int notificationId = random.nextInt(100);
        NotificationChannel NotificationChannel = new NotificationChannel("my_channel_01", "Notification", NotificationManager.IMPORTANCE_HIGH);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(getApplicationContext(), TaskDetailsActivity.class);
        notificationIntent.putExtra("taskDate", taskDate);
        notificationIntent.putExtra("taskDesc", taskDesc);
        notificationIntent.putExtra("id", id);
        notificationIntent.putExtra("time",time);
        notificationIntent.putExtra("status", "0");
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder = new android.app.Notification.Builder(this);
        builder.setStyle(new android.app.Notification.BigTextStyle(builder).bigText("You have a new Task").setBigContentTitle(getString(R.string.app_name)));
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("You have a new Task")
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(notificationSound)
                .setChannelId("my_channel_01")
                .setSmallIcon(R.mipmap.app_icon_square);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Registration happens on each call as well; after the first call the channel already
            // exists, and registering it again adds no second channel.
            manager.createNotificationChannel(NotificationChannel);
            manager.notify(notificationId, builder.build());
        }
    }
}
