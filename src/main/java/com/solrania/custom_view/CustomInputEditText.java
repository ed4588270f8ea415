/*
 * An input field that also records every text watcher it adds, so clearTextChangedListeners can
 * detach them all in one call.
 */
package com.solrania.custom_view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public class CustomInputEditText extends TextInputEditText {

    public static final String TAG = "CustomInputEditText";
    /**
     * Null until the first watcher is added, and null again after clearing. Adding the same
     * watcher twice records it twice.
     */
    public List<TextWatcher> mListeners = null;

    public CustomInputEditText(final Context context) {
        super(context);
    }

    public CustomInputEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInputEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(final TextWatcher watcher) {
        if (mListeners != null) {
            // Removes only the first matching entry, so if a watcher was added twice, one copy
            // stays recorded.
            int index = mListeners.indexOf(watcher);
            if (index >= 0) {
                mListeners.remove(index);
            }
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * Calls super.removeTextChangedListener, not this class's override, so the list is not changed
     * while it is being iterated.
     */
    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
            mListeners = null;
        }
    }

}
