/*
 * Gson model of the user behind a like: an identifier string, a display name, a creation time and
 * a list of UserMedia, each wrapped by a getter and setter.
 */
package com.solrania.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Liker {

    /**
     * A String field that shares the class name, filled from the liker JSON key.
     */
    @SerializedName("liker")
    @Expose
    public String liker;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("createdOn")
    @Expose
    public String createdOn;
    /**
     * Starts as null, not an empty list, so getUserMedia returns null when the key is absent.
     */
    @SerializedName("userMedia")
    @Expose
    public List<UserMedia> userMedia = null;

    public String getLiker() {
        return liker;
    }

    public void setLiker(String liker) {
        this.liker = liker;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public List<UserMedia> getUserMedia() {
        return userMedia;
    }

    public void setUserMedia(List<UserMedia> userMedia) {
        this.userMedia = userMedia;
    }

}
