/*
 * Plain mutable record for one stock transaction row. Every field is public, so callers may read
 * and write the fields directly or use the paired getters and setters, which add no logic. Stock
 * and quantity figures are boxed Double and sync_status is a boxed Integer, so an unset value is
 * null rather than zero. id, timemills, tg and error have no accessor and are reachable only as
 * fields.
 */
package com.solrania.model.view;

public class Transaction {


    public String id;
    public String uid;
    public String mid;
    public String type;
    public String bid;
    public String linked_kid;
    public String linked_knm;
    /**
     * No relation between opening_stock, closing_stock and quantity is computed or enforced here;
     * each is stored exactly as set.
     */
    public Double opening_stock;
    public Double closing_stock;
    public Double quantity;
    public String reason;
    public String material_status;
    public String tracking_id;
    public String tracking_type;
    /**
     * Batch dates are plain strings, so any parsing or ordering depends on the format the caller
     * supplies. Comparing them as strings sorts correctly only for formats that put the largest
     * unit first.
     */
    public String batch_expiry;
    public String batch_manufactured_date;
    public String batch_manufacturer_name;
    public String kid;
    public String material_name;
    /**
     * timestamp holds a textual time and timemills a separate Long. Neither is derived from the
     * other here, so callers that use both must keep them in step.
     */
    public String timestamp;
    public Long timemills;
    public String tg;
    public String mslno;
    public String user_name;
    public String actual_transaction_date;
    /**
     * Boxed, so getSync_status() can return null, and unboxing that into an int throws
     * NullPointerException.
     */
    public Integer sync_status;
    public Double batch_opening_stock;
    public Double batch_closing_stock;
    public String error;

    /**
     * Accessor names keep the snake_case of the fields, so a bean-style property derived from this
     * getter is actual_transaction_date rather than actualTransactionDate.
     */
    public String getActual_transaction_date() {
        return actual_transaction_date;
    }

    public Double getBatch_closing_stock() {
        return batch_closing_stock;
    }

    public String getBatch_expiry() {
        return batch_expiry;
    }

    public String getBatch_manufactured_date() {
        return batch_manufactured_date;
    }

    public String getBatch_manufacturer_name() {
        return batch_manufacturer_name;
    }

    public Double getBatch_opening_stock() {
        return batch_opening_stock;
    }

    public String getBid() {
        return bid;
    }

    public Double getClosing_stock() {
        return closing_stock;
    }

    public String getKid() {
        return kid;
    }

    public String getLinked_kid() {
        return linked_kid;
    }

    public String getLinked_knm() {
        return linked_knm;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public String getMaterial_status() {
        return material_status;
    }

    public String getMid() {
        return mid;
    }

    public Double getOpening_stock() {
        return opening_stock;
    }

    public Double getQuantity() {
        return quantity;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Exposes the mslno field under the name slno, so the bean-style property derived from this
     * getter and setter pair is slno while the field itself is mslno.
     */
    public String getSlno() {
        return mslno;
    }

    public Integer getSync_status() {
        return sync_status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTracking_id() {
        return tracking_id;
    }

    public String getTracking_type() {
        return tracking_type;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Setters assign the reference as given, accept null, and do no validation or trimming.
     */
    public void setActual_transaction_date(String actual_transaction_date) {
        this.actual_transaction_date = actual_transaction_date;
    }

    public void setBatch_closing_stock(Double batch_closing_stock) {
        this.batch_closing_stock = batch_closing_stock;
    }

    public void setBatch_expiry(String batch_expiry) {
        this.batch_expiry = batch_expiry;
    }

    public void setBatch_manufactured_date(String batch_manufactured_date) {
        this.batch_manufactured_date = batch_manufactured_date;
    }

    public void setBatch_manufacturer_name(String batch_manufacturer_name) {
        this.batch_manufacturer_name = batch_manufacturer_name;
    }

    public void setBatch_opening_stock(Double batch_opening_stock) {
        this.batch_opening_stock = batch_opening_stock;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setClosing_stock(Double closing_stock) {
        this.closing_stock = closing_stock;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setLinked_kid(String linked_kid) {
        this.linked_kid = linked_kid;
    }

    public void setLinked_knm(String linked_knm) {
        this.linked_knm = linked_knm;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public void setMaterial_status(String material_status) {
        this.material_status = material_status;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setOpening_stock(Double opening_stock) {
        this.opening_stock = opening_stock;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Writes mslno, and pairs with getSlno rather than with a method named after the field.
     */
    public void setSlno(String mslno) {
        this.mslno = mslno;
    }

    public void setSync_status(Integer sync_status) {
        this.sync_status = sync_status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTracking_id(String tracking_id) {
        this.tracking_id = tracking_id;
    }

    public void setTracking_type(String tracking_type) {
        this.tracking_type = tracking_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
