package com.solrania.presenter;

import com.google.gson.Gson;
import com.solrania.contract.ReturnTransactionListContract;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.event.Message;
import com.solrania.model.event.TransactionList;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.SavedInventoryBlob;
import com.solrania.model.view.Transaction;
import com.solrania.model.view.VBatch;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.TransactionService;
import com.solrania.transactions.TransactionUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.MapUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Finds the past transactions of a material that returns can be entered against: issues to
 * customers take incoming returns ("c", 67), receipts from vendors outgoing ones ("v", 68). They
 * come from the stored history, downloaded for the material when none are stored.
 */
public class ReturnTransactionListPresenter implements ReturnTransactionListContract.Presenter {

    private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    public final ReturnTransactionListContract.View mView;
    public final String mKid;
    public final String mLkid;
    public final String mMid;
    public final String mBatchId;
    public final String mTxnType;
    public final String mFromDate;
    public final String mToDate;
    /**
     * Set once a download was asked for, so an empty answer ends in "no data" instead of asking
     * again.
     */
    public boolean mRefreshed;

    /**
     * @param view     the list screen
     * @param kid      the store's id
     * @param lkid     the customer's or vendor's id, or null for all
     * @param mid      the material's id
     * @param batchId  the scanned batch, or null for all
     * @param txnType  "c" (issues) or "v" (receipts), else both
     * @param fromDate the first day, or null
     * @param toDate   the last day, or null
     */
    public ReturnTransactionListPresenter(ReturnTransactionListContract.View view, String kid,
                                          String lkid, String mid, String batchId, String txnType,
                                          String fromDate, String toDate) {
        mView = view;
        mKid = kid;
        mLkid = lkid;
        mMid = mid;
        mBatchId = batchId;
        mTxnType = txnType;
        mFromDate = fromDate;
        mToDate = toDate;
    }

    /**
     * The rows of a transaction list: before the transactions of each day, the day as a header
     * (a String). The transactions keep their order.
     */
    public static List<Object> formAdapterObjects(List<Transaction> list) {
        List<Object> objects = new ArrayList<>();
        if (list == null) {
            return objects;
        }
        String lastDate = null;
        for (Transaction transaction : list) {
            String date = TimeUtil.getDate(transaction.timemills != null
                    ? String.valueOf(transaction.timemills) : transaction.getTimestamp());
            if (!Objects.equals(date, lastDate)) {
                objects.add(date);
                lastDate = date;
            }
            objects.add(transaction);
        }
        return objects;
    }

    /**
     * The transaction types returns are entered against.
     */
    List<String> getReturnableTypes() {
        if ("c".equals(mTxnType)) {
            return Collections.singletonList(FragmentUtil.ISSUE);
        } else if ("v".equals(mTxnType)) {
            return Collections.singletonList(FragmentUtil.RECEIPT);
        }
        List<String> types = new ArrayList<>();
        types.add(FragmentUtil.ISSUE);
        types.add(FragmentUtil.RECEIPT);
        return types;
    }

    @Override
    public void loadTransactions() {
        Long to = TimeUtil.getDateInMilliSec(mToDate);
        List<Transaction> transactions = TransactionService.getTransactionsForReturns(mKid, mLkid,
                mMid, mBatchId, getReturnableTypes(), TimeUtil.getDateInMilliSec(mFromDate),
                to == null ? null : to + DAY_IN_MILLIS);
        if (!transactions.isEmpty()) {
            mView.renderTransactionList(formAdapterObjects(transactions), transactions);
        } else if (!mRefreshed && AppUtils.isNetworkAvailable(mView.getCurrentContext())) {
            refreshTransactions();
        } else {
            mView.noDataFound();
        }
    }

    @Override
    public Inventory getInventory(String kioskId, String mId) {
        return new InventoryService().getInventory(kioskId, mId);
    }

    /**
     * Whether a return of the material is saved here, not sent yet.
     *
     * @param transaction 67 or 68, or -1 for either
     */
    @Override
    public boolean isTransactionSaved(String mId, String kId, String bId, int transaction) {
        Gson gson = new Gson();
        for (SavedInventoryData data : OfflineTransactionService.getSavedInventoryData(kId, mId)) {
            int type = data.getType();
            if (transaction == -1 ? type != 67 && type != 68 : type != transaction) {
                continue;
            }
            if (bId == null || bId.equals(gson.fromJson(data.getBlob(), SavedInventoryBlob.class).bid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public VBatch getInventoryBatchFromBid(String bId, Inventory inventory) {
        return TransactionUtils.getInventoryBatchFromBid(bId, inventory);
    }

    /**
     * Downloads the store's transactions of the material in the period (with the customer or
     * vendor, of the type when only one is returnable).
     */
    @Override
    public void refreshTransactions() {
        mRefreshed = true;
        mView.showLoadingMessage();
        Map<String, String> query = new LinkedHashMap<>();
        query.put("kid", mKid);
        query.put("uid", SharedPref.getStringValue("uid"));
        query.put("mid", mMid);
        query.put("lkid", mLkid);
        List<String> types = getReturnableTypes();
        query.put("tty", types.size() == 1 ? types.get(0) : null);
        query.put("sd", mFromDate);
        query.put("ed", mToDate);
        RestUtils.fetchTransactions(mKid, MapUtil.mapToString(query), true);
    }

    @Override
    public List<String> getMaterialTags(String kId, String mId) {
        return new InventoryService().getInventoryTagsForMaterial(kId, mId);
    }

    /**
     * A page of the store's transactions was stored: shows what is stored now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        if (message.getType() == 5 && Objects.equals(mKid, message.getMessage())) {
            mView.dismissLoadingMessage();
            loadTransactions();
        }
    }

    /**
     * The download failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransactionList transactionList) {
        if (!transactionList.isSuccess) {
            mView.dismissLoadingMessage();
            loadTransactions();
        }
    }
}
