/*
 * Records a single like on an object within a context, with Gson filling the exposed fields from
 * camelCase JSON keys and a nested Liker naming who liked it; plain getters and setters wrap every
 * field.
 */
package com.solrania.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeViewDetail {

    @SerializedName("objectType")
    @Expose
    public String objectType;
    @SerializedName("contextId")
    @Expose
    public String contextId;
    @SerializedName("contextType")
    @Expose
    public String contextType;
    @SerializedName("objectId")
    @Expose
    public String objectId;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
    @SerializedName("textSummary")
    @Expose
    public String textSummary;
    /**
     * Nested Liker object carrying the liker's id, name, creation time and media list.
     */
    @SerializedName("liker")
    @Expose
    public Liker liker;
    public long timeInMillis;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Returns the timestamp exactly as the raw string sent in JSON; the numeric form lives
     * separately in timeInMillis.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTextSummary() {
        return textSummary;
    }

    public void setTextSummary(String textSummary) {
        this.textSummary = textSummary;
    }

    public Liker getLiker() {
        return liker;
    }

    public void setLiker(Liker liker) {
        this.liker = liker;
    }

    /**
     * Returns 0 unless setTimeInMillis has been called, because JSON never fills this field.
     */
    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

}
