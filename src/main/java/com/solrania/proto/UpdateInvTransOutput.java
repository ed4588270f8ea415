/*
 * Parses a colon-separated SMS reply to an inventory transaction into the same shape as a JSON
 * response. fromSMSMessage drops the trailing space-separated token, stamps the current time, and
 * reads the T, P, S, K, SI, FI and E pairs. It sets st to 0, 2 or 1 as an SI, FI or E pair is
 * seen. The reply carries only short IDs, so includeMaterialIds must be called afterwards with
 * UpdateInvTransInput.getLongMids to fill in mid on materials and errors. isObjectValid then
 * checks the fields the parse must supply.
 */
package com.solrania.proto;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.solrania.util.AppUtils;

import java.util.Date;
import java.util.Map;

public class UpdateInvTransOutput {
    public static final String TAG = "UpdateInvTransOutput";

    public String v;
    public String cd;
    @Expose(serialize = false)
    public String kid;
    public String t;
    public String st = "0"; // 0 - success, 1 - error code, 2 - failed items
    public String ms;
    /**
     * Failed items from an FI pair, each holding smid, q and an error code in cd.
     */
    public Error[] er;
    public Material[] mt;
    public String tid;
    @Expose(serialize = false)
    public String type;
    @Expose(serialize = false)
    public String svtm;
    @Expose(serialize = false)
    public String pid;

    /**
     * Null, empty or non-"T=" input leaves the object unchanged; "T=ti:K=k1:SI=a7,5_b2,3 xy" has "
     * xy" cut first and then yields type "ti", kid "k1" and two materials.
     */
    public void fromSMSMessage(String message) {
        if (message == null || message.isEmpty() || !message.startsWith("T=")) {
            return;
        }

        // Remove last token from message
        message = removeLastToken(message);

        // Set the current time
        t = AppUtils.formatDateTime(new Date().getTime());

        // Pairs must split into exactly key and value; a value containing "=" or an empty value
        // such as "P=" gives a count other than two and is skipped.
        String[] responseTokens = message.split(":");

        for (int i = 0; i < responseTokens.length; i++) {
            String[] tokens = responseTokens[i].split("=");
            if (tokens.length != 2) {
                continue;
            }
            if ("T".equalsIgnoreCase(tokens[0])) {
                type = tokens[1];
            } else if ("P".equalsIgnoreCase(tokens[0])) {
                pid = tokens[1];
            } else if ("S".equalsIgnoreCase(tokens[0])) {
                svtm = tokens[1];
            } else if ("K".equalsIgnoreCase(tokens[0])) {
                kid = tokens[1];
            } else if ("SI".equalsIgnoreCase(tokens[0])) {
                // st is overwritten by each SI, FI or E pair seen, so the last of them in the
                // message decides it.
                if (!tokens[1].isEmpty()) {
                    st = "0";
                    String[] materialTokens = tokens[1].split("_");
                    mt = new Material[materialTokens.length];
                    for (int j = 0; j < materialTokens.length; j++) {
                        String[] sMaterialTokens = materialTokens[j].split(",");
                        // A malformed item leaves a null slot at its index, which
                        // includeMaterialIds skips.
                        if (sMaterialTokens.length != 2) {
                            continue;
                        }
                        mt[j] =
                                new Material(null, sMaterialTokens[0], sMaterialTokens[1],
                                        null);
                    }
                }
            } else if ("FI".equalsIgnoreCase(tokens[0])) {
                if (!tokens[1].isEmpty()) {
                    st = "2";
                    String[] materialTokens = tokens[1].split("_");
                    er = new Error[materialTokens.length];
                    for (int j = 0; j < materialTokens.length; j++) {
                        String[] sMaterialTokens = materialTokens[j].split(",");
                        if (sMaterialTokens.length != 3) {
                            continue;
                        }
                        // FI items are "smid,q,cd"; mid and ms stay null until includeMaterialIds
                        // fills mid.
                        er[j] = new Error(null, sMaterialTokens[0], sMaterialTokens[1], null,
                                sMaterialTokens[2]);
                    }
                }
            } else if ("E".equalsIgnoreCase(tokens[0])) {
                // E carries an error code for the whole request, which is stored in cd.
                st = "1";
                cd = tokens[1];
            }
        }
    }

    public static class Batch {
        public String bid;
        public String q;
        public String bexp;
        public String bmfnm;
        public String bmfdt;
        public String t;
    }

    public static class Material {
        public String mid;
        public String smid;
        public String q;
        public Batch[] bt;

        public Material(String mid, String smid, String q, Batch[] bt) {
            this.mid = mid;
            this.smid = smid;
            this.q = q;
            this.bt = bt;
        }
    }

    public static class Error {
        public String mid;
        public String smid;
        public String q;
        public String ms;
        public String cd;

        public Error(String mid, String smid, String q, String ms, String cd) {
            this.mid = mid;
            this.smid = smid;
            this.q = q;
            this.ms = ms;
            this.cd = cd;
        }
    }

    /**
     * Looks each smid up in the short-to-long map and sets mid when it is found; unknown smids
     * keep a null mid, and a null or empty map changes nothing.
     */
    public void includeMaterialIds(Map<String, String> longMids) {
        if ((mt == null || mt.length == 0) && (er == null || er.length == 0)) {
            return;
        }
        if (longMids == null || longMids.isEmpty()) {
            return;
        }
        if (mt != null) {
            for (int i = 0; i < mt.length; i++) {
                if (mt[i] == null || mt[i].smid == null) {
                    continue;
                }
                String mid = longMids.get(mt[i].smid);
                if (mid != null) {
                    mt[i].mid = mid;
                }
            }
        }
        if (er != null) {
            for (int i = 0; i < er.length; i++) {
                if (er[i] == null || er[i].smid == null) {
                    continue;
                }
                String mid = longMids.get(er[i].smid);
                if (mid != null) {
                    er[i].mid = mid;
                }
            }
        }
    }

    /**
     * kid and type come only from the K and T pairs, so a reply that lacks either one fails this
     * check.
     */
    public boolean isObjectValid() {
        if (st == null || kid == null || type == null) {
            return false;
        }
        return true;
    }

    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Applies the same prefix check as fromSMSMessage, so a message can be tested before parsing.
     */
    public static boolean isMessageValid(String message) {
        if (message == null || message.isEmpty()) {
            return false;
        }
        if (!message.startsWith("T=")) {
            return false;
        }
        return true;
    }

    /**
     * Cuts at the last space, so "T=ti:K=k1 xy" becomes "T=ti:K=k1"; a message without a space is
     * returned whole, and a space inside a value also cuts there.
     */
    public static String removeLastToken(String message) {
        int lastIndex = message.lastIndexOf(" ");
        if (lastIndex == -1) {
            return message;
        }
        return message.substring(0, lastIndex);
    }
}
