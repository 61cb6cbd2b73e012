/*
 * Gson-mapped reply to the schedule request, with string success, message, and the scheduled rows
 * under data; absent keys leave fields null.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelResponseGetSchedule {
    @SerializedName("success")
    private String success;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private List<ModelGetScheduled> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ModelGetScheduled> getData() {
        return data;
    }
}
