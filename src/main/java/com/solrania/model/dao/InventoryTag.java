/*
 * Plain mutable record of four text values (id, iid, kid and tag), with no validation or database
 * code of its own.
 */
package com.solrania.model.dao;

public class InventoryTag {
    public String id;
    public String iid;
    public String kid;
    public String tag;

    public InventoryTag() {
    }

    public String getId() {
        return this.id;
    }

    public String getIid() {
        return this.iid;
    }

    public String getKid() {
        return this.kid;
    }

    public String getTag() {
        return this.tag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public InventoryTag(String id) {
        this.id = id;
    }

    /**
     * The fields are public, so callers may use them directly as well as through the accessors;
     * the no-argument constructor leaves all four null.
     */
    public InventoryTag(String id, String iid, String kid, String tag) {
        this.id = id;
        this.iid = iid;
        this.kid = kid;
        this.tag = tag;
    }
}
