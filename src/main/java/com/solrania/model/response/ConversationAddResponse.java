/*
 * Holds the conversation and message identifiers returned after adding a message.
 */
package com.solrania.model.response;

public class ConversationAddResponse {

    public String conversation_id;
    public String message_id;
}
