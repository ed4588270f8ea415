/*
 * Models a page of conversation messages: total and offset come as strings, and each Data entry
 * wraps one Content item plus its sender and timing.
 */
package com.solrania.model.response;

import java.util.List;

public class ConversationResponse {

    public String total;
    public String offset;
    public List<Data> data;

    public static class Content {

        public String type;
        public String data;
    }

    /**
     * Unlike the static Content, Data is an inner class, so creating one directly needs an
     * enclosing ConversationResponse instance.
     */
    public class Data {

        public Content content;
        public String user_id;
        public String unm;
        public String message_id;
        public String created_on;
    }
}
