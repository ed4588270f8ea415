package common.text.builder.util;

/**
 * Text helper of the material list presenter.
 */
public final class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * Returns a string builder that starts with the text.
     *
     * @param text the starting text
     * @return the builder
     */
    public static StringBuilder createStringBuilder(String text) {
        return new StringBuilder(text);
    }
}
