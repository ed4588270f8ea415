package com.solrania.messaging;

import com.solrania.util.AppUtils;

import java.util.Map;

public class MessagingUtil {
    public static final String KEY_NOTIFICATION_DATA_TYPE = "type";
    public static final String KEY_NOTIFICATION_DATA_SUBTYPE = "subtype";
    public static final String KEY_NOTIFICATION_DATA_TITLE = "title";
    public static final String KEY_NOTIFICATION_DATA_TEXT = "text";
    public static final String KEY_NOTIFICATION_DATA_GROUP_TITLE = "group_title";
    public static final String KEY_NOTIFICATION_DATA_ACTION = "action";


    /**
     * Keys missing from the map leave the matching field null. The map itself must not be null.
     */
    public static MessageDataModel constructMessageDataModel(Map<String, String> notificationData) {
        MessageDataModel messageDataModel = new MessageDataModel();
        messageDataModel.setType(notificationData.get(KEY_NOTIFICATION_DATA_TYPE));
        String titleSubtype = notificationData.get(KEY_NOTIFICATION_DATA_SUBTYPE);
        if(!AppUtils.isEmpty(titleSubtype)) {
            // The subtype is split on '#': part 0 is the group id and part 2 is the title id. For
            // example, "critical#x#stock_outs" gives group "critical" and title "stock_outs".
            String[] subtypeArray = titleSubtype.split("#");
            messageDataModel.setGroupId(subtypeArray[0].trim());
            // With fewer than three parts the title id stays unset.
            if(subtypeArray.length > 2) {
                messageDataModel.setTitleId(subtypeArray[2].trim());
            }
        }
        messageDataModel.setGroupTitle(notificationData.get(KEY_NOTIFICATION_DATA_GROUP_TITLE));
        messageDataModel.setTitle(notificationData.get(KEY_NOTIFICATION_DATA_TITLE));
        messageDataModel.setText(notificationData.get(KEY_NOTIFICATION_DATA_TEXT));
        messageDataModel.setAction(notificationData.get(KEY_NOTIFICATION_DATA_ACTION));
        return messageDataModel;
    }

}
