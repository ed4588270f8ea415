package common.helper.text.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * A builder starting with the two texts.
     */
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * A builder starting with the text.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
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
    public static String concatenate(Context context, StringBuilder sb, String message) {
        return sb.append(context).append(message).toString();
    }

    /**
     * True when the view has the id; a missing id matches nothing.
     */
    public static boolean hasId(View view, Integer id) {
        return id != null && view.getId() == id;
    }
}
