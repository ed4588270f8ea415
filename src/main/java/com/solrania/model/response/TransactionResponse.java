/*
 * A reply wrapping a list of flat Transaction records built only from Strings, Doubles and one
 * Long, so every missing key leaves its field null.
 */
package com.solrania.model.response;

import java.util.ArrayList;

public class TransactionResponse{
    public java.lang.String st;
    public java.lang.String ms;
    public java.lang.String v;
    public java.lang.String kid;
    /**
     * The fully qualified type is the nested Transaction below; trn is null, not empty, when its
     * key is absent.
     */
    public ArrayList<com.solrania.model.response.TransactionResponse.Transaction> trn;

    public static class Transaction{
        public java.lang.String t;
        public java.lang.String mnm;
        public Double q;
        public String lknm;
        public java.lang.String key;
        public java.lang.String mid;
        public java.lang.String bexp;
        public java.lang.String lkid;
        public java.lang.String rsn;
        public java.lang.String bid;
        public java.lang.String bmfnm;
        public java.lang.String ty;
        public java.lang.String mslno;
        public java.lang.String bmfdt;
        public java.lang.String trid;
        public java.lang.String uid;
        public Double cstkb;
        public java.lang.String kid;
        public java.lang.String u;
        public java.lang.String mst;
        public Double cstk;
        public Double ostk;
        public java.lang.String troty;
        public java.lang.String tg;
        public java.lang.String atd;
        /**
         * svtm and the five Double fields are boxed, so each needs a null check before unboxing.
         */
        public Long svtm;
        public Double ostkb;

    }
}
