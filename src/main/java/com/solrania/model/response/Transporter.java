/*
 * Lombok @Data generates the getters, setters, equals, hashCode and toString, and @SerializedName
 * maps the short JSON keys onto descriptive field names.
 */
package com.solrania.model.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Transporter {
    @SerializedName("name")
    public String name;
    @SerializedName("vhcl")
    public String vehicleDetails;
    @SerializedName("phn")
    public String phoneNumber;
    @SerializedName("trnid")
    public String transporterId;
}
