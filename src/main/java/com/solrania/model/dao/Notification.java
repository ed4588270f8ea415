package com.solrania.model.dao;

/**
 * A local record of unsent work (a saved transaction, order, kiosk or user) of a kiosk. type is
 * the sync method and category the kind of work: 0 transactions, 1 new orders, 2 updated orders,
 * 3 kiosks and users.
 */
public class Notification {

    public String id;
    public String kid;
    public String lkid;
    public String uid;
    public String mid;
    public String oid;
    public Double quantity;
    public int type;
    public int category;

    /**
     * Default constructor
     */
    public Notification() {
    }

    /**
     * Sets only the key, id.
     */
    public Notification(String id) {
        this.id = id;
    }

    /**
     * Takes every column in the order NotificationDao.readEntity passes them.
     */
    public Notification(String id, String kid, String lkid, String uid, String mid, String oid,
            Double quantity, int type, int category) {
        this.id = id;
        this.kid = kid;
        this.lkid = lkid;
        this.uid = uid;
        this.mid = mid;
        this.oid = oid;
        this.quantity = quantity;
        this.type = type;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getLkid() {
        return lkid;
    }

    public void setLkid(String lkid) {
        this.lkid = lkid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
