/*
 * Flat mirror of an order-creation reply whose field names are the wire keys themselves; numeric
 * fields use wrapper types so a missing key stays null rather than zero.
 */
package com.solrania.model.response;

import java.util.ArrayList;

public class CreateOrderResponse {
    public String v;
    public String tid;
    public String rid;
    public String cu;
    public String ut;
    public String st;
    public Long ostt;
    public Integer q;
    public Double tp;
    public Double pymt;
    public String rbd;
    public String t;
    public String kid;
    public String vid;
    public String ms;
    public String ost;
    /**
     * Holds this class's own nested Material type, which is separate from the Material that other
     * responses in this package use.
     */
    public ArrayList<Material> mt;

    public static class Material {
        public String mid;
        public Double mp;
        public Double q;
        public String cu;
        public String t;
        public String ms;
        public Double rp;
        public String ost;
        public String bid;
        public Double roq;
        public String cmid;
        public String n;
        public String rsn;
    }

}
