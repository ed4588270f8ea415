package com.solrania.model.view;

/**
 * The states of a shipment's delivery request, named as the server sends them (upper-cased).
 */
public enum DeliveryRequestStatus {
    DRAFT,
    PENDING_CONFIRMATION,
    CONFIRMED,
    PICKED,
    OUT_FOR_DELIVERY,
    DELIVERED,
    CANCELLED
}
