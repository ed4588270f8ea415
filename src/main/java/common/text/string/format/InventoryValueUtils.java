package common.text.string.format;

/**
 * Small helpers for the classes that import this package.
 */
public class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * The salt, the separator and the hash, joined.
     */
    public static String format(String salt, String separator, String hash) {
        return salt + separator + hash;
    }
}
