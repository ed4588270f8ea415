package support.common.util.helpers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Helpers of the material list screen: the listener error text, button matching and its analytics
 * bundle.
 */
public final class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * Appends the context and the text to the builder.
     *
     * @param context the context named in the message
     * @param builder the builder to append to
     * @param text    the text after the context
     * @return the message
     */
    public static String buildMessage(Context context, StringBuilder builder, String text) {
        return builder.append(context).append(text).toString();
    }

    /**
     * Tells whether the view is the button with the given id.
     *
     * @param view the clicked view
     * @param id   the button's id, may be null
     * @return true when the ids are equal
     */
    public static boolean matchesButton(View view, Integer id) {
        return id != null && view.getId() == id;
    }

    /**
     * Returns a bundle holding one string.
     *
     * @param key   the key
     * @param value the value
     * @return the new bundle
     */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
