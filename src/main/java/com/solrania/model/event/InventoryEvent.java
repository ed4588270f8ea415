/*
 * Bundles one Inventory with a success flag and a kiosk id, in final fields set once by the
 * constructor.
 */
package com.solrania.model.event;

import com.solrania.model.view.Inventory;

public class InventoryEvent {
    public final Inventory inventory;
    public final boolean isSuccess;
    public final String kioskId;

    public InventoryEvent(Inventory inventory, boolean isSuccess, String kioskId) {
        this.inventory = inventory;
        this.isSuccess = isSuccess;
        this.kioskId = kioskId;
    }

}
