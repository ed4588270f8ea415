/*
 * Holds one delivery-request row as plain public fields with getters and setters;
 * DeliveryRequestDao reads and writes every field, and id is the key.
 */
package com.solrania.model.dao;

/**
 * A delivery request of a shipment, as the server sends it in an order's shipments.
 */
public class DeliveryRequest {

    /**
     * Primary key; the DAO's hasKey treats a null id as no key.
     */
    public String id;
    public String shipmentId;
    /**
     * Boxed Long so an absent value stays null instead of 0; DeliveryRequestDao stores it in an
     * INTEGER column, with null as SQL NULL.
     */
    public Long timestamp;
    /**
     * Stored like timestamp, in a nullable INTEGER column.
     */
    public Long createdOn;
    public String statusCode;
    public String deliveryType;
    public String trackingId;
    public String trackingUrl;

    /**
     * Default constructor
     */
    public DeliveryRequest() {
    }

    /**
     * Sets only the key, id.
     */
    public DeliveryRequest(String id) {
        this.id = id;
    }

    /**
     * Takes every column in the order DeliveryRequestDao.readEntity passes them.
     */
    public DeliveryRequest(String id, String shipmentId, Long timestamp, Long createdOn,
            String statusCode, String deliveryType, String trackingId, String trackingUrl) {
        // The constructor's parameter order must match cursor columns 0 to 7 as
        // DeliveryRequestDao.readEntity passes them, because swapping two String or two Long
        // arguments would still compile.
        this.id = id;
        this.shipmentId = shipmentId;
        this.timestamp = timestamp;
        this.createdOn = createdOn;
        this.statusCode = statusCode;
        this.deliveryType = deliveryType;
        this.trackingId = trackingId;
        this.trackingUrl = trackingUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }
}
