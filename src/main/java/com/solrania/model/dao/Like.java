/*
 * Holds one like record as eight nullable String fields, reachable both as public fields and
 * through getters and setters. LikeDao reads values through the getters when binding a statement.
 * It builds instances with the eight-argument constructor, or refills them through the setters,
 * when reading a cursor, so the constructor's parameter order has to match LikeDao's column order.
 */
package com.solrania.model.dao;

public class Like {

    /**
     * Primary key for LikeDao; a null id makes LikeDao.hasKey return false and breaks the table's
     * NOT NULL rule on insert.
     */
    public String id;
    public String kid;
    /**
     * Id of the liker
     */
    public String liker_id;
    /**
     * Name of the liker
     */
    public String liker_name;
    /**
     * User image of the liker
     */
    public String liker_image_url;
    /**
     * Text Summary of the liked post
     */
    public String text_summary;
    /**
     * Time at which like has been made
     */
    public String timestamp;
    public String user_tags;


    public String getId() {
        return id;
    }

    public String getKid() {
        return kid;
    }

    public String getLiker_id() {
        return liker_id;
    }

    public String getLiker_image_url() {
        return liker_image_url;
    }

    public String getLiker_name() {
        return liker_name;
    }

    public String getText_summary() {
        return text_summary;
    }

    /**
     * Kept as text, so sorting on the TIMESTAMP column compares strings, not times.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public String getUser_tags() {
        return user_tags;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setLiker_id(String liker_id) {
        this.liker_id = liker_id;
    }

    public void setLiker_image_url(String liker_image_url) {
        this.liker_image_url = liker_image_url;
    }

    public void setLiker_name(String liker_name) {
        this.liker_name = liker_name;
    }

    public void setText_summary(String text_summary) {
        this.text_summary = text_summary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser_tags(String user_tags) {
        this.user_tags = user_tags;
    }

    /**
     * Default constructor
     */
    public Like() {
    }

    /**
     * constructor
     */
    public Like(String id) {
        // Sets only id; every other field stays null and LikeDao writes it as SQL NULL.
        this.id = id;
    }

    /**
     *
     * constructor
     */
    public Like(
            String id, String kid, String liker_id, String liker_name,
            String liker_image_url, String text_summary, String timestamp,
            String user_tags) {
        // All parameters are Strings, so swapping two of them still compiles but silently stores
        // values in the wrong columns.
        this.id = id;
        this.kid = kid;
        this.liker_id = liker_id;
        this.liker_name = liker_name;
        this.liker_image_url = liker_image_url;
        this.text_summary = text_summary;
        this.timestamp = timestamp;
        this.user_tags = user_tags;
    }

}
