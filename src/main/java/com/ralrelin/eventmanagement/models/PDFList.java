/*
 * Gson record holding the string under the pdf key.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class PDFList {
    @SerializedName("pdf")
    private String pdf;

    public String getPdf() {
        return pdf;
    }
}
