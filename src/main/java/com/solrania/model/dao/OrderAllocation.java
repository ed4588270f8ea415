/*
 * Carries one row of the ORDER_ALLOCATION table that OrderAllocationDao creates, binds and reads,
 * with public fields plus get/set pairs over the same state. The table makes id the primary key
 * and requires oid, mid and creatorKid, but this class checks none of that; it only holds values.
 */
package com.solrania.model.dao;

public class OrderAllocation {

    public String id;
    public String oid;
    public String mid;
    /**
     * alq is the only numeric field and is a Double, so a NULL column read by the DAO stays null
     * instead of turning into a number.
     */
    public Double alq;
    public String bid;
    public String mst;
    public String exp;
    public String bmfn;
    public String bmfdt;
    public String creatorKid;
    public String catalogueId;

    /**
     * Leaves all fields null; id, oid, mid and creatorKid must be set before an insert, since the
     * DAO binds the last three with no null check and the table rejects a NULL id.
     */
    public OrderAllocation() {
    }

    public OrderAllocation(String id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order 0 to 10 that OrderAllocationDao.readEntity passes
     * in, so the two must change together.
     */
    public OrderAllocation(String id, String oid, String mid, Double alq, String bid,
                           String mst, String exp, String bmfn, String bmfdt, String creatorKid, String catalogueId) {
        this.id = id;
        this.oid = oid;
        this.mid = mid;
        this.alq = alq;
        this.bid = bid;
        this.mst = mst;
        this.exp = exp;
        this.bmfn = bmfn;
        this.bmfdt = bmfdt;
        this.creatorKid = creatorKid;
        this.catalogueId = catalogueId;
    }

    public Double getAlq() {
        return alq;
    }

    public String getBid() {
        return bid;
    }

    public String getBmfdt() {
        return bmfdt;
    }

    public String getBmfn() {
        return bmfn;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public String getCreatorKid() {
        return creatorKid;
    }

    public String getExp() {
        return exp;
    }

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getMst() {
        return mst;
    }

    public String getOid() {
        return oid;
    }

    public void setAlq(Double alq) {
        this.alq = alq;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBmfdt(String bmfdt) {
        this.bmfdt = bmfdt;
    }

    public void setBmfn(String bmfn) {
        this.bmfn = bmfn;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public void setCreatorKid(String creatorKid) {
        this.creatorKid = creatorKid;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMst(String mst) {
        this.mst = mst;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
