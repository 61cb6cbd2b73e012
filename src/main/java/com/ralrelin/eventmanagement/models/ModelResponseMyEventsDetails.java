/*
 * Gson-mapped reply to the event-details request, with string success, message, and the detail
 * rows under data; absent keys leave fields null.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelResponseMyEventsDetails {
    @SerializedName("success")
    private String success;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private List<ModelMyEventsDetails> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ModelMyEventsDetails> getData() {
        return data;
    }
}
