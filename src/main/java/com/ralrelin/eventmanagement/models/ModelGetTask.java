/*
 * Task record with its text, date, time, status and the name and id of the person it is assigned
 * to. Each field is filled from the key named in its annotation and is null when that key is
 * missing.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetTask {
    @SerializedName("time")
    private String time;

    public String getTime() {
        return time;
    }

    /**
     * task_status is taken as a plain string; its allowed values are not checked here.
     */
    @SerializedName("task_status")
    private String task_status;
    @SerializedName("assign_task")
    private String assign_task;
    @SerializedName("task_date")
    private String task_date;
    @SerializedName("assign_name")
    private String assign_name;
    @SerializedName("assign_id")
    private String assign_id;

    public String getAssign_id() {
        return assign_id;
    }

    public String getAssign_name() {
        return assign_name;
    }

    public String getTask_date() {
        return task_date;
    }

    public String getAssign_task() {
        return assign_task;
    }

    public String getTask_status() {
        return task_status;
    }
}
