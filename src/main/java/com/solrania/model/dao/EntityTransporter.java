/*
 * Holds three string fields, id, entityId and transporterId, as a plain mutable object with public
 * fields, getters and setters.
 */
package com.solrania.model.dao;

public class EntityTransporter {
    public String id;
    public String entityId;
    public String transporterId;

    public EntityTransporter() {
    }

    public EntityTransporter(String id) {
        this.id = id;
    }

    /**
     * The one-argument constructor sets only id, the no-argument one leaves all three fields null,
     * and this one fills all three.
     */
    public EntityTransporter(String id, String entityId, String transporterId) {
        this.id = id;
        this.entityId = entityId;
        this.transporterId = transporterId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransporterId() {
        return transporterId;
    }

    public void setTransporterId(String transporterId) {
        this.transporterId = transporterId;
    }
}
