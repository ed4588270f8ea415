package com.solrania.transactions.processtransactions;

import android.content.Context;

import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.view.Transaction;

/**
 * Saves one entered transaction on the device and applies it to the local stock.
 */
public interface TransactionStrategy {

    /**
     * Saves the transaction as a SavedInventoryData row and updates the local stock.
     *
     * @param context            the context
     * @param transaction        the entered transaction
     * @param kid                the store's id
     * @param lkid               the linked store's id, or null
     * @param lkname             the linked store's name, or null
     * @param returnedAgainst    the past transaction a return is entered against, or null
     * @param localTransactionId the id that links an issue with the return entered with it, or null
     */
    void performTransaction(Context context, InventoryTransaction transaction, String kid,
                            String lkid, String lkname, Transaction returnedAgainst,
                            String localTransactionId);
}
