/*
 * Short event summary with the "event_id", "event_name" and "event_date" keys, each mapped to a
 * field of the same name and kept as a string.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelMyEvents {
    @SerializedName("event_id")
    private String event_id;
    @SerializedName("event_name")
    private String event_name;
    @SerializedName("event_date")
    private String event_date;

    public String getEvent_date() {
        return event_date;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_name() {
        return event_name;
    }
}
