/*
 * One schedule entry holding a date, a time, a topic and a detail text, plus its id. The key
 * "schedule_id" fills scheduledId and "schedule_detail" fills scheduleDetail, all kept as strings.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetScheduled {
    @SerializedName("time")
    private String time;
    @SerializedName("schedule_id")
    private String scheduledId;
    @SerializedName("date")
    private String date;
    @SerializedName("topic")
    private String topic;
    @SerializedName("schedule_detail")
    private String scheduleDetail;


    public String getTime() {
        return time;
    }

    public String getScheduledId() {
        return scheduledId;
    }

    public String getDate() {
        return date;
    }

    public String getTopic() {
        return topic;
    }

    public String getScheduleDetail() {
        return scheduleDetail;
    }
}
