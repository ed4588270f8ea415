/*
 * Part of the server stand-in (see StubServer): the server's state, kept in memory and seeded from
 * stubs/server-data.json, with the stock, transaction and order rules the endpoints share.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's data and the rules that change it. Every handler runs under this object's lock.
 */
final class State {
    /**
     * A rule that refused a request: ec is the error code the app reads, msg the text it shows.
     */
    static final class Fail extends RuntimeException {
        final String ec;

        Fail(String ec, String msg) {
            super(msg);
            this.ec = ec;
        }
    }

    static final long TOKEN_LIFE = 24L * 60 * 60 * 1000;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> kiosks = new LinkedHashMap<>();
    final Map<String, JsonObject> materials = new LinkedHashMap<>();
    final Map<String, JsonObject> inv = new LinkedHashMap<>();
    final List<JsonObject> trans = new ArrayList<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> approvals = new LinkedHashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Map<String, JsonObject> returns = new LinkedHashMap<>();
    final Map<String, JsonObject> media = new LinkedHashMap<>();
    final Map<String, byte[]> mediaBytes = new HashMap<>();
    final List<JsonObject> likes = new ArrayList<>();
    final List<JsonObject> assets = new ArrayList<>();
    final List<JsonObject> transporters = new ArrayList<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Set<String> reqIds = new HashSet<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> exports = new ArrayList<>();
    final List<JsonObject> fcmTokens = new ArrayList<>();
    final List<String> appLogs = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    JsonObject config;
    long configT;
    JsonObject assetConfig;
    JsonObject locationConfig;
    String appVersion;
    long seq = 100000;
    final SecureRandom random = new SecureRandom();

    State(Path data) throws Exception {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        long now = System.currentTimeMillis();
        put(users, seed, "users", "uid", now);
        put(kiosks, seed, "kiosks", "kid", now);
        put(materials, seed, "materials", "mid", now);
        for (JsonElement e : J.a(seed, "inventory")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("_t", now);
            inv.put(J.s(r, "kid") + "/" + J.s(r, "mid"), r);
        }
        for (JsonElement e : J.a(seed, "likes")) {
            likes.add(e.getAsJsonObject());
        }
        for (JsonElement e : J.a(seed, "assets")) {
            assets.add(e.getAsJsonObject());
        }
        for (JsonElement e : J.a(seed, "transporters")) {
            transporters.add(e.getAsJsonObject());
        }
        config = J.o(seed, "config");
        configT = now;
        assetConfig = J.o(seed, "assetConfig");
        locationConfig = J.o(seed, "locationConfig");
        appVersion = J.s(seed, "appVersion");
    }

    private static void put(Map<String, JsonObject> map, JsonObject seed, String list, String id, long now) {
        for (JsonElement e : J.a(seed, list)) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("_t", now);
            map.put(J.s(o, id), o);
        }
    }

    String next() {
        return String.valueOf(++seq);
    }

    void log(String line) {
        log.add(line);
        System.out.println("[stub-server] " + line);
    }

    // ---- accounts -------------------------------------------------------------------------

    /**
     * Issues an access token for the user; its expiry travels in the "expires" header.
     */
    JsonObject issueToken(String uid) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = J.hex(b);
        JsonObject t = J.obj("uid", uid, "token", token, "exp", System.currentTimeMillis() + TOKEN_LIFE);
        tokens.put(token, t);
        return t;
    }

    /**
     * The user the token was issued to, or null when it is unknown or expired.
     */
    String tokenUser(String token) {
        JsonObject t = token == null ? null : tokens.get(token);
        if (t == null || t.get("exp").getAsLong() < System.currentTimeMillis()) {
            return null;
        }
        return J.s(t, "uid");
    }

    /**
     * True when hash is sha512(password, salt) of the user's password, or the password itself.
     */
    boolean checkPassword(JsonObject u, String hashOrPlain) {
        String hash = J.s(u, "hash");
        return hashOrPlain != null && (hashOrPlain.equals(hash)
                || J.sha512(hashOrPlain, J.s(u, "salt")).equals(hash));
    }

    /**
     * Stores a new password given as the app sends it: salt####hash, a 128-digit hash made with the
     * user's salt, or plain text (hashed here with the user's salt).
     */
    void setPassword(JsonObject u, String p) {
        if (J.s(u, "salt") == null) {
            byte[] b = new byte[32];
            random.nextBytes(b);
            u.addProperty("salt", Base64.getEncoder().encodeToString(b));
        }
        if (p.contains("####")) {
            u.addProperty("salt", p.substring(0, p.indexOf("####")));
            u.addProperty("hash", p.substring(p.indexOf("####") + 4));
        } else if (p.matches("[0-9a-f]{128}")) {
            u.addProperty("hash", p);
        } else {
            u.addProperty("hash", J.sha512(p, J.s(u, "salt")));
        }
        u.addProperty("_t", System.currentTimeMillis());
    }

    String newOtp(String uid) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(uid, otp);
        JsonObject u = users.get(uid);
        log("SMS to " + J.s(u, "mob") + " (" + uid + "): your one time password is " + otp);
        return otp;
    }

    String userName(String uid) {
        JsonObject u = users.get(uid);
        if (u == null) {
            return uid;
        }
        return (J.s(u, "fn") + (J.s(u, "ln") != null ? " " + J.s(u, "ln") : "")).trim();
    }

    List<String> userKids(String uid) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : J.a(users.get(uid), "kids")) {
            r.add(e.getAsString());
        }
        return r;
    }

    // ---- stores ---------------------------------------------------------------------------

    JsonObject kiosk(String kid) {
        JsonObject k = kid == null ? null : kiosks.get(kid);
        if (k == null) {
            throw new Fail("K001", "Store " + kid + " not found");
        }
        return k;
    }

    /**
     * Links two stores: vendor supplies customer. Each side lists the other.
     */
    void link(String customer, String vendor, long now) {
        addId(kiosk(customer), "vnds", vendor);
        addId(kiosk(vendor), "csts", customer);
        kiosk(customer).addProperty("_t", now);
        kiosk(vendor).addProperty("_t", now);
    }

    private static void addId(JsonObject k, String list, String id) {
        JsonArray a = J.a(k, list);
        for (JsonElement e : a) {
            if (e.getAsString().equals(id)) {
                return;
            }
        }
        a.add(id);
    }

    /**
     * A store as the legacy API lists it (Entity): its fields, users, link counts and, when asked,
     * its inventory.
     */
    JsonObject entity(String kid, boolean withInventory) {
        JsonObject k = (JsonObject) J.pub(kiosk(kid));
        k.remove("csts");
        k.remove("vnds");
        k.remove("ett");
        JsonArray ett = J.a(kiosks.get(kid), "ett");
        if (ett.size() > 0) {
            k.add("ett", ett.deepCopy());
        }
        JsonArray us = new JsonArray();
        for (JsonObject u : users.values()) {
            if (userKids(J.s(u, "uid")).contains(kid)) {
                us.add(user(u));
            }
        }
        k.add("us", us);
        k.addProperty("numcsts", J.a(kiosks.get(kid), "csts").size());
        k.addProperty("numvnds", J.a(kiosks.get(kid), "vnds").size());
        List<String> mids = mids(kid);
        k.addProperty("numinv", mids.size());
        if (withInventory) {
            JsonArray mt = new JsonArray();
            for (String mid : mids) {
                mt.add(material(kid, mid));
            }
            k.add("mt", mt);
        }
        return k;
    }

    static JsonObject user(JsonObject u) {
        JsonObject r = (JsonObject) J.pub(u);
        r.remove("salt");
        r.remove("hash");
        r.remove("kids");
        return r;
    }

    // ---- stock ----------------------------------------------------------------------------

    List<String> mids(String kid) {
        List<String> r = new ArrayList<>();
        for (JsonObject i : inv.values()) {
            if (kid.equals(J.s(i, "kid"))) {
                r.add(J.s(i, "mid"));
            }
        }
        return r;
    }

    JsonObject stock(String kid, String mid, boolean create) {
        JsonObject r = inv.get(kid + "/" + mid);
        if (r == null && create) {
            kiosk(kid);
            r = J.obj("kid", kid, "mid", mid, "q", 0, "alq", 0, "itq", 0, "_t", System.currentTimeMillis());
            inv.put(kid + "/" + mid, r);
        }
        return r;
    }

    static JsonObject batch(JsonObject stock, String bid) {
        for (JsonElement e : J.a(stock, "bt")) {
            if (bid.equalsIgnoreCase(J.s(e.getAsJsonObject(), "bid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean expired(JsonObject b) {
        long exp = J.parse(J.s(b, "bexp"), "dd/MM/yyyy", "yyyy-MM-dd");
        return exp >= 0 && exp + 24L * 60 * 60 * 1000 <= System.currentTimeMillis();
    }

    /**
     * A material of a store as the legacy API writes it (Material): master data, stock figures and
     * its batches, the expired ones apart.
     */
    JsonObject material(String kid, String mid) {
        JsonObject m = (JsonObject) J.pub(materials.get(mid));
        JsonObject r = stock(kid, mid, false);
        double q = J.d(r, "q", 0);
        double alq = J.d(r, "alq", 0);
        double itq = J.d(r, "itq", 0);
        m.addProperty("q", q);
        m.addProperty("alq", alq);
        m.addProperty("itq", itq);
        m.addProperty("avq", q - alq);
        for (String k : new String[] {"min", "max"}) {
            if (r.has(k)) {
                m.add(k, r.get(k));
            }
        }
        m.addProperty("t", J.time(r.get("_t").getAsLong()));
        JsonArray bt = new JsonArray();
        JsonArray xbt = new JsonArray();
        for (JsonElement e : J.a(r, "bt")) {
            JsonObject b = (JsonObject) J.pub(e);
            b.addProperty("avq", J.d(b, "q", 0) - J.d(b, "alq", 0));
            b.addProperty("t", J.time(r.get("_t").getAsLong()));
            (expired(b) ? xbt : bt).add(b);
        }
        m.add("bt", bt);
        m.add("xbt", xbt);
        return m;
    }

    /**
     * Applies one inventory transaction (issue i, receipt r, stock count p, discard w, transfer t,
     * returns incoming ri or outgoing ro) to a store's stock and records it. A transfer also
     * receives the stock at the linked store. Returns the recorded transaction.
     */
    JsonObject apply(String kid, String uid, JsonObject t) {
        long now = System.currentTimeMillis();
        String mid = J.s(t, "mid");
        String ty = J.s(t, "ty");
        String bid = J.s(t, "bid");
        String lkid = J.s(t, "lkid");
        if (mid == null || !materials.containsKey(mid)) {
            throw new Fail("M005", "Material " + mid + " not found");
        }
        boolean adds = "r".equals(ty) || "p".equals(ty) || "ri".equals(ty);
        boolean takes = "i".equals(ty) || "w".equals(ty) || "t".equals(ty) || "ro".equals(ty);
        if (!adds && !takes) {
            throw new Fail("M001", "Unknown transaction type " + ty);
        }
        double q = J.d(t, "q", -1);
        if (q < 0) {
            throw new Fail("M011", "Invalid quantity");
        }
        if ("t".equals(ty) && (J.empty(lkid) || !kiosks.containsKey(lkid))) {
            throw new Fail("M006", "Destination store not found");
        }
        JsonObject r = stock(kid, mid, adds);
        if (r == null) {
            throw new Fail("M005", "Material " + materials.get(mid).get("n").getAsString() + " is not in this store");
        }
        JsonObject b = null;
        if (!J.empty(bid)) {
            b = batch(r, bid);
            if (b == null && !adds) {
                throw new Fail("M013", "Batch " + bid + " not found");
            }
            if (b == null) {
                b = J.obj("bid", bid, "bexp", J.s(t, "bexp"), "bmfnm", J.s(t, "bmfnm"),
                        "bmfdt", J.s(t, "bmfdt"), "q", 0, "alq", 0);
                J.a(r, "bt").add(b);
            }
        }
        double open = J.d(r, "q", 0);
        double openB = J.d(b, "q", 0);
        double delta = "p".equals(ty) ? q - (b != null ? openB : open) : adds ? q : -q;
        double free = b != null ? openB - J.d(b, "alq", 0) : open - J.d(r, "alq", 0);
        if (delta < 0 && free + delta < 0) {
            throw new Fail("M010", "Insufficient stock of " + materials.get(mid).get("n").getAsString());
        }
        r.addProperty("q", open + delta);
        r.addProperty("_t", now);
        if (b != null) {
            b.addProperty("q", openB + delta);
        }
        JsonObject rec = J.obj("key", next(), "kid", kid, "mid", mid, "mnm", J.s(materials.get(mid), "n"),
                "tg", J.s(materials.get(mid), "tg"), "ty", ty, "q", q, "ostk", open, "cstk", open + delta,
                "rsn", J.s(t, "rsn"), "mst", J.s(t, "mst"), "atd", J.s(t, "atd"), "lkid", lkid,
                "lknm", lkid != null && kiosks.containsKey(lkid) ? J.s(kiosks.get(lkid), "n") : null,
                "uid", uid, "u", userName(uid), "svtm", now, "t", J.time(now),
                "trid", J.s(t, "tid") != null ? J.s(t, "tid") : J.s(t, "trid"), "troty", J.s(t, "troty"),
                "mslno", J.s(t, "mslno"), "_t", now);
        if (b != null) {
            rec.addProperty("bid", bid);
            rec.addProperty("bexp", J.s(b, "bexp"));
            rec.addProperty("bmfnm", J.s(b, "bmfnm"));
            rec.addProperty("bmfdt", J.s(b, "bmfdt"));
            rec.addProperty("ostkb", openB);
            rec.addProperty("cstkb", openB + delta);
        }
        trans.add(rec);
        if ("t".equals(ty)) {
            JsonObject in = t.deepCopy();
            in.addProperty("ty", "r");
            in.addProperty("lkid", kid);
            if (b != null) {
                in.addProperty("bexp", J.s(b, "bexp"));
                in.addProperty("bmfnm", J.s(b, "bmfnm"));
                in.addProperty("bmfdt", J.s(b, "bmfdt"));
            }
            apply(lkid, uid, in);
        }
        return rec;
    }

    /**
     * Changes allocated stock of a material (and batch) at a store by delta.
     */
    void allocate(String kid, String mid, String bid, double delta) {
        JsonObject r = stock(kid, mid, false);
        if (r == null) {
            throw new Fail("M005", "Material " + mid + " is not in store " + kid);
        }
        JsonObject b = bid == null ? null : batch(r, bid);
        if (bid != null && b == null) {
            throw new Fail("M013", "Batch " + bid + " not found");
        }
        double alq = J.d(r, "alq", 0) + delta;
        if (delta > 0 && alq > J.d(r, "q", 0) || b != null && delta > 0
                && J.d(b, "alq", 0) + delta > J.d(b, "q", 0)) {
            throw new Fail("O004", "Not enough stock to allocate " + J.s(materials.get(mid), "n"));
        }
        r.addProperty("alq", Math.max(0, alq));
        if (b != null) {
            b.addProperty("alq", Math.max(0, J.d(b, "alq", 0) + delta));
        }
        r.addProperty("_t", System.currentTimeMillis());
    }

    void inTransit(String kid, String mid, double delta) {
        JsonObject r = stock(kid, mid, true);
        r.addProperty("itq", Math.max(0, J.d(r, "itq", 0) + delta));
        r.addProperty("_t", System.currentTimeMillis());
    }

    // ---- conversations --------------------------------------------------------------------

    JsonObject addMessage(String objectId, String objectType, String uid, String type, String data) {
        long now = System.currentTimeMillis();
        String conv = null;
        for (JsonObject m : messages) {
            if (objectId.equals(J.s(m, "object_id")) && objectType.equalsIgnoreCase(J.s(m, "object_type"))) {
                conv = J.s(m, "conversation_id");
            }
        }
        JsonObject m = J.obj("conversation_id", conv != null ? conv : next(), "message_id", next(),
                "object_id", objectId, "object_type", objectType, "user_id", uid, "unm", userName(uid),
                "content", J.obj("type", type != null ? type : "TEXT", "data", data), "created_on", now);
        messages.add(m);
        return m;
    }
}
