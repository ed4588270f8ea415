package com.solrania.messaging;

/**
 * One push message as MessagingUtil reads it from the data payload. NotificationHandler shows it
 * and, before Nougat, keeps the group's unread ones as JSON (Gson) in the default preferences.
 */
public class MessageDataModel {
    private String type;
    private String groupId;
    private String titleId;
    private String groupTitle;
    private String title;
    private String text;
    private String action;

    /**
     * @return the message type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the message type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the group the notification is bundled in, e.g. "critical"
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * @param groupId the group the notification is bundled in
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * @return the id of the title, e.g. "stock_outs"
     */
    public String getTitleId() {
        return titleId;
    }

    /**
     * @param titleId the id of the title
     */
    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    /**
     * @return the title of the group's summary
     */
    public String getGroupTitle() {
        return groupTitle;
    }

    /**
     * @param groupTitle the title of the group's summary
     */
    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * @return the title of the message
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title of the message
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the text of the message
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text of the message
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the action the message asks for
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action the action the message asks for
     */
    public void setAction(String action) {
        this.action = action;
    }
}
