/*
 * Holds one HANDLING_UNIT row as six nullable public fields, which are reachable both directly and
 * through plain getters and setters that do no checks.
 */
package com.solrania.model.dao;

public class HandlingUnit {

    public String id;
    public String kid;
    public String mid;
    public String hid;
    public String hnm;
    /**
     * This is a boxed Double, so a NULL in the REAL column Q can stay null instead of becoming
     * 0.0.
     */
    public Double q;

    public HandlingUnit() {
    }

    public HandlingUnit(String id) {
        this.id = id;
    }

    /**
     * The parameter order matches the order in which HandlingUnitDao.readEntity passes columns, so
     * reordering them would silently swap values among the five String fields.
     */
    public HandlingUnit(String id, String kid, String mid, String hid, String hnm, Double q) {
        this.id = id;
        this.kid = kid;
        this.mid = mid;
        this.hid = hid;
        this.hnm = hnm;
        this.q = q;
    }

    public String getHid() {
        return hid;
    }

    public String getHnm() {
        return hnm;
    }

    public String getId() {
        return id;
    }

    public String getKid() {
        return kid;
    }

    public String getMid() {
        return mid;
    }

    public Double getQ() {
        return q;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setHnm(String hnm) {
        this.hnm = hnm;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setQ(Double q) {
        this.q = q;
    }
}
