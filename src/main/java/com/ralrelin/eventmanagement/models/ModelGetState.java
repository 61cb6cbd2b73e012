/*
 * State entry from the server: key "stid" fills stateId and "sname" fills stateName, both as
 * strings.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetState {
    @SerializedName("stid")
    private String stateId;

    @SerializedName("sname")
    private String stateName;

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }
}
