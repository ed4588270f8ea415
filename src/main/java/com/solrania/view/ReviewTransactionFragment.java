/*
 * Shows a kiosk's locally saved inventory transactions for review, grouped by date and then by
 * material, and submits them. In onViewCreated the rows come from OfflineTransactionService, are
 * cut down to one material when a material id was passed, and are turned by
 * formObjectsForRecyclerView into date headers and material rows for ReviewTransactionAdapter. The
 * send button runs sendData, which either sends at once or, in strict location mode, waits for a
 * location event before calling saveSync. saveSync's background task runs writeToDbAndSend: it
 * writes the rows as transactions, builds the bulk request and its index-key map, posts it, and
 * clears the saved rows. Results come back as sticky EventBus events, and these are received only
 * between onResume and onPause. Fields such as savedInventoryDatas, dataList, hadOtherMaterialData
 * and materialDataType are shared state that these steps read and change.
 */
package com.solrania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.RecyclerViewDivider;
import com.solrania.adapter.ReviewTransactionAdapter;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.model.request.Transactions;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.SavedInventoryBlob;
import com.solrania.model.view.TransactionIndexKeyMap;
import com.solrania.plus.R;
import com.solrania.receiver.AlarmHandler;
import com.solrania.service.GeoLocationService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.TransactionService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.ButtonUtils;
import com.solrania.util.ComparatorUtil;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.CountDownTimerUtil;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.NetworkUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter calls back into this fragment through AdapterInterface (onUndoClicked), and the
 * analytics screen name comes from ScreenInfoProvider.
 */
public class ReviewTransactionFragment extends BaseFragment implements View.OnClickListener, ReviewTransactionAdapter.AdapterInterface, RestCallListener, ScreenInfoProvider {

    public static final String TAG = "ReviewTranFragment";
    /**
     * With SINGLE_MATERIAL only the rows now shown are sent; with MULTI_MATERIAL
     * appendOtherMaterials first puts back the rows of every material.
     */
    public static final int SINGLE_MATERIAL = 0;
    public static final int MULTI_MATERIAL = 1;
    public FragmentHandler fragmentHandler;
    public RecyclerView recyclerView;
    public ReviewTransactionAdapter mAdapter;
    public TextView mTxtEmptyView;
    public LinearLayout llMoreMenuItems;
    public RelativeLayout llBottomButtonPanel;
    public CountDownTimerUtil countDownTimer;
    /**
     * Rows now shown, and the rows that get sent. onViewCreated and onUndoClicked may replace it
     * with a new list, so don't keep a reference to it elsewhere.
     */
    public List<SavedInventoryData> savedInventoryDatas = new ArrayList<>();
    public CustomProgressDialog progressDialog;
    public OnFragmentInteractionListener mListener;
    public String mKid, mLkid, mMid;
    public LinearLayout llSave;
    public TextView mTxtMaterialName;
    public Context mContext;
    public String mTitle;
    /**
     * True when a material filter hid rows of other materials. It sets the scope of clear-all and
     * whether the send button first asks about those other rows.
     */
    public boolean hadOtherMaterialData = false;
    // This list will keep all saved data from db with kid and meterial
    public List<SavedInventoryData> dataList = new ArrayList<>();
    /**
     * -1 means no send is waiting. sendData stores the chosen mode here, and the location event
     * handlers use it to finish a deferred send.
     */
    public int materialDataType = -1;

    /**
     * kid is cast to String, so it must be a String or null despite the Object parameter, or the
     * cast throws ClassCastException. The values are read back from the arguments in onCreate.
     */
    public static ReviewTransactionFragment newInstance(Object kid, String lkid, String mid, String title) {
        ReviewTransactionFragment fragment = new ReviewTransactionFragment();
        Bundle args = new Bundle();
        args.putString("kid", (String) kid);
        args.putString("lkid", lkid);
        args.putString("mid", mid);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * finds the first transaction in the list with the given transaction type
     *
     * @param material           transaction type to look for
     * @param reviewTransactions list of transactions to search
     * @return the matching transaction, or null if there is none
     */
    private ReviewTransactionAdapter.ReviewTrans checkMaterialExists(int material, List<ReviewTransactionAdapter.ReviewTrans> reviewTransactions) {
        // Linear scan that returns the first transaction whose type matches, so when several
        // match, the earlier ones in the list win.
        for (ReviewTransactionAdapter.ReviewTrans tran : reviewTransactions) {
            if (material == tran.type) {
                return tran;
            }

        }
        return null;
    }

    /**
     * Puts back the full unfiltered list and clears the filter flag. This only happens when the
     * shown list is non-empty; an empty list and the flag are left unchanged.
     */
    private void appendOtherMaterials() {
        if (!savedInventoryDatas.isEmpty()) {
            savedInventoryDatas.clear();
            savedInventoryDatas.addAll(dataList);
            hadOtherMaterialData = false;
        }
    }

    /**
     * Backs the review-all choice of the send prompt: it widens the list to every material and
     * rebuilds the adapter rows without sending anything.
     */
    private void loadAllMaterials() {
        appendOtherMaterials();
        ArrayList<Object> objectList = formObjectsForRecyclerView(savedInventoryDatas);
        mAdapter.updateData(objectList);

    }

    /**
     * The message and what gets cleared both depend on hadOtherMaterialData: only the filtered
     * material's rows, or every saved row for the kiosk.
     */
    private void clearAllClicked() {
        try {
            String message;
            if (hadOtherMaterialData) {
                message = mContext.getString(R.string.clear_all_transactions_for_this_material);
            } else {
                message = mContext.getString(R.string.clear_all_transactions_for_all_materials);
            }

            AlertDialogUtils.getAlertDialog(mContext, mContext.getString(R.string.confirm), message,
                    mContext.getResources().getString(R.string.yes),
                    mContext.getResources().getString(R.string.no),
                    false, new AlertDialogUtils.AlertMagnatic() {
                        @Override
                        public void NegativeMethod(DialogInterface dialog, int which) {
                            // Declining closes the dialog and switches back from the overflow menu
                            // to the bottom button bar.
                            dialog.dismiss();
                            ViewUtil.setViewVisibilityGone(llMoreMenuItems);
                            ViewUtil.setViewVisible(llBottomButtonPanel);
                        }

                        @Override
                        public void PositiveMethod(DialogInterface dialog, int which) {
                            if (hadOtherMaterialData) {
                                // Clears and undoes only the rows of mMid for mKid.
                                OfflineTransactionService.clearAndUndoLocallySavedTransactionByMid(mKid, null, mMid);
                            } else {
                                // This branch takes the kiosk id stored in preferences under
                                // "kid", not the mKid argument.
                                OfflineTransactionService.clearAndUndoLocallySavedTransactionByKid(SharedPref.getStringValue("kid"));
                            }
                            // Navigates away after clearing. If the host activity is not
                            // HomeActivity, the cast fails and the exception is swallowed.
                            try {
                                ((HomeActivity) getActivity()).showOperationsFragment();
                            } catch (Exception ignored) {
                            }

                        }
                    });
        } catch (Exception e) {
            // A failure while building the dialog is only printed; no dialog is shown.
            e.fillInStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Returns a flat list: for each date, a DateItem followed by one ReviewObj per material,
     * sorted by name. Example: rows (d1,X), (d2,X), (d1,Y) give [DateItem d1 count 2, X, Y,
     * DateItem d2 count 1, X]. The latest timestamp per material is collected over all dates
     * first, so undo is offered only on the single newest row of each material.
     */
    private ArrayList<Object> formObjectsForRecyclerView(List<SavedInventoryData> savedInventoryDatas) {
        ArrayList<Object> objects = new ArrayList<>();
        Gson gson = new Gson();

        // TreeMap keeps date groups in ascending order of the getDate() strings, which is
        // lexicographic string order.
        TreeMap<String, List<SavedInventoryData>> datewiseTransactions = new TreeMap<>();
        SavedInventoryData inventoryData;
        List<SavedInventoryData> list;
        // mid mapped to the largest timemillis seen for it across the whole list. getReviewObject
        // reads it to set canUndo.
        Map<String, Long> midSvtmMap = new HashMap<>();

        for (int i = 0; i < savedInventoryDatas.size(); i++) {
            inventoryData = savedInventoryDatas.get(i);
            list = datewiseTransactions.get(inventoryData.getDate());
            if (list == null) {
                ArrayList<SavedInventoryData> temp = new ArrayList<>();
                temp.add(inventoryData);
                insertValueInMidSvtmMap(midSvtmMap, inventoryData);
                datewiseTransactions.put(inventoryData.getDate(), temp);
            } else {
                insertValueInMidSvtmMap(midSvtmMap, inventoryData);
                list.add(inventoryData);
            }
        }

        // Runs only after the first loop has finished, because the canUndo check needs the
        // completed midSvtmMap.
        for (Map.Entry<String, List<SavedInventoryData>> pair : datewiseTransactions.entrySet()) {
            LinkedHashMap<String, ReviewTransactionAdapter.ReviewObj> reviewObject = new LinkedHashMap<>();
            getReviewObject(gson, pair, reviewObject, midSvtmMap);
            ArrayList<ReviewTransactionAdapter.ReviewObj> mapList = new ArrayList<>();
            for (Map.Entry<String, ReviewTransactionAdapter.ReviewObj> entry : reviewObject.entrySet()) {
                mapList.add(entry.getValue());
            }
            // A date whose rows all failed parsing gets no header at all.
            if (!mapList.isEmpty()) {
                sortReviewObjectsByMaterial(mapList);
                ReviewTransactionAdapter.DateItem dateItem = new ReviewTransactionAdapter.DateItem();
                dateItem.date = TimeUtil.getDateAsUserFormat(pair.getKey());
                // The count is the number of distinct material names on that date, not the number
                // of transactions.
                dateItem.count = mapList.size();
                objects.add(dateItem);
                objects.addAll(mapList);
            }
        }
        return objects;
    }

    /**
     * Keeps the maximum timestamp per mid. Example: mid 5 seen at 100, then 250, then 200 leaves
     * 250.
     */
    private void insertValueInMidSvtmMap(Map<String, Long> midSvtmMap, SavedInventoryData inventoryData) {
        Long lastSvtm = midSvtmMap.get(inventoryData.getMid());
        if (lastSvtm == null) {
            midSvtmMap.put(inventoryData.getMid(), inventoryData.getTimemillis());
        } else if (lastSvtm < inventoryData.getTimemillis()) {
            midSvtmMap.put(inventoryData.getMid(), inventoryData.getTimemillis());
        }
    }

    private void sortReviewObjectsByMaterial(List<ReviewTransactionAdapter.ReviewObj> list) {
        // Case-insensitive order by material name. Collections.sort is stable, so materials with
        // equal names keep the order they were inserted in.
        Collections.sort(list, new Comparator<ReviewTransactionAdapter.ReviewObj>() {
            @Override
            public int compare(ReviewTransactionAdapter.ReviewObj lhs, ReviewTransactionAdapter.ReviewObj rhs) {
                return lhs.mName.compareToIgnoreCase(rhs.mName);
            }
        });
    }

    /**
     * @param savedInventoryDatas   Db data for that 'kiosk id' and 'material id'
     * @param indexKeyMapsToGenerte filled with the index-to-key mapping of every material's transactions
     * @return FinalTransaction request to be sent to server
     */
    private Transactions getTransactionRequest(String kid, String lkid, List<SavedInventoryData> savedInventoryDatas,
                                               TransactionIndexKeyMap indexKeyMapsToGenerte) {
        // Builds the bulk request, and at the same time fills indexKeyMapsToGenerte so that each
        // transaction's position can later be matched back to its saved-row timestamp.
        Transactions tr = new Transactions();
        tr.v = SharedPref.getStringValue("v");
        tr.uid = SharedPref.getStringValue("uid");
        // sntm is the send time, taken when the request is built. Each transaction's entm is its
        // own save time.
        tr.sntm = System.currentTimeMillis();
        // kid, and each row's mid and smid, must be numeric; otherwise Long.parseLong throws
        // NumberFormatException and no request is built.
        tr.kid = Long.parseLong(kid);
        tr.trns = new ArrayList<>();
        Gson gson = new Gson();
        // Transactions are grouped by the (mid, smid) pair; Pair equality compares both values.
        // ArrayMap iterates in its own key order, not in insertion order.
        ArrayMap<Pair<Long, Long>, ArrayList<Transactions.Transaction>> map = new ArrayMap<>();

        for (SavedInventoryData data : savedInventoryDatas) {
            Long mid = Long.parseLong(data.getMid());
            Long smid = Long.parseLong(data.getSmid());
            Pair<Long, Long> midFamily = new Pair<>(mid, smid);
            ArrayList<Transactions.Transaction> transactions = map.get(midFamily);
            if (transactions == null) {
                transactions = new ArrayList<>();
            }
            Transactions.Transaction transaction = new Transactions.Transaction();
            SavedInventoryBlob savedInventoryBlob = gson.fromJson(data.getBlob(), SavedInventoryBlob.class);
            // The save timestamp is used both as the entry time and, for now, as the transaction
            // key.
            transaction.entm = data.getTimemillis();
            transaction.tkey = String.valueOf(data.getTimemillis());
            transaction.ty = FragmentUtil.getTransactionType(data.getType());
            // A batch row sends the batch quantity, opening stock and status; a non-batch row
            // sends the material-level fields.
            if (savedInventoryBlob.bid != null) {
                transaction.q = savedInventoryBlob.bqty;
                transaction.ostk = savedInventoryBlob.bostk;
                transaction.mst = savedInventoryBlob.bmtst;
            } else {
                transaction.q = savedInventoryBlob.qty;
                transaction.ostk = savedInventoryBlob.ostk;
                transaction.mst = savedInventoryBlob.mtst;
            }
            transaction.bid = savedInventoryBlob.bid;
            transaction.bexp = savedInventoryBlob.bexpr;
            transaction.catalogueId = savedInventoryBlob.catalogueId;
            transaction.bmfdt = savedInventoryBlob.bmfdt;
            transaction.rsn = savedInventoryBlob.rsn;
            transaction.mslno = savedInventoryBlob.mslno;
            transaction.atd = savedInventoryBlob.atd;
            transaction.tid = savedInventoryBlob.trackingId;
            transaction.local_tid = savedInventoryBlob.localTrackingId;
            transaction.troty = savedInventoryBlob.trackingObjectType;
            // lkid is only set when the saved row has one, so rows without it leave the field
            // unset.
            if (!AppUtils.isEmpty(data.getLkid())) {
                transaction.lkid = data.getLkid();
            }
            // Geo data is read from preferences when the request is built, so every transaction in
            // the request gets the location known at send time.
            setGeoLocationToTransaction(transaction);
            transactions.add(transaction);
            // Putting the list back every time is harmless for an existing key, and it registers a
            // newly created list.
            map.put(midFamily, transactions);
        }
        ArrayList<Transactions.MaterialTransaction> materialTransactions = new ArrayList<>();
        // add transaction object in transactions
        for (Map.Entry<Pair<Long, Long>, ArrayList<Transactions.Transaction>> entry : map.entrySet()) {
            // Each (mid, smid) group becomes one MaterialTransaction.
            Transactions.MaterialTransaction materialTransaction = new Transactions.MaterialTransaction();
            materialTransaction.mid = entry.getKey().first;
            materialTransaction.smid = entry.getKey().second;
            materialTransaction.trns = entry.getValue();
            materialTransactions.add(materialTransaction);
        }
        tr.trns = materialTransactions;


        // Each group's transactions are sorted with ComparatorUtil's ascending comparator, and the
        // index key list then records, for each position after sorting, the original timestamp
        // key.
        indexKeyMapsToGenerte.kid = Long.parseLong(kid);
        indexKeyMapsToGenerte.indexMaps = new ArrayList<>();
        for (Transactions.MaterialTransaction materialTransaction : tr.trns) {
            // sort ascending order
            Collections.sort(materialTransaction.trns, ComparatorUtil.requestTransactionComparatorAsc);
            TransactionIndexKeyMap.IndexMap indexMap = new TransactionIndexKeyMap.IndexMap();
            indexMap.mid = materialTransaction.mid;
            indexMap.smid = materialTransaction.smid;
            indexMap.indexKeyList = new ArrayList<>();
            // crate index key
            for (int i = 0; i < materialTransaction.trns.size(); i++) {
                Transactions.Transaction transaction = materialTransaction.trns.get(i);
                // Example: if the sorted order holds keys 100 then 300, the list gets (0,100) and
                // (1,300).
                Pair<Integer, Long> indexKeyPair = new Pair<>(i, Long.parseLong(transaction.tkey));
                // The key is removed from the outgoing transaction once recorded, so it travels
                // only in the index map.
                transaction.tkey = null;
                indexMap.indexKeyList.add(indexKeyPair);
            }
            // smid is removed from the request only after it has been copied into the index map,
            // so the map still identifies the group.
            materialTransaction.smid = null;
            indexKeyMapsToGenerte.indexMaps.add(indexMap);
        }
        return tr;
    }

    /**
     * Groups one date's rows by material name into ReviewObj entries; each row adds one
     * ReviewTrans. Rows are keyed by name, so two mids with the same name merge under the first
     * row's mid, and isBatch comes from that first row.
     */
    private void getReviewObject(Gson gson, Map.Entry<String, List<SavedInventoryData>> pair, LinkedHashMap<String, ReviewTransactionAdapter.ReviewObj> reviewObject, Map<String, Long> midSvtmMap) {
        ReviewTransactionAdapter.ReviewObj reviewObj;
        ReviewTransactionAdapter.ReviewTrans reviewTrans;
        ReviewTransactionAdapter.ReviewBatch reviewBatch;
        SavedInventoryBlob blob;
        for (SavedInventoryData data : pair.getValue()) {
            // The blob is JSON holding the material name, quantities, batch and tracking details
            // of one saved row.
            blob = gson.fromJson(data.getBlob(), SavedInventoryBlob.class);
            String mName = blob.mName;
            // A non-null batch id selects the batch layout: the transaction holds one ReviewBatch
            // that carries the batch quantity and its undo flag.
            if (blob.bid != null) { // check has batch
                try {
                    // key is material name
                    reviewObj = reviewObject.get(mName);
                    // if object is null
                    if (reviewObj == null) {
                        reviewObj = new ReviewTransactionAdapter.ReviewObj();
                        reviewObj.mName = blob.mName;
                        reviewObj.isBatch = true;
                        reviewObj.kid = mKid;
                        reviewObj.mid = data.getMid();
                        reviewObj.reviewTranses = new ArrayList<>();
                    }
                    reviewTrans = new ReviewTransactionAdapter.ReviewTrans();
                    // The transaction shows the material-level qty, while the batch entry below
                    // carries bqty.
                    reviewTrans.qty = blob.qty;
                    reviewTrans.type = data.getType();
                    reviewTrans.custOrVend = data.getLkname();
                    reviewTrans.atd = blob.atd;
                    reviewTrans.rsn = blob.rsn;
                    reviewTrans.status = blob.bmtst;
                    reviewTrans.time = String.valueOf(data.getTimemillis());
                    reviewTrans.batches = new ArrayList<>();
                    reviewObj.reviewTranses.add(reviewTrans);

                    reviewBatch = new ReviewTransactionAdapter.ReviewBatch();
                    reviewBatch.id = blob.bid;
                    reviewBatch.bmfnm = blob.bfnm;
                    reviewBatch.catalogueId = blob.catalogueId;
                    reviewBatch.bmfdt = blob.bmfdt;
                    reviewBatch.exp = blob.bexpr;
                    reviewBatch.qty = blob.bqty;
                    reviewBatch.status = blob.bmtst;
                    reviewBatch.svtm = data.getTimemillis();
                    Long lastSvtm = midSvtmMap.get(data.getMid());
                    // Undo is allowed only when this row holds the newest timestamp recorded for
                    // its mid.
                    if (lastSvtm != null && lastSvtm == data.getTimemillis()) {
                        reviewBatch.canUndo = true;
                    }
                    reviewTrans.batches.add(reviewBatch);
                    // put in map
                    reviewObject.put(mName, reviewObj);

                } catch (NullPointerException e) {
                    // If building a row throws NullPointerException, that row is skipped and only
                    // the stack trace is printed; the other rows still appear.
                    e.printStackTrace();
                }
            } else {
                // Non-batch layout: the timestamp and the undo flag sit on the transaction itself.
                try {
                    reviewObj = reviewObject.get(mName);
                    if (reviewObj == null) {
                        reviewObj = new ReviewTransactionAdapter.ReviewObj();
                        reviewObj.mName = blob.mName;
                        reviewObj.isBatch = false;
                        reviewObj.kid = mKid;
                        reviewObj.mid = data.getMid();
                        reviewObj.reviewTranses = new ArrayList<>();
                    }
                    reviewTrans = new ReviewTransactionAdapter.ReviewTrans();
                    reviewTrans.qty = blob.qty;
                    reviewTrans.type = data.getType();
                    reviewTrans.atd = blob.atd;
                    reviewTrans.rsn = blob.rsn;
                    reviewTrans.status = blob.mtst;
                    reviewTrans.custOrVend = data.getLkname();
                    reviewTrans.time = String.valueOf(data.getTimemillis());
                    reviewTrans.svtm = data.getTimemillis();
                    Long lastSvtm = midSvtmMap.get(data.getMid());
                    // Same rule as for batches: only the newest row of each mid can be undone.
                    if (lastSvtm != null && lastSvtm == data.getTimemillis()) {
                        reviewTrans.canUndo = true;
                    }
                    reviewObj.reviewTranses.add(reviewTrans);
                    reviewObject.put(mName, reviewObj);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title from the arguments; the subtitle is the kiosk name stored in preferences.
        setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or attaching throws
        // ListenerNotFoundException.
        if (context instanceof OnFragmentInteractionListener)
            mListener = (OnFragmentInteractionListener) context;
        else
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every id stays null, and then the whole list is shown unfiltered.
        Bundle args = getArguments();
        if (args != null) {
            mKid = args.getString("kid");
            mLkid = args.getString("lkid");
            mMid = args.getString("mid");
            mTitle = args.getString("title");
        }
        fragmentHandler = FragmentHandler.initialize();
        // Records this screen as the active fragment in FragmentHandler. sendData later reads that
        // handler's configuration.
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_REVIEW_TRANSACTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_transaction, container, false);
        // mContext is set only here. Dialogs, network checks and requests in later callbacks
        // depend on it.
        mContext = getContext();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Sticky events posted while the fragment is paused are delivered once it registers again in
     * onResume. Each event is removed at the end, so it is handled only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Message response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Type 10000 shows the event's message in an error dialog.
        if (10000 == response.getType()) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.error), response.getMessage());
        } else if (43 == response.getType()) {
            // Error id "1" or "2" offers to open the transactions screen for this kiosk. Any other
            // id counts as success: a toast, then back to operations.
            if (Objects.equals("1", response.getErrorId()) || Objects.equals("2", response.getErrorId())) {
                showAlertDialog(getString(R.string.warning), getString(R.string.view_inventory_error_message), getString(R.string.view_errors), new AlertDialogUtils.SingleCallback() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int which) {
                        try {
                            ((HomeActivity) getActivity()).showTransactionsFragment(mKid);
                        } catch (Exception ignored) {
                        }
                    }
                });

            } else {
                ShowToast.setTextLong(mContext.getResources().getString(R.string.inventory_updated_msg));
                try {
                    ((HomeActivity) getActivity()).showOperationsFragment();
                } catch (Exception ignored) {
                }
            }
            // Resets the flag that saveSync's onPreExecute set when it started an online
            // submission.
            SharedPref.setBooleanValue("submitted_online", Boolean.FALSE);
        } else if (27 == response.getType()) {
            // Type 27 cancels the wait timer only for the "location_resolved" message, but any
            // type-27 message goes on with a waiting send.
            if (countDownTimer != null && Objects.equals(response.getMessage(), "location_resolved")) {
                countDownTimer.cancel();
            }
            // materialDataType is -1 when no send is waiting, so a location event then does
            // nothing further.
            if (materialDataType != -1) {
                saveSync(materialDataType);
            }
        }
        EventBus.getDefault().removeStickyEvent(response);
    }

    private void showAlertDialog(String title, String message, String positiveText, AlertDialogUtils.SingleCallback callback) {
        AlertDialogUtils.getAlertDialog(mContext, title, message, positiveText, false, callback);
    }

    @Override
    public void onPause() {
        // Unregistering here stops delivery while paused; unhandled sticky events wait for the
        // next onResume.
        EventBus.getDefault().unregister(this);
        // Dismisses the progress dialog so it does not outlive the visible screen.
        ViewUtil.dismissProgressDialog(progressDialog);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onUndoClicked() {
        // Called by the adapter after an undo. Reloads from storage, because the undo changed the
        // saved rows.
        dataList = OfflineTransactionService.getAllSavedData(mKid, null);
        if (hadOtherMaterialData) {
            // In filtered mode the list is filtered again, and the flag is worked out again, since
            // the undo may have removed the last row of another material.
            savedInventoryDatas = getListByMid(dataList);
            hadOtherMaterialData = savedInventoryDatas.size() < dataList.size();
        } else {
            // Clears and refills the existing list rather than swapping in dataList, so the two
            // lists stay separate objects.
            savedInventoryDatas.clear();
            savedInventoryDatas.addAll(dataList);
        }
        // When nothing is saved any more, the empty view replaces the header and the action
        // panels.
        if (dataList.isEmpty()) {
            ViewUtil.setViewVisibilityGone(mTxtMaterialName);
            ViewUtil.setViewVisible(mTxtEmptyView);
            ViewUtil.setViewVisibilityGone(llMoreMenuItems, llBottomButtonPanel);
        }
        ArrayList<Object> objectList = formObjectsForRecyclerView(savedInventoryDatas);
        mAdapter.updateData(objectList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The views are bound before initializeButtonActions, which null-checks the two panels it
        // configures.
        llMoreMenuItems = (LinearLayout) view.findViewById(R.id.ll_more_menu_items);
        llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.ll_export);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        mTxtEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mTxtMaterialName = (TextView) view.findViewById(R.id.txt_material_name);

        initializeButtonActions();
        mTxtMaterialName.setText(R.string.please_review_and_send_transaction);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, false));

        dataList = OfflineTransactionService.getAllSavedData(mKid, null);
        // With no material id, every saved row for the kiosk is shown.
        if (AppUtils.isEmpty(mMid)) {
            savedInventoryDatas.addAll(dataList);

        } else {
            // Example: 5 saved rows, 2 of them for mMid, gives 2 shown rows and the flag set, and
            // the send prompt then mentions 3 other rows.
            savedInventoryDatas = getListByMid(dataList);
            if (savedInventoryDatas.size() < dataList.size()) {
                hadOtherMaterialData = true;
            }
        }

        ArrayList<Object> objectList = formObjectsForRecyclerView(savedInventoryDatas);
        if (objectList != null) {
            // The adapter receives this fragment as its callback. loadAllMaterials and
            // onUndoClicked need mAdapter to exist.
            mAdapter = new ReviewTransactionAdapter(mContext, objectList, this);
            recyclerView.setAdapter(mAdapter);
        }

        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());

    }

    /**
     * filters the material data  from incoming list based on material id
     *
     * @param dataList incoming saved data list
     * @return data list with filtered material data
     */
    private ArrayList<SavedInventoryData> getListByMid(List<SavedInventoryData> dataList) {
        ArrayList<SavedInventoryData> savedInventoryData = new ArrayList<>();
        for (SavedInventoryData inventoryData : dataList) {
            // mMid must be non-null here. Callers reach this only when a material id was given.
            if (mMid.equals(inventoryData.getMid())) {
                savedInventoryData.add(inventoryData);
            }
        }
        return savedInventoryData;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only failures are handled. A success just dismisses the progress dialog and resets the
     * submitted_online flag.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        SharedPref.setBooleanValue("submitted_online", Boolean.FALSE);
        if (!event.isSuccess) {
            // A failure with syncId 43 shows the server message, then returns to operations when
            // confirmed.
            if (43 == event.syncId) {
                showAlertDialog(getString(R.string.warning), event.msg, getString(R.string.ok), new AlertDialogUtils.SingleCallback() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int which) {
                        try {
                            ((HomeActivity) getActivity()).showOperationsFragment();
                        } catch (Exception ignored) {

                        }
                    }
                });
            } else if (27 == event.syncId) {
                // A failed syncId 27 still finishes a waiting send, so a location failure does not
                // block submission.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (materialDataType != -1) {
                    saveSync(materialDataType);
                }
            }

        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Offline, the request queued under the id in response goes by SMS if it is still unsent after
     * the configured wait (AlarmReceiver, alarm 103).
     */
    private void setupSmsAlarm(Context context, String response) {
        // The configured wait is in hours and is turned into milliseconds; for example 2 gives
        // 2*60*60*1000 = 7,200,000. The 60L keeps the product in long arithmetic.
        Configuration configuration = ConfigurationMgr.getInstance(context).getConfiguration();
        // No alarm is set when the post returned no id or no configuration is loaded.
        if (response != null && configuration != null) {
            AlarmHandler.registerSmsAlarm(context, configuration.getSmsWaitInterval() * 60L * 60 * 1000, response);
        }
    }

    private void initializeButtonActions() {
        if (llBottomButtonPanel != null) {
            // Each action view is tagged with an ACTIONS value, and ActionListener dispatches on
            // that tag.
            llSave = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_send);
            setMoreMenuItemValues(llSave, R.drawable.ic_checkmark, getString(R.string.send));
            llSave.setTag(ACTIONS.SEND);
            llSave.setOnClickListener(new ActionListener());
            ImageView moreSubmit = (ImageView) llBottomButtonPanel.findViewById(R.id.img_more_actions);
            moreSubmit.setImageResource(R.drawable.ic_more);
            moreSubmit.setTag(ACTIONS.MORE);
            moreSubmit.setOnClickListener(new ActionListener());
        }

        if (llMoreMenuItems != null) {
            LinearLayout llCancel = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_cancel);
            if (llCancel != null) {
                setMoreMenuItemValues(llCancel, R.drawable.ic_cancel_order, getString(R.string.cancel));
                ViewUtil.setTag(llCancel, ACTIONS.CANCEL);
                llCancel.setOnClickListener(new ActionListener());
            }
            LinearLayout llClearAllMaterialTrans = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_clear_all);
            if (llClearAllMaterialTrans != null) {
                setMoreMenuItemValues(llClearAllMaterialTrans, R.drawable.ic_clear_white_24px, getString(R.string.clear_all));
                ViewUtil.setTag(llClearAllMaterialTrans, ACTIONS.CLEAR_ALL);
                llClearAllMaterialTrans.setOnClickListener(new ActionListener());
            }
            LinearLayout llTransactionHistory = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_more);
            // The text "MORE" makes setMoreMenuItemValues take its other branch instead of setting
            // an icon and a label.
            setMoreMenuItemValues(llTransactionHistory, R.drawable.ic_more, "MORE");
            ViewUtil.setTag(llTransactionHistory, ACTIONS.OVERFLOW_MORE);
            llTransactionHistory.setOnClickListener(new ActionListener());
        }
    }

    /**
     * this method is used to set icon and text on button bar on bottom or widgets in more menu
     *
     * @param layout   set values or icon and text to widgets
     * @param resId    pass drawable id to show on widget
     * @param itemText pass text to set on widget
     */
    private void setMoreMenuItemValues(LinearLayout layout, int resId, String itemText) {
        // A missing layout is skipped, which lets optional menu items be left out of the layout
        // file.
        if (layout == null) {
            return;
        }
        // The match ignores case, so any casing of "more" takes this branch.
        if ("MORE".equalsIgnoreCase(itemText)) {
            ImageView textView = (ImageView) layout.findViewById(R.id.txt_more_actions_open);
        } else {
            ImageView imageView = (ImageView) layout.findViewById(R.id.img);
            TextView txtView = (TextView) layout.findViewById(R.id.txt);
            imageView.setImageResource(resId);
            txtView.setText(itemText);
        }
    }

    /**
     * @param materialDataType checks if only a material is to be sent or all the other materials are present
     *                         for transaction. user has the option to send all or send current
     */
    private void sendData(int materialDataType) {
        // Stored first so that a deferred send can finish later with the same mode.
        this.materialDataType = materialDataType;
        // When gcds is "s", the send waits for a location: a progress dialog, a location request
        // and a countdown start here, and a type-27 event then calls saveSync.
        if (fragmentHandler.getConfiguration().gcds != null && fragmentHandler.getConfiguration().gcds.equals("s")) {
            // An existing dialog is reused as is, so its message is not changed to the location
            // text.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(mContext);
                progressDialog.setMessage(mContext.getString(R.string.fetching_location));
                progressDialog.show();
            }
            GeoLocationService.triggerLocationUpdate(getContext(), true, true, false);
            countDownTimer = new CountDownTimerUtil(AppConstants.LOCATION_WAIT_DURATION_STRICT, 1000);
            countDownTimer.start();
            // The no-network alert is only informational; the send still goes ahead and the
            // request is kept for sync.
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showAlertDialog(getString(R.string.information), getString(R.string.network_not_available_added_to_sync), getString(R.string.ok), new AlertDialogUtils.SingleCallback() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showAlertDialog(getString(R.string.information), getString(R.string.network_not_available_added_to_sync), getString(R.string.ok), new AlertDialogUtils.SingleCallback() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            // Outside strict mode a location update is still requested, but the send starts right
            // away without waiting for it.
            GeoLocationService.triggerLocationUpdate(getContext(), false, false, false);
            saveSync(materialDataType);
        }
    }

    private void saveSync(final int materialDataType) {
        // Resetting before the task starts means a second location event cannot start the same
        // send again.
        this.materialDataType = -1;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // The progress dialog and the submitted_online flag are used only when online,
                // since only then is a server reply expected.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(mContext);
                    }
                    progressDialog.setMessage(getString(R.string.submitting_inventory, TimeUtil.getTodayDate()));
                    progressDialog.show();
                    SharedPref.setBooleanValue("submitted_online", Boolean.TRUE);
                }

            }

            @Override
            protected Void doInBackground(Void... params) {
                // Database writes and the network post run off the main thread.
                writeToDbAndSend(materialDataType);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                try {
                    // When online, the screen stays open: the EventBus result handlers dismiss the
                    // dialog and navigate.
                    if (NetworkUtil.isNetworkAvailable(mContext)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // When offline, there is no reply to wait for, so it goes straight back to
                // operations.
                try {
                    ((HomeActivity) getActivity()).showOperationsFragment();
                } catch (Exception ignored) {
                }
            }
        }.execute();
    }

    private void writeToDbAndSend(int materialDataType) {
        // Multi mode first puts back the other materials' rows, so everything saved for the kiosk
        // is sent.
        if (MULTI_MATERIAL == materialDataType) {
            appendOtherMaterials();
        }
        // The rows are written as transactions before the request is built, so they are kept
        // locally for sync.
        writeTransactionsToDb(savedInventoryDatas);
        TransactionIndexKeyMap transactionIndexKeyMap = new TransactionIndexKeyMap();
        Transactions transactionsObjectToSend = getTransactionRequest(mKid, mLkid, savedInventoryDatas, transactionIndexKeyMap);
        // The returned string is what setupSmsAlarm schedules against when the device is offline.
        String response = RestUtils.postBulkTransactions(mContext, transactionsObjectToSend, mKid, mLkid, transactionIndexKeyMap);
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            setupSmsAlarm(mContext, response);
        }
        for (SavedInventoryData data : savedInventoryDatas) {
            // Clears by mid for each row, which removes every saved row of that material for the
            // kiosk, including rows that were not shown.
            OfflineTransactionService.clearLocallySavedTransactionByMid(mKid, data.getMid());
        }
        if (transactionsObjectToSend != null && transactionsObjectToSend.trns != null) {
            // trns counts material groups, not individual transactions, so that is the number
            // logged.
            FirebaseUtil.logTransactionSubmitEvent(transactionsObjectToSend.trns.size(), mKid);
        }
        SharedPref.setStringValue("dat", "");
    }

    /**
     * utility method to write transaction data to db as transaction, this data would be used
     * during sync
     *
     * @param savedInventoryDatas data saved to db regarding transaction largely for offline mode
     */
    private void writeTransactionsToDb(List<SavedInventoryData> savedInventoryDatas) {
        SavedInventoryBlob savedInventoryBlob;
        Gson gson = new Gson();
        for (SavedInventoryData data : savedInventoryDatas) {
            savedInventoryBlob = gson.fromJson(data.getBlob(), SavedInventoryBlob.class);
            // The blob is parsed the same way as in getReviewObject and getTransactionRequest.
            if (savedInventoryBlob.bid == null) {
                TransactionService.insertTransactionForMaterial(data, savedInventoryBlob);
            } else {
                TransactionService.insertTransactionForBatchMaterial(data, savedInventoryBlob);
            }
        }
        SharedPref.setStringValue("dat", "");

    }

    private void setGeoLocationToTransaction(Transactions.Transaction transaction) {
        try {
            // When location is in use, the stored fix is attached, and only if a latitude is
            // saved; longitude, accuracy and altitude are each optional.
            if (GeoLocationService.useLocation(getContext())) {
                if (!AppUtils.isEmpty(SharedPref.getStringValue("lat"))) {
                    transaction.geo = new Transactions.Geo();
                    String lat = SharedPref.getStringValue("lat");
                    transaction.geo.lat = Float.valueOf(lat);
                    String lng = SharedPref.getStringValue("lng");
                    if (!AppUtils.isEmpty(lng)) {
                        transaction.geo.lng = Float.valueOf(lng);
                    }
                    String acc = SharedPref.getStringValue("accuracy");
                    if (!AppUtils.isEmpty(acc)) {
                        transaction.geo.gacc = Float.valueOf(acc);
                    }
                    String alt = SharedPref.getStringValue("geo_alt");
                    if (!AppUtils.isEmpty(alt)) {
                        transaction.geo.galt = Float.valueOf(alt);
                    }
                }

            } else {
                // When location is not in use, the request carries the stored geo error code
                // instead of coordinates.
                transaction.geo = new Transactions.Geo();
                int gerr = SharedPref.getIntValue("geo_error");
                transaction.geo.gerr = gerr;
            }
        } catch (NumberFormatException e) {
            // A bad stored number is only logged. Any geo fields parsed before it stay on the
            // transaction.
            LogUtils.logR('e', "setGeoLocationToTransaction()", "uid:" + SharedPref.getStringValue("uid") + "NumberFormatException", null, mContext);
        }
    }

    @Override
    public String getScreenName() {
        // The same name goes into the analytics bundle below and into the setScreen call in
        // onViewCreated.
        return "Review Transaction screen";
    }

    @Override
    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }


    /**
     * Tags set on the bottom bar and overflow menu views; ActionListener reads them back to pick
     * the action.
     */
    public enum ACTIONS {
        SEND, CANCEL, MORE, OVERFLOW_MORE, CLEAR_ALL
    }

    public class ActionListener implements View.OnClickListener {

        /**
         * The private constructor means only this fragment creates listeners, which is needed
         * because they read its fields.
         */
        private ActionListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            // Views without a tag are ignored.
            ACTIONS action = (ACTIONS) v.getTag();
            if (action == null) {
                return;
            }
            switch (action) {
                case SEND:
                    // Tapping send with nothing listed does nothing.
                    if (savedInventoryDatas.isEmpty()) {
                        return;
                    }
                    // Some rows of other materials are hidden, so the user chooses: review all
                    // widens the list without sending, send-now sends only this material, cancel
                    // closes. The count shown is dataList.size() minus savedInventoryDatas.size().
                    if (hadOtherMaterialData) {
                        AlertDialogUtils.getAlertDialog(getContext(), getString(R.string.confirm),
                                getString(R.string.entered_transactions_for_other_materials_would_you_like_to_send, dataList.size() - savedInventoryDatas.size()),
                                getString(R.string.review_all), getString(R.string.send_this_now), getString(R.string.cancel), false, new AlertDialogUtils.DialogListenter() {
                                    @Override
                                    public void PositiveMethod(DialogInterface dialog, int which) {
                                        loadAllMaterials();
                                    }

                                    @Override
                                    public void NegativeMethod(DialogInterface dialog, int which) {
                                        // The save button is disabled before sending so that a
                                        // second tap cannot submit twice.
                                        ButtonUtils.disableSave(mContext, llSave);
                                        sendData(SINGLE_MATERIAL);
                                    }

                                    @Override
                                    public void NeutralMethod(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        ButtonUtils.disableSave(mContext, llSave);
                        // The list is already unfiltered here, so multi mode only refills it from
                        // dataList before sending.
                        sendData(MULTI_MATERIAL);
                    }
                    break;
                case MORE:
                    // MORE and OVERFLOW_MORE toggle between the bottom bar and the overflow menu;
                    // only one of them is visible at a time.
                    llMoreMenuItems.setVisibility(View.VISIBLE);
                    llBottomButtonPanel.setVisibility(View.GONE);
                    break;
                case OVERFLOW_MORE:
                    llMoreMenuItems.setVisibility(View.GONE);
                    llBottomButtonPanel.setVisibility(View.VISIBLE);
                    break;
                case CLEAR_ALL:
                    clearAllClicked();
                    break;
                // CANCEL and any other action behave like the back button.
                case CANCEL:
                default:
                    getActivity().onBackPressed();
                    break;
            }
        }
    }
}
