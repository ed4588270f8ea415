/*
 * Contract for checking inventory staleness against an interval and for deciding whether to fetch
 * it again.
 */
package com.solrania.model.repository;

import com.solrania.model.view.Inventory;

public interface ICustomerInventoryService {
    /**
     * The implementation reads lastUpdatedInterval in hours.
     */
    boolean isInventoryOld(Inventory inventory, int lastUpdatedInterval);

    boolean shouldDownloadInventory(Inventory inventory,
                                    boolean isInventoryEnabled,
                                    boolean isOnline);
}
