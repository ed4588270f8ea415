/*
 * Holds one USER row as 24 public fields with plain getters and setters that contain no logic.
 * UserDao builds instances from a cursor either with the 24-argument constructor or through the
 * setters, and it writes them by reading every getter. These fields and UserDao's column list must
 * therefore change together. Text fields map to TEXT columns, and the five Boolean fields map to
 * INTEGER columns holding 1, 0 or NULL.
 */
package com.solrania.model.dao;

/**
 * One row of the USER table, keyed by the user id. CustomUserDao stores the personal fields
 * encrypted, so a User read straight through UserDao holds cipher text in them.
 */
public class User {

    /**
     * This is the primary key; UserDao.getKey and updateKeyAfterInsert return this value, and a
     * null uid makes UserDao.hasKey false.
     */
    public String uid;
    public String first_name;
    public String last_name;
    public String mobile;
    public String email;
    public String time_zone;
    public String landline;
    public String language_code;
    public String country_code;
    public String role;
    public String state;
    public String city;
    public String district;
    public String pincode;
    public String taluk;
    public String street_address;
    /**
     * A boxed Boolean keeps three states through a round trip: true and false are stored as 1 and
     * 0, and null is stored as SQL NULL.
     */
    public Boolean is_dirty;
    /**
     * Stored as plain TEXT, and nothing in this class or UserDao interprets its content.
     */
    public String changed_field_blob;
    public Boolean is_new;
    /**
     * UserDao writes this to the PASSWORD column exactly as the field holds it, with no
     * transformation of its own.
     */
    public String password;
    public Boolean is_manual_user;
    public Boolean is_sms_user;
    public Boolean is_submitted;
    public String error;

    /**
     * Default constructor
     */
    public User() {
    }

    /**
     * Sets only the key, uid.
     */
    public User(String uid) {
        // Every other field stays null, so binding this object writes NULL into all columns except
        // UID.
        this.uid = uid;
    }

    /**
     * Takes every column in the order UserDao.readEntity passes them.
     */
    public User(String uid, String first_name, String last_name, String mobile, String email,
            String time_zone, String landline, String language_code, String country_code,
            String role, String state, String city, String district, String pincode, String taluk,
            String street_address, Boolean is_dirty, String changed_field_blob, Boolean is_new,
            String password, Boolean is_manual_user, Boolean is_sms_user, Boolean is_submitted,
            String error) {
        // Parameters are in column order 0 to 23, the order UserDao.readEntity passes them. Most
        // share the type String, so swapping two arguments there would compile and silently store
        // values in the wrong fields.
        this.uid = uid;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile = mobile;
        this.email = email;
        this.time_zone = time_zone;
        this.landline = landline;
        this.language_code = language_code;
        this.country_code = country_code;
        this.role = role;
        this.state = state;
        this.city = city;
        this.district = district;
        this.pincode = pincode;
        this.taluk = taluk;
        this.street_address = street_address;
        this.is_dirty = is_dirty;
        this.changed_field_blob = changed_field_blob;
        this.is_new = is_new;
        this.password = password;
        this.is_manual_user = is_manual_user;
        this.is_sms_user = is_sms_user;
        this.is_submitted = is_submitted;
        this.error = error;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Changing uid changes the key UserDao reports for this object.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getLandline() {
        return landline;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getTaluk() {
        return taluk;
    }

    public void setTaluk(String taluk) {
        this.taluk = taluk;
    }

    public String getStreet_address() {
        return street_address;
    }

    public void setStreet_address(String street_address) {
        this.street_address = street_address;
    }

    /**
     * This may return null, and assigning the result to a primitive boolean would throw a
     * NullPointerException on unboxing.
     */
    public Boolean getIs_dirty() {
        return is_dirty;
    }

    /**
     * Null is allowed and is stored as SQL NULL, which is distinct from false.
     */
    public void setIs_dirty(Boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public String getChanged_field_blob() {
        return changed_field_blob;
    }

    public void setChanged_field_blob(String changed_field_blob) {
        this.changed_field_blob = changed_field_blob;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getIs_manual_user() {
        return is_manual_user;
    }

    public void setIs_manual_user(Boolean is_manual_user) {
        this.is_manual_user = is_manual_user;
    }

    public Boolean getIs_sms_user() {
        return is_sms_user;
    }

    public void setIs_sms_user(Boolean is_sms_user) {
        this.is_sms_user = is_sms_user;
    }

    /**
     * The same three-state rule as the other Boolean getters applies, so check for null before
     * unboxing.
     */
    public Boolean getIs_submitted() {
        return is_submitted;
    }

    public void setIs_submitted(Boolean is_submitted) {
        this.is_submitted = is_submitted;
    }

    public String getError() {
        return error;
    }

    /**
     * A null error is stored as NULL in the ERROR column; any string is stored as given.
     */
    public void setError(String error) {
        this.error = error;
    }
}
