package com.solrania.util;

/**
 * Writes numbers in base 36 (0-9, a-z; "-" before a negative one) to keep transaction SMS short,
 * and reads them back.
 * None of these characters is an SMS field separator.
 */
public class SmsEncodingUtil {

    private SmsEncodingUtil() {
    }

    /**
     * The number in base 36.
     */
    public static String encode(long value) {
        return Long.toString(value, 36);
    }

    /**
     * The number a base-36 text stands for.
     */
    public static long decode(String text) {
        return Long.parseLong(text, 36);
    }
}
