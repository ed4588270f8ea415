package com.solrania.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner the order screens place in their tag rows; a screen that wants the selected items
 * implements MultiSpinnerListener.
 */
public class MultiSpinner extends AppCompatSpinner {

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told which items are selected.
     */
    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
