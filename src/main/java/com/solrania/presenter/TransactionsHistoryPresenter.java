package com.solrania.presenter;

import android.content.Context;

import com.solrania.contract.TransactionsHistoryContract;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Transaction;
import com.solrania.service.InventoryService;
import com.solrania.service.TransactionService;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.MapUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;
import com.solrania.view.export.ExportData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the transaction history of a store: its stored transactions, what its filter can pick,
 * the server query of a filter and the export of the filtered history.
 */
public class TransactionsHistoryPresenter implements TransactionsHistoryContract.Presenter {

    public final TransactionsHistoryContract.View mView;
    public final String mKid;

    /**
     * @param view the history screen, handed this presenter
     * @param kid  the store's id
     */
    public TransactionsHistoryPresenter(TransactionsHistoryContract.View view, String kid) {
        mView = view;
        mKid = kid;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public List<Object> formAdapterObjects(List<Transaction> list) {
        return ReturnTransactionListPresenter.formAdapterObjects(list);
    }

    @Override
    public List<Transaction> getTransactions(String type) {
        return TransactionService.getTransactions(mKid, type);
    }

    @Override
    public void deleteErrorTransactions(String typeString) {
        TransactionService.deleteErrorTransactions(mKid, typeString);
    }

    /**
     * The store's material names, by name, with their ids.
     */
    @Override
    public Map<String, String> getMaterialNameIdMap(Context context, String entityId) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Inventory inventory : new InventoryService().getInventoryByPattern(entityId, null, -1, 0)) {
            map.put(inventory.getName(), inventory.getMid());
        }
        return map;
    }

    /**
     * The tags of the store's materials, by name.
     */
    @Override
    public List<String> getInventoryTags(Context context, String entityId) {
        List<String> tags = new ArrayList<>(new InventoryService().getAllInventoryTags(entityId).keySet());
        tags.remove(InventoryService.OTHERS);
        return tags;
    }

    /**
     * The export of the store's transactions with the history's filters.
     *
     * @param reportType      the export's title
     * @param kid             the store's id
     * @param filters         "ty", "name" and "tag" of the filter
     * @param dateMap         "from" and "to" of the filter
     */
    @Override
    public ExportData getExportObject(String reportType, String kid,
                                      Map<String, String> filters, Map<String, String> dateMap) {
        ExportData.ExportDataObjBuilder builder = new ExportData.ExportDataObjBuilder(kid,
                SharedPref.getStringValue("kid_name"))
                .addExportType(AppConstants.ExportType.TRANSACTIONS)
                .addTitle(reportType)
                .addUserId(SharedPref.getStringValue("uid"));
        if (filters != null) {
            builder.addExportSubType(filters.get("ty")).addTag(filters.get("tag"))
                    .addMaterialId(getMaterialId(filters.get("name")));
        }
        if (dateMap != null) {
            builder.addStartDate(getServerDate(dateMap.get("from")))
                    .addEndDate(getServerDate(dateMap.get("to")));
        }
        return builder.build();
    }

    /**
     * The query of the transactions download: the params, then the filters as the server names
     * them (sd, ed, tty, mid, tg).
     */
    @Override
    public StringBuilder getPartialUrl(Map<String, String> params, Map<String, String> filters) {
        Map<String, String> query = new LinkedHashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        if (filters != null) {
            query.put("sd", getServerDate(filters.get("from")));
            query.put("ed", getServerDate(filters.get("to")));
            query.put("tty", filters.get("ty"));
            query.put("mid", getMaterialId(filters.get("name")));
            query.put("tg", filters.get("tag"));
        }
        return new StringBuilder(MapUtil.mapToString(query));
    }

    private String getMaterialId(String name) {
        return AppUtils.isEmpty(name) ? null : getMaterialNameIdMap(null, mKid).get(name);
    }

    private static String getServerDate(String date) {
        return AppUtils.isEmpty(date) ? null : TimeUtil.getDateAsServerFormat(date);
    }
}
