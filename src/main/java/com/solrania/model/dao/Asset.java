/*
 * Holds one asset record as plain mutable state, in the shape that AssetDao stores in the ASSET
 * table, with each field mapping to one column. The full constructor takes the fields in the same
 * order as the column indices AssetDao reads. AssetDao reads values out through the getters when
 * binding a statement. It writes them back either through the full constructor or through the
 * setters on an existing instance. No method checks or converts a value, so whatever a caller
 * stores is what gets written.
 */
package com.solrania.model.dao;

/**
 * Every field is public and also has a plain getter and setter, so a direct field write and a
 * setter call have the same effect, and neither path validates anything.
 */
public class Asset {

    /**
     * Serves as the primary key: AssetDao declares ASSET_ID as TEXT PRIMARY KEY NOT NULL, uses
     * this value as the entity key, and reports hasKey as false while it is null, so it must be
     * set before the record is stored.
     */
    public String asset_id;
    public String serial_no ;
    public String kid ;
    /**
     * Numeric and flag fields use boxed types so that null can stand for an absent value; AssetDao
     * leaves the parameter unbound for null, which stores SQL NULL, and reads NULL back as null
     * rather than 0 or false.
     */
    public  Integer monitoring_type ;
    public  Integer domain_id ;
    public  String domain_name ;
    public  Integer asset_type ;
    public  Integer abnormality_type ;
    public  Integer temperature_status ;
    public  Integer working_status ;
    /**
     * An Integer, although last_updated_time_stamp is a String; AssetDao stores it as INTEGER and
     * reads it back with getInt, so only values within the 32-bit int range round-trip.
     */
    public  Integer status_time_stamp ;
    public  String last_updated_by_uid ;
    public  String last_update_by_name ;
    /**
     * Kept as text and stored in a TEXT column without parsing, so its format is whatever the
     * caller supplies.
     */
    public  String last_updated_time_stamp ;
    public  String manufacturer_id ;
    public  String model_name ;
    /**
     * Boolean fields are written as 1 or 0 and read back as true for any nonzero stored value.
     */
    public  Boolean is_device_active ;
    public Boolean is_dirty ;
    public  Integer changed_working_status ;
    /**
     * Quantity is a String and is stored as TEXT, so no numeric check or conversion happens on it.
     */
    public  String quantity;
    public String units;
    public  Boolean is_monitored ;

    /**
     * Leaves every field null; AssetDao's in-place readEntity can fill such an instance through
     * the setters.
     */
    public Asset() {}

    public Integer getAbnormality_type() {
        return this.abnormality_type;
    }

    public String getAsset_id() {
        return this.asset_id;
    }

    public Integer getAsset_type() {
        return this.asset_type;
    }

    public Integer getChanged_working_status() {
        return this.changed_working_status;
    }

    public Integer getDomain_id() {
        return this.domain_id;
    }

    public String getDomain_name() {
        return this.domain_name;
    }


    public Boolean getIs_device_active() {
        return this.is_device_active;
    }

    public Boolean getIs_dirty() {
        return this.is_dirty;
    }

    public Boolean getIs_monitored() {
        return this.is_monitored;
    }

    public String getKid() {
        return this.kid;
    }

    public String getLast_update_by_name() {
        return this.last_update_by_name;
    }

    public String getLast_updated_by_uid() {
        return this.last_updated_by_uid;
    }

    public String getLast_updated_time_stamp() {
        return this.last_updated_time_stamp;
    }

    public String getManufacturer_id() {
        return this.manufacturer_id;
    }

    public String getModel_name() {
        return this.model_name;
    }

    public Integer getMonitoring_type() {
        return this.monitoring_type;
    }

    public String getQuantity() {
        return this.quantity;
    }

    public String getSerial_no() {
        return this.serial_no;
    }

    public Integer getStatus_time_stamp() {
        return this.status_time_stamp;
    }

    public Integer getTemperature_status() {
        return this.temperature_status;
    }

    public String getUnits() {
        return this.units;
    }

    public Integer getWorking_status() {
        return this.working_status;
    }
    public void setAbnormality_type(Integer abnormality_type) {
        this.abnormality_type =  abnormality_type;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id =  asset_id;
    }

    public void setAsset_type(Integer asset_type) {
        this.asset_type =  asset_type;
    }

    public void setChanged_working_status(Integer changed_working_status) {
        this.changed_working_status =  changed_working_status;
    }

    public void setDomain_id(Integer domain_id) {
        this.domain_id =  domain_id;
    }

    public void setDomain_name(String domain_name) {
        this.domain_name =  domain_name;
    }

    public void setIs_device_active(Boolean is_device_active) {
        this.is_device_active =  is_device_active;
    }

    public void setIs_dirty(Boolean is_dirty) {
        this.is_dirty =  is_dirty;
    }

    public void setIs_monitored(Boolean is_monitored) {
        this.is_monitored =  is_monitored;
    }

    public void setKid(String kid) {
        this.kid =  kid;
    }

    public void setLast_update_by_name(String last_update_by_name) {
        this.last_update_by_name =  last_update_by_name;
    }

    public void setLast_updated_by_uid(String last_updated_by_uid) {
        this.last_updated_by_uid =  last_updated_by_uid;
    }

    public void setLast_updated_time_stamp(String last_updated_time_stamp) {
        this.last_updated_time_stamp =  last_updated_time_stamp;
    }

    public void setManufacturer_id(String manufacturer_id) {
        this.manufacturer_id =  manufacturer_id;
    }

    public void setModel_name(String model_name) {
        this.model_name =  model_name;
    }

    public void setMonitoring_type(Integer monitoring_type) {
        this.monitoring_type =  monitoring_type;
    }

    public void setQuantity(String quantity) {
        this.quantity =  quantity;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no =  serial_no;
    }

    public void setStatus_time_stamp(Integer status_time_stamp) {
        this.status_time_stamp =  status_time_stamp;
    }

    public void setTemperature_status(Integer temperature_status) {
        this.temperature_status =  temperature_status;
    }

    public void setUnits(String units) {
        this.units =  units;
    }

    public void setWorking_status(Integer working_status) {
        this.working_status =  working_status;
    }

    /**
     * Sets only the key and leaves every other field null, so storing this instance as is writes
     * NULL into all other columns.
     */
    public Asset(String asset_id) {
        this.asset_id = asset_id;
    }
    /**
     * Parameter order matches the column indices 0 to 21 that AssetDao.readEntity passes
     * positionally. Many neighbouring parameters share a type, so reordering them would still
     * compile and silently swap values such as serial_no and kid.
     */
    public Asset( String asset_id,
                  final String serial_no ,
                  final String kid ,
                  final Integer monitoring_type ,
                  final Integer domain_id ,
                  final String domain_name ,
                  final Integer asset_type ,
                  final Integer abnormality_type ,
                  final Integer temperature_status ,
                  final Integer working_status ,
                  final Integer status_time_stamp ,
                  final String last_updated_by_uid ,
                  final String last_update_by_name ,
                  final String last_updated_time_stamp ,
                  final String manufacturer_id ,
                  final String model_name ,
                  final Boolean is_device_active ,
                  final Boolean is_dirty,
                  final Integer changed_working_status ,
                  final String quantity,
                  final String units,
                  final Boolean is_monitored ) {

        this.asset_id = asset_id;
        this.serial_no = serial_no;
        this.kid = kid;
        this.monitoring_type = monitoring_type;
        this.domain_id = domain_id;
        this.domain_name = domain_name;
        this.asset_type = asset_type;
        this.abnormality_type = abnormality_type;
        this.temperature_status = temperature_status;
        this.working_status = working_status;
        this.status_time_stamp = status_time_stamp;
        this.last_updated_by_uid = last_updated_by_uid;
        this.last_update_by_name = last_update_by_name;
        this.last_updated_time_stamp = last_updated_time_stamp;
        this.manufacturer_id = manufacturer_id;
        this.model_name = model_name;
        this.is_device_active = is_device_active;
        this.is_dirty = is_dirty;
        this.changed_working_status = changed_working_status;
        this.quantity = quantity;
        this.units = units;
        this.is_monitored = is_monitored;
    }
}
