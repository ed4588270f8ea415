package com.solrania.model.dao;

/**
 * One tag of a kiosk, one row per kiosk and tag.
 */
public class KioskTag {

    public String id;
    public String kid;
    public String tag;

    /**
     * Default constructor
     */
    public KioskTag() {
    }

    /**
     * Sets only the key, id.
     */
    public KioskTag(String id) {
        this.id = id;
    }

    /**
     * Takes every column in the order KioskTagDao.readEntity passes them.
     */
    public KioskTag(String id, String kid, String tag) {
        this.id = id;
        this.kid = kid;
        this.tag = tag;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
