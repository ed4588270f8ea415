/*
 * Holds one REFRESH_STATUS row: a text kid plus seven Boolean flags, all boxed so that null,
 * meaning no value is stored, stays distinct from false.
 */
package com.solrania.model.dao;

public class RefreshStatus {

    public String kid;
    /**
     * Each flag maps to an INTEGER column in RefreshStatusDao, stored as 1 for true and 0 for
     * false. Code that unboxes a flag, as in if (status.prc), throws NullPointerException when
     * that flag is null.
     */
    public Boolean transaction;
    public Boolean prc;
    public Boolean sle;
    public Boolean transfer_prc;
    public Boolean transfer_sle;
    public Boolean like;
    public Boolean asset;

    public RefreshStatus() {
    }

    /**
     * Leaves all seven flags null.
     */
    public RefreshStatus( String kid ) {
        this.kid = kid;
    }

    /**
     * Arguments follow column order 0 to 7, which RefreshStatusDao.readEntity passes by position.
     * Because all seven flags share the Boolean type, reordering the parameters would silently
     * swap flags with no compile error.
     */
    public RefreshStatus( String kid, Boolean transaction, Boolean prc, Boolean sle,
                          Boolean transfer_prc,
                          Boolean transfer_sle, Boolean like, Boolean asset ) {
        this.kid = kid;
        this.transaction = transaction;
        this.prc = prc;
        this.sle = sle;
        this.transfer_prc = transfer_prc;
        this.transfer_sle = transfer_sle;
        this.like = like;
        this.asset = asset;
    }

    public Boolean getAsset() {
        return asset;
    }

    public String getKid() {
        return kid;
    }

    public Boolean getLike() {
        return like;
    }

    public Boolean getPrc() {
        return prc;
    }

    public Boolean getSle() {
        return sle;
    }

    public Boolean getTransaction() {
        return transaction;
    }

    public Boolean getTransfer_prc() {
        return transfer_prc;
    }

    public Boolean getTransfer_sle() {
        return transfer_sle;
    }

    public void setAsset( Boolean asset ) {
        this.asset = asset;
    }

    public void setKid( String kid ) {
        this.kid = kid;
    }

    public void setLike( Boolean like ) {
        this.like = like;
    }

    public void setPrc( Boolean prc ) {
        this.prc = prc;
    }

    public void setSle( Boolean sle ) {
        this.sle = sle;
    }

    public void setTransaction( Boolean transaction ) {
        this.transaction = transaction;
    }

    public void setTransfer_prc( Boolean transfer_prc ) {
        this.transfer_prc = transfer_prc;
    }

    public void setTransfer_sle( Boolean transfer_sle ) {
        this.transfer_sle = transfer_sle;
    }
}
