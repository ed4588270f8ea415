/*
 * Concrete binding for the return-item batch edit layout that resolves all its views in one pass
 * and stores no variables. A static table assigns indices 1 to 21 to view ids. mapBindings walks
 * the root and fills a 22-slot array whose slot 0 is the root itself, and the second constructor
 * casts each slot into the parent's fields. Dirty-flag bookkeeping only records that a rebind was
 * requested, and executeBindings just clears it.
 */
package com.solrania.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.solrania.plus.R;

public class FragmentReturnItemBatchEditBindingImpl extends FragmentReturnItemBatchEditBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are tracked for this binding.
        sIncludes = null;
        // Indices must match the bindings[] positions the constructor reads, e.g. R.id.rv at 20
        // becomes the rv field; adding a view id means a new entry here, a new cast below and a
        // larger array size.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_order_item_info, 1);
        sViewsWithIds.put(R.id.txt_name, 2);
        sViewsWithIds.put(R.id.txt_material_qty, 3);
        sViewsWithIds.put(R.id.card_inventory_info, 4);
        sViewsWithIds.put(R.id.txt_returnable_qty_label, 5);
        sViewsWithIds.put(R.id.txt_available_label, 6);
        sViewsWithIds.put(R.id.txt_returnable_qty, 7);
        sViewsWithIds.put(R.id.txt_available_qty, 8);
        sViewsWithIds.put(R.id.txt_batches_label, 9);
        sViewsWithIds.put(R.id.card_order_information, 10);
        sViewsWithIds.put(R.id.til_return_quantity, 11);
        sViewsWithIds.put(R.id.tiet_return_quantity, 12);
        sViewsWithIds.put(R.id.txt_return_quantity_err_msg, 13);
        sViewsWithIds.put(R.id.til_material_status_select, 14);
        sViewsWithIds.put(R.id.txt_material_status_label, 15);
        sViewsWithIds.put(R.id.spn_material_status, 16);
        sViewsWithIds.put(R.id.til_return_reason_select, 17);
        sViewsWithIds.put(R.id.txt_return_status_label, 18);
        sViewsWithIds.put(R.id.spn_return_reason, 19);
        sViewsWithIds.put(R.id.rv, 20);
        sViewsWithIds.put(R.id.ll_export, 21);
    }

    public FragmentReturnItemBatchEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is one root slot plus the 21 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    public FragmentReturnItemBatchEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.Spinner) bindings[16]
            , (android.widget.Spinner) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // mainLayout is bindings[0], the root; its tag is cleared after mapping, and setRootTag
        // then attaches this binding to root so bind() on the same view can find it.
        this.mainLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and requests a rebind, so executeBindings runs after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than combining them; bit 0x1 is the only bit this
                // binding sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones initial value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, and every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass; no view is written here.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set. The initializer runs after the super constructor returns and
     * before the rest of the constructor body, whose invalidateAll call then sets it to 1.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
