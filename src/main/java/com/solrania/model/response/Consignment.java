/*
 * Plain data holder for one shipment consignment: Gson maps each short JSON key onto a readable
 * field, and Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package com.solrania.model.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data

public class Consignment {
    @SerializedName("id")
    public String Id;
    @SerializedName("pk_cnt")
    public Integer packageCount;
    @SerializedName("wtkg")
    public Double weightInKg;
    @SerializedName("val")
    public Double value;
    @SerializedName("l")
    public Double length;
    @SerializedName("w")
    public Double width;
    @SerializedName("h")
    public Double height;
    @SerializedName("ctg")
    public String category;
    @SerializedName("dcl")
    public String contentDeclaration;

}
