package common.support.shared.outline;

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
    public static ClearTaskServiceManager forSync(Sync sync) {
        return ClearTaskServiceManager.getInstance();
    }

    /**
     * A builder starting with the text.
     */
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * A builder starting with the two texts.
     */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
