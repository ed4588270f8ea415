package com.solrania.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Shows a mandatory spinner's error while only its heading (index 0) is chosen after a real
 * choice was made, and hides it once an item is chosen.
 */
public class SpinnerWatcher implements AdapterView.OnItemSelectedListener {
    public TextView errorView;
    public boolean mandatory;
    /**
     * The last chosen position, -1 before any choice.
     */
    public int index = -1;

    public SpinnerWatcher(TextView errorView, boolean mandatory) {
        this.errorView = errorView;
        this.mandatory = mandatory;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (errorView != null) {
            if (position > 0) {
                errorView.setVisibility(View.GONE);
            } else if (mandatory && index > 0) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
        index = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Forgets the last choice, so the reset to the heading shows no error.
     */
    public void resetIndex() {
        index = -1;
    }
}
