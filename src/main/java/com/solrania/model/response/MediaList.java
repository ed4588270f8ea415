/*
 * Holds a list of Media entries, each with an integer id and serving URL, media type and domain
 * key strings.
 */
package com.solrania.model.response;

import java.util.ArrayList;

public class MediaList {

    public String ms;
    public ArrayList<Media> items;

    public static class Media{
        public int id;
        public String servingUrl;
        public String mediaType;
        public String domainKey;
    }
}
