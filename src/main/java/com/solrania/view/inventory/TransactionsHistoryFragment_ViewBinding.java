/*
 * Binds three views of TransactionsHistoryFragment from a source view into the fragment's fields,
 * and clears them again when unbound.
 */
package com.solrania.view.inventory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrania.custom_view.TransactionFilterView;
import com.solrania.plus.R;

public class TransactionsHistoryFragment_ViewBinding implements Unbinder {
    public TransactionsHistoryFragment target;

    @UiThread
    public TransactionsHistoryFragment_ViewBinding(TransactionsHistoryFragment target, View source) {
        this.target = target;
        // Each lookup fails at once if the view id is missing or has a different type, naming the
        // field in the error.
        target.transactionFilterView = Utils.findRequiredViewAsType(source, R.id.transaction_filter, "field 'transactionFilterView'", TransactionFilterView.class);
        target.mImgClearFilter = Utils.findRequiredViewAsType(source, R.id.img_clear_filter, "field 'mImgClearFilter'", ImageView.class);
        target.mTxtAppliedFilter = Utils.findRequiredViewAsType(source, R.id.txt_applied_filter, "field 'mTxtAppliedFilter'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionsHistoryFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.transactionFilterView = null;
        target.mImgClearFilter = null;
        target.mTxtAppliedFilter = null;
    }
}
