/*
 * Holds one ENTITY_STATUS row as a mutable object with public fields, getters and setters.
 * EntityStatusDao reads rows into it through the three-argument constructor.
 */
package com.solrania.model.dao;

public class EntityStatus {

    public String kid;
    public Integer status;
    public Boolean is_refreshed;

    public EntityStatus() {
    }
    public Boolean getIs_refreshed() {
        return is_refreshed;
    }

    public String getKid() {
        return kid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setIs_refreshed(Boolean is_refreshed) {
        this.is_refreshed = is_refreshed;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public EntityStatus(String kid) {
        this.kid = kid;
    }

    /**
     * The parameter order matches the DAO's column order of kid, status and is_refreshed, and any
     * of the three may be null.
     */
    public EntityStatus(String kid, Integer status,Boolean is_refreshed) {
        this.kid = kid;
        this.status = status;
        this.is_refreshed = is_refreshed;
    }
}
