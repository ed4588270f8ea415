package common.support.helper.util;

import android.content.Context;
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
     * The text of the context followed by the message, built in the given builder.
     */
    public static String appendMessage(Context context, StringBuilder sb, String message) {
        return sb.append(context).append(message).toString();
    }
}
