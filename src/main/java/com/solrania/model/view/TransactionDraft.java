/*
 * Plain holder pairing kid and kName with an int count, noOfTransaction, that starts at 0.
 */
package com.solrania.model.view;

public class TransactionDraft {

    public String kid;
    public String kName;
    public int noOfTransaction;

}
