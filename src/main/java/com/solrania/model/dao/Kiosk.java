/*
 * Holds one kiosk row as public mutable fields with a getter and setter for each, so callers may
 * go through either and get the same effect. The all-column constructor is how a row read from the
 * database becomes an object, while the no-argument and key-only constructors leave every other
 * field null. Numbers such as tax_percent, latitude and longitude are kept as text, and the flags
 * are boxed Booleans, so each can be null as well as true or false. No member checks, converts or
 * copies a value.
 */
package com.solrania.model.dao;

/**
 * One kiosk (store) row. is_dirty, changed_field_blob, is_new, is_submitted and error track local
 * edits that are not yet accepted by the server.
 */
public class Kiosk {

    /**
     * Setters and direct field writes behave identically; neither rejects null or checks that kid
     * is unique.
     */
    public String kid;
    public String custom_kid;
    public String name;
    /**
     * Stored as text, like latitude and longitude below; an empty or malformed value is kept as
     * given and only fails where some caller parses it.
     */
    public String tax_percent;
    public String currency;
    public String disable_batch;
    public String state;
    public String city;
    public String district;
    public String street;
    public String taluk;
    public String pin_code;
    public String latitude;
    public String longitude;
    /**
     * Boxed Boolean: a Kiosk built by the no-argument or key-only constructor has null here, not
     * false, so if (is_dirty) unboxes and throws NullPointerException;
     * Boolean.TRUE.equals(is_dirty) treats null as false.
     */
    public Boolean is_dirty;
    /**
     * Each approver field is a single String; this class neither splits nor validates its
     * contents.
     */
    public String prc_approvers;
    public String sle_approvers;
    /**
     * One opaque String; nothing in this class builds or parses it, so its format is fixed by
     * whoever writes it.
     */
    public String changed_field_blob;
    /**
     * Same three-state rule as is_dirty: null, true or false.
     */
    public Boolean make_me_manager;
    public Boolean is_new;
    public Boolean is_submitted;
    /**
     * Plain text with no structure enforced here; null when no error has been set.
     */
    public String error;

    /**
     * Default constructor
     */
    public Kiosk() {
    }

    /**
     * Sets only the key, kid.
     */
    public Kiosk(String kid) {
        // Every other field, the four Booleans included, stays null.
        this.kid = kid;
    }

    /**
     * Takes every column in the order KioskDao.readEntity passes them.
     */
    public Kiosk(String kid, String custom_kid, String name, String tax_percent, String currency,
            String disable_batch, String state, String city, String district, String street,
            String taluk, String pin_code, String latitude, String longitude, Boolean is_dirty,
            String prc_approvers, String sle_approvers, String changed_field_blob,
            Boolean make_me_manager, Boolean is_new, Boolean is_submitted, String error) {
        // Twenty-two positional arguments, most of them String: swapping two of the same type
        // still compiles but stores data in the wrong field, so the order must match the column
        // order exactly.
        this.kid = kid;
        this.custom_kid = custom_kid;
        this.name = name;
        this.tax_percent = tax_percent;
        this.currency = currency;
        this.disable_batch = disable_batch;
        this.state = state;
        this.city = city;
        this.district = district;
        this.street = street;
        this.taluk = taluk;
        this.pin_code = pin_code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.is_dirty = is_dirty;
        this.prc_approvers = prc_approvers;
        this.sle_approvers = sle_approvers;
        this.changed_field_blob = changed_field_blob;
        this.make_me_manager = make_me_manager;
        this.is_new = is_new;
        this.is_submitted = is_submitted;
        this.error = error;
    }

    /**
     * Getters return the stored reference as is, with no copy or default for null.
     */
    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getCustom_kid() {
        return custom_kid;
    }

    public void setCustom_kid(String custom_kid) {
        this.custom_kid = custom_kid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTax_percent() {
        return tax_percent;
    }

    public void setTax_percent(String tax_percent) {
        this.tax_percent = tax_percent;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDisable_batch() {
        return disable_batch;
    }

    public void setDisable_batch(String disable_batch) {
        this.disable_batch = disable_batch;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTaluk() {
        return taluk;
    }

    public void setTaluk(String taluk) {
        this.taluk = taluk;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Boolean getIs_dirty() {
        return is_dirty;
    }

    public void setIs_dirty(Boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public String getPrc_approvers() {
        return prc_approvers;
    }

    public void setPrc_approvers(String prc_approvers) {
        this.prc_approvers = prc_approvers;
    }

    public String getSle_approvers() {
        return sle_approvers;
    }

    public void setSle_approvers(String sle_approvers) {
        this.sle_approvers = sle_approvers;
    }

    public String getChanged_field_blob() {
        return changed_field_blob;
    }

    public void setChanged_field_blob(String changed_field_blob) {
        this.changed_field_blob = changed_field_blob;
    }

    public Boolean getMake_me_manager() {
        return make_me_manager;
    }

    public void setMake_me_manager(Boolean make_me_manager) {
        this.make_me_manager = make_me_manager;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public Boolean getIs_submitted() {
        return is_submitted;
    }

    public void setIs_submitted(Boolean is_submitted) {
        this.is_submitted = is_submitted;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
