/*
 * Carries a list of Inventory items with a success flag and a kiosk id; all fields are public and
 * mutable.
 */
package com.solrania.model.event;

import com.solrania.model.view.Inventory;

import java.util.List;

public class InventorySearchDataEvent {
    public String kioskId;
    public List<Inventory> list;
    public boolean isSuccess;
    public String message;



    /**
     * message is not set here and stays null until assigned directly.
     */
    public InventorySearchDataEvent(List<Inventory> list, boolean isSuccess, String kioskId) {
        this.list = list;
        this.isSuccess = isSuccess;
        this.kioskId = kioskId;
    }
}
