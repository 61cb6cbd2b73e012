/*
 * Reply envelope with success and message strings plus a "data" array parsed into
 * ModelGetCityEvent items; the list is null if the server omits it.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelResponseGetCityEvent {
    @SerializedName("success")
    private String success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<ModelGetCityEvent> data;


    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ModelGetCityEvent> getData() {
        return data;
    }
}
