/*
 * Plain mutable holder for one inventory transaction entry, with ids, quantity, reason, batch
 * details and flags as public fields and no behaviour.
 */
package com.solrania.model.request;

public class InventoryTransaction {
    public String kid;
    public String mid;
    public String smid;
    public String localTransactionId;
    public String lkid;
    public String catalogueId;
    /**
     * Boxed, so the quantity stays null until a caller sets it.
     */
    public Double quantity;
    public String materialName;
    public String reason;
    public String bid;
    public boolean isBatchEnabled;
    public boolean isSlnoEnabled;

    public String batchManufacturerName;
    public String batchManufacturingDate;
    public String status;
    public String batchExpiry;
    public String dateOfTransaction;
    public String slno;
    public boolean isNewBatch;
    public boolean isReturnInventory;
}
