/*
 * Holds one batch of a returned material as a plain mutable record: the batch identity, its
 * catalogue reference, manufacturer and dates, a quantity, a reason and a status, linked back to
 * its return and material by id. ReturnItemBatchDao maps each field to a column of the
 * RETURN_ITEM_BATCH table and builds instances through the full constructor or fills them through
 * the setters.
 */
package com.solrania.returns.model;

public class ReturnItemBatch{
    /**
     * Primary key in the RETURN_ITEM_BATCH table; the DAO takes it from the entity and never
     * generates one, so it must be set before insert.
     */
    public String id;
    public String return_id;
    public String material_id;
    public String batch_id;
    /**
     * Both dates are kept as text, and the DAO binds and reads them with string calls.
     */
    public String expiry_date;
    public String manufacturer;
    public String manufactured_date;
    public String catalogue_id;
    /**
     * Boxed so a missing quantity stays null; the DAO then leaves the QTY parameter unbound,
     * storing NULL.
     */
    public Integer qty;
    public String reason;
    public String material_status;

    /**
     * Leaves every field null, for callers that fill the batch through its setters.
     */
    public ReturnItemBatch() {
    }

    public ReturnItemBatch(String id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order the DAO uses, which calls this constructor with
     * values read at offsets 0 through 10.
     */
    public ReturnItemBatch(String id, String return_id, String material_id, String batch_id, String expiry_date, String manufacturer, String manufactured_date, String catalogue_id, Integer qty, String reason, String material_status) {
        this.id = id;
        this.return_id = return_id;
        this.material_id = material_id;
        this.batch_id = batch_id;
        this.expiry_date = expiry_date;
        this.manufacturer = manufacturer;
        this.manufactured_date = manufactured_date;
        this.catalogue_id = catalogue_id;
        this.qty = qty;
        this.reason = reason;
        this.material_status = material_status;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public String getCatalogue_id() {
        return catalogue_id;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getId(){
        return this.id;
    }

    public String getManufactured_date() {
        return manufactured_date;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public String getMaterial_status() {
        return material_status;
    }

    public Integer getQty() {
        return qty;
    }

    public String getReason() {
        return reason;
    }

    public String getReturn_id() {
        return return_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public void setCatalogue_id(String catalogue_id) {
        this.catalogue_id = catalogue_id;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setManufactured_date(String manufactured_date) {
        this.manufactured_date = manufactured_date;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public void setMaterial_status(String material_status) {
        this.material_status = material_status;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }
}
