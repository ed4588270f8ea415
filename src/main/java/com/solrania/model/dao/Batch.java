/*
 * Holds one inventory batch as public fields with matching accessors and does nothing beyond
 * storing values. The boxed flags and quantities may be null, while isExpired is a primitive that
 * starts false and can never be null. Dates and the timestamp are kept as Strings, so any format
 * or parsing is up to the code that reads them.
 */
package com.solrania.model.dao;

/**
 * One batch of an inventory item (iid). isNew and notSynced mark a batch entered on this device
 * and not yet sent.
 */
public class Batch {

    /**
     * This is the key passed to the one-argument constructor, and neither the other constructors
     * nor the setters derive it from bid or iid.
     */
    public String id;
    public Boolean isNew;
    public Boolean notSynced;
    /**
     * Unlike isNew and notSynced this is a primitive boolean, so the default constructor leaves it
     * false. Passing a null Boolean to the full constructor's parameter throws a
     * NullPointerException on unboxing.
     */
    public boolean isExpired;
    public String bid;
    public String iid;
    /**
     * The five quantities are Doubles, so fractional amounts are allowed and a missing amount is
     * null rather than 0. Arithmetic on them must check for null first, because unboxing null
     * throws a NullPointerException.
     */
    public Double allocated_quantity;
    public Double available_quantity;
    public Double in_transit_quantity;
    public Double quantity;
    public Double saved_quantity;
    public String error_message;
    /**
     * Held as text exactly as given, and nothing here checks that it is a date.
     */
    public String batch_expiry;
    public String batch_manufacturer_name;
    public String batch_manufacturer_date;
    public String timestamp;
    public String mst;
    public String blob;
    public String catalogue_id;
    public String serial_no;

    /**
     * Default constructor
     */
    public Batch() {
    }

    /**
     * Sets only the key, id.
     */
    public Batch(String id) {
        this.id = id;
    }

    /**
     * Takes every column in the order BatchDao.readEntity passes them.
     */
    public Batch(String id, Boolean isNew, Boolean notSynced, boolean isExpired, String bid,
            String iid, Double allocated_quantity, Double available_quantity,
            Double in_transit_quantity, Double quantity, Double saved_quantity,
            String error_message, String batch_expiry, String batch_manufacturer_name,
            String batch_manufacturer_date, String timestamp, String mst, String blob,
            String catalogue_id, String serial_no) {
        // Assigns the twenty arguments by position with no checks or copies. Several neighbouring
        // parameters share a type, so swapping allocated_quantity and available_quantity at a call
        // site compiles but stores each in the other's field.
        this.id = id;
        this.isNew = isNew;
        this.notSynced = notSynced;
        this.isExpired = isExpired;
        this.bid = bid;
        this.iid = iid;
        this.allocated_quantity = allocated_quantity;
        this.available_quantity = available_quantity;
        this.in_transit_quantity = in_transit_quantity;
        this.quantity = quantity;
        this.saved_quantity = saved_quantity;
        this.error_message = error_message;
        this.batch_expiry = batch_expiry;
        this.batch_manufacturer_name = batch_manufacturer_name;
        this.batch_manufacturer_date = batch_manufacturer_date;
        this.timestamp = timestamp;
        this.mst = mst;
        this.blob = blob;
        this.catalogue_id = catalogue_id;
        this.serial_no = serial_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Boolean getNotSynced() {
        return notSynced;
    }

    public void setNotSynced(Boolean notSynced) {
        this.notSynced = notSynced;
    }

    /**
     * Returns the primitive, so a batch never marked expired gives false rather than null.
     */
    public boolean getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public Double getAllocated_quantity() {
        return allocated_quantity;
    }

    public void setAllocated_quantity(Double allocated_quantity) {
        this.allocated_quantity = allocated_quantity;
    }

    public Double getAvailable_quantity() {
        return available_quantity;
    }

    public void setAvailable_quantity(Double available_quantity) {
        this.available_quantity = available_quantity;
    }

    public Double getIn_transit_quantity() {
        return in_transit_quantity;
    }

    public void setIn_transit_quantity(Double in_transit_quantity) {
        this.in_transit_quantity = in_transit_quantity;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getSaved_quantity() {
        return saved_quantity;
    }

    public void setSaved_quantity(Double saved_quantity) {
        this.saved_quantity = saved_quantity;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getBatch_expiry() {
        return batch_expiry;
    }

    public void setBatch_expiry(String batch_expiry) {
        this.batch_expiry = batch_expiry;
    }

    public String getBatch_manufacturer_name() {
        return batch_manufacturer_name;
    }

    public void setBatch_manufacturer_name(String batch_manufacturer_name) {
        this.batch_manufacturer_name = batch_manufacturer_name;
    }

    public String getBatch_manufacturer_date() {
        return batch_manufacturer_date;
    }

    public void setBatch_manufacturer_date(String batch_manufacturer_date) {
        this.batch_manufacturer_date = batch_manufacturer_date;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMst() {
        return mst;
    }

    public void setMst(String mst) {
        this.mst = mst;
    }

    public String getBlob() {
        return blob;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    /**
     * Unlike the other accessors, these two are camel case (getCatalogueId, getSerialNo) while the
     * fields keep catalogue_id and serial_no, so a search by field name will not find them.
     */
    public String getCatalogueId() {
        return catalogue_id;
    }

    public void setCatalogueId(String catalogue_id) {
        this.catalogue_id = catalogue_id;
    }

    public String getSerialNo() {
        return serial_no;
    }

    public void setSerialNo(String serial_no) {
        this.serial_no = serial_no;
    }
}
