package helper;

import com.solrania.model.dao.Sync;
import com.solrania.networkjob.ClearTaskServiceManager;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * A builder starting with the two texts.
     */
    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * The manager of the task-removed service, which the finished request stops when nothing
     * else is pending.
     */
    public static ClearTaskServiceManager getTaskService(Sync sync) {
        return ClearTaskServiceManager.getInstance();
    }
}
