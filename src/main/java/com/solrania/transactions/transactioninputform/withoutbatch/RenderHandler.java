package com.solrania.transactions.transactioninputform.withoutbatch;

import android.view.View;

import com.solrania.custom_view.TransactionInputFormView;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.Inventory;
import com.solrania.util.AppUtils;
import com.solrania.util.TimeUtil;

import java.util.Objects;

/**
 * What the input form renderers share: reading an entered transaction from a form and filling a
 * form with the entries a correcting entry undid.
 */
public class RenderHandler {

    /**
     * Reads the form's transaction for the material.
     *
     * @param inventory the material's inventory
     * @param form      the input form
     * @return the transaction, or null when no quantity is entered
     */
    public InventoryTransaction getInventoryTransaction(Inventory inventory,
                                                        TransactionInputFormView form) {
        String quantity = form.getQuantity();
        if (AppUtils.isEmpty(quantity)) {
            return null;
        }
        InventoryTransaction transaction = new InventoryTransaction();
        transaction.kid = inventory.getKid();
        transaction.mid = inventory.getMid();
        transaction.smid = inventory.getSmid();
        transaction.materialName = inventory.getName();
        transaction.isBatchEnabled = Objects.equals("true", inventory.getBatch_enabled());
        transaction.quantity = Double.valueOf(quantity);
        if (!AppUtils.isEmpty(form.getSelectedReason())) {
            transaction.reason = form.getSelectedReason();
        }
        if (!AppUtils.isEmpty(form.getSelectedStatus())) {
            transaction.status = form.getSelectedStatus();
        }
        if (form.tieSlno != null && form.tieSlno.getVisibility() == View.VISIBLE
                && !AppUtils.isEmpty(form.getSlno())) {
            transaction.slno = form.getSlno();
            transaction.isSlnoEnabled = true;
        }
        if (form.tilDate.getVisibility() == View.VISIBLE
                && !AppUtils.isEmpty(String.valueOf(form.tietDate.getText()))) {
            transaction.dateOfTransaction =
                    TimeUtil.getDateAsServerFormat(String.valueOf(form.tietDate.getText()));
        }
        return transaction;
    }

    /**
     * Puts the undone entry's quantity back in the form, so the user corrects it.
     *
     * @param correctEntry the undone entries of the type, or null
     * @param form         the input form
     */
    public void setCorrectEntry(CountOfTransactionWithTimestamp correctEntry,
                                TransactionInputFormView form) {
        if (correctEntry == null || correctEntry.quantity == null || form == null) {
            return;
        }
        form.tietQuantity.setText(String.valueOf(correctEntry.quantity.longValue()));
    }
}
