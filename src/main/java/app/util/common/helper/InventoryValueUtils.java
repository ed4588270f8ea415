package app.util.common.helper;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The field's text, trimmed; "" when empty.
     */
    public static String textOf(TextInputEditText field) {
        return field.getText() == null ? "" : field.getText().toString().trim();
    }

    /**
     * A bundle holding the one text value.
     */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The text of the context followed by the message, built in the given builder.
     */
    public static String buildString(Context context, StringBuilder sb, String message) {
        return sb.append(context).append(message).toString();
    }
}
