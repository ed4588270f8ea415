package shared.helpers.number.math;

/**
 * Quantity helper of the inventory presenter.
 */
public final class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * Returns the stock after a receipt.
     *
     * @param entered   the entered quantity
     * @param available the quantity before it
     * @return their sum
     */
    public static Double add(Double entered, Double available) {
        return entered + available;
    }
}
