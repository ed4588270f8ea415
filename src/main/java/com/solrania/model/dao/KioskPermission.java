package com.solrania.model.dao;

/**
 * What the user may do with a kiosk's customers (csts) and vendors (vnds): view their
 * inventory (vinv) and manage their master data (mgmd). Values are the server's strings, such as
 * "yes".
 */
public class KioskPermission {

    public String kid;
    public String csts_vinv;
    public String csts_mgmd;
    public String vnds_vinv;
    public String vnds_mgmd;

    /**
     * Default constructor
     */
    public KioskPermission() {
    }

    /**
     * Sets only the key, kid.
     */
    public KioskPermission(String kid) {
        this.kid = kid;
    }

    /**
     * Takes every column in the order KioskPermissionDao.readEntity passes them.
     */
    public KioskPermission(String kid, String csts_vinv, String csts_mgmd, String vnds_vinv,
            String vnds_mgmd) {
        this.kid = kid;
        this.csts_vinv = csts_vinv;
        this.csts_mgmd = csts_mgmd;
        this.vnds_vinv = vnds_vinv;
        this.vnds_mgmd = vnds_mgmd;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getCsts_vinv() {
        return csts_vinv;
    }

    public void setCsts_vinv(String csts_vinv) {
        this.csts_vinv = csts_vinv;
    }

    public String getCsts_mgmd() {
        return csts_mgmd;
    }

    public void setCsts_mgmd(String csts_mgmd) {
        this.csts_mgmd = csts_mgmd;
    }

    public String getVnds_vinv() {
        return vnds_vinv;
    }

    public void setVnds_vinv(String vnds_vinv) {
        this.vnds_vinv = vnds_vinv;
    }

    public String getVnds_mgmd() {
        return vnds_mgmd;
    }

    public void setVnds_mgmd(String vnds_mgmd) {
        this.vnds_mgmd = vnds_mgmd;
    }
}
