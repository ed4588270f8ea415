/*
 * Holds one ASSET_USER row as public String fields with accessors, which AssetUserDao fills and
 * reads. Every field is nullable, and nothing is checked or normalised.
 */
package com.solrania.model.dao;

/**
 * An owner or maintainer (user_type) of an asset.
 */
public class AssetUser {

    /**
     * Text primary key, which must be set before insert because AssetUserDao returns it as the key
     * instead of the SQLite row id.
     */
    public String id;
    /**
     * Links the person to an asset by that asset's id, as a plain column with no foreign key
     * declared in AssetUserDao.createTable.
     */
    public String asset_id;
    public String user_id;
    public String name;
    public String phone;
    public String email;
    /**
     * Free text, with no set of allowed values enforced here or in the table.
     */
    public String user_type;

    /**
     * Default constructor
     */
    public AssetUser() {
    }

    /**
     * Sets only the key, id.
     */
    public AssetUser(String id) {
        this.id = id;
    }

    /**
     * Takes every column in the order AssetUserDao.readEntity passes them.
     */
    public AssetUser(String id, String asset_id, String user_id, String name, String phone,
            String email, String user_type) {
        this.id = id;
        this.asset_id = asset_id;
        this.user_id = user_id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.user_type = user_type;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
