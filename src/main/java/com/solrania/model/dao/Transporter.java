/*
 * Holds one TRANSPORTER row as six public text fields with plain getters and setters.
 * TransporterDao builds instances with the six-argument constructor or the setters, and it writes
 * them back by reading the getters.
 */
package com.solrania.model.dao;

/**
 * A transporter that ships orders. EntityTransporter rows link it to kiosks.
 */
public class Transporter {

    /**
     * This is the primary key; TransporterDao.hasKey reports an entity with a null id as having no
     * key.
     */
    public String id;
    public String name;
    public String vehicleDetails;
    public String phoneNumber;
    public String type;
    /**
     * Kept as TEXT, and nothing in this class parses or checks its format.
     */
    public String timestamp;

    /**
     * Default constructor
     */
    public Transporter() {
    }

    /**
     * Sets only the key, id.
     */
    public Transporter(String id) {
        // Leaves all other fields null, which TransporterDao writes as SQL NULL.
        this.id = id;
    }

    /**
     * Takes every column in the order TransporterDao.readEntity passes them.
     */
    public Transporter(String id, String name, String vehicleDetails, String phoneNumber,
            String type, String timestamp) {
        this.id = id;
        this.name = name;
        this.vehicleDetails = vehicleDetails;
        this.phoneNumber = phoneNumber;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing id changes the value that TransporterDao.getKey and updateKeyAfterInsert return for
     * this object.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVehicleDetails() {
        return vehicleDetails;
    }

    public void setVehicleDetails(String vehicleDetails) {
        this.vehicleDetails = vehicleDetails;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
