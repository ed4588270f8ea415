/*
 * Holds one row of SAVED_INVENTORY_DATA as ten public fields with matching getters and setters,
 * which SavedInventoryDataDao reads and writes column by column. id is the table key. type and
 * timemillis are primitives, so they never hold null and start at 0.
 */
package com.solrania.model.dao;

public class SavedInventoryData {

    public String id;
    public String kid;
    public String lkid;
    public String lkname;
    public int type;
    public String mid;
    public String smid;
    public String date;
    public long timemillis;
    public String blob;

    /**
     * Leaves every String null and type and timemillis at 0. kid, mid, smid and date must be set
     * before the DAO binds this object, because it binds them without a null check.
     */
    public SavedInventoryData() {
    }

    /**
     * Sets only the key; the other nine fields keep their defaults.
     */
    public SavedInventoryData(String id) {
        this.id = id;
    }

    /**
     * The argument order matches the table's column order, which SavedInventoryDataDao.readEntity
     * relies on when it passes cursor values by position.
     */
    public SavedInventoryData(String id, String kid, String lkid, String lkname, int type, String mid, String smid, String date, long timemillis, String blob) {
        this.id = id;
        this.kid = kid;
        this.lkid = lkid;
        this.lkname = lkname;
        this.type = type;
        this.mid = mid;
        this.smid = smid;
        this.date = date;
        this.timemillis = timemillis;
        this.blob = blob;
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

    public String getLkname() {
        return lkname;
    }

    public void setLkname(String lkname) {
        this.lkname = lkname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimemillis() {
        return timemillis;
    }

    public void setTimemillis(long timemillis) {
        this.timemillis = timemillis;
    }

    public String getBlob() {
        return blob;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

}
