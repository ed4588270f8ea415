/*
 * Holds one material record of a shipment in twelve public fields: nine Strings and three Doubles
 * (alq, q and flq). It has a getter and a setter for each field, but the fields are public, so
 * other code can read or write them directly. The setters only assign the value, with no checks.
 */
package com.solrania.model.dao;

/**
 * Model Representing Materials of a Shipment.
 */
public class ShipmentMaterial {

    public String id;
    public String sid;
    public String mid;
    public String cmid;
    /**
     * Boxed Double, so a missing quantity stays null; unboxing it without a null check throws
     * NullPointerException.
     */
    public Double alq;
    public Double q;
    public Double flq;
    public String rsnpf;
    public String t;
    public String ms;

    public String mst;
    public String fmst;

    /**
     * Leaves every field null, including id.
     */
    public ShipmentMaterial() {
    }

    public Double getAlq() {
        return alq;
    }

    public String getCmid() {
        return cmid;
    }

    public Double getFlq() {
        return flq;
    }

    public String getFmst() {
        return fmst;
    }

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getMs() {
        return ms;
    }

    public String getMst() {
        return mst;
    }

    public Double getQ() {
        return q;
    }

    public String getRsnpf() {
        return rsnpf;
    }

    public String getSid() {
        return sid;
    }

    public String getT() {
        return t;
    }

    public void setAlq(Double alq) {
        this.alq = alq;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public void setFlq(Double flq) {
        this.flq = flq;
    }

    public void setFmst(String fmst) {
        this.fmst = fmst;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setMst(String mst) {
        this.mst = mst;
    }

    public void setQ(Double q) {
        this.q = q;
    }

    public void setRsnpf(String rsnpf) {
        this.rsnpf = rsnpf;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setT(String t) {
        this.t = t;
    }

    /**
     * Sets only id; the other eleven fields stay null.
     */
    public ShipmentMaterial(String id) {
        this.id = id;
    }

    /**
     * Assigns the fields in the order of the parameters; since most of them are Strings, two
     * swapped arguments still compile and end up in the wrong fields.
     */
    public ShipmentMaterial(String id, String sid, String mid, String cmid, Double alq, Double q, Double flq, String rsnpf, String t, String ms, String mst, String fmst) {
        this.id = id;
        this.sid = sid;
        this.mid = mid;
        this.cmid = cmid;
        this.alq = alq;
        this.q = q;
        this.flq = flq;
        this.rsnpf = rsnpf;
        this.t = t;
        this.ms = ms;
        this.mst = mst;
        this.fmst = fmst;
    }
}
