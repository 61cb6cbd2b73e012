/*
 * Gson-mapped record that combines a participant's profile fields with the details of one event:
 * name, date, time, address and payment status. Every value stays a String, and a key absent from
 * the JSON leaves its field null. Fields and getters are interleaved in the class, but Gson binds
 * by field name and annotation, so their position has no effect.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetParticipatedEvents {


    /**
     * The three accommodation keys "without_acco", "with_spouse" and "with_acco" (declared further
     * down) arrive as strings and are not parsed into numbers here.
     */
    @SerializedName("without_acco")
    private String withoutAccomodation;
    @SerializedName("with_spouse")
    private String withSpouse;

    /**
     * "mobile" and "mobile_no" are different keys with their own fields and getters, so one can be
     * null while the other is set.
     */
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("image")
    private String image;
    @SerializedName("event_id")
    private String event_id;
    /**
     * Filled from the "splt_id" key and returned unchanged by getSplt_id.
     */
    @SerializedName("splt_id")
    private String splt_id;
    @SerializedName("event_name")
    private String event_name;
    @SerializedName("event_detail")
    private String event_detail;
    @SerializedName("event_date")
    private String event_date;

    @SerializedName("event_time")
    private String event_time;

    @SerializedName("event_payment_status")
    private String event_payment_status;

    public String getEvent_payment_status() {
        return event_payment_status;
    }

    public String getEvent_time() {
        return event_time;
    }

    /**
     * Registration identity fields, the same keys that EventModel maps: name, mobile_no, email and
     * sub_id.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("mobile_no")
    private String mobile_no;

    @SerializedName("email")
    private String email;

    @SerializedName("sub_id")
    private String sub_id;

    public String getName() {
        return name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getEmail() {
        return email;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getEvent_address() {
        return event_address;
    }

    /**
     * Declared after its getter; the annotation, not the position, decides which JSON key fills
     * it.
     */
    @SerializedName("event_address")
    private String event_address;

    /**
     * Profile fields of the participant, each copied verbatim from its key with no format checks,
     * including birthdate.
     */
    @SerializedName("username")
    private String username;
    @SerializedName("qualification")
    private String qualification;
    @SerializedName("birthdate")
    private String birthdate;
    @SerializedName("address")
    private String address;
    @SerializedName("with_acco")
    private String withAccomodation;

    public String getUsername() {
        return username;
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

    public String getWithAccomodation() {
        return withAccomodation;
    }

    public String getWithoutAccomodation() {
        return withoutAccomodation;
    }

    public String getWithSpouse() {
        return withSpouse;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImage() {
        return image;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getSplt_id() {
        return splt_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_detail() {
        return event_detail;
    }

    public String getEvent_date() {
        return event_date;
    }
}
