/*
 * Gson-mapped record for one event registration as the server sends it. Each field is filled from
 * the JSON key named in its @SerializedName, every value stays a String, and any key missing from
 * the payload leaves its field null.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class EventModel {

    /**
     * Registration id of this entry, separate from event_id, which identifies the event itself.
     */
    @SerializedName("evn_reg_id")
    private String evn_reg_id;

    public String getEvn_reg_id() {
        return evn_reg_id;
    }

    @SerializedName("event_payment_status")
    private String event_payment_status;

    @SerializedName("event_time")
    private String event_time;

    public String getEvent_payment_status() {
        return event_payment_status;
    }

    public String getEvent_time() {
        return event_time;
    }

    @SerializedName("name")
    private String name;

    @SerializedName("mobile_no")
    private String mobile_no;

    @SerializedName("email")
    private String email;

    @SerializedName("sub_id")
    private String sub_id;

    public String getSub_id() {
        return sub_id;
    }

    @SerializedName("event_address")
    private String event_address;

    /**
     * The wire key is spelled "evnt_status", and the annotation must keep that exact spelling for
     * this field to be filled.
     */
    @SerializedName("evnt_status")
    private String evnt_status;
    @SerializedName("event_id")
    private String event_id;
    @SerializedName("event_name")
    private String event_name;
    @SerializedName("event_detail")
    private String event_detail;
    /**
     * The Java name differs from its key: "event_date" fills eventDate, which is read through
     * getEventDate rather than a getter named after the key.
     */
    @SerializedName("event_date")
    private String eventDate;

    public String getEvent_address() {
        return event_address;
    }

    public String getName() {
        return name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getEmail() {
        return email;
    }

    public String getEvnt_status() {
        return evnt_status;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_detail() {
        return event_detail;
    }

}
