/*
 * Reply envelope for event lists, holding success and message strings plus the "data" array parsed
 * into EventModel items; the list is null if the key is absent.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventResponseModel {
    @SerializedName("success")
    private String success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<EventModel> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<EventModel> getData() {
        return data;
    }
}
