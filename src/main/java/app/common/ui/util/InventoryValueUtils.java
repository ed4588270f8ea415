package app.common.ui.util;

import android.os.Bundle;
import com.google.android.material.textfield.TextInputEditText;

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
     * The field's text, trimmed; "" when empty.
     */
    public static String getText(TextInputEditText field) {
        return field.getText() == null ? "" : field.getText().toString().trim();
    }
}
