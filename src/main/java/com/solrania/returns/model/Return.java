/*
 * Holds one return record: order details, customer and vendor entity details, status and audit
 * fields, local flags, tracking data and the return's items. Every field is public, so code may
 * read or write it directly as well as through the getters and setters, which pass values through
 * with no checks. GetReturnItemsTask loads a Return by id, changes its transporter, tracking id
 * and arrival fields through the setters, and writes it back. Three constructors cover an empty
 * object, one with only return_id, and one that fills nearly every field.
 */
package com.solrania.returns.model;

import java.util.List;

/**
 * Every field is a reference type, so any of them may be null, including the Boolean and numeric
 * ones.
 */
public class Return {

    public String return_id;
    public String order_id;
    public Integer order_type;
    public Long customer_entity_id;
    public String customer_entity_name;
    public String customer_entity_city;
    public String customer_entity_address;
    public Long vendor_entity_id;
    public String vendor_entity_name;
    public String vendor_entity_city;
    public String vendor_entity_address;
    public String status;
    /**
     * status_updated_at is a Long while created_at and updated_at are Strings, so these time
     * values cannot be compared or sorted the same way.
     */
    public Long status_updated_at;
    public String status_updated_by;
    public Long source_domain;
    public String source_domain_name;
    public String comment;
    public String created_at;
    public String created_by;
    public String created_by_name;
    public String updated_at;
    public String updated_by;
    public String updated_by_name;
    /**
     * is_new, is_modified and is_submitted are boxed Booleans; unboxing a null one into a boolean
     * throws NullPointerException.
     */
    public Boolean is_new;
    public Boolean is_modified;
    /**
     * The only collection field; no constructor fills it, so it stays null until setReturnItems is
     * called or it is assigned directly.
     */
    public List<ReturnItem> returnItems;
    /**
     * trackingId, transporter and the two expected arrival fields are the ones GetReturnItemsTask
     * overwrites from a reply's tracking details, each only when the reply value is non-empty.
     */
    public String trackingId;
    public String transporter;
    public String expected_date_of_arrival_label;
    /**
     * The arrival date and its label are separate Strings; setting one does not change the other.
     */
    public String expected_date_of_arrival;
    public String blob;
    /**
     * The full constructor takes error but not errorCode, so errorCode must be set afterwards.
     */
    public String errorCode;
    public String error;
    public Boolean is_submitted;

    public String getBlob() {
        return blob;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_by_name() {
        return created_by_name;
    }

    public String getCustomer_entity_address() {
        return customer_entity_address;
    }

    public String getCustomer_entity_city() {
        return customer_entity_city;
    }

    public Long getCustomer_entity_id() {
        return customer_entity_id;
    }

    public String getCustomer_entity_name() {
        return customer_entity_name;
    }

    public String getError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getExpected_date_of_arrival() {
        return expected_date_of_arrival;
    }

    public String getExpected_date_of_arrival_label() {
        return expected_date_of_arrival_label;
    }

    /**
     * Like the other Boolean getters, this may return null rather than false.
     */
    public Boolean getIs_modified() {
        return is_modified;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public Boolean getIs_submitted() {
        return is_submitted;
    }

    public String getOrder_id() {
        return order_id;
    }

    public Integer getOrder_type() {
        return order_type;
    }

    /**
     * Returns the field's own list, so changes a caller makes to it change this Return's items.
     */
    public List<ReturnItem> getReturnItems() {
        return returnItems;
    }

    public String getReturn_id() {
        return return_id;
    }

    public Long getSource_domain() {
        return source_domain;
    }

    public String getSource_domain_name() {
        return source_domain_name;
    }

    public String getStatus() {
        return status;
    }

    public Long getStatus_updated_at() {
        return status_updated_at;
    }

    public String getStatus_updated_by() {
        return status_updated_by;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getTransporter() {
        return transporter;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public String getUpdated_by_name() {
        return updated_by_name;
    }

    public String getVendor_entity_address() {
        return vendor_entity_address;
    }

    public String getVendor_entity_city() {
        return vendor_entity_city;
    }

    public Long getVendor_entity_id() {
        return vendor_entity_id;
    }

    public String getVendor_entity_name() {
        return vendor_entity_name;
    }

    /**
     * Setters store the argument as given, accepting null and empty strings alike.
     */
    public void setBlob(String blob) {
        this.blob = blob;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_by_name(String created_by_name) {
        this.created_by_name = created_by_name;
    }

    public void setCustomer_entity_address(String customer_entity_address) {
        this.customer_entity_address = customer_entity_address;
    }

    public void setCustomer_entity_city(String customer_entity_city) {
        this.customer_entity_city = customer_entity_city;
    }

    public void setCustomer_entity_id(Long customer_entity_id) {
        this.customer_entity_id = customer_entity_id;
    }

    public void setCustomer_entity_name(String customer_entity_name) {
        this.customer_entity_name = customer_entity_name;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setExpected_date_of_arrival(String expected_date_of_arrival) {
        this.expected_date_of_arrival = expected_date_of_arrival;
    }

    public void setExpected_date_of_arrival_label(String expected_date_of_arrival_label) {
        this.expected_date_of_arrival_label = expected_date_of_arrival_label;
    }

    public void setIs_modified(Boolean is_modified) {
        this.is_modified = is_modified;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public void setIs_submitted(Boolean is_submitted) {
        this.is_submitted = is_submitted;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_type(Integer order_type) {
        this.order_type = order_type;
    }

    public void setReturnItems(List<ReturnItem> returnItems) {
        this.returnItems = returnItems;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }

    public void setSource_domain(Long source_domain) {
        this.source_domain = source_domain;
    }

    public void setSource_domain_name(String source_domain_name) {
        this.source_domain_name = source_domain_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_updated_at(Long status_updated_at) {
        this.status_updated_at = status_updated_at;
    }

    public void setStatus_updated_by(String status_updated_by) {
        this.status_updated_by = status_updated_by;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setTransporter(String transporter) {
        this.transporter = transporter;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public void setUpdated_by_name(String updated_by_name) {
        this.updated_by_name = updated_by_name;
    }

    public void setVendor_entity_address(String vendor_entity_address) {
        this.vendor_entity_address = vendor_entity_address;
    }

    public void setVendor_entity_city(String vendor_entity_city) {
        this.vendor_entity_city = vendor_entity_city;
    }

    public void setVendor_entity_id(Long vendor_entity_id) {
        this.vendor_entity_id = vendor_entity_id;
    }

    public void setVendor_entity_name(String vendor_entity_name) {
        this.vendor_entity_name = vendor_entity_name;
    }

    /**
     * Every field stays null until set through a setter or assigned directly.
     */
    public Return() {
    }

    /**
     * Only return_id is set; every other field stays null.
     */
    public Return(String return_id) {
        this.return_id = return_id;
    }

    /**
     * Parameters follow the field order up to is_modified, then switch to is_submitted, blob,
     * error, trackingId, expected_date_of_arrival, expected_date_of_arrival_label and transporter,
     * which is not the field order. Because the last five are all Strings, swapping two of them
     * still compiles but stores values in the wrong fields. returnItems and errorCode are not
     * parameters and stay null.
     */
    public Return(String return_id, String order_id, Integer order_type, Long customer_entity_id, String customer_entity_name, String customer_entity_city, String customer_entity_address, Long vendor_entity_id, String vendor_entity_name,
                  String vendor_entity_city, String vendor_entity_address, String status, Long status_updated_at, String status_updated_by, Long source_domain, String source_domain_name,
                  String comment, String created_at, String created_by, String created_by_name, String updated_at, String updated_by, String updated_by_name, Boolean is_new, Boolean is_modified,
                  Boolean is_submitted, String blob,
                  String error,
                  String trackingId,
                  String expected_date_of_arrival,
                  String expected_date_of_arrival_label,
                  String transporter) {
        this.return_id = return_id;
        this.order_id = order_id;
        this.order_type = order_type;
        this.customer_entity_id = customer_entity_id;
        this.customer_entity_name = customer_entity_name;
        this.customer_entity_city = customer_entity_city;
        this.customer_entity_address = customer_entity_address;
        this.vendor_entity_id = vendor_entity_id;
        this.vendor_entity_name = vendor_entity_name;
        this.vendor_entity_city = vendor_entity_city;
        this.vendor_entity_address = vendor_entity_address;
        this.status = status;
        this.status_updated_at = status_updated_at;
        this.status_updated_by = status_updated_by;
        this.source_domain = source_domain;
        this.source_domain_name = source_domain_name;
        this.comment = comment;
        this.created_at = created_at;
        this.created_by = created_by;
        this.created_by_name = created_by_name;
        this.updated_at = updated_at;
        this.updated_by = updated_by;
        this.updated_by_name = updated_by_name;
        this.is_new = is_new;
        this.is_modified = is_modified;
        this.is_submitted = is_submitted;
        this.blob = blob;
        this.error = error;
        this.trackingId = trackingId;
        this.expected_date_of_arrival = expected_date_of_arrival;
        this.expected_date_of_arrival_label = expected_date_of_arrival_label;
        this.transporter = transporter;
    }
}
