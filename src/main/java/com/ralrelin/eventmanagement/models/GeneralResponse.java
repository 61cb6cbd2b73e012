/*
 * Minimal server reply with only success and message strings; SubAdminDrawer.logout treats a
 * success of "1" as a completed logout.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class GeneralResponse {
    @SerializedName("success")
    private String success;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @SerializedName("message")
    private String message;
}
