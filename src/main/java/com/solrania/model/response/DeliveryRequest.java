/*
 * Describes a single delivery request: only the identifier, the two times and the status code
 * carry @Expose, while the delivery-type and tracking fields are mapped by key alone.
 */
package com.solrania.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Holds a delivery request / shipment object
 */
@Data

public class DeliveryRequest {
    /**
     * Request ID
     */
    @Expose
    @SerializedName(value = "id")
    public String id;

    @Expose
    @SerializedName(value = "t")
    public Long timestamp;


    @Expose
    @SerializedName(value="cron")
    public Long createdOn;


    @Expose
    @SerializedName(value = "st")
    public String statusCode;


    /**
     * Delivery type
     */
    @SerializedName("dltp")
    public String deliveryType;

    @SerializedName("trid")
    public String trackingId;

    /**
     * Tracking URL
     */
    @SerializedName("trurl")
    public String trackingUrl;
}
