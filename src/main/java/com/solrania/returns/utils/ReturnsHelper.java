package com.solrania.returns.utils;

import com.solrania.model.response.Configuration;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VBatch;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rules of the return screens: which item of a return holds a material, whether a reason is
 * required, and the shipped, returned and returnable quantities of a batch-managed item.
 */
public final class ReturnsHelper {

    /**
     * Transaction type of a return sent to the vendor, as the configuration names it.
     */
    private static final String RETURN_OUTGOING = "ro";

    private ReturnsHelper() {
    }

    /**
     * The item of the return for the demand item's material, or null (also for a null return).
     */
    public static ReturnItem getReturnItem(DemandItem demandItem, Return ret) {
        if (ret == null || ret.getReturnItems() == null) {
            return null;
        }
        for (ReturnItem item : ret.getReturnItems()) {
            if (demandItem.mid.equals(item.getMaterial_id())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Whether the configuration requires a reason for outgoing returns.
     */
    public static boolean isReasonMandatory(Configuration configuration) {
        return configuration != null && configuration.transaction_types_with_reason_mandatory != null
                && configuration.transaction_types_with_reason_mandatory.contains(RETURN_OUTGOING);
    }

    /**
     * The batch of the material as shipped in the order, its fulfilled quantity (flq) summed over
     * the shipments; the order's own item batches when no shipment lists it. Null when not found.
     */
    public static VBatch getShippedBatch(Order order, String mid, String bid) {
        return getShippedBatches(order, mid).get(bid);
    }

    /**
     * Quantity of the batch-managed material already returned against the order, all batches.
     */
    public static Integer getTotalReturnedQtyForBatchItem(String oid, String mid) {
        int total = 0;
        for (Integer qty : ReturnsRepository.getReturnedQuantityByBatch(oid, mid).values()) {
            total += qty;
        }
        return total;
    }

    /**
     * Quantity of the batch-managed material that may still be returned: per shipped batch, its
     * fulfilled quantity less what was returned from it.
     */
    public static Integer getTotalReturnableQtyForBatchItem(Order order, String mid) {
        Map<String, Integer> returned = ReturnsRepository.getReturnedQuantityByBatch(order.oid, mid);
        int total = 0;
        for (VBatch batch : getShippedBatches(order, mid).values()) {
            Integer returnedQty = returned.get(batch.bid);
            total += Math.max(0, (int) (batch.flq == null ? 0 : batch.flq)
                    - (returnedQty == null ? 0 : returnedQty));
        }
        return total;
    }

    /**
     * The batches of the material as shipped in the order, by batch id, as getShippedBatch gives
     * each of them.
     */
    public static Map<String, VBatch> getShippedBatches(Order order, String mid) {
        Map<String, VBatch> batches = new LinkedHashMap<>();
        if (order.shipments != null) {
            for (Shipment shipment : order.shipments) {
                addBatches(batches, shipment.demandItems, mid, false);
            }
        }
        if (batches.isEmpty()) {
            addBatches(batches, order.demandItems, mid, true);
        }
        return batches;
    }

    /**
     * Adds the items' batches of the material: a shipment item's (bt) or an order item's own
     * (demandBatches, its bt being the store's stock).
     */
    private static void addBatches(Map<String, VBatch> batches, List<DemandItem> items, String mid,
                                   boolean orderItems) {
        if (items == null) {
            return;
        }
        for (DemandItem item : items) {
            List<VBatch> itemBatches = orderItems ? item.demandBatches : item.bt;
            if (!mid.equals(item.mid) || itemBatches == null) {
                continue;
            }
            for (VBatch batch : itemBatches) {
                VBatch total = batches.get(batch.bid);
                if (total == null) {
                    total = new VBatch();
                    total.bid = batch.bid;
                    total.batch_expiry = batch.batch_expiry;
                    total.manufactured_by = batch.manufactured_by;
                    total.batch_manufactured_date = batch.batch_manufactured_date;
                    total.catalogueId = batch.catalogueId;
                    total.flq = 0d;
                    batches.put(batch.bid, total);
                }
                total.flq += batch.flq == null ? 0 : batch.flq;
            }
        }
    }
}
