/*
 * Stores approval requests of orders in the ORDER_APPROVAL table and reads them back for display.
 * saveOrderApprovalRequest copies a server response into the row keyed by its approval id,
 * creating the row if needed and resolving the status updater's name through getUserName.
 * saveOrderApprovalCancel updates the same row from a cancel request. getOrderApprovals queries by
 * order id, newest first, and turns each row into an Approval with toApproval.
 */
package com.solrania.service;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.OrderApproval;
import com.solrania.model.dao.OrderApprovalDao;
import com.solrania.model.request.ROrderApproval;
import com.solrania.model.response.OrderApprovalResponse;
import com.solrania.model.view.Approval;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the approval requests of orders (ORDER_APPROVAL rows, keyed by the approval id) and reads
 * them back for the approval screens.
 */
public class ApprovalService {

    /**
     * Status of a cancelled approval request.
     */
    private static final String CANCELLED = "cn";

    /**
     * Stores the approval request the server returned, replacing an earlier copy of it.
     */
    public void saveOrderApprovalRequest(OrderApprovalResponse response) {
        // A response without an approval id has no key to store under, so it is ignored.
        if (response == null || response.approval_id == null) {
            return;
        }
        OrderApprovalDao dao = GreenDAOHelper.getOrderApprovalDao();
        // An existing row is loaded and updated, so fields the response leaves out keep their
        // stored values.
        OrderApproval approval = dao.load(response.approval_id);
        if (approval == null) {
            approval = new OrderApproval(response.approval_id);
        }
        approval.setApprvl_id(response.approval_id);
        approval.setOrder_id(response.order_id);
        approval.setConversation_id(response.conversation_id);
        // The approval type is stored as text, or null when the response has none.
        approval.setApproval_type(response.approval_type != null ? String.valueOf(response.approval_type) : null);
        approval.setActive_approver_type(response.active_approver_type);
        approval.setApprvl_expiry_milli(response.expires_at);
        approval.setAppvl_created_milli(response.created_at);
        // Requester fields change only when the response includes a requester.
        if (response.requester != null) {
            approval.setReqapprvl_uid(response.requester.user_id);
            approval.setReqapprvl_n(response.requester.name);
            approval.setReqapprvl_phone(response.requester.phone);
            approval.setReqapprvl_email(response.requester.email);
        }
        if (response.status != null) {
            approval.setApprvl_status(response.status.status);
            approval.setApprvl_status_updated_by_uid(response.status.updated_by);
            approval.setApprvl_status_timestamp(response.status.updated_at);
            // The updater's name comes from the requester or the approvers listed in the same
            // response.
            approval.setApprvl_status_updated_by_n(getUserName(response, response.status.updated_by));
        }
        // insertOrReplace writes a new row or overwrites the one with the same key.
        dao.insertOrReplace(approval);
    }

    /**
     * Checks the requester first, then each approver, and falls back to the id itself: "u7"
     * matching an approver named "Ana" gives "Ana", and an unknown "u7" gives "u7".
     */
    private static String getUserName(OrderApprovalResponse response, String uid) {
        if (uid == null) {
            return null;
        }
        if (response.requester != null && uid.equals(response.requester.user_id)) {
            return response.requester.name;
        }
        if (response.approvers != null) {
            for (OrderApprovalResponse.Approvers approver : response.approvers) {
                if (uid.equals(approver.user_id)) {
                    return approver.name;
                }
            }
        }
        return uid;
    }

    /**
     * Marks the stored approval request as cancelled by the request's user.
     */
    public void saveOrderApprovalCancel(ROrderApproval request) {
        // A request without an approval id can't be matched to a row, so nothing is stored.
        if (request == null || request.approval_id == null) {
            return;
        }
        OrderApprovalDao dao = GreenDAOHelper.getOrderApprovalDao();
        OrderApproval approval = dao.load(request.approval_id);
        // A row created here has only its id and order id, so the name check below falls back to
        // the raw updater id.
        if (approval == null) {
            approval = new OrderApproval(request.approval_id);
            approval.setApprvl_id(request.approval_id);
            approval.setOrder_id(request.order_id);
        }
        // With no status in the request, the approval is marked cancelled ("cn").
        approval.setApprvl_status(request.status != null ? request.status : CANCELLED);
        approval.setApprvl_status_updated_by_uid(request.updated_by);
        // The updater's name is the stored requester name when the requester cancelled, otherwise
        // the updater id.
        approval.setApprvl_status_updated_by_n(request.updated_by != null && request.updated_by.equals(approval.getReqapprvl_uid())
                ? approval.getReqapprvl_n() : request.updated_by);
        // The timestamp is the device clock in milliseconds as text, while
        // saveOrderApprovalRequest copies the server's updated_at.
        approval.setApprvl_status_timestamp(String.valueOf(System.currentTimeMillis()));
        dao.insertOrReplace(approval);
    }

    /**
     * The approval requests of the order, the newest first.
     */
    public List<Approval> getOrderApprovals(String oid) {
        List<Approval> approvals = new ArrayList<>();
        // Rows are filtered by order id and sorted by creation time, newest first.
        for (OrderApproval stored : GreenDAOHelper.getOrderApprovalDao().queryBuilder()
                .where(OrderApprovalDao.Properties.Order_id.eq(oid))
                .orderDesc(OrderApprovalDao.Properties.Appvl_created_milli).list()) {
            approvals.add(toApproval(stored));
        }
        return approvals;
    }

    /**
     * The stored approval as the screens show it.
     */
    static Approval toApproval(OrderApproval stored) {
        // The order id, approval type, and requester phone and email are not copied into the
        // Approval.
        Approval approval = new Approval();
        approval.apprvl_Id = stored.getApprvl_id();
        approval.apprvl_status = stored.getApprvl_status();
        approval.apprvl_status_timestamp = stored.getApprvl_status_timestamp();
        approval.apprvl_status_uid = stored.getApprvl_status_updated_by_uid();
        approval.apprvl_status_n = stored.getApprvl_status_updated_by_n();
        approval.reqapprvl_uid = stored.getReqapprvl_uid();
        approval.reqapprvl_n = stored.getReqapprvl_n();
        approval.apprvl_create_milli = stored.getAppvl_created_milli();
        approval.apprvl_expiry_milli = stored.getApprvl_expiry_milli();
        approval.apprvl_conversation_id = stored.getConversation_id();
        approval.active_approver_type = stored.getActive_approver_type();
        return approval;
    }
}
