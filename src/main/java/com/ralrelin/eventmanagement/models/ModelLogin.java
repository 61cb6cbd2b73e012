/*
 * Profile returned at login: registration id, user type, contact details, location ids and
 * personal fields, all mapped from JSON keys into strings. A key missing from the reply leaves its
 * field null.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelLogin {
    @SerializedName("regi_id")
    private String regi_id;
    @SerializedName("type_of_user")
    private String type_of_user;
    /**
     * The "specialty_id" key is stored in the field event_id and returned by getEvent_id, so the
     * getter's name does not match the key it reads.
     */
    @SerializedName("specialty_id")
    private String event_id;

    public String getRegi_id() {
        return regi_id;
    }

    public String getType_of_user() {
        return type_of_user;
    }

    public String getEvent_id() {
        return event_id;
    }

    /**
     * name_of_user is a separate key from name and lastname, and each field is filled only if the
     * server sends its key.
     */
    @SerializedName("name_of_user")
    private String name_of_user;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile_no")
    private String mobile_no;

    /**
     * state_id and city_id are ids held as strings, not resolved names.
     */
    @SerializedName("state_id")
    private String state_id;
    @SerializedName("city_id")
    private String city_id;
    @SerializedName("sub_id")
    private String sub_id;
    @SerializedName("name")
    private String name;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("address")
    private String address;

    @SerializedName("qualification")
    private String qualification;
    /**
     * The key "birthdate" fills the field birthDate, read through getBirthDate, and is kept as an
     * unparsed string.
     */
    @SerializedName("birthdate")
    private String birthDate;

    public String getName_of_user() {
        return name_of_user;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getState_id() {
        return state_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getQualification() {
        return qualification;
    }
}
