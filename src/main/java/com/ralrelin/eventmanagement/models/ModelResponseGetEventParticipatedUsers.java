/*
 * Reply for an event's participants and media: the success and message strings, the user list
 * under "data", and separate lists under "pdf", "video" and "image".
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelResponseGetEventParticipatedUsers {

    @SerializedName("success")
    private String success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<ModelGetEventParticipatedEvents> data;
    /**
     * Each media key maps to its own list type, PDFList or VideoList. A missing key leaves that
     * list null rather than empty.
     */
    @SerializedName("pdf")
    private List<PDFList> pdfLists;
    @SerializedName("video")
    private List<VideoList> videoLists;

    public List<ImageList> getImageLists() {
        return imageLists;
    }

    public List<VideoList> getVideoLists() {
        return videoLists;
    }

    public List<PDFList> getPdfLists() {
        return pdfLists;
    }

    /**
     * Declared after its getter getImageLists; the "image" key fills it with ImageList entries.
     */
    @SerializedName("image")
    private List<ImageList> imageLists;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ModelGetEventParticipatedEvents> getData() {
        return data;
    }
}
