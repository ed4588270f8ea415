/*
 * Holds a fetched list of returns, each with nested customer, vendor, status, user and tracking
 * objects. Return.getReturn converts one entry into the app's Return model, filling defaults for
 * any missing nested object.
 */
package com.solrania.returns.model.response;

import com.solrania.util.StringUtils;
import com.solrania.util.TimeUtil;

import java.util.List;

public class GetReturnResponse {
    public String os;
    public String ms;

    public String st;
    public String rs;
    public List<Return> returns;

    public static class Return {
        public String return_id, order_id;
        public Integer order_type;
        public Entity customer;
        public Entity vendor;
        public Long source_domain;
        public String source_domain_name;
        public Status status;
        public User created_by;
        public String created_at;
        public User updated_by;
        public String updated_at;
        public TrackingDetails tracking_details;
        public String comment;

        /**
         * Fills Return by position. A missing customer or vendor yields 0L and empty strings, and
         * the status time is converted only when status has a non-empty updated_at, else 0. Unlike
         * CreateReturnResponse, it passes source_domain_name and comment through and turns each
         * missing tracking value into "". For example, tracking_id "T1" with transporter null
         * gives tracking id "T1" and transporter "".
         */
        public com.solrania.returns.model.Return getReturn() {
            return new com.solrania.returns.model.Return(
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
                    source_domain_name,
                    comment,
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
                    tracking_details == null || tracking_details.tracking_id == null
                            ? "" : tracking_details.tracking_id,
                    tracking_details == null || tracking_details.estimated_arrival_date == null
                            ? "" : tracking_details.estimated_arrival_date,
                    tracking_details == null || tracking_details.estimated_arrival_date_label == null
                            ? "" : tracking_details.estimated_arrival_date_label,
                    tracking_details == null || tracking_details.transporter == null
                            ? "" : tracking_details.transporter
            );
        }
    }

    public static class User {
        public String user_id;
        public String full_name;
    }

    public static class Status {
        public String status;
        public String updated_at;
        public User updated_by;
    }

    /**
     * entity_id is a primitive long, so a value never set stays 0, the same as the 0L used when
     * the whole entity is missing.
     */
    public static class Entity {
        public String entity_name, entity_city, entity_address;
        public long entity_id;
        public boolean has_access;
    }

    /**
     * Any of these four fields may be null; getReturn replaces each null with an empty string.
     */
    public static class TrackingDetails {
        public String transporter;
        public String tracking_id;
        public String estimated_arrival_date;
        public String estimated_arrival_date_label;
    }
}
