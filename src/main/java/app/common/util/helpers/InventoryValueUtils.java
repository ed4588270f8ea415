package app.common.util.helpers;

import android.os.Bundle;

/**
 * Helpers for the new batch screen: its analytics bundle and the stock shown after adding a batch.
 */
public final class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * Returns a bundle holding one string.
     *
     * @param key   the key
     * @param value the value
     * @return the new bundle
     */
    public static Bundle bundleWithString(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Returns the quantity after the operation: the new batch's quantity added to the base.
     *
     * @param quantity the entered quantity
     * @param base     the stock or available quantity it adds to
     * @return their sum
     */
    public static Double quantityAfterOperation(Double quantity, Double base) {
        return quantity + base;
    }
}
