/*
 * Profession option from the server, with its id, its name, a start and end date, and three
 * accommodation-related values, all held as raw strings.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetProfession {
    /**
     * The accommodation values are strings; no number parsing happens here, so a caller needing
     * arithmetic must convert them.
     */
    @SerializedName("with_acco")
    private String withAccomodation;
    @SerializedName("without_acco")
    private String withoutAccomodation;
    @SerializedName("with_spouse")
    private String withSpouse;
    /**
     * start_date and end_date are stored exactly as received, with no date format check.
     */
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    /**
     * The key "pf_id" fills professionId, and "profession_name" fills professionName.
     */
    @SerializedName("pf_id")
    private String professionId;
    @SerializedName("profession_name")
    private String professionName;

    public String getWithAccomodation() {
        return withAccomodation;
    }

    public String getWithoutAccomodation() {
        return withoutAccomodation;
    }

    public String getWithSpouse() {
        return withSpouse;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }
}
