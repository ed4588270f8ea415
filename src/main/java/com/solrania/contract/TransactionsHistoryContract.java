/*
 * The presenter lists transactions by type and turns them into adapter items. It deletes error
 * transactions and supplies material name maps and inventory tags for an entity. It also builds
 * export data and partial URLs from parameter and filter maps.
 */
package com.solrania.contract;

import android.content.Context;

import com.solrania.model.view.Transaction;
import com.solrania.view.export.ExportData;

import java.util.List;
import java.util.Map;

public interface TransactionsHistoryContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter {
        List<Object> formAdapterObjects(List<Transaction> list);

        List<Transaction> getTransactions(String type);

        void deleteErrorTransactions(String typeString);

        Map<String, String> getMaterialNameIdMap(Context context, String entityId);

        List<String> getInventoryTags(Context context, String entityId);

        ExportData getExportObject(String reportType, String kid, Map<String, String> filters, Map<String, String> dateMap);

        /**
         * Returns a StringBuilder rather than a String, so the caller can keep appending to the
         * URL it gets back.
         */
        StringBuilder getPartialUrl(Map<String, String> params, Map<String, String> filters);
    }
}
