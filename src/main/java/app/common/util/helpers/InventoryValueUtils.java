package app.common.util.helpers;

import android.os.Bundle;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * A bundle holding the one text value.
     */
    public static Bundle bundleWithString(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The quantity after adding the entered one (a receipt); a missing base counts as 0.
     */
    public static Double quantityAfterOperation(Double entered, Double base) {
        return (base == null ? 0d : base) + (entered == null ? 0d : entered);
    }
}
