package com.solrania.service;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Conversation;
import com.solrania.model.dao.ConversationDao;
import com.solrania.model.response.ConversationResponse;
import com.solrania.model.view.ConversationList;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the messages of an object's conversation (an order's comments, an approval's messages)
 * in the CONVERSATION table, keyed by the message id.
 */
public class OrderConversationService {

    /**
     * Replaces the stored messages of the object with those the server returned.
     */
    public void saveConversation(String objectId, String objectType, ConversationResponse response) {
        if (response == null) {
            return;
        }
        ConversationDao dao = GreenDAOHelper.getConversationDao();
        dao.deleteInTx(dao.queryBuilder().where(ConversationDao.Properties.Object_id.eq(objectId),
                ConversationDao.Properties.Object_type.eq(objectType)).list());
        if (response.data == null) {
            return;
        }
        List<Conversation> conversations = new ArrayList<>();
        for (ConversationResponse.Data data : response.data) {
            if (data.message_id == null) {
                continue;
            }
            conversations.add(new Conversation(data.message_id, data.message_id, data.unm,
                    data.content != null ? data.content.type : null,
                    data.content != null ? data.content.data : null,
                    data.created_on, objectId, objectType));
        }
        dao.insertOrReplaceInTx(conversations);
    }

    /**
     * Stores a message sent from this device once the server gave it its id.
     */
    public void saveNewConversation(com.solrania.model.view.Conversation conversation) {
        Conversation row = new Conversation(conversation.getMessage_id(), conversation.getMessage_id(),
                conversation.getUser_name(), conversation.getType(), conversation.getData(),
                conversation.getCreated_on(), conversation.getObject_id(), conversation.getObject_type());
        GreenDAOHelper.getConversationDao().insertOrReplace(row);
    }

    /**
     * The messages of the object, oldest first, as the conversation list shows them.
     */
    public List<ConversationList.Comment> getConversations(String objectId, String objectType) {
        List<ConversationList.Comment> comments = new ArrayList<>();
        for (Conversation row : GreenDAOHelper.getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.Object_id.eq(objectId),
                        ConversationDao.Properties.Object_type.eq(objectType))
                .orderAsc(ConversationDao.Properties.Created_on).list()) {
            ConversationList.Comment comment = new ConversationList.Comment();
            comment.messageId = row.getMessage_id();
            comment.userName = row.getUser_name();
            comment.createdOn = row.getCreated_on();
            comment.data = row.getData();
            comments.add(comment);
        }
        return comments;
    }
}
