/*
 * Holds one row of the ASSET_TEMPERATURE_LOG table as plain public fields with matching accessors.
 * AssetTemperatureLogDao fills these fields from a cursor and reads them back when it binds insert
 * or update statements. Every field is a boxed type, so any column may be null, and neither the
 * constructors nor the setters check or convert values.
 */
package com.solrania.model.dao;

/**
 * One temperature reading of an asset at a monitoring point. is_current_temperature tells the
 * current readings from the history; the time stamps are in seconds.
 */
public class AssetTemperatureLog {

    /**
     * This is the primary key, stored as TEXT NOT NULL, and it must be set before the row is
     * inserted because the DAO takes the key from here rather than from the SQLite row id.
     */
    public String id;
    public String asset_id;
    /**
     * A nullable flag stored as INTEGER 1 or 0, where null means the column is NULL, not false.
     */
    public Boolean is_current_temperature;
    public Boolean is_active;
    /**
     * Stored in a REAL column, while the other numeric fields are stored as INTEGER and read back
     * with getInt, so they hold 32-bit values.
     */
    public Double temperature;
    public Integer temperature_status;
    public Integer temperature_time_stamp;
    public Integer status_time_stamp;
    public Integer abnormality_type;
    public Integer monitoring_point;

    /**
     * Default constructor
     */
    public AssetTemperatureLog() {
    }

    /**
     * Sets only the key, id.
     */
    public AssetTemperatureLog(String id) {
        // Leaves every other field null, so a row bound from this object has only its ID set.
        this.id = id;
    }

    /**
     * Takes every column in the order AssetTemperatureLogDao.readEntity passes them.
     */
    public AssetTemperatureLog(String id, String asset_id, Boolean is_current_temperature,
            Boolean is_active, Double temperature, Integer temperature_status,
            Integer temperature_time_stamp, Integer status_time_stamp, Integer abnormality_type,
            Integer monitoring_point) {
        // Values arrive by position, so swapping two Integer arguments here or in readEntity still
        // compiles but stores one column in another's field, for example temperature_status into
        // status_time_stamp.
        this.id = id;
        this.asset_id = asset_id;
        this.is_current_temperature = is_current_temperature;
        this.is_active = is_active;
        this.temperature = temperature;
        this.temperature_status = temperature_status;
        this.temperature_time_stamp = temperature_time_stamp;
        this.status_time_stamp = status_time_stamp;
        this.abnormality_type = abnormality_type;
        this.monitoring_point = monitoring_point;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public Boolean getIs_current_temperature() {
        return is_current_temperature;
    }

    public void setIs_current_temperature(Boolean is_current_temperature) {
        this.is_current_temperature = is_current_temperature;
    }

    public Boolean getIs_active() {
        return is_active;
    }

    public void setIs_active(Boolean is_active) {
        this.is_active = is_active;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Integer getTemperature_status() {
        return temperature_status;
    }

    public void setTemperature_status(Integer temperature_status) {
        this.temperature_status = temperature_status;
    }

    public Integer getTemperature_time_stamp() {
        return temperature_time_stamp;
    }

    public void setTemperature_time_stamp(Integer temperature_time_stamp) {
        this.temperature_time_stamp = temperature_time_stamp;
    }

    public Integer getStatus_time_stamp() {
        return status_time_stamp;
    }

    public void setStatus_time_stamp(Integer status_time_stamp) {
        this.status_time_stamp = status_time_stamp;
    }

    public Integer getAbnormality_type() {
        return abnormality_type;
    }

    public void setAbnormality_type(Integer abnormality_type) {
        this.abnormality_type = abnormality_type;
    }

    public Integer getMonitoring_point() {
        return monitoring_point;
    }

    public void setMonitoring_point(Integer monitoring_point) {
        this.monitoring_point = monitoring_point;
    }
}
