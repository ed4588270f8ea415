/*
 * Holds the single message string of an approval status change reply.
 */
package com.solrania.model.response;

public class ApprovalStatusChangeResponse {
    public String message;
}
