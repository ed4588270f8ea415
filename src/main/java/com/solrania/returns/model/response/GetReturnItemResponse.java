/*
 * Holds a fetched list of return items and converts each item, with its batches, into the app's
 * ReturnItem and ReturnItemBatch models. getReturnItem first turns every batch into a model batch
 * through getReturnItemBatch, then builds the model item and attaches that list. The user, batch
 * and tracking classes are plain field holders read by these conversions.
 */
package com.solrania.returns.model.response;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class GetReturnItemResponse {

    public String os;
    public String ms;
    public String st;
    public String rs;
    public String return_id, order_id;
    public List<ReturnItem> items;
    public GetReturnResponse.TrackingDetails tracking_details;

    public static class ReturnItem {
        public String material_id, material_name, reason, material_status, return_id, return_quantity, comment,
                error;
        public String created_at, updated_at;
        public User created_by, updated_by;
        public String actual_date_of_transaction;
        public List<ReturnItemBatch> batches;

        /**
         * Positional constructor call, so the order must match the model's constructor. created_at
         * and updated_at pass through TimeUtil.convertDateTimeFormat, and a missing user gives an
         * empty id.
         */
        public com.solrania.returns.model.ReturnItem getReturnItem() {
            List<com.solrania.returns.model.ReturnItemBatch> batchList = new ArrayList<>();
            // A null or empty batch list leaves batchList empty, so the model item still receives
            // a list rather than null.
            if (!CollectionUtils.isEmpty(batches)) {
                for (ReturnItemBatch returnItemBatch : batches) {
                    com.solrania.returns.model.ReturnItemBatch returnItemBatch1 = returnItemBatch.getReturnItemBatch();
                    batchList.add(returnItemBatch1);
                }
            }
            com.solrania.returns.model.ReturnItem item = new com.solrania.returns.model.ReturnItem(
                    String.valueOf(System.currentTimeMillis()),
                    return_id,
                    material_id,
                    material_name,
                    material_status,
                    return_quantity,
                    reason,
                    actual_date_of_transaction,
                    TimeUtil.convertDateTimeFormat(created_at),
                    created_by == null ? "" : created_by.user_id,
                    TimeUtil.convertDateTimeFormat(updated_at),
                    updated_by == null ? "" : updated_by.user_id,
                    error);
            item.setBatches(batchList);
            return item;
        }
    }

    static public class User {
        public String user_id;
        public String full_name;
    }

    /**
     * One batch of an item; return_quantity is an Integer, so an absent value reaches the model as
     * null.
     */
    public static class ReturnItemBatch {
        public String id;
        public String material_id, batch_id, expiry;
        public String manufacturer, manufactured_date, catalogue_id, reason, return_id, material_status;
        public Integer return_quantity;

        /**
         * Each model batch gets the current millisecond time as its id, not the id field of this
         * class.
         */
        public com.solrania.returns.model.ReturnItemBatch getReturnItemBatch() {
            return new com.solrania.returns.model.ReturnItemBatch(
                    String.valueOf(System.currentTimeMillis()),
                    return_id,
                    material_id,
                    batch_id,
                    expiry,
                    manufacturer,
                    manufactured_date,
                    catalogue_id,
                    return_quantity,
                    reason,
                    material_status
            );
        }
    }
}
