package com.solrania.model.dao;

/**
 * An identifier (such as a GTIN) of a material manufacturer's catalogue entry, keyed by the
 * identifier itself.
 */
public class DbMaterialManufacturerIdentifier {

    public String identifier;
    public String catalogue_id;
    public String type;

    /**
     * Default constructor
     */
    public DbMaterialManufacturerIdentifier() {
    }

    /**
     * Sets only the key, identifier.
     */
    public DbMaterialManufacturerIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Takes every column in the order DbMaterialManufacturerIdentifierDao.readEntity passes them.
     */
    public DbMaterialManufacturerIdentifier(String identifier, String catalogue_id, String type) {
        this.identifier = identifier;
        this.catalogue_id = catalogue_id;
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCatalogue_id() {
        return catalogue_id;
    }

    public void setCatalogue_id(String catalogue_id) {
        this.catalogue_id = catalogue_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
