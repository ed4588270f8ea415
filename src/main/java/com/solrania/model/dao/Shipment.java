/*
 * Holds 25 public values: mostly Strings, plus one Double and two Integers. Each has a plain
 * getter and setter that reads or writes the field with no checks or conversion. Callers may use
 * the fields or the accessors interchangeably, since both touch the same storage. No field has a
 * default other than null.
 */
package com.solrania.model.dao;

public class Shipment {

    public String id;
    public String order_id;
    public String st;
    public String t;
    public String ssht;
    public String uid;
    public String uname;
    public String trid;
    public String rsnps;
    public String dar;
    public String ead;
    public String rsnco;
    public String efts;
    public String cft;
    /**
     * pymt is a boxed Double, so it can be null. Unboxing it into a double, for example in
     * arithmetic, throws NullPointerException when it is unset.
     */
    public Double pymt;
    public String popt;
    public String pksz;
    public String cuid;
    /**
     * ckid and cvid are boxed Integers and can be null in the same way, whereas a primitive int
     * would default to 0.
     */
    public Integer ckid;
    public Integer cvid;
    public String rid;
    public String transporterId;
    public String transporterName;
    public String transporterPhoneNumber;
    public String vehicleDetails;

    /**
     * Leaves all 25 fields null.
     */
    public Shipment() {
    }

    /**
     * Sets only id; the other 24 fields stay null.
     */
    public Shipment(String id) {
        this.id = id;
    }

    /**
     * Parameters are positional and mostly Strings, so two swapped String arguments still compile.
     * Their order is the field declaration order, from id through vehicleDetails.
     */
    public Shipment(String id, String order_id, String st, String t, String ssht, String uid, String uname, String trid, String rsnps, String dar, String ead, String rsnco, String efts, String cft, Double pymt, String popt, String pksz, String cuid, Integer ckid, Integer cvid, String rid, String transporterId, String transporterName, String transporterPhoneNumber, String vehicleDetails) {
        this.id = id;
        this.order_id = order_id;
        this.st = st;
        this.t = t;
        this.ssht = ssht;
        this.uid = uid;
        this.uname = uname;
        this.trid = trid;
        this.rsnps = rsnps;
        this.dar = dar;
        this.ead = ead;
        this.rsnco = rsnco;
        this.efts = efts;
        this.cft = cft;
        this.pymt = pymt;
        this.popt = popt;
        this.pksz = pksz;
        this.cuid = cuid;
        this.ckid = ckid;
        this.cvid = cvid;
        this.rid = rid;
        this.transporterId = transporterId;
        this.transporterName = transporterName;
        this.transporterPhoneNumber = transporterPhoneNumber;
        this.vehicleDetails = vehicleDetails;
    }

    /**
     * Getters return the stored reference without copying. The String and boxed values they hand
     * out are immutable, so callers cannot alter the Shipment through them.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getSsht() {
        return ssht;
    }

    public void setSsht(String ssht) {
        this.ssht = ssht;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public String getRsnps() {
        return rsnps;
    }

    public void setRsnps(String rsnps) {
        this.rsnps = rsnps;
    }

    public String getDar() {
        return dar;
    }

    public void setDar(String dar) {
        this.dar = dar;
    }

    public String getEad() {
        return ead;
    }

    public void setEad(String ead) {
        this.ead = ead;
    }

    public String getRsnco() {
        return rsnco;
    }

    public void setRsnco(String rsnco) {
        this.rsnco = rsnco;
    }

    public String getEfts() {
        return efts;
    }

    public void setEfts(String efts) {
        this.efts = efts;
    }

    public String getCft() {
        return cft;
    }

    public void setCft(String cft) {
        this.cft = cft;
    }

    public Double getPymt() {
        return pymt;
    }

    public void setPymt(Double pymt) {
        this.pymt = pymt;
    }

    public String getPopt() {
        return popt;
    }

    public void setPopt(String popt) {
        this.popt = popt;
    }

    public String getPksz() {
        return pksz;
    }

    public void setPksz(String pksz) {
        this.pksz = pksz;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public Integer getCkid() {
        return ckid;
    }

    public void setCkid(Integer ckid) {
        this.ckid = ckid;
    }

    public Integer getCvid() {
        return cvid;
    }

    public void setCvid(Integer cvid) {
        this.cvid = cvid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTransporterId() {
        return transporterId;
    }

    public void setTransporterId(String transporterId) {
        this.transporterId = transporterId;
    }

    public String getTransporterName() {
        return transporterName;
    }

    /**
     * Stores the name argument as transporterName unchanged; no trimming or validation happens
     * here or in any other setter.
     */
    public void setTransporterName(String name) {
        this.transporterName = name;
    }

    public String getTransporterPhoneNumber() {
        return transporterPhoneNumber;
    }

    public void setTransporterPhoneNumber(String transporterPhoneNumber) {
        this.transporterPhoneNumber = transporterPhoneNumber;
    }

    public String getVehicleDetails() {
        return vehicleDetails;
    }

    public void setVehicleDetails(String details) {
        this.vehicleDetails = details;
    }
}
