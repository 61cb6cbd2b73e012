/*
 * Gson record holding the string under the video key.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class VideoList {
    @SerializedName("video")
    private String video;

    public String getVideo() {
        return video;
    }
}
