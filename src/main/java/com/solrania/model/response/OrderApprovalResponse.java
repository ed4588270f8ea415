/*
 * An approval record whose requester, approvers and status each sit in their own nested class.
 * Field names are snake_case and match the JSON keys directly under Gson's default naming.
 */
package com.solrania.model.response;

import java.util.ArrayList;

public class OrderApprovalResponse {
    public String approval_id;
    public java.lang.String order_id;
    public java.lang.String conversation_id;
    /**
     * approval_type is Integer, so a missing key leaves it null rather than 0.
     */
    public Integer approval_type;
    public java.lang.String active_approver_type;
    public java.lang.String expires_at;
    public Requester requester ;
    /**
     * approvers is null, not empty, when its key is absent.
     */
    public ArrayList<Approvers> approvers;
    public java.lang.String created_at;
    public Status status ;

    public static class Approvers{
        public java.lang.String approver_type;
        public java.lang.String user_id;
        public java.lang.String name;
        public java.lang.String email;
        public java.lang.String phone;
        public java.lang.String starts_at;
        public java.lang.String expires_at;

    }

    public static class Status{
        public java.lang.String status;

        public java.lang.String updated_by;
        public java.lang.String updated_at;

    }

    public static class Requester{
        public java.lang.String user_id;
        public java.lang.String name;
        public java.lang.String phone;
        public java.lang.String email;

    }


}
