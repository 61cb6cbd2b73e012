/*
 * One entry of an "image" list: the "image" key fills mainImage and "image_thumbnail" fills
 * imageThumbnail, both kept as strings.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ImageList {
    @SerializedName("image")
    private String mainImage;

    @SerializedName("image_thumbnail")
    private String imageThumbnail;

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public String getMainImage() {
        return mainImage;
    }
}
