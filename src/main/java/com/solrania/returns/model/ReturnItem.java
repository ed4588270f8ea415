/*
 * Holds one line of a return as a plain mutable record: which material, how much, why and in what
 * status, plus audit stamps and an error text. Every field is public and also reachable through a
 * getter and setter pair, so callers may use either. The batch breakdown is kept in a separate
 * list that no constructor fills; only setBatches or a direct field assignment sets it.
 */
package com.solrania.returns.model;

import java.util.List;

public class ReturnItem{
    /**
     * Stays null until setBatches or a direct assignment supplies it, since none of the
     * constructors touch it, so callers must check for null before iterating.
     */
    public List<ReturnItemBatch> batches;
    public String actual_transaction_date;
    /**
     * created_at and updated_at are boxed Longs, so they stay null when not given rather than
     * defaulting to zero.
     */
    public Long created_at;
    public String created_by;
    public String error;
    public String id;
    public String material_id;
    public String material_name;
    public String material_status;
    /**
     * Quantity is kept as text here, while each ReturnItemBatch holds an Integer, so any sum
     * against the batches must parse this value first.
     */
    public String qty;
    public String reason;
    public String return_id;
    public Long updated_at;
    public String updated_by;

    /**
     * Leaves every field null, for code that fills the item through its setters.
     */
    public ReturnItem() {
    }

    /**
     * Sets only the id; every other field, including batches, stays null.
     */
    public ReturnItem(String id) {
        this.id = id;
    }

    /**
     * Parameter order differs from field declaration order, so positional arguments must follow
     * this signature; batches is not among them and stays null.
     */
    public ReturnItem(String id, String return_id, String material_id, String material_name, String material_status, String qty, String reason, String actual_transaction_date, Long created_at, String created_by, Long updated_at, String updated_by, String error) {
        this.id = id;
        this.return_id = return_id;
        this.material_id = material_id;
        this.material_name = material_name;
        this.material_status = material_status;
        this.qty = qty;
        this.reason = reason;
        this.actual_transaction_date = actual_transaction_date;
        this.created_at = created_at;
        this.created_by = created_by;
        this.updated_at = updated_at;
        this.updated_by = updated_by;
        this.error = error;
    }

    public String getActual_transaction_date() {
        return actual_transaction_date;
    }

    public List<ReturnItemBatch> getBatches(){
        return this.batches;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getError() {
        return error;
    }

    public String getId(){
        return this.id;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public String getMaterial_status() {
        return material_status;
    }

    public String getQty() {
        return qty;
    }

    public String getReason() {
        return reason;
    }

    public String getReturn_id() {
        return return_id;
    }

    public Long getUpdated_at() {
        return updated_at;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public void setActual_transaction_date(String actual_transaction_date) {
        this.actual_transaction_date = actual_transaction_date;
    }

    public void setBatches(List<ReturnItemBatch> batches){
        this.batches = batches;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public void setMaterial_status(String material_status) {
        this.material_status = material_status;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }

    public void setUpdated_at(Long updated_at) {
        this.updated_at = updated_at;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }
}
