/*
 * Holds the data of one order as a flat set of public fields, each with a matching getter and
 * setter, so code can read or write the same state either directly or through the accessors. Three
 * constructors create it empty, with only oid, or with every field in declaration order. Nothing
 * here computes, validates or relates one field to another: amounts, status strings and time
 * strings are stored exactly as handed in. Every field except is_transfer has a reference type, so
 * each may be null whenever it was never assigned.
 */
package com.solrania.model.dao;

public class Order {

    /**
     * The only field set by the one-argument constructor; setOid can later replace it, and nothing
     * here rejects null or an empty string.
     */
    public String oid;
    /**
     * A primitive boolean, unlike the Boolean flags below, so it is false after the first two
     * constructors and can never be null.
     */
    public boolean is_transfer;
    public String kid;
    public String knm;
    public String kcty;
    public String vendor_id;
    public String vnm;
    public String vcty;
    /**
     * Boxed, so it stays null until set; unboxing a null value into a boolean throws
     * NullPointerException.
     */
    public Boolean is_new;
    public Integer q;
    /**
     * Money-like values are boxed Doubles where null means unset, and this class keeps no relation
     * between credit_limit, total_price, paid_amount and payable, so paid_amount may, for example,
     * exceed total_price.
     */
    public Double credit_limit;
    public String order_status;
    /**
     * The only Long field; it is nullable and is not derived from any other field.
     */
    public Long ostt;
    public String currency;
    public Double total_price;
    /**
     * Kept as text with no parsing, so its format is whatever the writer supplies, and the same
     * holds for updated_time.
     */
    public String timestamp;
    public Double tp;
    public Double paid_amount;
    public String updated_time;
    public String cbid;
    public String cbn;
    public String ubid;
    public String ubn;
    public String updated_by;
    public String rsnco;
    public String rsnpf;
    public String rbd;
    public String rid;
    public String eta;
    public String osht;
    /**
     * Kept as a single String with no size limit or decoding in this class.
     */
    public String blob;
    public String creation_type;
    public String tm;
    public Double payable;
    public String error;
    /**
     * vtv, vtc and is_submitted are nullable Booleans, so each has three states: true, false and
     * unset.
     */
    public Boolean vtv;
    public Boolean vtc;
    public Boolean is_submitted;
    public String creatorKid;
    public String sle_ref_id;
    public String prc_ref_id;
    public String trf_ref_id;

    /**
     * Leaves every reference field null and is_transfer false; fields must then be filled through
     * setters or direct assignment.
     */
    public Order() {
    }

    public Order(String oid) {

        this.oid = oid;
    }

    /**
     * Takes 42 positional arguments in field declaration order; many neighbouring parameters are
     * Strings, so two swapped arguments still compile and land in the wrong fields. Each value is
     * assigned as passed, with no checks.
     */
    public Order(String oid, boolean is_transfer, String kid, String knm, String kcty, String vendor_id,
                 String vnm, String vcty, Boolean is_new, Integer q, Double credit_limit, String order_status,
                 Long ostt, String currency, Double total_price, String timestamp, Double tp, Double paid_amount,
                 String updated_time, String cbid, String cbn, String ubid, String ubn, String updated_by, String rsnco,
                 String rsnpf, String rbd, String rid, String eta, String osht, String blob, String creation_type, String tm,
                 Double payable, String error, Boolean vtv, Boolean vtc, Boolean is_submitted, String creatorKid,
                 String sle_ref_id, String prc_ref_id, String trf_ref_id) {
        this.oid = oid;
        this.is_transfer = is_transfer;
        this.kid = kid;
        this.knm = knm;
        this.kcty = kcty;
        this.vendor_id = vendor_id;
        this.vnm = vnm;
        this.vcty = vcty;
        this.is_new = is_new;
        this.q = q;
        this.credit_limit = credit_limit;
        this.order_status = order_status;
        this.ostt = ostt;
        this.currency = currency;
        this.total_price = total_price;
        this.timestamp = timestamp;
        this.tp = tp;
        this.paid_amount = paid_amount;
        this.updated_time = updated_time;
        this.cbid = cbid;
        this.cbn = cbn;
        this.ubid = ubid;
        this.ubn = ubn;
        this.updated_by = updated_by;
        this.rsnco = rsnco;
        this.rsnpf = rsnpf;
        this.rbd = rbd;
        this.rid = rid;
        this.eta = eta;
        this.osht = osht;
        this.blob = blob;
        this.creation_type = creation_type;
        this.tm = tm;
        this.payable = payable;
        this.error = error;
        this.vtv = vtv;
        this.vtc = vtc;
        this.is_submitted = is_submitted;
        this.creatorKid = creatorKid;
        this.sle_ref_id = sle_ref_id;
        this.prc_ref_id = prc_ref_id;
        this.trf_ref_id = trf_ref_id;
    }

    public String getBlob() {
        return blob;
    }

    public String getCbid() {
        return cbid;
    }

    public String getCbn() {
        return cbn;
    }

    public String getCreation_type() {
        return creation_type;
    }

    public String getCreatorKid() {
        return creatorKid;
    }

    public Double getCredit_limit() {
        return credit_limit;
    }

    public String getCurrency() {
        return currency;
    }

    public String getError() {
        return error;
    }

    public String getEta() {
        return eta;
    }

    /**
     * Returns the boxed value, so callers must handle null before using it in a condition.
     */
    public Boolean getIs_new() {
        return is_new;
    }

    public Boolean getIs_submitted() {
        return is_submitted;
    }

    /**
     * Returns the primitive field and so never yields null, unlike the other flag getters.
     */
    public boolean getIs_transfer() {
        return is_transfer;
    }

    public String getKcty() {
        return kcty;
    }

    public String getKid() {
        return kid;
    }

    public String getKnm() {
        return knm;
    }

    public String getOid() {
        return oid;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOsht() {
        return osht;
    }

    public Long getOstt() {
        return ostt;
    }

    public Double getPaid_amount() {
        return paid_amount;
    }

    public Double getPayable() {
        return payable;
    }

    public String getPrc_ref_id() {
        return prc_ref_id;
    }

    public Integer getQ() {
        return q;
    }

    public String getRbd() {
        return rbd;
    }

    public String getRid() {
        return rid;
    }

    public String getRsnco() {
        return rsnco;
    }

    public String getRsnpf() {
        return rsnpf;
    }

    public String getSle_ref_id() {
        return sle_ref_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTm() {
        return tm;
    }

    public Double getTotal_price() {
        return total_price;
    }

    public Double getTp() {
        return tp;
    }

    public String getTrf_ref_id() {
        return trf_ref_id;
    }

    public String getUbid() {
        return ubid;
    }

    public String getUbn() {
        return ubn;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public String getVcty() {
        return vcty;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public String getVnm() {
        return vnm;
    }

    public Boolean getVtc() {
        return vtc;
    }

    public Boolean getVtv() {
        return vtv;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    public void setCbid(String cbid) {
        this.cbid = cbid;
    }

    public void setCbn(String cbn) {
        this.cbn = cbn;
    }

    public void setCreation_type(String creation_type) {
        this.creation_type = creation_type;
    }

    public void setCreatorKid(String creatorKid) {
        this.creatorKid = creatorKid;
    }

    /**
     * Like every setter here it only assigns, so null, negative and NaN values are stored
     * unchanged.
     */
    public void setCredit_limit(Double credit_limit) {
        this.credit_limit = credit_limit;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public void setIs_submitted(Boolean is_submitted) {
        this.is_submitted = is_submitted;
    }

    /**
     * Takes a primitive, so passing a null Boolean unboxes it and throws NullPointerException
     * before the field changes.
     */
    public void setIs_transfer(boolean is_transfer) {
        this.is_transfer = is_transfer;
    }

    public void setKcty(String kcty) {
        this.kcty = kcty;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setKnm(String knm) {
        this.knm = knm;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setOsht(String osht) {
        this.osht = osht;
    }

    public void setOstt(Long ostt) {
        this.ostt = ostt;
    }

    public void setPaid_amount(Double paid_amount) {
        this.paid_amount = paid_amount;
    }

    public void setPayable(Double payable) {
        this.payable = payable;
    }

    public void setPrc_ref_id(String prc_ref_id) {
        this.prc_ref_id = prc_ref_id;
    }

    public void setQ(Integer q) {
        this.q = q;
    }

    public void setRbd(String rbd) {
        this.rbd = rbd;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRsnco(String rsnco) {
        this.rsnco = rsnco;
    }

    public void setRsnpf(String rsnpf) {
        this.rsnpf = rsnpf;
    }

    public void setSle_ref_id(String sle_ref_id) {
        this.sle_ref_id = sle_ref_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setTotal_price(Double total_price) {
        this.total_price = total_price;
    }

    public void setTp(Double tp) {
        this.tp = tp;
    }

    public void setTrf_ref_id(String trf_ref_id) {
        this.trf_ref_id = trf_ref_id;
    }

    public void setUbid(String ubid) {
        this.ubid = ubid;
    }

    public void setUbn(String ubn) {
        this.ubn = ubn;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public void setVcty(String vcty) {
        this.vcty = vcty;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public void setVnm(String vnm) {
        this.vnm = vnm;
    }

    public void setVtc(Boolean vtc) {
        this.vtc = vtc;
    }

    public void setVtv(Boolean vtv) {
        this.vtv = vtv;
    }

}
