/*
 * Plain holder pairing a transaction count with bid, millisecond time and quantity.
 */
package com.solrania.model.view;

public class CountOfTransactionWithTimestamp {

  public int count;

  public String bid;

  public long timemillis;

  public Double quantity;

}
