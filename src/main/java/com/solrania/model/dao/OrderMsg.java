package com.solrania.model.dao;

/**
 * A message stored against an order.
 */
public class OrderMsg {

    public String id;
    public String oid;
    public String msg;
    public String timestamp;

    /**
     * Default constructor
     */
    public OrderMsg() {
    }

    /**
     * Sets only the key, id.
     */
    public OrderMsg(String id) {
        this.id = id;
    }

    /**
     * Takes every column in the order OrderMsgDao.readEntity passes them.
     */
    public OrderMsg(String id, String oid, String msg, String timestamp) {
        this.id = id;
        this.oid = oid;
        this.msg = msg;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
