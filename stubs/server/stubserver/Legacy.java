/*
 * Part of the server stand-in (see StubServer): the legacy API under api/ (login, stores, stock,
 * transactions, orders, export, feedback, logs). It answers st/ms/er like the app's model/response
 * classes read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Handlers of the legacy endpoints api/l, api/s, api/i, api/t, api/o, api/loc, api/feedback and
 * api/mlog.
 */
final class Legacy {
    private final State st;
    private final Orders orders;

    Legacy(State st) {
        this.st = st;
        this.orders = new Orders(st);
    }

    Res handle(Req r) {
        String a = r.p("a");
        switch (r.path) {
            case "api/l":
                return "fp".equals(a) ? forgot(r) : "li".equals(a) ? login(r) : null;
            case "api/s":
                return "gre".equals(a) ? related(r) : "cuk".equals(a) ? create(r) : "uuk".equals(a) ? update(r) : null;
            case "api/i":
                return "gi".equals(a) ? inventory(r) : "ui".equals(a) ? updateInventory(r)
                        : "uit".equals(a) ? Res.ok(bulk(r.uid, r.j(), false)) : "exp".equals(a) ? export(r) : null;
            case "api/t":
                return "gt".equals(a) ? transactions(r) : null;
            case "api/o":
                return orders.handle(r, a);
            case "api/loc":
                JsonObject loc = st.locationConfig != null ? st.locationConfig.deepCopy() : new JsonObject();
                loc.addProperty("st", "0");
                return Res.ok(loc);
            case "api/feedback":
                st.feedback.add(J.obj("uid", r.p("uid"), "text", r.p("text"), "t", System.currentTimeMillis()));
                st.log("feedback from " + r.p("uid") + ": " + r.p("text"));
                return Res.ok(J.st("0", "Feedback received"));
            case "api/mlog":
                st.appLogs.add(r.text());
                return Res.text(200, "");
            default:
                return null;
        }
    }

    /**
     * A page of a list: "o" is the offset and "s" the page size.
     */
    static <T> List<T> page(List<T> all, Req r, int size) {
        int o = Math.max(0, r.pi("o", 0));
        int s = r.pi("s", size);
        return all.subList(Math.min(o, all.size()), Math.min(all.size(), o + s));
    }

    // ---- login and password ---------------------------------------------------------------

    private Res login(Req r) {
        String auth = r.h("Authorization");
        String uid = r.uid;
        boolean basic = auth != null && auth.startsWith("Basic ");
        if (basic) {
            String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            uid = colon < 0 ? pair : pair.substring(0, colon);
            JsonObject u = st.users.get(uid);
            if (u == null || colon < 0 || !st.checkPassword(u, pair.substring(colon + 1))) {
                return Res.ok(J.st("1", "Invalid user name or password"));
            }
        } else if (uid == null) {
            return Res.json(401, J.st("1", "Invalid token"));
        }
        JsonObject u = st.users.get(uid);
        long ims = J.ims(r.h("If-Modified-Since"));
        boolean withInventory = !"true".equals(r.p("skip_inventory"));
        List<String> kids = new ArrayList<>();
        for (String kid : st.userKids(uid)) {
            if (ims < 0 || changed(kid, ims, withInventory)) {
                kids.add(kid);
            }
        }
        JsonObject res = State.user(u);
        res.addProperty("st", "0");
        res.addProperty("v", st.appVersion);
        JsonArray ki = new JsonArray();
        for (String kid : page(kids, r, 50)) {
            ki.add(st.entity(kid, withInventory));
        }
        res.add("ki", ki);
        res.add("cf", st.configT >= ims - 999 ? st.config.deepCopy() : new JsonObject());
        Res out = Res.ok(res);
        JsonObject token = basic ? st.issueToken(uid) : st.tokens.get(r.h("x-access-token"));
        out.headers.put("x-access-token", J.s(token, "token"));
        out.headers.put("expires", J.s(token, "exp"));
        return out;
    }

    private boolean changed(String kid, long ims, boolean withInventory) {
        if (st.kiosks.get(kid).get("_t").getAsLong() >= ims - 999) {
            return true;
        }
        for (JsonObject i : st.inv.values()) {
            if (withInventory && kid.equals(J.s(i, "kid")) && i.get("_t").getAsLong() >= ims - 999) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forgot password by OTP (a=fp, au=o): without "otp" it sends a one-time password, with the
     * right one it sets a new password and sends that.
     */
    private Res forgot(Req r) {
        String uid = r.p("uid") != null ? r.p("uid") : r.p("id");
        JsonObject u = uid == null ? null : st.users.get(uid);
        if (u == null) {
            return Res.ok(J.st("1", "User not found"));
        }
        String otp = r.p("otp");
        if (J.empty(otp)) {
            st.newOtp(uid);
            return Res.ok(J.st("0", "OTP sent"));
        }
        if (!otp.equals(st.otps.get(uid))) {
            return Res.ok(J.st("1", "Invalid OTP"));
        }
        st.otps.remove(uid);
        String pwd = Integer.toString(100000 + st.random.nextInt(900000), 36) + (char) ('a' + st.random.nextInt(26));
        st.setPassword(u, pwd);
        st.log("SMS to " + J.s(u, "mob") + " (" + uid + "): your new password is " + pwd);
        return Res.ok(J.st("0", "New password sent"));
    }

    // ---- stores and users -----------------------------------------------------------------

    /**
     * Customers (r=c) or vendors (r=v) of a store, a page at a time, with their total count.
     */
    private Res related(Req r) {
        String kid = r.p("kid");
        boolean customers = "c".equals(r.p("r"));
        long ims = J.ims(r.h("If-Modified-Since"));
        List<String> ids = new ArrayList<>();
        for (JsonElement e : J.a(st.kiosk(kid), customers ? "csts" : "vnds")) {
            if (ims < 0 || st.kiosk(e.getAsString()).get("_t").getAsLong() >= ims - 999) {
                ids.add(e.getAsString());
            }
        }
        JsonArray ki = new JsonArray();
        for (String id : page(ids, r, 50)) {
            ki.add(st.entity(id, false));
        }
        JsonObject res = J.obj("st", "0", "kid", kid, "ki", ki);
        res.addProperty(customers ? "numcsts" : "numvnds", J.a(st.kiosk(kid), customers ? "csts" : "vnds").size());
        return Res.ok(res);
    }

    private Res create(Req r) {
        JsonObject j = r.j();
        long now = System.currentTimeMillis();
        JsonObject k = J.o(j, "k");
        JsonObject u = J.o(j, "u");
        if ("u".equals(r.p("ty"))) {
            if (u == null || J.empty(J.s(u, "uid"))) {
                return Res.ok(J.st("1", "User ID is required"));
            }
            if (st.users.containsKey(J.s(u, "uid"))) {
                return Res.ok(J.st("1", "User ID " + J.s(u, "uid") + " already exists"));
            }
            addUser(u, k != null ? J.s(k, "kid") : null, "true".equals(r.p("np")));
            return Res.ok(J.st("0", "User created"));
        }
        if (k == null || J.empty(J.s(k, "n"))) {
            return Res.ok(J.st("1", "Store name is required"));
        }
        for (JsonObject other : st.kiosks.values()) {
            if (J.s(k, "n").equalsIgnoreCase(J.s(other, "n"))) {
                return Res.ok(J.st("1", "Store " + J.s(k, "n") + " already exists"));
            }
        }
        if (u != null && st.users.containsKey(J.s(u, "uid"))) {
            return Res.ok(J.st("1", "User ID " + J.s(u, "uid") + " already exists"));
        }
        String kid = st.next();
        JsonObject store = k.deepCopy();
        store.addProperty("kid", kid);
        store.remove("csts");
        store.remove("vnds");
        store.addProperty("_t", now);
        st.kiosks.put(kid, store);
        for (JsonElement c : J.a(k, "csts")) {
            st.link(c.getAsString(), kid, now);
        }
        for (JsonElement v : J.a(k, "vnds")) {
            st.link(kid, v.getAsString(), now);
        }
        JsonObject creator = st.users.get(r.p("uid") != null ? r.p("uid") : r.uid);
        if (creator != null) {
            J.a(creator, "kids").add(kid);
        }
        if (u != null) {
            addUser(u, kid, false);
        }
        JsonObject res = J.st("0", "Store created");
        res.addProperty("kid", kid);
        return Res.ok(res);
    }

    private void addUser(JsonObject u, String kid, boolean notify) {
        JsonObject user = u.deepCopy();
        user.remove("p");
        user.add("kids", new JsonArray());
        if (kid != null && st.kiosks.containsKey(kid)) {
            J.a(user, "kids").add(kid);
        }
        st.setPassword(user, J.empty(J.s(u, "p")) ? J.s(u, "uid") : J.s(u, "p"));
        st.users.put(J.s(u, "uid"), user);
        if (notify) {
            st.log("SMS to " + J.s(u, "mob") + " (" + J.s(u, "uid") + "): your account has been created");
        }
    }

    private Res update(Req r) {
        JsonObject j = r.j();
        JsonObject src = J.o(j, "u".equals(r.p("ty")) ? "u" : "k");
        JsonObject target = src == null ? null
                : "u".equals(r.p("ty")) ? st.users.get(J.s(src, "uid")) : st.kiosks.get(J.s(src, "kid"));
        if (target == null) {
            return Res.ok(J.st("1", "u".equals(r.p("ty")) ? "User not found" : "Store not found"));
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            String key = e.getKey();
            // A password changes through the change-password call, not with the profile ("p").
            if (e.getValue().isJsonNull() || "uid".equals(key) || "kid".equals(key) || "p".equals(key)) {
                continue;
            }
            if ("us".equals(key)) {
                // The store's users: each listed one is linked to the store.
                for (JsonElement uid : e.getValue().getAsJsonArray()) {
                    JsonObject user = st.users.get(uid.getAsString());
                    if (user != null && !st.userKids(uid.getAsString()).contains(J.s(src, "kid"))) {
                        J.a(user, "kids").add(J.s(src, "kid"));
                    }
                }
            } else if ("csts".equals(key) || "vnds".equals(key)) {
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    if ("csts".equals(key)) {
                        st.link(id.getAsString(), J.s(src, "kid"), now);
                    } else {
                        st.link(J.s(src, "kid"), id.getAsString(), now);
                    }
                }
            } else {
                target.add(key, e.getValue());
            }
        }
        target.addProperty("_t", now);
        return Res.ok(J.st("0", "u".equals(r.p("ty")) ? "User updated" : "Store updated"));
    }

    // ---- stock and transactions -----------------------------------------------------------

    private Res inventory(Req r) {
        String kid = r.p("kid");
        st.kiosk(kid);
        long ims = J.ims(r.h("If-Modified-Since"));
        List<String> mids = new ArrayList<>();
        for (String mid : st.mids(kid)) {
            JsonObject i = st.stock(kid, mid, false);
            if ((ims < 0 || i.get("_t").getAsLong() >= ims - 999) && (r.p("mid") == null || mid.equals(r.p("mid")))) {
                mids.add(mid);
            }
        }
        JsonArray mt = new JsonArray();
        for (String mid : page(mids, r, 50)) {
            mt.add(st.material(kid, mid));
        }
        return Res.ok(J.obj("st", "0", "kid", kid, "numinv", st.mids(kid).size(), "mt", mt));
    }

    /**
     * One type of transaction (form field ty) for several materials (RInventory in j).
     */
    private Res updateInventory(Req r) {
        JsonObject j = r.j();
        String kid = J.s(j, "kid");
        st.kiosk(kid);
        JsonArray mt = new JsonArray();
        JsonArray er = new JsonArray();
        String firstError = null;
        for (JsonElement e : J.a(j, "mt")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("ty", r.p("ty"));
            if (!m.has("lkid") && J.s(j, "lkid") != null) {
                m.addProperty("lkid", J.s(j, "lkid"));
            }
            try {
                st.apply(kid, r.uid, m);
                mt.add(st.material(kid, J.s(m, "mid")));
            } catch (State.Fail f) {
                firstError = firstError == null ? f.getMessage() : firstError;
                er.add(J.obj("mid", J.s(m, "mid"), "smid", J.s(st.materials.get(J.s(m, "mid")), "smid"),
                        "q", J.dn(m, "q"), "ms", f.getMessage()));
            }
        }
        String status = er.size() == 0 ? "0" : mt.size() == 0 ? "1" : "2";
        return Res.ok(J.obj("st", status, "ms", status.equals("0") ? "Stock updated" : firstError,
                "kid", kid, "mt", mt, "er", er));
    }

    /**
     * The bulk transaction post (Transactions): entries are applied in order, and the answer
     * (BulkTransactionResponse) gives per material the stock, the keys of the recorded entries as
     * runs (M015: index of the first entry of the run) and the errors by entry index. With
     * stopAtError a material's entries after a failed one are not applied (the SMS reply can carry
     * one run only).
     */
    JsonObject bulk(String uid, JsonObject j, boolean stopAtError) {
        String kid = J.s(j, "kid");
        st.kiosk(kid);
        JsonArray inv = new JsonArray();
        JsonArray success = new JsonArray();
        JsonArray errs = new JsonArray();
        for (JsonElement me : J.a(j, "trns")) {
            JsonObject m = me.getAsJsonObject();
            String mid = J.s(m, "mid");
            JsonArray details = new JsonArray();
            JsonArray errdtl = new JsonArray();
            JsonObject run = null;
            JsonArray entries = J.a(m, "trns");
            for (int i = 0; i < entries.size(); i++) {
                JsonObject t = entries.get(i).getAsJsonObject().deepCopy();
                t.addProperty("mid", mid);
                if (stopAtError && errdtl.size() > 0) {
                    errdtl.add(J.obj("ec", "M017", "msg", "Not applied after an earlier error", "idx", i));
                    continue;
                }
                try {
                    JsonObject rec = st.apply(kid, uid, t);
                    if (run == null) {
                        run = J.obj("success_code", "M015", "index", i, "keys", new JsonArray());
                        details.add(run);
                    }
                    J.a(run, "keys").add(J.s(rec, "key"));
                } catch (State.Fail f) {
                    run = null;
                    errdtl.add(J.obj("ec", f.ec, "msg", f.getMessage(), "idx", i));
                }
            }
            if (details.size() > 0) {
                success.add(J.obj("mid", num(mid), "success_details", details));
            }
            if (errdtl.size() > 0) {
                errs.add(J.obj("mid", num(mid), "errdtl", errdtl));
            }
            if (st.stock(kid, mid, false) != null) {
                inv.add(st.material(kid, mid));
            }
        }
        String status = errs.size() == 0 ? "0" : "2";
        return J.obj("st", status, "ms", status.equals("0") ? "Transactions saved" : "Some transactions failed",
                "kid", kid, "pid", J.s(j, "pid") != null ? num(J.s(j, "pid")) : null,
                "inv", inv, "success", success, "errs", errs);
    }

    static Object num(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return v;
        }
    }

    /**
     * A store's transaction history, newest first, filtered by type (tty), material (mid), material
     * tag (tg), linked store (lkid) and dates (sd, ed as dd/MM/yyyy).
     */
    private Res transactions(Req r) {
        String kid = r.p("kid");
        st.kiosk(kid);
        long ims = J.ims(r.h("If-Modified-Since"));
        long sd = J.parse(r.p("sd"), "dd/MM/yyyy", "yyyy-MM-dd");
        long ed = J.parse(r.p("ed"), "dd/MM/yyyy", "yyyy-MM-dd");
        List<JsonObject> list = new ArrayList<>();
        for (int i = st.trans.size() - 1; i >= 0; i--) {
            JsonObject t = st.trans.get(i);
            long at = t.get("_t").getAsLong();
            if (kid.equals(J.s(t, "kid")) && (ims < 0 || at >= ims - 999) && (sd < 0 || at >= sd)
                    && (ed < 0 || at < ed + 24L * 60 * 60 * 1000) && is(r.p("tty"), J.s(t, "ty"))
                    && is(r.p("mid"), J.s(t, "mid")) && is(r.p("lkid"), J.s(t, "lkid"))
                    && (J.empty(r.p("tg")) || (J.s(t, "tg") != null && J.s(t, "tg").contains(r.p("tg"))))) {
                list.add(t);
            }
        }
        JsonArray trn = new JsonArray();
        for (JsonObject t : page(list, r, 25)) {
            trn.add(t);
        }
        return Res.ok(J.obj("st", "0", "kid", kid, "trn", trn));
    }

    private static boolean is(String filter, String value) {
        return J.empty(filter) || filter.equals(value);
    }

    private Res export(Req r) {
        JsonObject u = st.users.get(r.uid);
        String email = r.p("eml") != null ? r.p("eml") : r.p("email") != null ? r.p("email") : J.s(u, "eml");
        JsonObject e = J.obj("ty", r.p("ty"), "kid", r.p("kid"), "uid", r.uid, "eml", email,
                "t", System.currentTimeMillis());
        st.exports.add(e);
        st.log("export " + r.p("ty") + " of store " + r.p("kid") + " e-mailed to " + email);
        return Res.ok(J.st("0", "Export initiated, it will be e-mailed to " + email));
    }
}
