/*
 * Registration details of one participant in an event: name, mobile, user type, location, personal
 * fields, accommodation choices and event date, all as strings. Several getters are declared
 * before their fields.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelMyEventsDetails {
    @SerializedName("username")
    private String username;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("type_of_user")
    private String type_of_user;
    /**
     * The accommodation keys, this one plus "with_acco" and "with_spouse" further down, keep their
     * snake_case spelling in the field and getter names.
     */
    @SerializedName("without_acco")
    private String without_acco;

    public String getType_of_user() {
        return type_of_user;
    }

    /**
     * Gson fills the field, not the getter, so declaring the state and city getters before their
     * fields changes nothing.
     */
    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    /**
     * state and city hold whatever string the server sends for these keys; no lookup or conversion
     * is done here.
     */
    @SerializedName("state")
    private String state;
    @SerializedName("city")
    private String city;

    public String getUsername() {
        return username;
    }

    public String getLastname() {
        return lastname;
    }

    public String getQualification() {
        return qualification;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getAddress() {
        return address;
    }

    public String getWith_acco() {
        return with_acco;
    }

    public String getWithout_acco() {
        return without_acco;
    }

    public String getWith_spouse() {
        return with_spouse;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEvent_date() {
        return event_date;
    }

    @SerializedName("lastname")
    private String lastname;
    @SerializedName("qualification")
    private String qualification;
    @SerializedName("birthdate")
    private String birthdate;
    @SerializedName("address")
    private String address;
    @SerializedName("with_acco")
    private String with_acco;
    @SerializedName("with_spouse")
    private String with_spouse;
    @SerializedName("event_date")
    private String event_date;

}
