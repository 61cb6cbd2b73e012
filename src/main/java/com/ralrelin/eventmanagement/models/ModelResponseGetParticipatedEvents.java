/*
 * Gson-mapped reply to the participated-events request: a string success flag, a server message,
 * and the event records under data, each null when its key is missing.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelResponseGetParticipatedEvents {
    @SerializedName("success")
    private String success;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private List<ModelGetParticipatedEvents> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ModelGetParticipatedEvents> getData() {
        return data;
    }
}
