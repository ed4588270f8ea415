package com.solrania.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Small text helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True when every given text is null or empty.
     */
    public static boolean isEmpty(String... values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The texts joined with the separator.
     */
    public static String join(List<String> values, char separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String value : values) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(value);
            first = false;
        }
        return sb.toString();
    }

    /**
     * The comma-separated items of the text, trimmed, empty ones left out.
     */
    public static ArrayList<String> stringToList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (text != null) {
            for (String item : text.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    /**
     * The non-empty texts joined with ", ".
     */
    public static String appendStrSeperatedByComma(String... values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(value.trim());
            }
        }
        return sb.toString();
    }
}
