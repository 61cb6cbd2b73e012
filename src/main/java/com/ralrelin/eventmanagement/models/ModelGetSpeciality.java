/*
 * Speciality entry whose keys "sp_id" and "sp_name" map to fields of the same names, both kept as
 * strings.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetSpeciality {
    @SerializedName("sp_id")
    private String sp_id;
    @SerializedName("sp_name")
    private String sp_name;

    public String getSp_id() {
        return sp_id;
    }

    public String getSp_name() {
        return sp_name;
    }
}
