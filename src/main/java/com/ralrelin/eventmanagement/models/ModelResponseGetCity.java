/*
 * Reply envelope for city lists: success and message strings plus the "data" array parsed into
 * ModelGetCity items, null if the key is absent.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelResponseGetCity {
    @SerializedName("success")
    private String success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<ModelGetCity> data;


    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ModelGetCity> getData() {
        return data;
    }
}
