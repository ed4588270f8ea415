/*
 * Models a list of orders, each Order nesting shipments, material entries, batches, approval
 * details and comments in the static classes below. Nesting runs Order to Material to Batch, and
 * Order to Shipment to Material to Batch, so batch data can appear at order level and per
 * shipment. Most keys are read by field name; Shipment and Batch rename a few through
 * @SerializedName.
 */
package com.solrania.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderResponse {
    public java.lang.String st;
    public java.lang.String ms;
    public ArrayList<Order> os;
    public java.lang.String v;

    public static class Order{
        /**
         * vtv and vtc are primitive booleans, so a missing key reads as false, never null.
         */
        public boolean vtv;
        /**
         * inv reuses BulkTransactionResponse.Inventory rather than a type from this file.
         */
        public List<BulkTransactionResponse.Inventory> inv;
        public java.lang.String st;
        public Apprvl apprvl;
        public boolean vtc;
        public java.lang.String efts;
        public java.lang.String tid;
        public java.lang.String cft;
        public Double tp;
        public java.lang.String oty;
        public java.lang.String osht;
        public java.lang.String kcty;
        public java.lang.String cbn;
        public ArrayList<Shipment> shps;
        public java.lang.String cu;
        public java.lang.String vcty;
        public java.lang.String ubid;
        public java.lang.String tm;
        public java.lang.String tg;
        public java.lang.String eta;
        public java.lang.String trsp;
        public java.lang.String cuid;
        public Double crl;
        public java.lang.String cvid;
        public java.lang.String vnm;
        public java.lang.String rid;
        public java.lang.String rbd;
        public java.lang.String ubn;
        public java.lang.String cbid;
        /**
         * Inside OrderResponse, Material resolves to the nested class below, not
         * com.solrania.model.response.Material.
         */
        public ArrayList<Material> mt;
        public java.lang.String ost;
        public java.lang.String kid;
        public Double pymt;
        public Double pybl;
        public java.lang.String vid;
        public java.lang.String ckid;
        public java.lang.String rsnpf;
        public java.lang.String rsnco;
        public java.lang.String knm;
        public java.lang.String ut;
        public java.lang.String popt;
        /**
         * ostt is a boxed Long and is null when its key is absent.
         */
        public Long ostt;
        public java.lang.String ms;
        public java.lang.String sales_ref_id;
        public java.lang.String transfer_ref_id;
        public java.lang.String purchase_ref_id;
        public java.lang.String v;
        /**
         * q is a primitive int, so a missing key gives 0 rather than null, unlike the Double q in
         * the nested Material and Batch.
         */
        public int q;
        /**
         * cmnts is a single Comment holding a count and a message list, not a list itself.
         */
        public Comment cmnts;
        public java.lang.String t;



    }
    /**
     * Both sle and prc share the ApprvlInfo shape, and either is null when its key is absent.
     */
    public static class Apprvl{
        public ApprvlInfo sle;
        public ApprvlInfo prc;
    }
    public static class ApprvlInfo{
        public java.lang.String st;
        public java.lang.String apprid;
        public java.lang.String reqr;
        public java.lang.String actappr;
        public java.lang.String reqrt;
        public java.lang.String expt;
        public java.lang.String t;
        public java.lang.String reqrn;
        public java.lang.String arrpvrn;
        public java.lang.String arrpvr;

    }
    /**
     * Shadows com.solrania.model.response.Material within this file. Order.mt and Shipment.mt
     * both use this type, so a bare Material here never means the top-level class.
     */
    public static class Material{
        public java.lang.String mst;
        public Double oq;
        public java.lang.String ms;
        public Double flq;
        public java.lang.String cmid;
        public java.lang.String rsn;
        public Double roq;
        public Double rp;
        public java.lang.String rsneoq;
        public Double alq;
        public java.lang.String ost;
        public java.lang.String fmst;
        public java.lang.String rsnirq;
        public java.lang.String n;
        public java.lang.String t;
        public Double q;
        public java.lang.String cu;
        public Double mp;
        public java.lang.String mid;
        public java.lang.String rsnpf;
        /**
         * bt is null rather than empty when the entry has no batch key.
         */
        public ArrayList<Batch> bt;

    }
    public static class Message{
        public java.lang.String msg;
        public java.lang.String n;
        public java.lang.String t;
        public java.lang.String uid;

    }
    public static class Comment{
        /**
         * cnt is read on its own, so nothing here makes it equal msgs.size().
         */
        public Integer cnt;
        public ArrayList<Message> msgs;
    }
    public static class Shipment{
        /**
         * The JSON keys dlrqs, cnsg and trnsp fill deliveryRequests, consignment and transporter;
         * the other Shipment fields use their own names as keys.
         */
        @SerializedName("dlrqs")
        public List<DeliveryRequest> deliveryRequests;
        public java.lang.String sid;
        public java.lang.String dar;
        public java.lang.String n;
        public java.lang.String st;
        public java.lang.String pksz;
        public java.lang.String ssht;
        public java.lang.String uid;
        @SerializedName("cnsg")
        public Consignment consignment;
        @SerializedName("trnsp")
        public Transporter transporter;
        public java.lang.String trid;
        public java.lang.String ead;
        public java.lang.String sales_ref_id;
        public java.lang.String t;
        public ArrayList<Material> mt;
        public java.lang.String rsnco;
        public java.lang.String rsnps;
    }
    public static class Batch{
        public Double alq;
        public java.lang.String bexp;
        public java.lang.String fmst;
        /**
         * Reads the snake_case key catalogue_id into catalogueId; the other Batch fields use their
         * own names.
         */
        @SerializedName("catalogue_id")
        public java.lang.String catalogueId ;
        public java.lang.String bmfnm;
        public Double q;
        public java.lang.String t;
        public java.lang.String bmfdt;
        public Double flq;
        public java.lang.String rsnpf;
        public java.lang.String bid;
        public java.lang.String mst;

    }

}
