/*
 * Plain holder for nine values: text ids and descriptive strings plus three nullable Integer
 * codes. All fields are public, have matching getters and setters, and no value is checked.
 */
package com.solrania.model.dao;

public class RelatedAsset {

    public String id;
    public String asset_id;
    /**
     * monitoring_point, asset_type and monitoring_type are boxed Integers, so each may be null.
     * Assigning a null one to an int unboxes it and throws NullPointerException.
     */
    public Integer monitoring_point;
    public String sensor;
    public Integer asset_type;
    public Integer monitoring_type;
    public String model;
    public String serial_no;
    public String manufacturer_code;

    public RelatedAsset() {
    }

    /**
     * Sets only id and leaves the other eight fields null.
     */
    public RelatedAsset( String id ) {
        this.id = id;
    }

    /**
     * Arguments are positional, and asset_id, sensor, model, serial_no and manufacturer_code are
     * all Strings, with the three Integers placed between them. Callers must keep this exact
     * order, or values land in the wrong fields without a compile error.
     */
    public RelatedAsset( String id, String asset_id, Integer monitoring_point, String sensor,
                         Integer asset_type, Integer monitoring_type, String model,
                         String serial_no, String manufacturer_code ) {
        this.id = id;
        this.asset_id = asset_id;
        this.monitoring_point = monitoring_point;
        this.sensor = sensor;
        this.asset_type = asset_type;
        this.monitoring_type = monitoring_type;
        this.model = model;
        this.serial_no = serial_no;
        this.manufacturer_code = manufacturer_code;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public Integer getAsset_type() {
        return asset_type;
    }

    public String getId() {
        return id;
    }

    public String getManufacturer_code() {
        return manufacturer_code;
    }

    public String getModel() {
        return model;
    }

    public Integer getMonitoring_point() {
        return monitoring_point;
    }

    public Integer getMonitoring_type() {
        return monitoring_type;
    }

    public String getSensor() {
        return sensor;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setAsset_id( String asset_id ) {
        this.asset_id = asset_id;
    }

    public void setAsset_type( Integer asset_type ) {
        this.asset_type = asset_type;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public void setManufacturer_code( String manufacturer_code ) {
        this.manufacturer_code = manufacturer_code;
    }

    public void setModel( String model ) {
        this.model = model;
    }

    public void setMonitoring_point( Integer monitoring_point ) {
        this.monitoring_point = monitoring_point;
    }

    public void setMonitoring_type( Integer monitoring_type ) {
        this.monitoring_type = monitoring_type;
    }

    public void setSensor( String sensor ) {
        this.sensor = sensor;
    }

    public void setSerial_no( String serial_no ) {
        this.serial_no = serial_no;
    }
}
