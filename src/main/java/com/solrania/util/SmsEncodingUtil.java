package com.solrania.util;

/**
 * Writes numbers in base 62 (0-9, A-Z, a-z; "-" before a negative one) to keep transaction SMS
 * short, and reads them back. None of these characters is an SMS field separator.
 */
public class SmsEncodingUtil {
    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final int BASE = DIGITS.length();

    private SmsEncodingUtil() {
    }

    /**
     * The number in base 62.
     */
    public static String encode(long value) {
        if (value == 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        long rest = Math.abs(value);
        while (rest > 0) {
            sb.append(DIGITS.charAt((int) (rest % BASE)));
            rest /= BASE;
        }
        if (value < 0) {
            sb.append('-');
        }
        return sb.reverse().toString();
    }

    /**
     * The number a base-62 text stands for.
     *
     * @throws NumberFormatException for a character outside the alphabet
     */
    public static long decode(String text) {
        String digits = text.trim();
        boolean negative = digits.startsWith("-");
        if (negative) {
            digits = digits.substring(1);
        }
        if (digits.isEmpty()) {
            throw new NumberFormatException("Empty number: \"" + text + "\"");
        }
        long value = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = DIGITS.indexOf(digits.charAt(i));
            if (digit < 0) {
                throw new NumberFormatException("Not base 62: \"" + text + "\"");
            }
            value = value * BASE + digit;
        }
        return negative ? -value : value;
    }
}
