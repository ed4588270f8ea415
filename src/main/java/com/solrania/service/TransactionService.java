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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
            rows.add(toTransaction(t, kid));
        }
        GreenDAOHelper.getTransactionDao().insertOrReplaceInTx(rows);
    }

    /**
     * The server's transactions as the screens show them (filtered history pages, which are not
     * stored).
     */
    public static List<com.solrania.model.view.Transaction> getViewTransactions(
            List<TransactionResponse.Transaction> transactions, String kid) {
        List<com.solrania.model.view.Transaction> list = new ArrayList<>();
        if (transactions != null) {
            for (TransactionResponse.Transaction t : transactions) {
                if (t != null && t.key != null) {
                    list.add(toViewTransaction(toTransaction(t, kid)));
                }
            }
        }
        return list;
    }

    /**
     * The store's transactions of the type (every type when empty), newest first: those from the
     * server, and those sent from here, pending or rejected.
     */
    public static List<com.solrania.model.view.Transaction> getTransactions(String kid, String type) {
        AbstractDao<Transaction, String> transactionDao = GreenDAOHelper.getTransactionDao();
        List<Transaction> rows = AppUtils.isEmpty(type)
                ? transactionDao.queryRaw("WHERE KID = ? ORDER BY SVTM DESC", kid)
                : transactionDao.queryRaw("WHERE KID = ? AND TYPE = ? ORDER BY SVTM DESC", kid, type);
        return toViewTransactions(rows);
    }

    /**
     * The transactions a return can be entered against: the store's transactions of the material
     * and of the types, with the linked store and the batch when given, between the times
     * (milliseconds; null leaves that end open), newest first. Rejected ones, and those sent from
     * here that the server has not answered yet, are left out.
     */
    public static List<com.solrania.model.view.Transaction> getTransactionsForReturns(String kid,
            String lkid, String mid, String bid, List<String> types, Long fromMillis, Long toMillis) {
        StringBuilder where = new StringBuilder(
                "WHERE KID = ? AND MID = ? AND ERROR IS NULL AND (STATUS IS NULL OR STATUS <> 0)");
        List<String> args = new ArrayList<>();
        args.add(kid);
        args.add(mid);
        if (!AppUtils.isEmpty(lkid)) {
            where.append(" AND LINKED_KID = ?");
            args.add(lkid);
        }
        if (!AppUtils.isEmpty(bid)) {
            where.append(" AND BID = ?");
            args.add(bid);
        }
        where.append(" AND TYPE IN (");
        for (int i = 0; i < types.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(types.get(i));
        }
        where.append(')');
        if (fromMillis != null) {
            where.append(" AND SVTM >= ?");
            args.add(String.valueOf(fromMillis));
        }
        if (toMillis != null) {
            where.append(" AND SVTM < ?");
            args.add(String.valueOf(toMillis));
        }
        where.append(" ORDER BY SVTM DESC");
        return toViewTransactions(GreenDAOHelper.getTransactionDao().queryRaw(where.toString(),
                args.toArray(new String[0])));
    }

    /**
     * The quantity returned so far against each of the store's transactions of the material, by
     * the returned transaction's id; rejected returns don't count.
     */
    public static Map<String, Double> getReturnedQuantities(String kid, String mid) {
        List<Transaction> returns = GreenDAOHelper.getTransactionDao().queryRaw(
                "WHERE KID = ? AND MID = ? AND TYPE IN (?,?) AND TRACKING_ID IS NOT NULL AND ERROR IS NULL",
                kid, mid, FragmentUtil.RETURN_INCOMING, FragmentUtil.RETURN_OUTGOING);
        Map<String, Double> returned = new HashMap<>();
        for (Transaction transaction : returns) {
            Double sum = returned.get(transaction.getTracking_id());
            returned.put(transaction.getTracking_id(), AppUtils.getDoubleValue(sum)
                    + AppUtils.getDoubleValue(transaction.getQuantity()));
        }
        return returned;
    }

    /**
     * Deletes the store's rejected transactions of the type (every type when empty).
     */
    public static void deleteErrorTransactions(String kid, String type) {
        AbstractDao<Transaction, String> transactionDao = GreenDAOHelper.getTransactionDao();
        transactionDao.deleteInTx(AppUtils.isEmpty(type)
                ? transactionDao.queryRaw("WHERE KID = ? AND ERROR IS NOT NULL", kid)
                : transactionDao.queryRaw("WHERE KID = ? AND TYPE = ? AND ERROR IS NOT NULL", kid, type));
    }

    private static List<com.solrania.model.view.Transaction> toViewTransactions(List<Transaction> rows) {
        List<com.solrania.model.view.Transaction> list = new ArrayList<>(rows.size());
        for (Transaction row : rows) {
            list.add(toViewTransaction(row));
        }
        return list;
    }

    private static com.solrania.model.view.Transaction toViewTransaction(Transaction row) {
        com.solrania.model.view.Transaction t = new com.solrania.model.view.Transaction();
        t.id = row.getId();
        t.kid = row.getKid();
        t.uid = row.getUid();
        t.user_name = row.getUser_name();
        t.mid = row.getMid();
        t.material_name = row.getMnm();
        t.linked_kid = row.getLinked_kid();
        t.linked_knm = row.getLinked_knm();
        t.type = row.getType();
        t.timestamp = row.getTimestamp();
        t.timemills = row.getSvtm();
        t.opening_stock = row.getOpening_stock();
        t.quantity = row.getQuantity();
        t.closing_stock = row.getClosing_stock();
        t.bid = row.getBid();
        t.batch_manufacturer_name = row.getBatch_manufacturer_name();
        t.batch_manufactured_date = row.getBatch_manufactured_date();
        t.batch_expiry = row.getBatch_expiry();
        t.batch_opening_stock = row.getBatch_opening_stock();
        t.batch_closing_stock = row.getBatch_closing_stock();
        t.reason = row.getReason();
        t.material_status = row.getMaterial_status();
        t.tracking_id = row.getTracking_id();
        t.tracking_type = row.getTracking_type();
        t.tg = row.getTg();
        t.actual_transaction_date = row.getActual_transaction_date();
        t.mslno = row.getMslno();
        t.sync_status = row.getStatus();
        t.error = row.getError();
        return t;
    }

    private static Transaction toTransaction(TransactionResponse.Transaction t, String kid) {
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
        return row;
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
