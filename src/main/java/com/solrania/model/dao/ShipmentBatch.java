/*
 * Holds 14 public values, eleven Strings and three Doubles, each with a plain getter and setter
 * that reads or writes the field directly with no validation.
 */
package com.solrania.model.dao;

public class ShipmentBatch {

    public String id;
    public String smid;
    public String bid;
    public String mst;
    public String fmst;
    public String rsnpf;
    /**
     * q, alq and flq are boxed Doubles, so each may be null, and unboxing a null one to a double
     * throws NullPointerException.
     */
    public Double q;
    public Double alq;
    public Double flq;
    public String bmfdt;
    public String bmfnm;
    public String bexp;
    public String t;
    public String catalogueId;

    /**
     * All fields start null, including the three Doubles.
     */
    public ShipmentBatch() {
    }

    /**
     * Sets only id; the other 13 fields stay null.
     */
    public ShipmentBatch(String id) {
        this.id = id;
    }

    /**
     * Arguments follow field declaration order, from id through catalogueId. Many neighbours share
     * a type, such as adjacent Strings or the three Doubles, so a swap still compiles.
     */
    public ShipmentBatch(String id, String smid, String bid, String mst, String fmst, String rsnpf, Double q, Double alq, Double flq, String bmfdt, String bmfnm, String bexp, String t, String catalogueId) {
        this.id = id;
        this.smid = smid;
        this.bid = bid;
        this.mst = mst;
        this.fmst = fmst;
        this.rsnpf = rsnpf;
        this.q = q;
        this.alq = alq;
        this.flq = flq;
        this.bmfdt = bmfdt;
        this.bmfnm = bmfnm;
        this.bexp = bexp;
        this.t = t;
        this.catalogueId = catalogueId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getMst() {
        return mst;
    }

    public void setMst(String mst) {
        this.mst = mst;
    }

    public String getFmst() {
        return fmst;
    }

    public void setFmst(String fmst) {
        this.fmst = fmst;
    }

    public String getRsnpf() {
        return rsnpf;
    }

    public void setRsnpf(String rsnpf) {
        this.rsnpf = rsnpf;
    }

    /**
     * Returns the stored Double reference itself, which is immutable, so callers cannot change the
     * batch through it.
     */
    public Double getQ() {
        return q;
    }

    public void setQ(Double q) {
        this.q = q;
    }

    public Double getAlq() {
        return alq;
    }

    public void setAlq(Double alq) {
        this.alq = alq;
    }

    public Double getFlq() {
        return flq;
    }

    public void setFlq(Double flq) {
        this.flq = flq;
    }

    public String getBmfdt() {
        return bmfdt;
    }

    public void setBmfdt(String bmfdt) {
        this.bmfdt = bmfdt;
    }

    public String getBmfnm() {
        return bmfnm;
    }

    public void setBmfnm(String bmfnm) {
        this.bmfnm = bmfnm;
    }

    public String getBexp() {
        return bexp;
    }

    public void setBexp(String bexp) {
        this.bexp = bexp;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

}
