/*
 * Holds an inventory transaction request and turns it into one or more SMS bodies. toSMSMessages
 * builds a shared header from the token, type, svtm, the first material's atd, uid, kid and lkid.
 * It then packs the materials into pages of at most 155 characters and records which long mids
 * went into each page. getLongMids gives the lookup from short to long material ID, which
 * UpdateInvTransOutput.includeMaterialIds applies to the parsed reply. isEligibleForSms rejects
 * requests that carry batch data.
 */
package com.solrania.proto;

import com.google.gson.Gson;
import com.solrania.util.LogFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateInvTransInput {
    public static final String TAG = "UpdateInvTransInput";

    public static final String PARAM_TRANS_DATA = "j";

    public String v;
    public String ms;
    public String kid;
    public String uid;
    public String galt = null;
    public String gacc = null;
    public String lat;
    public String lng;
    public String gerr;
    public String tid;
    public String pid;
    public String svtm;
    public String duid;
    public String lkid;
    /**
     * Materials in the transaction; toSMSMessages needs at least one, and it reads atd only from
     * the first.
     */
    public Material[] mt;

    public static class Material {
        public String mid;
        public String smid;
        public String q;
        public String ostk;
        public String rsn;
        public String ms;
        public String atd;
        /**
         * A non-empty bid on any material makes isEligibleForSms return false.
         */
        public String bid = null;
        public String bexp;
        public String bmfnm;
        public String bmfdt;
        public String mst;
    }

    /**
     * Result of toSMSMessages: the page bodies in order, and pid2mids keyed by page number as a
     * string ("0", "1", ...) listing the long mids packed into that page.
     */
    public static class SMSMessages {
        public List<String> messages;
        public Map<String, List<String>> pid2mids;

        public SMSMessages(List<String> messages, Map<String, List<String>> pid2mids) {
            this.messages = messages;
            this.pid2mids = pid2mids;
        }
    }

    /**
     * Throws ProtocolException when the token or type is null or empty, or when there are no
     * materials; the token must also have at least four characters, because only its last four are
     * sent.
     */
    public SMSMessages toSMSMessages(String authToken, String type, LogFile logFile)
            throws ProtocolException {
        if (authToken == null || authToken.isEmpty() || type == null || type.isEmpty()) {
            throw new ProtocolException("Authentication token and or type are invalid");
        }
        if (mt == null || mt.length == 0) {
            throw new ProtocolException("No demandItems found");
        }

        List<String> smsMessages = new ArrayList<>();

        // With authToken "abcd1234", type "ti" and svtm "99" the header starts "O=1234:T=ti:S=99";
        // a null field such as svtm is appended as the text "null".
        String
                message =
                "O=" + authToken.substring(authToken.length() - 4) + ":T=" + type;
        StringBuilder sb = new StringBuilder(message);
        sb.append(":S=");
        sb.append(svtm);
        message = sb.toString();

        sb = new StringBuilder(message);
        String sAtdEntity = mt[0].atd;
        // ":A=" is added only when the first material has a non-empty atd; the other materials'
        // atd values are never sent.
        if (sAtdEntity != null && !sAtdEntity.isEmpty()) {
            sb.append(":A=");
            sb.append(sAtdEntity);
            message = sb.toString();
        }
        sb = new StringBuilder(message);

        sb.append(":U=");
        sb.append(uid);
        sb.append(":K=");
        sb.append(kid);

        message = sb.toString();
        sb = new StringBuilder(message);

        if (lkid != null && !lkid.isEmpty()) {
            sb.append(":D=");
            sb.append(lkid);
            message = sb.toString();
            sb = new StringBuilder(message);
        }

        message = sb.toString();
        int pageCount = 0;

        // tempMessage accumulates the item section of the current page and mids the long IDs on
        // it; both are reset whenever a page is closed.
        String tempMessage = ":I=", itemString = null;
        Map<String, List<String>> pid2mids = new HashMap<>();
        List<String> mids = new ArrayList<>();
        for (int i = 0; i < mt.length; i++) {
            Material m = mt[i];
            // Materials without a short ID are logged and left out of every page and of pid2mids.
            if (m.smid == null || m.smid.isEmpty()) {
                if (logFile != null) {
                    logFile.log("e", "UpdateInvTransInput.toSMSMessages",
                            "No short ID found for material " + m.mid, null, uid, kid);
                }
                continue;
            }
            // Each item is "smid,q,ostk", with ostk sent as 0 when null; for example smid "a7", q
            // "5" and no ostk give "a7,5,0".
            sb = new StringBuilder(m.smid);
            sb.append(",");
            sb.append(m.q);
            sb.append(",");
            sb.append((m.ostk != null ? m.ostk : "0"));
            itemString = sb.toString();

            // The 5 extra characters reserve room for the page suffix; with a 60-char header,
            // ":I=a7,5,0" (9 chars) and item "b2,3,1" (6 chars) the total is 80, so the item joins
            // the current page.
            int
                    expectedLength =
                    message.length() + tempMessage.length() + itemString.length() + 1
                            + 4; // 1 for page number separator & 4 for page number characters
            // Over 155, the page built so far is closed with its page number, and the current item
            // opens the next page with ":I=" restarted.
            if (expectedLength > 155) {
                smsMessages.add(message + tempMessage + ":P=" + pageCount);
                pid2mids.put(String.valueOf(pageCount), mids);
                tempMessage = ":I=" + itemString;
                mids = new ArrayList<>();
                mids.add(m.mid);
                pageCount++;
            } else {
                sb = new StringBuilder(tempMessage);
                // The joiner is "_" except for the first item on a page, which gives
                // ":I=a7,5,0_b2,3,1".
                String joiner = (!mids.isEmpty() ? "_" : "");
                sb.append(joiner);
                sb.append(itemString);
                tempMessage = sb.toString();
                mids.add(m.mid);
            }
        }
        // The last open page is added here; if every material lacked an smid, mids is empty and
        // the result has no pages.
        if (!mids.isEmpty()) {
            smsMessages.add(message + tempMessage + ":P=" + pageCount);
            pid2mids.put(String.valueOf(pageCount), mids);
        }

        // Remove :P=0 if there is only one page
        if (smsMessages.size() == 1) {
            // pid2mids still keeps its "0" key after the marker is removed from the body.
            message = smsMessages.get(0);
            smsMessages.set(0, message.replace(":P=0", ""));
        }

        // Flushes the entries logged for skipped materials once, after the loop.
        if (logFile != null) {
            try {
                logFile.flush();
            } catch (Exception e) {
            }
        }
        return new SMSMessages(smsMessages, pid2mids);
    }

    /**
     * A request with null or empty mt passes the batch check.
     */
    public boolean isEligibleForSms(int retryHours) {
        if (!hasWaitedEnoughForSms(retryHours)) {
            return false;
        }

        // Only eligible if no material carries a batch ID
        if (mt != null && mt.length > 0) {
            for (int i = 0; i < mt.length; i++) {
                Material m = mt[i];
                if (m.bid == null || m.bid.isEmpty()) {
                    continue;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean hasWaitedEnoughForSms(int duration) {
        return true;
    }

    /**
     * Serialises the public fields with a default Gson, which leaves null fields such as galt out
     * of the output.
     */
    public String toJSONString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Maps each short ID to its long mid so the SMS reply can be translated back; returns null
     * when there are no materials, and a later material with the same smid overwrites an earlier
     * one.
     */
    public Map<String, String> getLongMids() {
        if (mt == null || mt.length == 0) {
            return null;
        }
        Map<String, String> mids = new HashMap<>();
        for (int i = 0; i < mt.length; i++) {
            Material m = mt[i];
            if (m.smid == null || m.smid.isEmpty()) {
                continue;
            }
            mids.put(m.smid, m.mid);
        }

        return mids;
    }
}
