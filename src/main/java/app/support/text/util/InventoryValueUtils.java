package app.support.text.util;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The three texts joined, e.g. serial number, "#" and manufacturer code.
     */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
