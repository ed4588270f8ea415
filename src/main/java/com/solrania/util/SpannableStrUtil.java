package com.solrania.util;

import android.text.SpannableStringBuilder;

/**
 * Builds display text piece by piece.
 */
public class SpannableStrUtil {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Adds the text (nothing for null) and returns this builder.
     */
    public SpannableStrUtil append(String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
