/*
 * Assigns ExportFragment's four view fields from the layout under the given source view and nulls
 * them again on unbind. ExportFragment.onCreateView creates it through ButterKnife.bind, and
 * onDestroyView releases it.
 */
package com.solrania.view.export;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.plus.R;

public class ExportFragment_ViewBinding implements Unbinder {
    public ExportFragment target;

    @UiThread
    public ExportFragment_ViewBinding(ExportFragment target, View source) {
        this.target = target;

        // mBtnExport is looked up as a plain View, so a view of any type with id ll_export
        // satisfies it. The other three must be of the stated classes.
        target.mBtnExport = Utils.findRequiredView(source, R.id.ll_export, "field 'mBtnExport'");
        target.tietEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'tietEmail'", TextInputEditText.class);
        target.txtFilterNote = Utils.findRequiredViewAsType(source, R.id.txt_filter_note, "field 'txtFilterNote'", TextView.class);
        target.txtExportMsg = Utils.findRequiredViewAsType(source, R.id.txt_export_msg, "field 'txtExportMsg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExportFragment target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnExport = null;
        target.tietEmail = null;
        target.txtFilterNote = null;
        target.txtExportMsg = null;
    }
}
