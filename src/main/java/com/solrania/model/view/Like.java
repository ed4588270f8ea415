/*
 * Plain data holder for one like: the liker's id and name, an image URL, a text summary and a
 * timestamp kept as a string, each with a getter and setter.
 */
package com.solrania.model.view;

/**
 * Like class model
 */
public class Like {
    public String imageUrl;
    public String likerId;
    public String likerName;
    public String textSummary;
    public String timestamp;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLikerId() {
        return likerId;
    }

    public String getLikerName() {
        return likerName;
    }

    public String getTextSummary() {
        return textSummary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLikerId(String likerId) {
        this.likerId = likerId;
    }

    public void setLikerName(String likerName) {
        this.likerName = likerName;
    }

    public void setTextSummary(String textSummary) {
        this.textSummary = textSummary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Separate tally of year, month and count; nothing in Like itself fills or reads it.
     */
    public static class LikeTimestamp {
        public int year;
        public int month;
        public int count;
    }
}
