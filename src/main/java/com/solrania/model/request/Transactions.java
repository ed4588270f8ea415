package com.solrania.model.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Batch;
import com.solrania.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.greendao.AbstractDao;

/**
 * Represents {@link Transaction Transaction}s and
 * {@link MaterialTransaction MaterialTransaction}s.
 */
public class Transactions {
    public Integer pid;
    public Long kid;
    public String uid;
    public String v;
    public Long sntm;
    public ArrayList<MaterialTransaction> trns;

    /**
     * Copies only the header fields; trns stays null, so the caller must attach its own material
     * list.
     */
    public Transactions shallowCopy(){
        Transactions newTrans = new Transactions();
        newTrans.v = this.v;
        newTrans.uid = this.uid;
        newTrans.pid = this.pid;
        newTrans.sntm = this.sntm;
        newTrans.kid = this.kid;
        return newTrans;
    }


    /**
     * Represents a collection of one or more {@link Transaction Transaction}
     * objects, for a single material.
     */
    public static class MaterialTransaction {
        public Long mid;
        public Long smid;
        public ArrayList<Transaction> trns;

        @Override
        public MaterialTransaction clone() {
            MaterialTransaction temp = new MaterialTransaction();
            temp.mid = this.mid;
            temp.smid = this.smid;
            // ArrayList.clone copies the list but not its elements, so both copies hold the same
            // Transaction objects. A null trns throws NullPointerException here.
            temp.trns = (ArrayList<Transaction>) trns.clone();
            return temp;
        }

        /*
         * A transaction could be on new batch or existing batch.
         * Returns true if any transaction of this material refers to a batch
         * that is stored locally but not yet synced.
         */
        public boolean hasNewBatch(Long kioskId, Context ctx) {
            // With no transactions there is no batch to check, so nothing counts as new.
            if (trns == null || trns.isEmpty()) {
                return false;
            }
            Iterator<Transaction> iterator = trns.iterator();
            AbstractDao<Batch, String> batchDao = GreenDAOHelper.getBatchDao();
            while (iterator.hasNext()) {
                Transaction transaction = iterator.next();
                if (transaction.bid != null && !transaction.bid.isEmpty()) {
                    // The batch id is upper-cased before the key is built, so "b1" and "B1" load
                    // the same stored batch.
                    String id = AppUtils.getId(String.valueOf(kioskId), String.valueOf(mid),
                            transaction.bid.toUpperCase(), transaction.catalogueId);
                    Batch batch = batchDao.load(id);
                    // Stops at the first unsynced batch. A batch id with no stored row does not
                    // count as new.
                    if (batch != null && batch.getNotSynced()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * A single transaction.
     */
    public static class Transaction {
        public String tid;
        public String local_tid;
        public String mst;
        public String atd;
        public String rsn;
        public String ty;
        public String troty;
        public Geo geo;
        public String bid;
        public String bmfdt;
        public String bexp;
        public String lkid;
        public Double ostk;      // openingStock
        public Double q;         // quantity
        /**
         * A primitive long, so it reads 0 when the value is absent, unlike the boxed quantities
         * above.
         */
        public long entm;         // transaction time
        public String mslno;
        @SerializedName("catalogue_id") public String catalogueId;
        /*
         * This key is not part of API (Just for our internal identification)
         */
        public transient String tkey;

    }

    /**
     * The geographical coordinates of the transaction.
     */
    public static class Geo {
        public Float lat;
        public Float lng;
        public Float galt;
        public Float gacc;
        public Integer gerr;
    }
}
