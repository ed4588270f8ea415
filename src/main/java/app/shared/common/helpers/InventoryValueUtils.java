package app.shared.common.helpers;

import android.os.Bundle;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The quantity after adding the entered one (a receipt).
     */
    public static Double sum(Double entered, double quantity) {
        return quantity + (entered == null ? 0d : entered);
    }

    /**
     * A bundle holding the one text value.
     */
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
