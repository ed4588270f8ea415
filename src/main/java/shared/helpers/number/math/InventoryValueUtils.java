package shared.helpers.number.math;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The quantity after adding the entered one (a receipt); a missing base counts as 0.
     */
    public static Double add(Double entered, Double base) {
        return (base == null ? 0d : base) + (entered == null ? 0d : entered);
    }
}
