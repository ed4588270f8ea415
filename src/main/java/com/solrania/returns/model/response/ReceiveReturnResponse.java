/*
 * Holds a received return as plain public fields, one per response key, with nested types for
 * parties, status, users and items, and converts them into app model objects. getReturn flattens
 * the nested customer, vendor, status, creator, updater and tracking objects into the long
 * positional constructor of Return, using defaults for missing parts instead of failing.
 * ReturnItem.getReturnItem does the same for one item and its batches, producing the model
 * ReturnItem. Both converters only read fields, so they can be called any number of times once the
 * fields are filled.
 */
package com.solrania.returns.model.response;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.returns.model.request.ReturnRequest;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ReceiveReturnResponse {
    public String return_id;
    public String order_id;
    public Integer order_type;
    public Entity customer;
    public Entity vendor;
    public Status status;
    public Long source_domain;
    public String created_at;
    public User created_by;
    public String updated_at;
    public User updated_by;
    public String ms;
    public String os;
    public String rs;
    public String st;
    public List<ReturnItem> items;
    public ReturnRequest.TrackingDetails tracking_details;

    /**
     * Any nested object may be absent. A null customer or vendor gives id 0 and an empty name,
     * city and address. A null creator or updater gives an empty id and name. Null tracking
     * details give null tracking fields. The positional arguments must stay in the Return
     * constructor's exact order, because several neighbouring parameters share a type and a swap
     * would still compile.
     */
    public Return getReturn(){
        String returnId = return_id;
        String orderId = order_id;
        Integer orderType = order_type;
        // 0 is an int literal and entity_id is a long, so the conditional has type long and boxes
        // to Long.
        Long customerId = (customer == null) ?  0 : customer.entity_id;
        String customerName = (customer == null) ? "" : customer.entity_name;
        String customer_city = (customer == null) ? "" : customer.entity_city;
        String customer_address = (customer == null) ? "" : customer.entity_address;
        Long vendorId = (vendor == null) ?  0 : vendor.entity_id;
        String vendorName = (vendor == null) ? "" : vendor.entity_name;
        String vendor_city = (vendor == null) ? "" : vendor.entity_city;
        String vendor_address = (vendor == null) ? "" : vendor.entity_address;
        String state = (status == null) ? "" : status.status;
        // There are two update times. The status's own updated_at is converted with TimeUtil into
        // a Long, and is 0 when the status or its time is missing. The top-level updated_at is
        // passed on unchanged as a string further down.
        Long updatedAt = (status != null && status.updated_at != null) ? TimeUtil.convertDateTimeFormat(status.updated_at) : 0;
        String updatedBy = (status != null && status.updated_by != null) ? status.updated_by.user_id : "";
        Long sourceDomainId = source_domain;
        String createdAt = created_at;
        String createdBy = (created_by == null) ? "" : created_by.user_id;
        String createdByUserName = (created_by == null) ? "" : created_by.full_name;
        String updatedAt1 = updated_at;
        String updatedBy1 = (updated_by == null) ? "" : updated_by.user_id;
        String updatedByUserName  = (updated_by == null) ? "" : updated_by.full_name;
        // The three edit flags do not come from the response and are always false here.
        Boolean isCustomerEditable = false;
        Boolean isEditable = false;
        Boolean isCreateOrdder = false;
        String tracking_id = (tracking_details == null) ? null : tracking_details.tracking_id;
        String estimated_arrival_date = (tracking_details == null) ? null : tracking_details.estimated_arrival_date;
        String estimated_arrival_date_label = (tracking_details == null) ? null : tracking_details.estimated_arrival_date_label;
        String transporter = (tracking_details == null) ? null : tracking_details.transporter;
        // The null arguments fill Return parameters that have no counterpart in this response.
        return new Return(returnId,orderId,orderType,customerId,customerName,customer_city,customer_address, vendorId,vendorName,vendor_city,vendor_address,
                state,updatedAt,updatedBy,sourceDomainId,null,null,
                createdAt,createdBy,createdByUserName,updatedAt1,updatedBy1,updatedByUserName,
                isCustomerEditable,isEditable,isCreateOrdder,null,null,tracking_id,estimated_arrival_date,estimated_arrival_date_label,transporter
        );
    }

    /**
     * Party on either side of a return; entity_id is a primitive long, so it defaults to 0 rather
     * than null.
     */
    public static class Entity {
        public long entity_id;
        public String entity_name;
        public String entity_city;
        public String entity_address;
        public boolean has_access;
    }

    public static class Status {
        public String status;
        public String updated_at;
        public User updated_by;
    }

    public static class User {
        public String user_id;
        public String full_name;
    }
    public static class ReturnItem {
        public String material_id;
        public String material_name;
        public String return_quantity;
        public List<GetReturnItemResponse.ReturnItemBatch> batches;
        public String reason;
        public String created_at;
        public GetReturnItemResponse.User created_by;
        public String updated_at;
        public GetReturnItemResponse.User updated_by;

        /**
         * Converts each batch with its own getReturnItemBatch and collects the results. A null or
         * empty batches list yields an empty list, never null. The new item's id comes from the
         * current clock in milliseconds, not from the response. Both timestamps go through
         * TimeUtil.convertDateTimeFormat. The batches are attached with setBatches after
         * construction, while the constructor's last argument is null.
         */
        public com.solrania.returns.model.ReturnItem getReturnItem () {
            List<ReturnItemBatch> b = new ArrayList<>();
            if (!CollectionUtils.isEmpty(batches)) {
                for (GetReturnItemResponse.ReturnItemBatch rb : batches) {
                    b.add(rb.getReturnItemBatch());
                }
            }
            com.solrania.returns.model.ReturnItem ri = new com.solrania.returns.model.ReturnItem(
                    String.valueOf(System.currentTimeMillis()),
                    null,
                    material_id,
                    material_name,
                    null,
                    return_quantity,
                    reason,
                    null,
                    TimeUtil.convertDateTimeFormat(created_at),
                    (created_by == null) ? "" : created_by.user_id,
                    TimeUtil.convertDateTimeFormat(updated_at),
                    (updated_by == null) ? "" : updated_by.user_id,
                    null);
            ri.setBatches(b);
            return ri;
        }
    }

    public static class tracking_details {
        public String tracking_id;
        public String estimated_arrival_date;
        public String estimated_arrival_date_label;
        public String transporter;
    }
}
