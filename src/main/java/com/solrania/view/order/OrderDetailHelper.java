package com.solrania.view.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solrania.database.GreenDAOHelper;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.dao.OrderAllocation;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.MapUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the parts of an order that the order screens share (its item rows and its pending header
 * changes) and answers the allocation questions they ask. Allocations saved on this device are
 * ORDER_ALLOCATION rows, "oid#mid" for a material and "oid#mid#bid" for one of its batches; the
 * allocations the server holds are the items' alq.
 */
public class OrderDetailHelper {

    /**
     * NORMAL shows the order; EDIT_QUANTITY has the item rows edited in place.
     */
    public enum ORDER_VIEW_TYPE {
        NORMAL, EDIT_QUANTITY
    }

    /**
     * What is allocated on this device to one material of an order: the whole quantity and its
     * status, and per batch when the material has batches.
     */
    public static class AllocMaterial {
        public Double alq;
        public String mst;
        public List<BatchQuantity> batchQuantities;

        /**
         * The quantity allocated from one batch, with the batch's details.
         */
        public static class BatchQuantity {
            public String bid;
            public Double alq;
            public String mst;
            public String exp;
            public String bmfn;
            public String bmfdt;
            public String catalogueId;
        }
    }

    public Context mContext;
    public FragmentHandler fragHandler;
    public Order order;
    public Map<String, Integer> tableRowTagIdMap;
    public OnFragmentInteractionListener mListener;
    public String orderType;
    public List<String> statusList;
    public Map<String, AllocMaterial> allocationMap;
    public LayoutInflater layoutInflater;

    public OrderDetailHelper(Context context, FragmentHandler fragmentHandler, Order order,
                             Map<String, Integer> tableRowTagIdMap, OnFragmentInteractionListener listener,
                             String orderType) {
        this.mContext = context;
        this.fragHandler = fragmentHandler;
        this.order = order;
        this.tableRowTagIdMap = tableRowTagIdMap;
        this.mListener = listener;
        this.orderType = orderType;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The allocations saved on this device for the order, by material id. A material's quantity
     * is the sum of its batches' when it was allocated by batch. Empty when there are none.
     */
    public static Map<String, AllocMaterial> createOrderAllocationsMap(String oid) {
        Map<String, AllocMaterial> allocMap = new HashMap<>();
        if (oid == null) {
            return allocMap;
        }
        List<OrderAllocation> allocations =
                GreenDAOHelper.getOrderAllocationDao().queryRaw("WHERE OID= ?", oid);
        for (OrderAllocation allocation : allocations) {
            AllocMaterial material = allocMap.get(allocation.getMid());
            if (material == null) {
                material = new AllocMaterial();
                allocMap.put(allocation.getMid(), material);
            }
            if (allocation.getBid() == null) {
                material.alq = allocation.getAlq();
                material.mst = allocation.getMst();
            } else {
                AllocMaterial.BatchQuantity batchQuantity = new AllocMaterial.BatchQuantity();
                batchQuantity.bid = allocation.getBid();
                batchQuantity.alq = allocation.getAlq();
                batchQuantity.mst = allocation.getMst();
                batchQuantity.exp = allocation.getExp();
                batchQuantity.bmfn = allocation.getBmfn();
                batchQuantity.bmfdt = allocation.getBmfdt();
                batchQuantity.catalogueId = allocation.getCatalogueId();
                if (material.batchQuantities == null) {
                    material.batchQuantities = new ArrayList<>();
                }
                material.batchQuantities.add(batchQuantity);
                material.alq = AppUtils.getDoubleValue(material.alq) + AppUtils.getDoubleValue(batchQuantity.alq);
            }
        }
        return allocMap;
    }

    /**
     * The quantity of the material allocated on this device for the order, or null when none is.
     */
    public static Double getSavedAllocatedQtyForMaterial(String oid, String mid) {
        AllocMaterial material = createOrderAllocationsMap(oid).get(mid);
        return material == null ? null : material.alq;
    }

    /**
     * The quantity an item asks for: its ordered quantity, else its original one; 0 when neither
     * is known.
     */
    private static double getOrderedQuantity(DemandItem item) {
        if (item.q != null) {
            return item.q;
        }
        return AppUtils.getDoubleValue(item.oq);
    }

    /**
     * True when every item has as much allocated as it orders. An order without items is not.
     */
    public static boolean hasFullyAllocatedForOrder(List<DemandItem> demandItems) {
        if (AppUtils.isEmpty(demandItems)) {
            return false;
        }
        for (DemandItem item : demandItems) {
            if (AppUtils.getDoubleValue(item.alq) < getOrderedQuantity(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the user may only view the store's data.
     */
    public static boolean isReadOnlyPermission() {
        return KioskContextHelper.getPermission(SharedPref.getStringValue("prms")) == 0;
    }

    /**
     * True when some item has stock allocated to it.
     */
    public boolean hasAllocatedForOrder(List<DemandItem> demandItems) {
        if (demandItems != null) {
            for (DemandItem item : demandItems) {
                if (AppUtils.getDoubleValue(item.alq) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when some stock is allocated and some item has less allocated than it orders.
     */
    public boolean hasPartiallyAllocatedForOrder(List<DemandItem> demandItems) {
        if (!hasAllocatedForOrder(demandItems)) {
            return false;
        }
        for (DemandItem item : demandItems) {
            if (AppUtils.getDoubleValue(item.alq) < getOrderedQuantity(item)) {
                return true;
            }
        }
        return false;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
    }

    public void setAllocationMap(Map<String, AllocMaterial> allocationMap) {
        this.allocationMap = allocationMap;
    }

    public void renderMaterialRow(LinearLayout layout, List<DemandItem> demandItems) {
        renderMaterialRow(layout, demandItems, false, allocationMap);
    }

    /**
     * One row per item, in the items' order: name, ordered quantity (an edited one in orange) and
     * allocated quantity (one saved on this device in orange). Expanded rows also show the
     * original quantity and the material status. A row opens the item's information.
     */
    public void renderMaterialRow(LinearLayout layout, List<DemandItem> demandItems, boolean isExpandedMode,
                                  Map<String, AllocMaterial> allocMap) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        if (demandItems == null) {
            return;
        }
        for (int i = 0; i < demandItems.size(); i++) {
            final DemandItem item = demandItems.get(i);
            View row = layoutInflater.inflate(R.layout.layout_order_material_row, layout, false);
            TextView txtName = row.findViewById(R.id.txt_name);
            TextView txtQuantity = row.findViewById(R.id.txt_ordered_quantity);
            TextView txtAllocated = row.findViewById(R.id.txt_allocated_value);
            TextView txtOriginal = row.findViewById(R.id.txt_original_value);
            TextView txtStatus = row.findViewById(R.id.txt_material_status);
            ViewUtil.setTextView(txtName, item.name);
            if (item.modifiedCount != null) {
                ViewUtil.setTextView(txtQuantity, item.modifiedCount);
                txtQuantity.setTextColor(ContextCompat.getColor(mContext, R.color.th_orange));
            } else {
                ViewUtil.setTextView(txtQuantity, item.count);
            }
            AllocMaterial allocMaterial = allocMap == null ? null : allocMap.get(item.mid);
            if (allocMaterial != null && allocMaterial.alq != null) {
                ViewUtil.setTextView(txtAllocated, allocMaterial.alq);
                txtAllocated.setTextColor(ContextCompat.getColor(mContext, R.color.th_orange));
                ViewUtil.setViewVisible(txtAllocated);
            } else if (!AppUtils.isZero(item.alq)) {
                ViewUtil.setTextView(txtAllocated, item.alq);
                ViewUtil.setViewVisible(txtAllocated);
            } else {
                ViewUtil.setViewVisibilityGone(txtAllocated);
            }
            if (isExpandedMode) {
                ViewUtil.setTextView(txtOriginal, item.oq);
                ViewUtil.setTextView(txtStatus, item.mst);
                ViewUtil.setViewVisible(txtOriginal, txtStatus);
            } else {
                ViewUtil.setViewVisibilityGone(txtOriginal, txtStatus);
            }
            row.setTag(i);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OrderUtil.isAnyUnknownOrderItemsPresent(order.getDemandItems(), mContext)) {
                        return;
                    }
                    fragHandler.setPassedData(order);
                    fragHandler.addExtraToMap("index", String.valueOf(v.getTag()));
                    fragHandler.setActiveMenuTitle(item.name);
                    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_ITEM_INFO);
                    mListener.onFragmentInteraction();
                }
            });
            layout.addView(row);
        }
    }

    /**
     * Shows the order's pending header changes, read from its blob by their short keys, one row
     * each (label, value in orange).
     */
    public void renderOrderView(LinearLayout header, ORDER_VIEW_TYPE orderViewType, boolean isModified) {
        if (header == null) {
            return;
        }
        header.removeAllViews();
        if (!isModified) {
            return;
        }
        Map<String, String> blob = MapUtil.stringToMap(order.blob);
        addHeaderRow(header, mContext.getString(R.string.tag, ": "), blob.get("tag"));
        addHeaderRow(header, mContext.getString(R.string.required_by_date, ": "), blob.get("rbd"));
        addHeaderRow(header, mContext.getString(R.string.estimated_date_of_arrival, ": "), blob.get("eta"));
        addHeaderRow(header, mContext.getString(R.string.sales_ref_id, ": "), blob.get("sales_ref_id"));
        addHeaderRow(header, mContext.getString(R.string.purchase_ref_id, ": "), blob.get("purchase_ref_id"));
        addHeaderRow(header, mContext.getString(R.string.transfer_ref_id, ": "), blob.get("transfer_ref_id"));
        addHeaderRow(header, mContext.getString(R.string.paid, ": "), blob.get("pymt"));
        addHeaderRow(header, mContext.getString(R.string.payment_option), blob.get("popt"));
        addHeaderRow(header, mContext.getString(R.string.comments), blob.get("message"));
    }

    private void addHeaderRow(LinearLayout header, String label, String value) {
        if (value == null) {
            return;
        }
        TableRow row = (TableRow) layoutInflater.inflate(R.layout.layout_order_header_row, header, false);
        ((TextView) row.getChildAt(0)).setText(label);
        TextView txtValue = (TextView) row.getChildAt(1);
        txtValue.setText(value);
        txtValue.setTextColor(ContextCompat.getColor(mContext, R.color.th_orange));
        header.addView(row);
    }

    /**
     * Shows the items with their pending quantities ("EDIT") or allocations ("ALLOCATE"), in the
     * expanded form.
     */
    public void renderMaterialModificationView(LinearLayout layout, List<EditText> editTexts, String orderType,
                                               String mode) {
        renderMaterialRow(layout, order.getDemandItems(), true,
                "ALLOCATE".equals(mode) ? createOrderAllocationsMap(order.oid) : allocationMap);
    }

    /**
     * The related store's stock panel belongs to one item's edit; it is hidden once the edit ends.
     */
    public void hideViewStockLayoutForOtherEntities(View view) {
        ViewUtil.setViewVisibilityGone(view);
    }
}
