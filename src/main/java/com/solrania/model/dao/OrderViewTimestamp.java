/*
 * Plain holder for one ORDER_VIEW_TIMESTAMP row: kid is the text key and the two timestamps are
 * kept as unparsed strings, any of which may be null.
 */
package com.solrania.model.dao;

/**
 * Represents a row entity in the "ORDER_VIEW_TIMESTAMP" table.
 */
public class OrderViewTimestamp {

    public String kid;
    public String prc_timestamp;
    public String sle_timestamp;

    public OrderViewTimestamp() {
    }

    public OrderViewTimestamp( String kid ) {
        this.kid = kid;
    }

    /**
     * Parameter order matches the table's column order, which OrderViewTimestampDao.readEntity
     * relies on when it passes columns 0, 1 and 2 by position.
     */
    public OrderViewTimestamp( String kid, String prc_timestamp, String sle_timestamp ) {
        this.kid = kid;
        this.prc_timestamp = prc_timestamp;
        this.sle_timestamp = sle_timestamp;
    }

    public String getKid() {
        return kid;
    }

    public String getPrc_timestamp() {
        return prc_timestamp;
    }

    public String getSle_timestamp() {
        return sle_timestamp;
    }

    public void setKid( String kid ) {
        this.kid = kid;
    }

    public void setPrc_timestamp( String prc_timestamp ) {
        this.prc_timestamp = prc_timestamp;
    }

    public void setSle_timestamp( String sle_timestamp ) {
        this.sle_timestamp = sle_timestamp;
    }
}
