/*
 * Wraps a transaction list with a success flag and an optional message; which constructor is used
 * decides whether list or message is set.
 */
package com.solrania.model.event;

import com.solrania.model.response.TransactionResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionList {

    public List<TransactionResponse.Transaction> list;
    public boolean isSuccess;
    public String message;

    /**
     * message stays null, and the caller's list is kept by reference, not copied.
     */
    public TransactionList(ArrayList<TransactionResponse.Transaction> list, boolean isSuccess) {
        this.list = list;
        this.isSuccess = isSuccess;
    }

    /**
     * Collections.emptyList keeps list non-null on this path; that list is immutable, so add or
     * remove calls on it throw UnsupportedOperationException.
     */
    public TransactionList(String message, boolean isSuccess) {
        this.message = message;
        this.isSuccess = isSuccess;
        list = Collections.emptyList();
    }
}
