/*
 * Connects the views of a TransactionFilterView's layout to that view's fields, and later releases
 * them. The constructor looks up each view by id under a source view and assigns it. unbind nulls
 * every assigned field, so it can succeed only once per instance after construction.
 */
package com.solrania.custom_view;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.plus.R;

public class TransactionFilterView_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which treats the null as its sign that the bindings are already
     * cleared.
     */
    public TransactionFilterView target;

    @UiThread
    public TransactionFilterView_ViewBinding(TransactionFilterView target) {
        // Uses the target itself as the root under which every id is looked up.
        this(target, target);
    }

    @UiThread
    public TransactionFilterView_ViewBinding(TransactionFilterView target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the quoted field if the id is absent
        // under source or the view has another type. A layout missing any of these ids therefore
        // fails here rather than on first use.
        target.mAutoMaterialTag = Utils.findRequiredViewAsType(source, R.id.auto_material_tag, "field 'mAutoMaterialTag'", AutoCompleteTextView.class);
        target.mMaterialTagError = Utils.findRequiredViewAsType(source, R.id.txt_material_tag_error, "field 'mMaterialTagError'", TextView.class);
        target.mAutoMaterial = Utils.findRequiredViewAsType(source, R.id.auto_material, "field 'mAutoMaterial'", AutoCompleteTextView.class);
        target.mMaterialError = Utils.findRequiredViewAsType(source, R.id.txt_material_error, "field 'mMaterialError'", TextView.class);
        target.spnTransactionType = Utils.findRequiredViewAsType(source, R.id.spn_transaction_type, "field 'spnTransactionType'", Spinner.class);
        target.mEdtFromDate = Utils.findRequiredViewAsType(source, R.id.edt_from_date, "field 'mEdtFromDate'", TextInputEditText.class);
        target.mEdtToDate = Utils.findRequiredViewAsType(source, R.id.edt_to_date, "field 'mEdtToDate'", TextInputEditText.class);
        target.mTxtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'mTxtError'", TextView.class);
        // The three buttons are bound as plain View, so no type check applies to them.
        target.btnApply = Utils.findRequiredView(source, R.id.btn_apply, "field 'btnApply'");
        target.btnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
        target.btnReset = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionFilterView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind reaches the exception above.
        this.target = null;

        target.mAutoMaterialTag = null;
        target.mMaterialTagError = null;
        target.mAutoMaterial = null;
        target.mMaterialError = null;
        target.spnTransactionType = null;
        target.mEdtFromDate = null;
        target.mEdtToDate = null;
        target.mTxtError = null;
        target.btnApply = null;
        target.btnCancel = null;
        target.btnReset = null;
    }
}
