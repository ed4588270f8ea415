/*
 * Holds the reply to creating a return and converts it into the app's Return and ReturnItem
 * models. getReturn flattens the nested customer, vendor, status, user and tracking objects into a
 * Return, using 0 or an empty string for a missing object. ReturnItem.getReturnItem converts its
 * batches through GetReturnItemResponse.ReturnItemBatch and then builds a model item.
 */
package com.solrania.returns.model.response;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.returns.model.request.ReturnRequest;
import com.solrania.util.StringUtils;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateReturnResponse {
    public String os;
    public String ms;
    public String st;
    public String rs;
    public String return_id;
    public String order_id;
    public Entity customer;
    public Entity vendor;
    public Long source_domain;
    public Status status;
    public User created_by;
    public String created_at;
    public User updated_by;
    public String updated_at;
    public List<ReturnItem> items;
    public ReturnRequest.TrackingDetails tracking_details;
    public Integer order_type;

    /**
     * Builds the Return by position, so the argument order must match the Return constructor. A
     * missing customer or vendor gives id 0L and empty strings. The status time is converted by
     * TimeUtil only when status and a non-empty updated_at are present, else 0. Source domain name
     * and comment are passed as null and the three flags as false. Unlike GetReturnResponse, a
     * missing tracking_details gives null rather than "" for all four tracking values.
     */
    public Return getReturn() {
        return new Return(
                return_id,
                order_id,
                order_type,
                customer == null ? 0l : customer.entity_id,
                customer == null ? "" : customer.entity_name,
                customer == null ? "" : customer.entity_city,
                customer == null ? "" : customer.entity_address,
                vendor == null ? 0l : vendor.entity_id,
                vendor == null ? "" : vendor.entity_name,
                vendor == null ? "" : vendor.entity_city,
                vendor == null ? "" : vendor.entity_address,
                status == null ? "" : status.status,
                status != null && !StringUtils.isEmpty(status.updated_at) ?
                        TimeUtil.convertDateTimeFormat(status.updated_at) : 0,
                status != null && status.updated_by != null ? status.updated_by.user_id : "",
                source_domain,
                null,
                null,
                created_at,
                created_by == null ? "" : created_by.user_id,
                created_by == null ? "" : created_by.full_name,
                updated_at,
                updated_by == null ? "" : updated_by.user_id,
                updated_by == null ? "" : updated_by.full_name,
                false,
                false,
                false,
                null,
                null,
                tracking_details == null ? null : tracking_details.tracking_id,
                tracking_details == null ? null : tracking_details.estimated_arrival_date,
                tracking_details == null ? null : tracking_details.estimated_arrival_date_label,
                tracking_details == null ? null : tracking_details.transporter
        );
    }

    static public class User {
        public String user_id;
        public String full_name;
    }

    public static class Status {
        public String status;
        public String updated_at;
        public User updated_by;
    }

    public static class Entity {
        public String entity_name, entity_city, entity_address;
        public long entity_id;
        public boolean has_access;
    }

    /**
     * Item entry of the reply; its batches and users reuse the nested types of
     * GetReturnItemResponse.
     */
    public static class ReturnItem {
        public String return_quantity;
        public String material_id, material_name, reason;
        public List<GetReturnItemResponse.ReturnItemBatch> batches;
        public String created_at, updated_at;
        public GetReturnItemResponse.User created_by, updated_by;

        public com.solrania.returns.model.ReturnItem getReturnItem() {
            List<ReturnItemBatch> batchList = new ArrayList<>();
            // A null or empty batch list leaves batchList empty, so the model item still receives
            // a list.
            if(!CollectionUtils.isEmpty(batches)){
                for(GetReturnItemResponse.ReturnItemBatch returnItemBatch : batches){
                    ReturnItemBatch returnItemBatch1 = returnItemBatch.getReturnItemBatch();
                    batchList.add(returnItemBatch1);
                }
            }
            // The model item's id is the current time in milliseconds as a string. Return id,
            // material status, transaction date and error are passed as null because this class
            // has no such fields.
            com.solrania.returns.model.ReturnItem item = new com.solrania.returns.model.ReturnItem(
                    String.valueOf(System.currentTimeMillis()),
                    null,
                    material_id,
                    material_name,
                    null,
                    return_quantity,
                    reason,
                    null,
                    TimeUtil.convertDateTimeFormat(created_at),
                    created_by == null ? "" : created_by.user_id,
                    TimeUtil.convertDateTimeFormat(updated_at),
                    updated_by == null ? "" : updated_by.user_id,
                    null);
            item.setBatches(batchList);
            return item;
        }
    }

    /**
     * Field holder with four tracking strings; the tracking_details field above is typed
     * ReturnRequest.TrackingDetails, not this class.
     */
    public static class tracking_details {
        public String transporter;
        public String tracking_id;
        public String estimated_arrival_date;
        public String estimated_arrival_date_label;
    }
}
