package com.solrania.service;

/**
 * Reads of the domain configuration that the transaction screens make.
 */
public interface IConfigurationService {

    /**
     * True when materials with the tag are hidden from the list of the transaction type ("i",
     * "r", "p", "w", "t", "ri", "ro").
     */
    boolean shouldHideTagFromTransactionList(String tag, String transType);
}
