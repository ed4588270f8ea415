package com.solrania.model.dao;

/**
 * The tag of an order.
 */
public class OrderTag {

    public String oid;
    public String tag;

    /**
     * Default constructor
     */
    public OrderTag() {
    }

    /**
     * Sets only the key, oid.
     */
    public OrderTag(String oid) {
        this.oid = oid;
    }

    /**
     * Takes every column in the order OrderTagDao.readEntity passes them.
     */
    public OrderTag(String oid, String tag) {
        this.oid = oid;
        this.tag = tag;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
