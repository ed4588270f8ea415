/*
 * Holds one demand item record as a mutable bean. Every value sits in a public boxed field that
 * callers may read or assign directly or through the matching getter and setter, which add no
 * checks or conversion. Because all fields are boxed, null stands for an unset value, including
 * isNew. Instances start empty, start with only did set, or are fully populated through the
 * all-values constructor.
 */
package com.solrania.model.dao;

public class DemandItem {
    /**
     * Identifier set by the single-argument constructor; nothing in this class enforces that it is
     * present or unique.
     */
    public String did;
    /**
     * Boxed, so it has three states: true, false, or null when never assigned. Unboxing a null
     * into a boolean throws NullPointerException.
     */
    public Boolean isNew;
    public String oid;
    public String kid;
    public String mid;
    /**
     * q and dirty_q are separate fields; no method here copies one into the other, so callers keep
     * them in step themselves.
     */
    public Double q;
    public Double dirty_q;
    /**
     * Kept as a String; this class never parses or checks its format.
     */
    public String timestamp;
    public String reason;
    public String rsneoq;
    public String rsnirq;
    public String rsnpf;
    public Double oq;
    public Double roq;
    public Double alq;
    public Double flq;
    public Double rp;
    public String ost;
    public String mst;
    /**
     * Stored exactly as given; setBlob names its parameter json but performs no parsing or
     * validation.
     */
    public String blob;

    /**
     * Leaves every field null, so the object can be created first and filled in through the
     * setters.
     */
    public DemandItem() {
    }

    public Double getAlq() {
        return this.alq;
    }

    public String getBlob() {
        return this.blob;
    }

    public String getDid() {
        return this.did;
    }

    public Double getDirty_q() {
        return this.dirty_q;
    }

    public Double getFlq() {
        return this.flq;
    }

    public Boolean getIsNew() {
        return this.isNew;
    }

    public String getKid() {
        return this.kid;
    }

    public String getMid() {
        return this.mid;
    }

    public String getMst() {
        return this.mst;
    }

    public String getOid() {
        return this.oid;
    }

    public Double getOq() {
        return this.oq;
    }

    public String getOst() {
        return this.ost;
    }

    public Double getQ() {
        return this.q;
    }

    public String getReason() {
        return this.reason;
    }

    public Double getRoq() {
        return this.roq;
    }

    public Double getRp() {
        return this.rp;
    }

    public String getRsneoq() {
        return this.rsneoq;
    }

    public String getRsnirq() {
        return this.rsnirq;
    }

    public String getRsnpf() {
        return this.rsnpf;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setAlq(Double Alq) {
        this.alq = Alq;
    }

    public void setBlob(String json) {
        this.blob = json;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDirty_q(Double dirty_q) {
        this.dirty_q = dirty_q;
    }

    public void setFlq(Double flq) {
        this.flq = flq;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public void setKid(String kid) {
        this.kid = kid;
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

    public void setOq(Double oq) {
        this.oq = oq;
    }

    public void setOst(String ost) {
        this.ost = ost;
    }

    public void setQ(Double q) {
        this.q = q;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoq(Double roq) {
        this.roq = roq;
    }

    public void setRp(Double rp) {
        this.rp = rp;
    }

    public void setRsneoq(String rsneoq) {
        this.rsneoq = rsneoq;
    }

    public void setRsnirq(String rsnirq) {
        this.rsnirq = rsnirq;
    }

    public void setRsnpf(String rsnpf) {
        this.rsnpf = rsnpf;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets only did; the other nineteen fields stay null until assigned.
     */
    public DemandItem(String did) {
        this.did = did;
    }

    /**
     * Assigns each argument to the field of the same name, in declaration order. Many neighbouring
     * parameters share a type, for example the three rsn strings or oq, roq, alq, flq and rp.
     * Arguments passed in the wrong position therefore compile without error and land in the wrong
     * field.
     */
    public DemandItem(String did,Boolean isNew, String oid, String kid, String mid, Double q, Double dirty_q, String timestamp, String reason, String rsneoq, String rsnirq, String rsnpf, Double oq, Double roq, Double alq, Double flq, Double rp, String ost, String mst, String blob) {
        this.did = did;
        this.isNew = isNew;
        this.oid = oid;
        this.kid = kid;
        this.mid = mid;
        this.q = q;
        this.dirty_q = dirty_q;
        this.timestamp = timestamp;
        this.reason = reason;
        this.rsneoq = rsneoq;
        this.rsnirq = rsnirq;
        this.rsnpf = rsnpf;
        this.oq = oq;
        this.roq = roq;
        this.alq = alq;
        this.flq = flq;
        this.rp = rp;
        this.ost = ost;
        this.mst = mst;
        this.blob = blob;
    }

}
