/*
 * Holds one material record in fourteen fields. The two prices are boxed Doubles; the rest,
 * including flag-like fields such as batch_enabled and slno_enabled, are Strings. Fields are
 * public and also exposed through getters and setters. MaterialDao binds values through the
 * getters and builds or refills instances through the fourteen-argument constructor or the
 * setters, so that constructor's parameter order must stay aligned with MaterialDao's column
 * order.
 */
package com.solrania.model.dao;

public class Material {

    /**
     * Material Id.
     */
    public String mid;
    /**
     * Client Material Id.
     */
    public String cmid;
    /**
     * Name of the product.
     */
    public String name;
    /**
     * Price At which the manufacturer sells.
     */
    public Double manufacturer_price;
    /**
     * Price At which retailer sells.
     */
    public Double retailer_price;
    /**
     * Tag of the material.
     */
    public String tag;
    /**
     * is Batch Enabled for material
     */
    public String batch_enabled;
    /**
     * is temperature sensitive for material
     */
    public String is_temperature_sensitive;
    /**
     * temperature of the material
     */
    public String temperature;
    /**
     * Stored in column MESSAGE at position 9; nullable, like every field here.
     */
    public String message;
    /**
     * Stored in column EHUC at position 10.
     */
    public String ehuc;
    /**
     * Minimum temperature
     */
    public String min_temperature;
    /**
     * Maximum temperature
     */
    public String max_temperature;
    /**
     * Use serial number
     */
    public String slno_enabled;

    /**
     * Flags are held as text and nothing in this class parses them, so callers decide which string
     * means enabled.
     */
    public String getBatch_enabled() {
        return batch_enabled;
    }

    public String getCmid() {
        return cmid;
    }

    public String getEhuc() {
        return ehuc;
    }

    public String getIs_temperature_sensitive() {
        return is_temperature_sensitive;
    }

    /**
     * Returns the boxed value, which may be null; assigning it straight to a double then throws
     * NullPointerException.
     */
    public Double getManufacturer_price() {
        return manufacturer_price;
    }

    public String getMax_temperature() {
        return max_temperature;
    }

    public String getMessage() {
        return message;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Min and max temperature are text, so they must be parsed before numeric comparison; compared
     * as strings, "10" sorts before "9".
     */
    public String getMin_temperature() {
        return min_temperature;
    }

    public String getName() {
        return name;
    }

    public Double getRetailer_price() {
        return retailer_price;
    }

    public String getSlno_enabled() {
        return slno_enabled;
    }

    public String getTag() {
        return tag;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setBatch_enabled(String batch_enabled) {
        this.batch_enabled = batch_enabled;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public void setEhuc(String ehuc) {
        this.ehuc = ehuc;
    }

    public void setIs_temperature_sensitive(String is_temperature_sensitive) {
        this.is_temperature_sensitive = is_temperature_sensitive;
    }

    public void setManufacturer_price(Double manufacturer_price) {
        this.manufacturer_price = manufacturer_price;
    }

    public void setMax_temperature(String max_temperature) {
        this.max_temperature = max_temperature;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMin_temperature(String min_temperature) {
        this.min_temperature = min_temperature;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRetailer_price(Double retailer_price) {
        this.retailer_price = retailer_price;
    }

    public void setSlno_enabled(String slno_enabled) {
        this.slno_enabled = slno_enabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * Default constructor
     */
    public Material() {
    }

    /**
     * constructor
     */
    public Material(String mid) {
        // Sets only mid, the key MaterialDao uses; every other field, both prices included, stays
        // null.
        this.mid = mid;
    }

    /**
     * @param mid, Material Id.
     * @param cmid, Client Material Id.
     * @param name, Name of the product.
     * @param manufacturer_price, Price At which the manufacturer sells.
     * @param retailer_price, Price At which retailer sells.
     * @param tag, Tag of the material.
     */
    public Material(
            String mid, String cmid, String name, Double manufacturer_price,
            Double retailer_price, String tag, String batch_enabled,
            String is_temperature_sensitive,
            String temperature, String message, String ehuc,
            String min_temperature, String max_temperature,
            String slno_enabled) {
        // Parameters follow MaterialDao's column order. Only the two prices differ in type, so
        // misplacing any two String arguments still compiles and silently swaps columns.
        this.mid = mid;
        this.cmid = cmid;
        this.name = name;
        this.manufacturer_price = manufacturer_price;
        this.retailer_price = retailer_price;
        this.tag = tag;
        this.batch_enabled = batch_enabled;
        this.is_temperature_sensitive = is_temperature_sensitive;
        this.temperature = temperature;
        this.message = message;
        this.ehuc = ehuc;
        this.min_temperature = min_temperature;
        this.max_temperature = max_temperature;
        this.slno_enabled = slno_enabled;
    }

}
