package app.common.helper.util;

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
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
