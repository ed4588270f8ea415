/*
 * Holds one consignment record, a shipment id plus package count, weight, value, dimensions and a
 * content declaration, that ConsignmentDao stores in the CONSIGNMENT table. It has plain public
 * fields with matching getters and setters and no logic.
 */
package com.solrania.model.dao;

public class Consignment {

    /**
     * Primary key of the row. ConsignmentDao uses it as the entity key.
     */
    public String id;

    /**
     * Must be non-null before saving: ConsignmentDao binds it unconditionally into a NOT NULL
     * column.
     */
    public String shipmentId;

    /**
     * Nullable wrapper types, so a missing measurement is stored as NULL rather than as zero.
     */
    public Integer packageCount;
    public Double weight;
    public Double value;
    public Double length;
    public Double width;
    public Double height;
    public String contentDeclaration;

    /**
     * The no-argument and id-only constructors leave every other field null.
     */
    public Consignment() {
    }

    public Consignment(String id) {
        this.id = id;
    }

    /**
     * ConsignmentDao.readEntity calls this constructor positionally in this exact parameter order.
     */
    public Consignment(String id, String shipmentId, Integer packageCount, Double weight, Double value, Double length,
                       Double width, Double height, String contentDeclaration) {
        this.id = id;
        this.shipmentId = shipmentId;
        this.packageCount = packageCount;
        this.weight = weight;
        this.value = value;
        this.length = length;
        this.width = width;
        this.height = height;
        this.contentDeclaration = contentDeclaration;
    }

    public String getContentDeclaration() {
        return contentDeclaration;
    }

    public Double getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public Double getLength() {
        return length;
    }

    public Integer getPackageCount() {
        return packageCount;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public Double getValue() {
        return value;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getWidth() {
        return width;
    }

    public void setContentDeclaration(String contentDeclaration) {
        this.contentDeclaration = contentDeclaration;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public void setPackageCount(Integer packageCount) {
        this.packageCount = packageCount;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setWidth(Double width) {
        this.width = width;
    }
}
