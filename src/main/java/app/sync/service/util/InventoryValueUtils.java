package app.sync.service.util;

import com.solrania.model.dao.Sync;
import com.solrania.networkjob.ClearTaskServiceManager;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The manager of the task-removed service, which the finished request stops when nothing
     * else is pending.
     */
    public static ClearTaskServiceManager getClearTaskServiceManager(Sync sync) {
        return ClearTaskServiceManager.getInstance();
    }
}
