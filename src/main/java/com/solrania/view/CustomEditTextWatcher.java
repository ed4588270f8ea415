package com.solrania.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.solrania.plus.R;
import com.solrania.view.inventory.EnterTransactionsFragment.CustomCallbackInterface;

/**
 * Records a field's edits in its screen's EditTextMetaData. A programmatic change marked with
 * the skip_text_watcher_id tag is not counted. With a callback, the card title and field are
 * reported on each edit.
 */
public class CustomEditTextWatcher implements TextWatcher {
    public EditText editText;
    public String type;
    public EditTextMetaData editTextMetaData;
    public CustomCallbackInterface callback;

    /**
     * Watches a field that belongs to no card.
     */
    public CustomEditTextWatcher(EditText editText, EditTextMetaData editTextMetaData) {
        this(editText, null, null, editTextMetaData, null);
    }

    /**
     * Watches a field of the card with the title, reporting edits to the callback.
     */
    public CustomEditTextWatcher(EditText editText, String type, View card, EditTextMetaData editTextMetaData,
                                 CustomCallbackInterface callback) {
        this.editText = editText;
        this.type = type;
        this.editTextMetaData = editTextMetaData;
        this.callback = callback;
        if (editTextMetaData != null) {
            editTextMetaData.register(editText, type, card);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (Boolean.TRUE.equals(editText.getTag(R.id.skip_text_watcher_id))) {
            editText.setTag(R.id.skip_text_watcher_id, null);
            return;
        }
        if (editTextMetaData != null) {
            editTextMetaData.markChanged(editText);
        }
        if (callback != null) {
            callback.onTextChanged(type, editText);
        }
    }
}
