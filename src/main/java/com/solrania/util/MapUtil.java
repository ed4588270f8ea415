package com.solrania.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a map into query-string text ("k1=v1&k2=v2", values URL-encoded) and back. Sync rows keep
 * their urls, filters and blobs in this form.
 */
public class MapUtil {

    private MapUtil() {
    }

    /**
     * The map as "k1=v1&k2=v2", in the map's order; null entries are left out, and a null map
     * gives "".
     */
    public static String mapToString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * The pairs of query-string text, in their order; text before a "?" is skipped. Null or empty
     * text gives an empty map.
     */
    public static Map<String, String> stringToMap(String input) {
        Map<String, String> map = new LinkedHashMap<>();
        if (input == null || input.isEmpty()) {
            return map;
        }
        int query = input.indexOf('?');
        String text = query >= 0 ? input.substring(query + 1) : input;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(decode(pair), "");
            } else {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
