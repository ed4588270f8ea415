/*
 * Flat holder of batch fields: boxed Double quantities and String values, each null until set.
 */
package com.solrania.model.response;

public class BatchResponse {
    public Double alq;
    public Double avq;
    public String bexp;
    public String bid;
    public String bmfdt;
    public String bmfnm;
    public Double itq;
    public String ms;
    public Double q;
    public String t;
}
