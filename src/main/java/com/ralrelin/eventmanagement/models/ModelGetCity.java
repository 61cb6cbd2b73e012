/*
 * City entry from the server: key "ctid" fills cityId and "cname" fills cityName, so the Java
 * names differ from the JSON keys.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetCity {
    @SerializedName("ctid")
    private String cityId;

    @SerializedName("cname")
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
