/*
 * Holds one sync record as public fields with matching getters and setters. fillSync copies part
 * of another record into this one. getTransactionIndexKeyMapObj parses the blob as JSON with Gson,
 * and isEligibleForSms tests method against a fixed set of codes.
 */
package com.solrania.model.dao;

import com.google.gson.Gson;
import com.solrania.model.view.TransactionIndexKeyMap;

/**
 * Represents a row in the sync table.
 */
public class Sync {

    /**
     * JSON text that getTransactionIndexKeyMapObj parses.
     */
    public String blob;
    public Integer header;
    public String id;
    public String kiosk_id;
    public String kiosk_name;
    public String lkid;
    /**
     * Numeric code that isEligibleForSms compares against its fixed list.
     */
    public Integer method;
    public Integer notification_subtype;
    public Integer notification_type;
    public String order_id;
    public Integer part_id;
    public String payload;
    public Integer priority;
    public String return_id;
    public Integer sms_tries; // how many sms tries were made, if any.
    public Integer status;
    public Long timestamp;
    public String url;

    public Sync() {
    }

    public Sync(String id) {
        this.id = id;
    }

    /**
     * Parameters come in a different order from the fields; for example, kiosk_name comes before
     * kiosk_id, so callers must pass them in this order. order_id and return_id are not parameters
     * and stay null until set.
     */
    public Sync(String id, String kiosk_name, String kiosk_id, Integer part_id, Integer sms_tries,
                String lkid, Integer method, String payload, String blob, String url, Integer header,
                Integer status, Integer notification_type, Integer notification_subtype, Long timestamp, Integer priority) {
        this.id = id;
        this.kiosk_name = kiosk_name;
        this.kiosk_id = kiosk_id;
        this.part_id = part_id;
        this.sms_tries = sms_tries;
        this.lkid = lkid;
        this.method = method;
        this.payload = payload;
        this.blob = blob;
        this.url = url;
        this.header = header;
        this.status = status;
        this.notification_type = notification_type;
        this.notification_subtype = notification_subtype;
        this.timestamp = timestamp;
        this.priority = priority;
    }

    /**
     * Copies eleven fields: method, header, url, status, both notification fields, kiosk_id,
     * kiosk_name, lkid, priority and timestamp. It leaves id, blob, payload, part_id, sms_tries,
     * order_id and return_id unchanged. sync must be non-null, since it is dereferenced.
     */
    public void fillSync(Sync sync) {
        this.setMethod(sync.getMethod());
        this.setHeader(sync.getHeader());
        this.setUrl(sync.getUrl());
        this.setStatus(sync.getStatus());
        this.setNotification_type(sync.getNotification_type());
        this.setNotification_subtype(sync.getNotification_subtype());
        this.setKiosk_id(sync.getKiosk_id());
        this.setKiosk_name(sync.getKiosk_name());
        this.setLkid(sync.getLkid());
        this.setPriority(sync.getPriority());
        this.setTimestamp(sync.getTimestamp());
    }

    public String getBlob() {
        return blob;
    }
    public Integer getHeader() {
        return header;
    }
    public String getId() {
        return id;
    }

    public String getKiosk_id() {
        return kiosk_id;
    }
    public String getKiosk_name() {
        return kiosk_name;
    }
    public String getLkid() {
        return lkid;
    }
    public Integer getMethod() {
        return method;
    }
    public Integer getNotification_subtype() {
        return notification_subtype;
    }
    public Integer getNotification_type() {
        return notification_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public Integer getPart_id() {
        return part_id;
    }

    public String getPayload() {
        return payload;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getReturn_id() {
        return return_id;
    }

    public Integer getSms_tries() {
        return sms_tries;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /** Parses the blob as a TransactionIndexKeyMap; null if it cannot be parsed. */
    public TransactionIndexKeyMap getTransactionIndexKeyMapObj() {
        // A new Gson is made on each call. A null blob also gives null, because Gson returns null
        // for null input.
        TransactionIndexKeyMap o = null;
        try {
            o = new Gson().fromJson(getBlob(), TransactionIndexKeyMap.class);
        } catch (Exception ie) {
        }
        return o;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEligibleForSms() {
        // method is unboxed for each comparison, so it must be set before the call. For example,
        // method 21 gives true and 14 gives false.
        return method == 43 ||
                method == 10 ||
                method == 11 ||
                method == 21 ||
                method == 13 ||
                method == 12;
    }
    public void setBlob(String blob) {
        this.blob = blob;
    }

    public void setHeader(Integer header) {
        this.header = header;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKiosk_id(String kiosk_id) {
        this.kiosk_id = kiosk_id;
    }

    public void setKiosk_name(String kiosk_name) {
        this.kiosk_name = kiosk_name;
    }

    public void setLkid(String lkid) {
        this.lkid = lkid;
    }

    public void setMethod(Integer method) {
        this.method = method;
    }

    public void setNotification_subtype(Integer notification_subtype) {
        this.notification_subtype = notification_subtype;
    }

    public void setNotification_type(Integer notification_type) {
        this.notification_type = notification_type;
    }

    /**
     * order_id is filled only through this setter or the public field, because neither constructor
     * sets it.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPart_id(Integer part_id) {
        this.part_id = part_id;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setReturn_id(String return_id) {
        this.return_id = return_id;
    }

    public void setSms_tries(Integer sms_tries) {
        this.sms_tries = sms_tries;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * timestamp is a Long, so it can be null until it is set here, by the full constructor or by
     * fillSync.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;

    }
    public void setUrl(String url) {
        this.url = url;
    }
}
