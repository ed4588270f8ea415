package app.shared.common.helpers;

import android.os.Bundle;

/**
 * Helpers for the enter transactions screen: the receipt projection and its analytics bundle.
 */
public final class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * Returns the stock after a receipt: the entered quantity added to the quantity.
     *
     * @param entered  the entered quantity
     * @param quantity the current quantity
     * @return their sum
     */
    public static Double sum(Double entered, double quantity) {
        return entered + quantity;
    }

    /**
     * Returns a bundle holding one string.
     *
     * @param key   the key
     * @param value the value
     * @return the new bundle
     */
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
