/*
 * Fixed message strings: one bracketed prefix, plus coded texts for when no more transactions,
 * orders or returns exist.
 */
package com.solrania.util;

public class ErrorConstants {

    //prefixes
    public static final String BadRequest = "[Bad Request]";

    //messages
    public static final String ER001 = "No more transaction data";
    public static final String ER002 = "No more order data";
    public static final String ER003 = "No returns for the selected order";


}
