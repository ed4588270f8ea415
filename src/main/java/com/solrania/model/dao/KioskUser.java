package com.solrania.model.dao;

/**
 * Links a user to a kiosk the user manages. The id is the caller's key for the pair.
 */
public class KioskUser {

    public String id;
    public String kid;
    public String uid;

    /**
     * Default constructor
     */
    public KioskUser() {
    }

    /**
     * Sets only the key, id.
     */
    public KioskUser(String id) {
        this.id = id;
    }

    /**
     * Takes every column in the order KioskUserDao.readEntity passes them.
     */
    public KioskUser(String id, String kid, String uid) {
        this.id = id;
        this.kid = kid;
        this.uid = uid;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
