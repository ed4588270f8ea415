package outline.text.builder.helper;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The preference key of the prefix and the id, "prefix#id".
     */
    public static String joinKey(String prefix, String id) {
        return prefix + "#" + id;
    }

    /**
     * A builder starting with the text.
     */
    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }
}
