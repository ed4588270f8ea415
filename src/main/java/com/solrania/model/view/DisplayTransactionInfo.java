package com.solrania.model.view;

//class to store the transaction information for displaying in view

public class DisplayTransactionInfo {
    /**
     * quantity is a Long and may be null; countOfTransaction defaults to 0.
     */
    public String date;
    public String type;
    public Long quantity;
    public int countOfTransaction;
}
