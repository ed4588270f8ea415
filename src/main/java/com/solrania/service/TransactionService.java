package com.solrania.service;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.dao.Transaction;
import com.solrania.model.response.TransactionResponse;
import com.solrania.model.view.SavedInventoryBlob;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Transaction rows of the history: those the server returns, and those the user sends from
 * here, pending (STATUS 0) until the server's answer settles them (OfflineTransactionService).
 * A pending row's tkey is the entry's time in milliseconds, which the sent request maps back.
 */
public class TransactionService {

    /**
     * Records a sent entry of a material without batches as a pending transaction.
     */
    public static void insertTransactionForMaterial(SavedInventoryData data, SavedInventoryBlob blob) {
        Transaction transaction = newTransaction(data, blob, data.getId());
        transaction.setQuantity(blob.qty);
        transaction.setOpening_stock(blob.ostk);
        transaction.setClosing_stock(blob.cstk);
        transaction.setMaterial_status(blob.mtst);
        GreenDAOHelper.getTransactionDao().insertOrReplace(transaction);
    }

    /**
     * Records a sent entry of one batch of a material as a pending transaction.
     */
    public static void insertTransactionForBatchMaterial(SavedInventoryData data, SavedInventoryBlob blob) {
        Transaction transaction = newTransaction(data, blob, data.getId() + "#" + blob.bid);
        transaction.setQuantity(blob.bqty != null ? blob.bqty : blob.qty);
        transaction.setOpening_stock(blob.ostk);
        transaction.setClosing_stock(blob.cstk);
        transaction.setBid(blob.bid);
        transaction.setBatch_expiry(blob.bexpr);
        transaction.setBatch_manufacturer_name(blob.bfnm);
        transaction.setBatch_manufactured_date(blob.bmfdt);
        transaction.setBatch_opening_stock(blob.bostk);
        transaction.setBatch_closing_stock(blob.bcstk);
        transaction.setMaterial_status(blob.bmtst != null ? blob.bmtst : blob.mtst);
        GreenDAOHelper.getTransactionDao().insertOrReplace(transaction);
    }

    /**
     * Sets the status of the store's pending transactions of the type (with the related store,
     * when given).
     */
    public static void updateTransaction(String kid, String lkid, int type, int status) {
        AbstractDao<Transaction, String> transactionDao = GreenDAOHelper.getTransactionDao();
        String code = FragmentUtil.getTransactionType(type);
        List<Transaction> transactions = AppUtils.isEmpty(lkid)
                ? transactionDao.queryRaw("WHERE KID = ? AND TYPE = ? AND STATUS = 0", kid, code)
                : transactionDao.queryRaw("WHERE KID = ? AND LINKED_KID = ? AND TYPE = ? AND STATUS = 0",
                kid, lkid, code);
        for (Transaction transaction : transactions) {
            transaction.setStatus(status);
        }
        transactionDao.updateInTx(transactions);
    }

    /**
     * Saves a page of the store's transactions from the server under their server keys.
     */
    public void saveRemoteTransaction(ArrayList<TransactionResponse.Transaction> transactions, String kid) {
        if (transactions == null) {
            return;
        }
        List<Transaction> rows = new ArrayList<>();
        for (TransactionResponse.Transaction t : transactions) {
            if (t == null || t.key == null) {
                continue;
            }
            Transaction row = new Transaction(t.key);
            row.setKid(t.kid != null ? t.kid : kid);
            row.setUid(t.uid);
            row.setUser_name(t.u);
            row.setMid(t.mid);
            row.setMnm(t.mnm);
            row.setLinked_kid(t.lkid);
            row.setLinked_knm(t.lknm);
            row.setType(t.ty);
            row.setTimestamp(t.t);
            row.setServer_timemillis(t.svtm);
            row.setOpening_stock(t.ostk);
            row.setQuantity(t.q);
            row.setClosing_stock(t.cstk);
            row.setBid(t.bid);
            row.setBatch_manufacturer_name(t.bmfnm);
            row.setBatch_manufactured_date(t.bmfdt);
            row.setBatch_expiry(t.bexp);
            row.setBatch_opening_stock(t.ostkb);
            row.setBatch_closing_stock(t.cstkb);
            row.setReason(t.rsn);
            row.setMaterial_status(t.mst);
            row.setTracking_id(t.trid);
            row.setTracking_type(t.troty);
            row.setSvtm(t.svtm);
            row.setTg(t.tg);
            row.setActual_transaction_date(t.atd);
            row.setMslno(t.mslno);
            rows.add(row);
        }
        GreenDAOHelper.getTransactionDao().insertOrReplaceInTx(rows);
    }

    private static Transaction newTransaction(SavedInventoryData data, SavedInventoryBlob blob, String id) {
        Transaction transaction = new Transaction(id);
        transaction.setKid(data.getKid());
        transaction.setUid(SharedPref.getStringValue("uid"));
        transaction.setUser_name((SharedPref.getStringValue("fn") + " " + SharedPref.getStringValue("ln")).trim());
        transaction.setMid(data.getMid());
        transaction.setMnm(blob.mName);
        transaction.setLinked_kid(data.getLkid());
        transaction.setLinked_knm(data.getLkname());
        transaction.setType(FragmentUtil.getTransactionType(data.getType()));
        transaction.setTimestamp(data.getDate());
        transaction.setReason(blob.rsn);
        transaction.setTracking_id(blob.trackingId);
        transaction.setTracking_type(blob.trackingObjectType);
        transaction.setActual_transaction_date(blob.atd);
        transaction.setMslno(blob.mslno);
        transaction.setStatus(0);
        transaction.setSvtm(data.getTimemillis());
        transaction.setTkey(String.valueOf(data.getTimemillis()));
        return transaction;
    }
}
