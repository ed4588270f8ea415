package support.common.util.helpers;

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
     * The text of the context followed by the message, built in the given builder.
     */
    public static String buildMessage(Context context, StringBuilder sb, String message) {
        return sb.append(context).append(message).toString();
    }

    /**
     * True when the view has the id; a missing id matches nothing.
     */
    public static boolean matchesButton(View view, Integer id) {
        return id != null && view.getId() == id;
    }

    /**
     * A bundle holding the one text value.
     */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
