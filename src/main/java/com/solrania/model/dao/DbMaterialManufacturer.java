/*
 * Holds one material manufacturer record as four public string fields with matching getters and
 * setters.
 */
package com.solrania.model.dao;

public class DbMaterialManufacturer {
    public String catalogue_id;
    public String manufacturer_id;
    public String material_id;
    public String name;

    public DbMaterialManufacturer() {
    }

    /**
     * Sets only catalogue_id; the other three fields stay null.
     */
    public DbMaterialManufacturer(String catalogue_id) {
        this.catalogue_id = catalogue_id;
    }

    /**
     * The parameter order is catalogue_id, material_id, manufacturer_id, name, which differs from
     * the field declaration order. Swapping the two id arguments still compiles without error.
     */
    public DbMaterialManufacturer(String catalogue_id, String material_id,
            String manufacturer_id, String name) {
        this.catalogue_id = catalogue_id;
        this.material_id = material_id;
        this.manufacturer_id = manufacturer_id;
        this.name = name;
    }

    public String getCatalogue_id() {
        return this.catalogue_id;
    }

    public void setCatalogue_id(String catalogue_id) {
        this.catalogue_id = catalogue_id;
    }

    public String getManufacturer_id() {
        return this.manufacturer_id;
    }

    public void setManufacturer_id(String manufacturer_id) {
        this.manufacturer_id = manufacturer_id;
    }

    public String getMaterial_id() {
        return this.material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
