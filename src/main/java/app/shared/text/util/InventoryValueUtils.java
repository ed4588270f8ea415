package app.shared.text.util;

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

    /**
     * Appends the label and the value to the builder and returns its text.
     */
    public static String buildMessage(StringBuilder sb, String label, String value) {
        return sb.append(label).append(value).toString();
    }
}
