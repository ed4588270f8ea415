/*
 * Holds one media record: a String key, a boxed Integer id and three String fields, exposed as
 * public fields and through getters and setters; the single-argument constructor sets only key.
 */
package com.solrania.model.dao;

public class Media {

    public String key;
    /**
     * Boxed Integer, so it may be null; unboxing it into an int then throws NullPointerException.
     */
    public Integer id;
    public String media_type;
    public String domain_key;
    public String serving_url;

    public String getDomain_key() {
        return domain_key;
    }

    public Integer getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getServing_url() {
        return serving_url;
    }

    public void setDomain_key(String domain_key) {
        this.domain_key = domain_key;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setServing_url(String serving_url) {
        this.serving_url = serving_url;
    }

    /**
     * Default constructor
     */
    public Media() {
    }

    /**
     * constructor
     */
    public Media(String key) {
        this.key = key;
    }

    /**
     *
     * constructor
     */
    public Media(
            String key, Integer id, String media_type, String domain_key,
            String serving_url) {
        // Parameter order is key, id, media_type, domain_key, serving_url; the three trailing
        // Strings can be swapped without a compile error.
        this.key = key;
        this.id = id;
        this.media_type = media_type;
        this.domain_key = domain_key;
        this.serving_url = serving_url;
    }

}
