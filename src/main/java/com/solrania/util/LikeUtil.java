/*
 * Builds the stored key for a post's like; for example, post "p1" gives "like#p1".
 */
package com.solrania.util;

public class LikeUtil {

    public static final String Like_ = "like";

    public static String getLikeKey(String postId){
        return Like_ + "#" + postId;
    }
}
