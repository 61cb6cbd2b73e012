/*
 * Item of the "data" list in ModelResponseGetEventParticipatedUsers, carrying only the "username"
 * and "image" strings of each entry.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetEventParticipatedEvents {
    @SerializedName("username")
    private String username;

    @SerializedName("image")
    private String image;

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }
}
