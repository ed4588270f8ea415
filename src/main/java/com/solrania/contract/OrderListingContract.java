/*
 * Declares the two sides of an order listing screen. The View shows related store names, selects
 * tabs, shows or hides a notification banner and reports whether it lists sales. The Presenter
 * groups, filters, pages, syncs and exports orders. Most presenter methods take the caller's map
 * of order lists, keyed by tab key, so the grouped orders stay with the caller and are passed in
 * on each call.
 */
package com.solrania.contract;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.solrania.model.view.Order;
import com.solrania.view.export.ExportData;

import java.util.List;
import java.util.Map;

public interface OrderListingContract {

    interface View {
        void setRelatedStoresNames(List<String> list);

        void selectSpecificTab(int i);

        void hideNotificationLayout();

        Context getCurrentContext();

        /**
         * The banner text arrives already styled as a span, so the view only has to display it.
         */
        void showNotificationLayout(SpannableStringBuilder span);

        boolean isSales();
    }

    interface Presenter {

        void setNotificationMsg(boolean isSales, Map<String, List<Order>> mapOrders);

        void onStop();

        boolean hasAnySyncError(Map<String, List<Order>> syncMap);

        boolean isOrdersModifiedOrAllocated(boolean isSales);

        int getSyncMethod(boolean isSales, boolean isOrdersAllocated);

        ExportData getExportObject(String kId, String kName, Map<String, String> param);

        Map<String, String> getExportedFieldsMap(boolean isSales, Map<String, String> map);

        String[] getOrderTypes(boolean isIssues, boolean isOrders);

        void loadRelatedStoreNames(boolean isSlaes);

        boolean isOrders(int position);

        void fetchOrder(int offset, int maxOrders, boolean reload);

        int getOffset(Map<String, List<Order>> mapOrders);

        /**
         * The wildcard-bounded return type lets a caller copy the result into a Map<String,
         * List<Order>> with putAll, but not add entries to the returned map itself.
         */
        Map<? extends String, ? extends List<Order>> multiFilter(
                Map<String, String> filter, Map<String, List<Order>> mapOrders);

        void clearOrder(Map<String, List<Order>> mapOrders);

        Map<String, List<Order>> filterById(String id, Map<String, List<Order>> mapOrders);

        List<Order> getOrdersByKey(String key, Map<String, List<Order>> mapOrders);

        String getKeyForPosition(int pos);

        String getFragmentTitle(boolean isIssues, boolean isOrders);

        List<String> getTagList(String selectedEntity);

        boolean hasCustomer();

        String getTabText(int pos, Map<String, List<Order>> mapOrders);
    }
}
