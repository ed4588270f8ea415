/*
 * Decides whether a cached inventory is stale by comparing its download timestamp with the current
 * clock, and whether it should be fetched again. A fetch is wanted only when the inventory is
 * stale, the device is online and the inventory feature is enabled.
 */
package com.solrania.model.repository;

import com.solrania.model.view.Inventory;
import com.solrania.util.AppConstants;

public class CustomerInventoryService implements ICustomerInventoryService {
    @Override
    public boolean isInventoryOld(Inventory inventory, int lastUpdatedInterval) {
        if (inventory == null)
            return true;
        // A missing timestamp counts as 0, so the difference becomes the whole current epoch time
        // and the inventory is treated as old.
        Long lastUpdatedTs = inventory.getDownloadTimestamp() == null ? 0 : inventory.getDownloadTimestamp();
        Long currentTs = System.currentTimeMillis();
        Long timeDiff = currentTs - lastUpdatedTs;
        // interval is given in hours
        Long interval = ((lastUpdatedInterval * AppConstants.ONE_HOUR_MILLIS));
        // A difference exactly equal to the interval still counts as fresh; for example, with a 2
        // hour interval, 7,200,000 ms is fresh and one more millisecond is old.
        return timeDiff <= interval ? false : true;
    }

    @Override
    public boolean shouldDownloadInventory(Inventory inventory, boolean isInventoryEnabled,
                                           boolean isOnline) {
        // A null inventory counts as old.
        boolean inventoryOld = (inventory == null ||
                isInventoryOld(inventory, AppConstants.INVENTORY_STALENESS_INTERVAL));
        return inventoryOld && isOnline && isInventoryEnabled;
    }
}
