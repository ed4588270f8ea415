package common.text.builder.util;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * A builder starting with the text.
     */
    public static StringBuilder createStringBuilder(String text) {
        return new StringBuilder(text);
    }
}
