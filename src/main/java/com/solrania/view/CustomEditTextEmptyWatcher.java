package com.solrania.view;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Records a mandatory field's edits like CustomEditTextWatcher and hides its error message once
 * it holds text.
 */
public class CustomEditTextEmptyWatcher extends CustomEditTextWatcher {
    public TextView errorView;

    public CustomEditTextEmptyWatcher(EditText editText, EditTextMetaData editTextMetaData, TextView errorView) {
        super(editText, editTextMetaData);
        this.errorView = errorView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (errorView != null && s != null && s.toString().trim().length() > 0) {
            errorView.setVisibility(View.GONE);
        }
    }
}
