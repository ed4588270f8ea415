/*
 * Holds one approval record tied to an order by order_id, with public fields and get/set pairs
 * over the same state and three constructors: empty, id only, or all fields. All sixteen fields
 * are Strings, including those named for milliseconds and timestamps, so nothing is parsed,
 * converted or checked here. Every field can be null until assigned.
 */
package com.solrania.model.dao;

public class OrderApproval {

    /**
     * id is separate from apprvl_id; the one-argument constructor sets only id and leaves
     * apprvl_id null.
     */
    public String id;
    public String apprvl_id;
    /**
     * A plain String with no check that a matching order exists.
     */
    public String order_id;
    /**
     * Millisecond values are kept as text; code that compares or adds them must parse them first,
     * and Long.parseLong throws NumberFormatException on null or non-numeric text.
     */
    public String appvl_created_milli;
    public String apprvl_status;
    public String apprvl_status_updated_by_uid;
    public String apprvl_status_updated_by_n;
    public String apprvl_status_timestamp;
    public String reqapprvl_uid;
    public String reqapprvl_n;
    /**
     * Contact details are stored as given, with no format checking.
     */
    public String reqapprvl_phone;
    public String reqapprvl_email;
    /**
     * Also kept as text, so no expiry is computed or enforced by this class.
     */
    public String apprvl_expiry_milli;
    public String conversation_id;
    public String active_approver_type;
    public String approval_type;

    /**
     * Leaves every field null, to be filled through setters or direct field access.
     */
    public OrderApproval() {
    }

    public OrderApproval(String id) {
        this.id = id;
    }

    /**
     * Sixteen String parameters in field declaration order; since they share one type, swapped
     * arguments compile and land in the wrong fields.
     */
    public OrderApproval(String id, String apprvl_id, String order_id, String appvl_created_milli,
                         String apprvl_status, String apprvl_status_updated_by_uid,
                         String apprvl_status_updated_by_n, String apprvl_status_timestamp,
                         String reqapprvl_uid, String reqapprvl_n, String reqapprvl_phone,
                         String reqapprvl_email, String apprvl_expiry_milli,
                         String conversation_id, String active_approver_type, String approval_type) {
        this.id = id;
        this.apprvl_id = apprvl_id;
        this.order_id = order_id;
        this.appvl_created_milli = appvl_created_milli;
        this.apprvl_status = apprvl_status;
        this.apprvl_status_updated_by_uid = apprvl_status_updated_by_uid;
        this.apprvl_status_updated_by_n = apprvl_status_updated_by_n;
        this.apprvl_status_timestamp = apprvl_status_timestamp;
        this.reqapprvl_uid = reqapprvl_uid;
        this.reqapprvl_n = reqapprvl_n;
        this.reqapprvl_phone = reqapprvl_phone;
        this.reqapprvl_email = reqapprvl_email;
        this.apprvl_expiry_milli = apprvl_expiry_milli;
        this.conversation_id = conversation_id;
        this.active_approver_type = active_approver_type;
        this.approval_type = approval_type;
    }

    /**
     * Getters return the field directly, so they see the same value as a direct field read,
     * including null.
     */
    public String getActive_approver_type() {
        return active_approver_type;
    }

    public String getApproval_type() {
        return approval_type;
    }

    public String getApprvl_expiry_milli() {
        return apprvl_expiry_milli;
    }

    public String getApprvl_id() {
        return apprvl_id;
    }

    public String getApprvl_status() {
        return apprvl_status;
    }

    public String getApprvl_status_timestamp() {
        return apprvl_status_timestamp;
    }

    public String getApprvl_status_updated_by_n() {
        return apprvl_status_updated_by_n;
    }

    public String getApprvl_status_updated_by_uid() {
        return apprvl_status_updated_by_uid;
    }

    public String getAppvl_created_milli() {
        return appvl_created_milli;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getReqapprvl_email() {
        return reqapprvl_email;
    }

    public String getReqapprvl_n() {
        return reqapprvl_n;
    }

    public String getReqapprvl_phone() {
        return reqapprvl_phone;
    }

    public String getReqapprvl_uid() {
        return reqapprvl_uid;
    }

    /**
     * Setters only assign, so null or empty values are stored unchanged.
     */
    public void setActive_approver_type(String active_approver_type) {
        this.active_approver_type = active_approver_type;
    }

    public void setApproval_type(String approval_type) {
        this.approval_type = approval_type;
    }

    public void setApprvl_expiry_milli(String apprvl_expiry_milli) {
        this.apprvl_expiry_milli = apprvl_expiry_milli;
    }

    public void setApprvl_id(String apprvl_id) {
        this.apprvl_id = apprvl_id;
    }

    public void setApprvl_status(String apprvl_status) {
        this.apprvl_status = apprvl_status;
    }

    public void setApprvl_status_timestamp(String apprvl_status_timestamp) {
        this.apprvl_status_timestamp = apprvl_status_timestamp;
    }

    public void setApprvl_status_updated_by_n(String apprvl_status_updated_by_n) {
        this.apprvl_status_updated_by_n = apprvl_status_updated_by_n;
    }

    public void setApprvl_status_updated_by_uid(String apprvl_status_updated_by_uid) {
        this.apprvl_status_updated_by_uid = apprvl_status_updated_by_uid;
    }

    public void setAppvl_created_milli(String appvl_created_milli) {
        this.appvl_created_milli = appvl_created_milli;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setReqapprvl_email(String reqapprvl_email) {
        this.reqapprvl_email = reqapprvl_email;
    }

    public void setReqapprvl_n(String reqapprvl_n) {
        this.reqapprvl_n = reqapprvl_n;
    }

    public void setReqapprvl_phone(String reqapprvl_phone) {
        this.reqapprvl_phone = reqapprvl_phone;
    }

    public void setReqapprvl_uid(String reqapprvl_uid) {
        this.reqapprvl_uid = reqapprvl_uid;
    }

}
