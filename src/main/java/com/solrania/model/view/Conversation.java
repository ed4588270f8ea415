package com.solrania.model.view;

/**
 * A message of a conversation as the app builds it: the stored CONVERSATION row plus the id of
 * its author, which the table has no column for.
 */
public class Conversation extends com.solrania.model.dao.Conversation {
    public String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
