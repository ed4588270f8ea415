/*
 * A plain holder of string, Double and boolean fields with no behaviour. The numeric fields are
 * boxed Doubles, so each may be null, while isNewBatch defaults to false.
 */
package com.solrania.model.view;

public class SavedInventoryBlob {
    public String atd;
    public String mName;
    public Double qty;
    public Double pavl;
    public Double ostk;
    public Double cstk;
    public String mslno;
    public String localTrackingId;
    public String trackingObjectType;
    public String trackingId;
    public String catalogueId;
    public String rsn;
    public String mtst;
    public String bid;
    public Double bqty;
    public Double bpavl;
    public String bmfdt;
    public String bfnm;
    public String bmtst;
    public Double bostk;
    public Double bcstk;
    public String bexpr;
    public boolean isNewBatch;
}
