package com.solrania.model.response;

import java.util.List;

/**
 * A page of the likes of a store: the total count, the offset of the page and the likes in it.
 */
public class LikeViewModel {
    public String total;
    public String offset;
    public List<LikeViewDetail> likes;

    public String getTotal() {
        return total;
    }

    public List<LikeViewDetail> getLikes() {
        return likes;
    }
}
