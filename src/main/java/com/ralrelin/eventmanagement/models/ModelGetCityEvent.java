/*
 * Gson record read from the city_id and city_name keys; a field stays null when its key is absent.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

/**
 * A city where an event's registrants live.
 */
public class ModelGetCityEvent {
    @SerializedName("city_id")
    private String city_id;

    @SerializedName("city_name")
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
