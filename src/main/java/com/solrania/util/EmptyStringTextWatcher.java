/*
 * Hides the given error view once the watched field's text is no longer empty, and never makes it
 * visible again.
 */
package com.solrania.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Hides a field's error message as soon as the field holds text.
 */
public class EmptyStringTextWatcher implements TextWatcher {
    /**
     * Public, so callers can swap or null the view after construction.
     */
    public TextView errorView;

    public EmptyStringTextWatcher(TextView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A null errorView makes each edit a no-op; emptiness is judged by AppUtils.isEmpty.
        if (errorView != null && !AppUtils.isEmpty(editable)) {
            errorView.setVisibility(View.GONE);
        }
    }
}
