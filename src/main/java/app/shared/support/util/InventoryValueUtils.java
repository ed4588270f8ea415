package app.shared.support.util;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The prefix followed by the number.
     */
    public static String concat(String prefix, int index) {
        return prefix + index;
    }

    /**
     * The quantity after adding the entered one (a receipt); a missing base counts as 0.
     */
    public static Double sum(Double entered, Double base) {
        return (base == null ? 0d : base) + (entered == null ? 0d : entered);
    }
}
