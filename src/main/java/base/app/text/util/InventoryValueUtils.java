package base.app.text.util;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The two texts joined.
     */
    public static String concat(String first, String second) {
        return first + second;
    }
}
