/*
 * Vendor record with id, type, name, email, address, city and mobile, each filled from the JSON
 * key in its annotation and kept as a string.
 */
package com.ralrelin.eventmanagement.models;

import com.google.gson.annotations.SerializedName;

public class ModelGetVendorInfo {
    /**
     * The keys "vender_id" and "vender_type" are spelled with an e, while the other keys use
     * vendor_; each annotation must match the server key exactly.
     */
    @SerializedName("vender_id")
    private String vender_id;
    @SerializedName("vender_type")
    private String vender_type;
    @SerializedName("vendor_name")
    private String vendor_name;
    @SerializedName("vendor_email")
    private String vendor_email;
    @SerializedName("vendor_address")
    private String vendor_address;
    /**
     * The key is just "city", yet the field is vendor_city.
     */
    @SerializedName("city")
    private String vendor_city;
    @SerializedName("vendor_mobile")
    private String vendor_mobile;

    public String getVender_id() {
        return vender_id;
    }

    public String getVender_type() {
        return vender_type;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public String getVendor_email() {
        return vendor_email;
    }

    public String getVendor_address() {
        return vendor_address;
    }

    public String getVendor_city() {
        return vendor_city;
    }

    public String getVendor_mobile() {
        return vendor_mobile;
    }
}
