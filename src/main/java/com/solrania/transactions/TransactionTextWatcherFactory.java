package com.solrania.transactions;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrania.contract.InventoryFragmentContract;
import com.solrania.custom_view.TransactionInputFormView;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;
import com.solrania.view.inventory.InventoryFragment;

/**
 * Gives the watchers of the quantity fields of the inventory screen: they check the quantity
 * against the type's rules, record it with the screen and show the stock after the transaction.
 */
public class TransactionTextWatcherFactory {

    /**
     * Returns the watcher of a quantity field.
     *
     * @param inventory  the material's inventory
     * @param view       the screen
     * @param menu       the transaction type; ENTER_RETURNS for the return entered with an issue
     * @param batch      the batch of the form, or null
     * @param form       the form of the transaction
     * @param returnForm the form of the return entered with an issue, or null
     * @param isExpired  whether the batch has expired
     * @return the watcher
     */
    public TextWatcher getTextWatcher(final Inventory inventory,
                                      final InventoryFragmentContract.View view, final MENUS menu,
                                      final VBatch batch, final TransactionInputFormView form,
                                      final TransactionInputFormView returnForm,
                                      final boolean isExpired) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (MENUS.ENTER_RETURNS == menu) {
                    checkReturn(inventory, view, batch, form, returnForm);
                } else {
                    checkQuantity(inventory, view, menu, batch, form, isExpired);
                    if (returnForm != null && !AppUtils.isEmpty(returnForm.getQuantity())) {
                        checkReturn(inventory, view, batch, form, returnForm);
                    }
                }
            }
        };
    }

    /**
     * The quantity the transaction can take from: the batch's or the material's.
     */
    static double getAvailable(Inventory inventory, InventoryFragmentContract.View view,
                               VBatch batch) {
        if (batch == null) {
            return AppUtils.getDoubleValue(view.getAvailableQuantity(inventory, inventory.getMid(),
                    false));
        }
        if (SharedPref.getBooleanValue("api") && batch.getAvailableQuantity() != null) {
            return batch.getAvailableQuantity();
        }
        return AppUtils.getDoubleValue(batch.getQuantity());
    }

    /**
     * The error of a quantity under a type's rules: none, zero where it must be positive, more
     * than is available where stock goes out, or a count below what is allocated.
     *
     * @return the message's string id, or 0 when the quantity is valid
     */
    static int getQuantityError(MENUS menu, long quantity, double available, double allocated) {
        switch (menu) {
            case ENTER_ISSUE:
            case ENTER_TRANSFER_STOCK:
            case ENTER_DISCARDS:
                if (quantity == 0) {
                    return R.string.quantity_should_be_greater_than_0;
                }
                return quantity > available ? R.string.quantity_cannot_exceed_avl_stock : 0;
            case ENTER_RECEIPTS:
                return quantity == 0 ? R.string.quantity_should_be_greater_than_0 : 0;
            case ENTER_STOCK_COUNT:
                return quantity < allocated ? R.string.qty_under_alq : 0;
            default:
                return 0;
        }
    }

    private void checkQuantity(Inventory inventory, InventoryFragmentContract.View view,
                               MENUS menu, VBatch batch, TransactionInputFormView form,
                               boolean isExpired) {
        EditText editText = form.tietQuantity;
        TextView error = form.txtMaterialError;
        String text = String.valueOf(editText.getText());
        view.onQuantityChangeTrigger(menu, editText, text.isEmpty());
        if (text.isEmpty()) {
            view.putViewQuantityMap(editText, InventoryFragment.ALLOWED_ZERO_VALUE_OR_EMPTY_LENGTH);
            ViewUtil.setViewVisibilityGone(error, form.txtChangedQuantity);
            view.disableSave();
            return;
        }
        long quantity;
        try {
            quantity = Long.parseLong(text);
        } catch (NumberFormatException e) {
            showError(view, editText, error, form, view.getCurrentContext()
                    .getString(R.string.quantity_should_be_greater_than_0));
            return;
        }
        double available = getAvailable(inventory, view, batch);
        double allocated = batch != null ? AppUtils.getDoubleValue(batch.getAllocatedQuantity())
                : AppUtils.getDoubleValue(view.getAllocatedQuantity(inventory, inventory.getMid(),
                false));
        int errorId = getQuantityError(menu, quantity, available, allocated);
        if (errorId == R.string.quantity_cannot_exceed_avl_stock) {
            showError(view, editText, error, form, view.getCurrentContext().getString(errorId,
                    (long) available));
        } else if (errorId == R.string.qty_under_alq) {
            showError(view, editText, error, form, view.getCurrentContext().getString(errorId,
                    (long) allocated));
        } else if (errorId != 0) {
            showError(view, editText, error, form, view.getCurrentContext().getString(errorId));
        } else {
            ViewUtil.setViewVisibilityGone(error);
            view.putViewQuantityMap(editText, InventoryFragment.NO_ERROR);
            if (isExpired && batch != null) {
                view.putExpiredBatchIndexCount(batch.getBid(), (double) quantity);
            }
            view.showPostOperationQuantityMessage((double) quantity, available,
                    form.txtChangedQuantity);
            view.enableSave();
        }
    }

    private void showError(InventoryFragmentContract.View view, EditText editText, TextView error,
                           TransactionInputFormView form, String message) {
        view.putViewQuantityMap(editText, InventoryFragment.ERROR);
        ViewUtil.setTextView(error, message);
        ViewUtil.setViewVisible(error);
        ViewUtil.setViewVisibilityGone(form.txtChangedQuantity);
        view.disableSave();
    }

    /**
     * A return entered with an issue brings back part of it: the stock after both is shown.
     */
    private void checkReturn(Inventory inventory, InventoryFragmentContract.View view,
                             VBatch batch, TransactionInputFormView form,
                             TransactionInputFormView returnForm) {
        String returned = returnForm.getQuantity();
        if (AppUtils.isEmpty(returned)) {
            ViewUtil.setViewVisibilityGone(returnForm.txtChangedQuantity);
            return;
        }
        String issued = form.getQuantity();
        try {
            double issue = AppUtils.isEmpty(issued) ? 0 : Double.parseDouble(issued);
            view.showReturnPostOperationQuantityMessage(
                    getAvailable(inventory, view, batch) - issue + Double.parseDouble(returned),
                    returnForm.txtChangedQuantity);
        } catch (NumberFormatException e) {
            ViewUtil.setViewVisibilityGone(returnForm.txtChangedQuantity);
        }
    }
}
