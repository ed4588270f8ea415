/*
 * Holds one batch row carrying a did and a bid value, as a mutable bean whose public boxed fields
 * can be used directly or through plain getters and setters. DemandItemBatchDao stores it in the
 * DEMAND_ITEM_BATCH table, using id as the string primary key and requiring did and bid to be
 * non-null.
 */
package com.solrania.model.dao;

public class DemandItemBatch {
    /**
     * Primary key in DEMAND_ITEM_BATCH. The DAO never generates it, so it must be set before the
     * entity is inserted.
     */
    public String id;
    /**
     * did and bid map to NOT NULL columns, and the DAO binds them without a null check, so both
     * must be set before saving.
     */
    public String did;
    public String bid;
    public Double q;
    public Double alq;
    public Double flq;
    /**
     * The expiry and manufacture values are plain strings; no date parsing happens here or in the
     * DAO.
     */
    public String batch_expiry;
    public String batch_manufacturer_name;
    public String batch_manufactured_date;
    public String timestamp;
    public String mst;

    public DemandItemBatch() {
    }

    public Double getAlq() {
        return this.alq;
    }

    public String getBatch_expiry() {
        return this.batch_expiry;
    }

    public String getBatch_manufactured_date() {
        return this.batch_manufactured_date;
    }

    public String getBatch_manufacturer_name() {
        return this.batch_manufacturer_name;
    }

    public String getBid() {
        return this.bid;
    }

    public String getDid() {
        return this.did;
    }

    public Double getFlq() {
        return this.flq;
    }

    public String getId() {
        return this.id;
    }

    public String getMst() {
        return this.mst;
    }

    public Double getQ() {
        return this.q;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setAlq(Double Alq) {
        this.alq = Alq;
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

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setFlq(Double flq) {
        this.flq = flq;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMst(String mst) {
        this.mst = mst;
    }

    public void setQ(Double q) {
        this.q = q;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets only id and leaves did and bid null, so they must be assigned before the entity can be
     * saved.
     */
    public DemandItemBatch(String id) {
        this.id = id;
    }

    /**
     * Parameter order matches the DAO column order 0 to 10, which is the order in which readEntity
     * passes cursor values. Reordering these parameters therefore means changing that call too.
     */
    public DemandItemBatch(String id, String did, String bid, Double q, Double alq, Double flq, String batch_expiry, String batch_manufacturer_name, String batch_manufactured_date, String timestamp, String mst) {
        this.id = id;
        this.did = did;
        this.bid = bid;
        this.q = q;
        this.alq = alq;
        this.flq = flq;
        this.batch_expiry = batch_expiry;
        this.batch_manufacturer_name = batch_manufacturer_name;
        this.batch_manufactured_date = batch_manufactured_date;
        this.timestamp = timestamp;
        this.mst = mst;
    }

}
