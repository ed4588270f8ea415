/*
 * Holds one ORDER_COMMENT row as public fields with matching getters and setters. OrderCommentDao
 * fills it through the six-argument constructor or the setters, and reads it through the getters
 * when it binds insert and update statements.
 */
package com.solrania.model.dao;

/**
 * A comment on an order, with the user who wrote it.
 */
public class OrderComment {

    public String id;
    public String oid;
    public String message;
    public String uid;
    public String user_name;
    /**
     * Held as a plain string and stored in a TEXT column, so nothing here parses or checks its
     * format.
     */
    public String timestamp;

    /**
     * Default constructor
     */
    public OrderComment() {
    }

    /**
     * Sets only the key, id.
     */
    public OrderComment(String id) {
        // The other five fields stay null and would be stored as NULL columns.
        this.id = id;
    }

    /**
     * Takes every column in the order OrderCommentDao.readEntity passes them.
     */
    public OrderComment(String id, String oid, String message, String uid, String user_name,
            String timestamp) {
        this.id = id;
        this.oid = oid;
        this.message = message;
        this.uid = uid;
        this.user_name = user_name;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
