/*
 * Backs a store's order list, shown as two tabs keyed "sle" (the store sells) and "prc" (the store
 * buys), for either orders or transfers as fixed by isTransfer. loadOrders reads both tabs from
 * the local database and caches the result in mapOrders, which loadRelatedStoreNames later reads.
 * Most other methods take the map as an argument and return new filtered maps. fetchOrder queues
 * header 1 page downloads, and getOffset supplies the next page's offset. The numeric sync method
 * codes are chosen from the tab, the transfer flag and the allocation state.
 */
package com.solrania.presenter;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.solrania.contract.OrderListingContract;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.sync.OrderSyncRequest;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;
import com.solrania.view.export.ExportData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Presenter of the order list of a store: its sales ("sle", the store is the vendor) and its
 * purchases ("prc"), orders or transfers. Orders are read from the local database; the server's
 * are downloaded through the sync queue (methods 15/16, 34/35 for transfers) 25 at a time.
 */
public class OrderListingPresenter implements OrderListingContract.Presenter {

    /**
     * The tab keys, in tab order.
     */
    public static final String[] KEYS = {"sle", "prc"};

    public OrderListingContract.View mView;
    public Context mContext;
    public String kid;
    /**
     * Fixed at construction; it selects the order or transfer variant of every query and sync
     * method below.
     */
    public boolean isTransfer;
    /**
     * The orders last read by loadOrders.
     */
    public Map<String, List<Order>> mapOrders;

    public OrderListingPresenter(OrderListingContract.View view, String kid, boolean isTransfer) {
        this.mView = view;
        // The context is taken from the view, so the view must not be null.
        this.mContext = view.getCurrentContext();
        this.kid = kid;
        this.isTransfer = isTransfer;
    }

    /**
     * The stored orders of the store, by tab key, newest first.
     */
    public Map<String, List<Order>> loadOrders() {
        // LinkedHashMap keeps KEYS order, so callers always see "sle" before "prc".
        Map<String, List<Order>> mapOrders = new LinkedHashMap<>();
        OrderService orderService = new OrderService();
        for (String key : KEYS) {
            boolean isSales = "sle".equals(key);
            List<Order> orders = new ArrayList<>();
            // Sales match the store as vendor and purchases match it as KID; the transfer flag is
            // compared as "1" or "0", and rows come newest first by ROWID. Each row is reloaded as
            // a view Order, and rows that yield null are dropped.
            for (com.solrania.model.dao.Order stored : GreenDAOHelper.getOrderDao().queryRaw(
                    "WHERE " + (isSales ? "VENDOR_ID" : "KID") + "= ? AND IS_TRANSFER= ? ORDER BY ROWID DESC",
                    kid, isTransfer ? "1" : "0")) {
                Order order = orderService.getOrder(stored.getOid(), kid, isSales, isTransfer);
                if (order != null) {
                    orders.add(order);
                }
            }
            mapOrders.put(key, orders);
        }
        // Cached for loadRelatedStoreNames, which has no map parameter.
        this.mapOrders = mapOrders;
        return mapOrders;
    }

    @Override
    public void setNotificationMsg(boolean isSales, Map<String, List<Order>> mapOrders) {
        int count = 0;
        for (Order order : getOrdersByKey(isSales ? KEYS[0] : KEYS[1], mapOrders)) {
            // An order counts once if it has a sync error, a modified flag or a queued change. For
            // three orders, one with an error and one modified, count is 2, which picks the plural
            // message for 2.
            if (order.error != null || order.is_modified || SyncService.isOrderModified(kid, order.oid)) {
                count++;
            }
        }
        if (count == 0) {
            mView.hideNotificationLayout();
        } else {
            mView.showNotificationLayout(new SpannableStringBuilder(mContext.getResources()
                    .getQuantityString(R.plurals.orders_with_unsent_changes, count, count)));
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean hasAnySyncError(Map<String, List<Order>> syncMap) {
        // A null map, or no error in either tab, gives false.
        if (syncMap != null) {
            for (List<Order> orders : syncMap.values()) {
                for (Order order : orders) {
                    if (order.error != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isOrdersModifiedOrAllocated(boolean isSales) {
        if (isTransfer) {
            return isSales ? SyncService.isTransferSalesOrderModifiedOrAllocated(kid)
                    : SyncService.isTransferPurchaseOrderModified(kid);
        }
        return isSales ? SyncService.isSalesOrderModifiedOrAllocated(kid) : SyncService.isPurchaseOrderModified(kid);
    }

    /**
     * The draft type under which the list's changed orders are kept: an edit of a sale (39, 41
     * for a transfer) or its allocation (63, 64), an edit of a purchase (40, 42).
     */
    @Override
    public int getSyncMethod(boolean isSales, boolean isOrdersAllocated) {
        // For example, an allocated transfer sale gives 64, and a purchase that is not a transfer
        // gives 40; allocation matters only for sales.
        if (isSales) {
            if (isOrdersAllocated) {
                return isTransfer ? 64 : 63;
            }
            return isTransfer ? 41 : 39;
        }
        return isTransfer ? 42 : 40;
    }

    /**
     * The download method of the list: sales 15, purchases 16; transfers 34 and 35.
     */
    public int getDownloadMethod(boolean isSales) {
        if (isTransfer) {
            return isSales ? 34 : 35;
        }
        return isSales ? 15 : 16;
    }

    @Override
    public ExportData getExportObject(String kId, String kName, Map<String, String> param) {
        ExportData.ExportDataObjBuilder builder = new ExportData.ExportDataObjBuilder(kId, kName)
                .addExportType(AppConstants.ExportType.ORDERS)
                .addUserId(SharedPref.getStringValue("uid"));
        // Without parameters the export carries only its type, the store and the user id.
        if (param != null) {
            builder.addTitle(param.get("title")).addExportSubType(param.get("oty"))
                    .addStartDate(param.get("sd")).addEndDate(param.get("ed")).addTag(param.get("tg"));
        }
        return builder.build();
    }

    /**
     * The export parameters of the list shown: its order type and its filters.
     */
    @Override
    public Map<String, String> getExportedFieldsMap(boolean isSales, Map<String, String> map) {
        // The input is copied, so the caller's map is untouched; "oty" and "title" override any
        // same keys in it.
        Map<String, String> fields = new HashMap<>();
        if (map != null) {
            fields.putAll(map);
        }
        fields.put("oty", isSales ? "sle" : "prc");
        // getFragmentTitle reads only its second argument, so this yields the orders or transfers
        // title.
        fields.put("title", getFragmentTitle(!isSales, !isTransfer));
        return fields;
    }

    /**
     * The tab names: sales and purchases, or outgoing and incoming transfers.
     */
    @Override
    public String[] getOrderTypes(boolean isIssues, boolean isOrders) {
        // Only isOrders chooses the labels; isIssues is not read.
        if (isOrders) {
            return new String[] {mContext.getString(R.string.sales_orders), mContext.getString(R.string.purchase_orders)};
        }
        return new String[] {mContext.getString(R.string.outgoing), mContext.getString(R.string.incoming)};
    }

    /**
     * The related stores of the tab's orders, for the store filter: their customers for sales,
     * their vendors for purchases.
     */
    @Override
    public void loadRelatedStoreNames(boolean isSlaes) {
        List<String> names = new ArrayList<>();
        // The "all" label is always the first entry. Names are added once each, in order of first
        // appearance, from the cached mapOrders, which is empty until loadOrders has run.
        names.add(mContext.getString(isSlaes ? R.string.all_customers : R.string.all_vendors));
        for (Order order : getOrdersByKey(isSlaes ? KEYS[0] : KEYS[1], mapOrders)) {
            String name = isSlaes ? order.cname : order.vname;
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        mView.setRelatedStoresNames(names);
    }

    @Override
    public boolean isOrders(int position) {
        // Position 0 is the sales tab; a position outside 0 to 1 throws from the array access.
        return "sle".equals(getKeyForPosition(position));
    }

    /**
     * Queues the download of a page of the shown tab's orders; offset 0 with reload starts over.
     */
    @Override
    public void fetchOrder(int offset, int maxOrders, boolean reload) {
        int method = getDownloadMethod(mView.isSales());
        OrderSyncRequest request = new OrderSyncRequest(kid, mContext, 1, method, isTransfer, mView.isSales());
        Map<String, String> filters = new HashMap<>();
        // "s" is the page size. "o" is sent only for a later page without reload: offset 25
        // without reload sends o=25, while offset 25 with reload sends none and starts over.
        filters.put("s", String.valueOf(maxOrders));
        if (offset > 0 && !reload) {
            filters.put("o", String.valueOf(offset));
        }
        request.setFilters(filters);
        // createSyncRequest must run before the next line, which reads the url of the sync row it
        // builds.
        request.createSyncRequest();
        SyncUtils.TriggerRefresh(1, method, request.sync.getUrl());
    }

    @Override
    public int getOffset(Map<String, List<Order>> mapOrders) {
        // Only orders already on the server count. For example, 30 listed orders of which 5 are
        // new give an offset of 25.
        int offset = 0;
        for (Order order : getOrdersByKey(mView.isSales() ? KEYS[0] : KEYS[1], mapOrders)) {
            if (!order.isNew) {
                offset++;
            }
        }
        return offset;
    }

    /**
     * Keeps the orders matching every filter given: status "ost", tag "tg", related store name
     * "lknm".
     */
    @Override
    public Map<? extends String, ? extends List<Order>> multiFilter(Map<String, String> filter,
                                                                   Map<String, List<Order>> mapOrders) {
        Map<String, List<Order>> result = new LinkedHashMap<>();
        // The filter map must be non-null; a null or empty value for a key means that filter is
        // skipped. Each tab is filtered separately and kept even when left empty.
        for (Map.Entry<String, List<Order>> entry : mapOrders.entrySet()) {
            boolean isSales = "sle".equals(entry.getKey());
            List<Order> orders = new ArrayList<>();
            for (Order order : entry.getValue()) {
                String status = filter.get("ost");
                String tag = filter.get("tg");
                String store = filter.get("lknm");
                if (!AppUtils.isEmpty(status) && !status.equals(order.orderStatus)) {
                    continue;
                }
                // Tags are split from the order's tag string and must contain the chosen tag
                // exactly; an order without tags fails any tag filter.
                if (!AppUtils.isEmpty(tag) && (order.tags == null
                        || !Arrays.asList(AppUtils.stringSplit(order.tags)).contains(tag))) {
                    continue;
                }
                // The store name is compared with the customer for sales and with the vendor for
                // purchases.
                if (!AppUtils.isEmpty(store) && !store.equals(isSales ? order.cname : order.vname)) {
                    continue;
                }
                orders.add(order);
            }
            result.put(entry.getKey(), orders);
        }
        return result;
    }

    @Override
    public void clearOrder(Map<String, List<Order>> mapOrders) {
        for (List<Order> orders : mapOrders.values()) {
            orders.clear();
        }
    }

    @Override
    public Map<String, List<Order>> filterById(String id, Map<String, List<Order>> mapOrders) {
        Map<String, List<Order>> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<Order>> entry : mapOrders.entrySet()) {
            List<Order> orders = new ArrayList<>();
            for (Order order : entry.getValue()) {
                // A substring match: id "12" keeps an order "A1234". Orders without an oid never
                // match.
                if (order.oid != null && order.oid.contains(id)) {
                    orders.add(order);
                }
            }
            result.put(entry.getKey(), orders);
        }
        return result;
    }

    @Override
    public List<Order> getOrdersByKey(String key, Map<String, List<Order>> mapOrders) {
        // A null map or missing key gives a fresh empty list that is not put into the map, so
        // adding to it changes nothing there.
        List<Order> orders = mapOrders == null ? null : mapOrders.get(key);
        return orders == null ? new ArrayList<Order>() : orders;
    }

    @Override
    public String getKeyForPosition(int pos) {
        return KEYS[pos];
    }

    @Override
    public String getFragmentTitle(boolean isIssues, boolean isOrders) {
        return mContext.getString(isOrders ? R.string.orders : R.string.transfers);
    }

    /**
     * The order tags configured for the related store's side (the sales or purchase tags).
     */
    @Override
    public List<String> getTagList(String selectedEntity) {
        com.solrania.model.response.Configuration configuration =
                com.solrania.util.FragmentHandler.initialize().getConfiguration();
        List<String> tags = new ArrayList<>();
        // "prc" reads tgi; any other value, including null, reads tgo. With no configuration or no
        // tags the list is empty.
        String tagString = configuration == null ? null
                : (Objects.equals(selectedEntity, "prc") ? configuration.tgi : configuration.tgo);
        if (!AppUtils.isEmpty(tagString)) {
            tags.addAll(Arrays.asList(AppUtils.stringSplit(tagString)));
        }
        return tags;
    }

    @Override
    public boolean hasCustomer() {
        // True when the store has more than zero stores of kind "c".
        return new InventoryService().getStoresCount(kid, "c") > 0;
    }

    /**
     * The tab's name with the number of orders it lists.
     */
    @Override
    public String getTabText(int pos, Map<String, List<Order>> mapOrders) {
        // The label comes from getOrderTypes with isOrders set to !isTransfer; with 12 orders in
        // the tab it reads "<label> (12)".
        String name = getOrderTypes(false, !isTransfer)[pos];
        return name + " (" + getOrdersByKey(getKeyForPosition(pos), mapOrders).size() + ")";
    }
}
