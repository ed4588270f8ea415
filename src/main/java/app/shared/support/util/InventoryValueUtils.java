package app.shared.support.util;

/**
 * Quantity helper of the enter transactions presenter.
 */
public final class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * Returns the available quantity after a receipt.
     *
     * @param quantity the received quantity
     * @param avq      the available quantity before it
     * @return their sum
     */
    public static Double sum(Double quantity, Double avq) {
        return quantity + avq;
    }
}
