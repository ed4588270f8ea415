/*
 * Part of the server stand-in (see StubServer): the SMS gateway. It reads a transaction SMS as the
 * app writes it (web/BulkTransactionSMSHandler), applies it like the bulk post and answers with the
 * reply SMS that the app's BulkTransactionSMSHandler.processSmsResponse reads.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SMS gateway. Numbers marked as encoded in the message use SmsEncodingUtil's form: base 36.
 */
final class Sms {
    private final State st;
    private final Legacy legacy;

    Sms(State st, Legacy legacy) {
        this.st = st;
        this.legacy = legacy;
    }

    static long decode(String v) {
        return Long.parseLong(v.trim(), 36);
    }

    static String encode(long v) {
        return Long.toString(v, 36);
    }

    /**
     * Splits on sep where it is not inside double quotes.
     */
    static List<String> split(String text, char sep) {
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == sep && !quoted) {
                r.add(b.toString());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        r.add(b.toString());
        return r;
    }

    /**
     * Applies one transaction SMS ("EVSL O=..:S=..:V=2[:P=..]:U=..:K=..:I=...") and returns the
     * reply ("K=..[:P=..]:SI=..:FI=..", or ":E=code" when it cannot be applied).
     */
    String handle(String text) {
        st.log("SMS received: " + text);
        String body = text.trim();
        int space = body.indexOf(' ');
        if (space > 0 && !body.substring(0, space).contains("=")) {
            body = body.substring(space + 1);
        }
        Map<String, String> h = new LinkedHashMap<>();
        for (String part : split(body, ':')) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                h.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        String kid = h.containsKey("K") ? String.valueOf(decode(h.get("K"))) : "";
        String head = "K=" + kid + (J.empty(h.get("P")) ? "" : ":P=" + h.get("P"));
        String reply;
        if (!"2".equals(h.get("V")) || !h.containsKey("I") || !st.kiosks.containsKey(kid)) {
            reply = head + ":E=M001";
        } else if (!tokenMatches(h.get("U"), h.get("O"))) {
            reply = head + ":E=M014";
        } else {
            reply = head + apply(h, kid);
        }
        st.log("SMS reply: " + reply);
        return reply;
    }

    private boolean tokenMatches(String uid, String key) {
        for (JsonObject t : st.tokens.values()) {
            if (J.s(t, "uid").equals(uid) && st.tokenUser(J.s(t, "token")) != null && key != null
                    && J.md5(J.s(t, "token")).endsWith(key)) {
                return true;
            }
        }
        return false;
    }

    private String apply(Map<String, String> h, String kid) {
        long sntm = decode(h.get("S"));
        JsonArray trns = new JsonArray();
        Map<String, String> smidOf = new LinkedHashMap<>();
        for (String block : split(h.get("I"), '*')) {
            List<String> parts = split(block, ';');
            String smid = String.valueOf(decode(parts.get(0)));
            String mid = null;
            for (JsonObject m : st.materials.values()) {
                if (smid.equals(J.s(m, "smid"))) {
                    mid = J.s(m, "mid");
                }
            }
            JsonArray entries = new JsonArray();
            for (String entry : parts.subList(1, parts.size())) {
                int us = entry.indexOf('_');
                List<String> f = split(entry.substring(us + 1), ',');
                JsonObject t = J.obj("entm", sntm - decode(entry.substring(0, us)), "ty", f.get(0));
                if (!f.get(1).isEmpty()) {
                    t.addProperty("ostk", decode(f.get(1)));
                }
                if (!f.get(2).isEmpty()) {
                    t.addProperty("q", decode(f.get(2)));
                }
                if (!f.get(3).isEmpty()) {
                    t.addProperty("atd", J.time(sntm - decode(f.get(3)) * 24L * 60 * 60 * 1000).substring(0, 10));
                }
                if (!f.get(4).isEmpty()) {
                    t.addProperty("bid", f.get(4).replaceAll("^\"|\"$", ""));
                }
                if (!f.get(5).isEmpty()) {
                    t.addProperty("lkid", String.valueOf(decode(f.get(5))));
                }
                if (f.size() > 6 && !f.get(6).isEmpty()) {
                    t.addProperty("tid", String.valueOf(decode(f.get(6))));
                }
                if (f.size() > 7 && !f.get(7).isEmpty()) {
                    t.addProperty("troty", f.get(7));
                }
                entries.add(t);
            }
            String key = mid != null ? mid : "smid:" + smid;
            smidOf.put(key, smid);
            trns.add(J.obj("mid", key, "trns", entries));
        }
        JsonObject res = legacy.bulk(h.get("U"), J.obj("kid", kid, "uid", h.get("U"), "sntm", sntm, "trns", trns), true);
        StringBuilder si = new StringBuilder();
        StringBuilder fi = new StringBuilder();
        for (Map.Entry<String, String> e : smidOf.entrySet()) {
            String mid = e.getKey();
            String quantities = quantities(res, mid);
            JsonArray keys = null;
            for (JsonElement s : J.a(res, "success")) {
                if (mid.equals(J.s(s.getAsJsonObject(), "mid"))) {
                    keys = J.a(J.a(s.getAsJsonObject(), "success_details").get(0).getAsJsonObject(), "keys");
                }
            }
            JsonArray errs = null;
            for (JsonElement s : J.a(res, "errs")) {
                if (mid.equals(J.s(s.getAsJsonObject(), "mid"))) {
                    errs = J.a(s.getAsJsonObject(), "errdtl");
                }
            }
            if (keys != null) {
                StringBuilder k = new StringBuilder();
                for (JsonElement key : keys) {
                    k.append(k.length() > 0 ? "," : "").append(encode(key.getAsLong()));
                }
                si.append(si.length() > 0 ? "*" : "").append(e.getValue()).append(';').append(quantities)
                        .append(';').append(keys.size() - 1).append('#').append(k);
            }
            if (errs != null) {
                StringBuilder x = new StringBuilder();
                for (JsonElement er : errs) {
                    x.append(x.length() > 0 ? "," : "").append(J.s(er.getAsJsonObject(), "ec")).append('_')
                            .append(J.s(er.getAsJsonObject(), "idx"));
                }
                fi.append(fi.length() > 0 ? "*" : "").append(e.getValue()).append(';').append(quantities)
                        .append(';').append(x);
            }
        }
        return (si.length() > 0 ? ":SI=" + si : "") + (fi.length() > 0 ? ":FI=" + fi : "");
    }

    /**
     * The stock after the SMS: "q,alq,itq" for a material without batches, else one
     * "q,alq,itq,\"bid\"" group per batch.
     */
    private static String quantities(JsonObject res, String mid) {
        for (JsonElement e : J.a(res, "inv")) {
            JsonObject m = e.getAsJsonObject();
            if (!mid.equals(J.s(m, "mid"))) {
                continue;
            }
            StringBuilder b = new StringBuilder();
            for (String list : new String[] {"bt", "xbt"}) {
                for (JsonElement be : J.a(m, list)) {
                    JsonObject bt = be.getAsJsonObject();
                    b.append(b.length() > 0 ? "," : "").append(J.n(J.d(bt, "q", 0))).append(',')
                            .append(J.n(J.d(bt, "alq", 0))).append(",0,\"").append(J.s(bt, "bid")).append('"');
                }
            }
            return b.length() > 0 ? b.toString()
                    : J.n(J.d(m, "q", 0)) + "," + J.n(J.d(m, "alq", 0)) + "," + J.n(J.d(m, "itq", 0));
        }
        return "0,0,0";
    }
}
