/*
 * Part of the server stand-in (see StubServer): orders and transfers (api/o): create, list, get,
 * edit, allocate, change status, ship, fulfil; and the invoice download.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Orders kept by the stand-in. An order's kid is the customer and vid the vendor; a new order's
 * request names the customer in kid and the vendor in vid or lkid, whichever side creates it
 * (oty "sle" the vendor, "prc" the customer).
 */
final class Orders {
    private final State st;
    /**
     * The address the current request came to, which tracking pages are served under.
     */
    private String base;

    Orders(State st) {
        this.st = st;
    }

    Res handle(Req r, String a) {
        base = "http://" + r.h("Host") + "/";
        try {
            if ("gos".equals(a)) {
                return list(r);
            }
            if ("go".equals(a)) {
                JsonObject o = st.orders.get(r.p("tid") != null ? r.p("tid") : r.p("oid"));
                return Res.ok(o == null ? J.st("1", "Order not found") : json(o, r.p("kid")));
            }
            if ("updo".equals(a)) {
                return Res.ok("o".equals(r.p("ty")) ? create(r.uid, r.j()) : edit(r.uid, r.j()));
            }
            if ("updos".equals(a)) {
                JsonObject j = r.p("j") != null ? r.j() : new JsonObject();
                if (r.p("j") == null) {
                    for (Map.Entry<String, String> e : r.q.entrySet()) {
                        j.addProperty(e.getKey(), e.getValue());
                    }
                }
                return Res.ok(status(r.uid, j));
            }
        } catch (State.Fail f) {
            return Res.ok(J.st("1", f.getMessage()));
        }
        return null;
    }

    private JsonObject order(JsonObject j) {
        JsonObject o = st.orders.get(J.s(j, "tid"));
        if (o == null) {
            throw new State.Fail("O001", "Order " + J.s(j, "tid") + " not found");
        }
        String tm = J.s(j, "tm");
        if (!J.empty(tm) && !tm.equals(J.s(o, "tm"))) {
            throw new State.Fail("O002", "The order has been changed on the server. Refresh it and try again.");
        }
        return o;
    }

    private void touch(JsonObject o) {
        long now = System.currentTimeMillis();
        o.addProperty("_t", now);
        o.addProperty("ut", J.time(now));
        o.addProperty("tm", String.valueOf(now));
    }

    /**
     * Orders of a store (kid): sales (oty=sle, the store is the vendor) or purchases (prc), orders
     * or transfers (transfers=1), optionally by status (st or ost) and tag (tg), newest first.
     */
    private Res list(Req r) {
        String kid = r.p("kid");
        st.kiosk(kid);
        boolean sales = "sle".equals(r.p("oty"));
        String transfers = r.p("transfers");
        String status = r.p("ost") != null ? r.p("ost") : r.p("st");
        long ims = J.ims(r.h("If-Modified-Since"));
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> os = new ArrayList<>(st.orders.values());
        for (int i = os.size() - 1; i >= 0; i--) {
            JsonObject o = os.get(i);
            boolean mine = kid.equals(J.s(o, sales ? "vid" : "kid"));
            boolean trf = o.get("_trf").getAsBoolean();
            if (mine && (transfers == null || trf == "1".equals(transfers)) && (ims < 0 || o.get("_t").getAsLong() >= ims - 999)
                    && (J.empty(status) || status.equals(J.s(o, "ost"))) && (J.empty(r.p("tg")) || r.p("tg").equals(J.s(o, "tg")))) {
                all.add(o);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject o : Legacy.page(all, r, 25)) {
            page.add(json(o, kid));
        }
        if (page.size() == 0) {
            return Res.ok(J.st("1", "Unable to find any orders"));
        }
        return Res.ok(J.obj("st", "0", "os", page));
    }

    private JsonObject create(String uid, JsonObject j) {
        String customer = J.s(j, "kid");
        String vendor = J.s(j, "vid") != null ? J.s(j, "vid") : J.s(j, "lkid");
        st.kiosk(customer);
        st.kiosk(vendor);
        boolean linked = false;
        for (JsonElement e : J.a(st.kiosk(customer), "vnds")) {
            linked |= e.getAsString().equals(vendor);
        }
        if (!linked) {
            throw new State.Fail("O003", "The stores are not linked");
        }
        if (J.a(j, "mt").size() == 0) {
            throw new State.Fail("O005", "The order has no materials");
        }
        long now = System.currentTimeMillis();
        String tid = st.next();
        JsonObject o = J.obj("tid", tid, "kid", customer, "vid", vendor, "ost", "pn", "uid", uid,
                "t", J.time(now), "ostt", now, "_trf", "1".equals(J.s(j, "trf")));
        for (String k : new String[] {"rbd", "eta", "tg", "pymt", "popt", "sales_ref_id", "purchase_ref_id",
                "transfer_ref_id", "cst_pick"}) {
            if (j.has(k) && !j.get(k).isJsonNull()) {
                o.add(k, j.get(k));
            }
        }
        // The amount paid so far.
        o.addProperty("pymt", J.d(j, "pymt", 0));
        JsonArray mt = new JsonArray();
        for (JsonElement e : J.a(j, "mt")) {
            JsonObject m = e.getAsJsonObject();
            if (!st.materials.containsKey(J.s(m, "mid"))) {
                throw new State.Fail("M005", "Material " + J.s(m, "mid") + " not found");
            }
            mt.add(J.obj("mid", J.s(m, "mid"), "q", J.d(m, "q", 0), "oq", J.d(m, "q", 0), "alq", 0, "flq", 0,
                    "rsn", J.s(m, "rsn"), "mst", J.s(m, "mst"), "roq", J.dn(m, "roq")));
        }
        o.add("mt", mt);
        touch(o);
        st.orders.put(tid, o);
        if (!J.empty(J.s(j, "ms"))) {
            st.addMessage(tid, "ORDER", uid, "TEXT", J.s(j, "ms"));
        }
        return json(o, "sle".equals(J.s(j, "oty")) ? vendor : customer);
    }

    private static JsonObject item(JsonObject o, String mid) {
        for (JsonElement e : J.a(o, "mt")) {
            if (mid.equals(J.s(e.getAsJsonObject(), "mid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Edits an order (ty=oo): quantities, new items, order fields, and allocations of stock and
     * batches at the vendor (alq on an item or its batches).
     */
    private JsonObject edit(String uid, JsonObject j) {
        JsonObject o = order(j);
        String ost = J.s(o, "ost");
        if ("cm".equals(ost) || "fl".equals(ost) || "cn".equals(ost)) {
            throw new State.Fail("O006", "The order can no longer be changed");
        }
        for (String k : new String[] {"rbd", "eta", "tg", "popt", "sales_ref_id", "purchase_ref_id",
                "transfer_ref_id"}) {
            if (j.has(k) && !j.get(k).isJsonNull()) {
                o.add(k, j.get(k));
            }
        }
        // A payment adds to what is paid.
        o.addProperty("pymt", J.d(o, "pymt", 0) + J.d(j, "pymt", 0));
        String vendor = J.s(o, "vid");
        for (JsonElement e : J.a(j, "mt")) {
            JsonObject m = e.getAsJsonObject();
            String mid = J.s(m, "mid");
            JsonObject it = item(o, mid);
            if (it == null) {
                if (!st.materials.containsKey(mid)) {
                    throw new State.Fail("M005", "Material " + mid + " not found");
                }
                it = J.obj("mid", mid, "q", 0, "oq", 0, "alq", 0, "flq", 0);
                J.a(o, "mt").add(it);
            }
            if (m.has("q") && !m.get("q").isJsonNull()) {
                it.addProperty("q", J.d(m, "q", 0));
            }
            for (String k : new String[] {"rsn", "rsneoq", "mst", "roq"}) {
                if (m.has(k) && !m.get(k).isJsonNull()) {
                    it.add(k, m.get(k));
                }
            }
            if (J.a(m, "bt").size() > 0) {
                double total = 0;
                for (JsonElement x : J.a(it, "bt")) {
                    total += J.d(x.getAsJsonObject(), "alq", 0);
                }
                if (J.d(it, "alq", 0) > total) {
                    st.allocate(vendor, mid, null, total - J.d(it, "alq", 0));
                }
                for (JsonElement be : J.a(m, "bt")) {
                    JsonObject b = be.getAsJsonObject();
                    JsonObject mine = null;
                    for (JsonElement x : J.a(it, "bt")) {
                        if (J.s(b, "bid").equals(J.s(x.getAsJsonObject(), "bid"))) {
                            mine = x.getAsJsonObject();
                        }
                    }
                    if (mine == null) {
                        mine = J.obj("bid", J.s(b, "bid"), "alq", 0);
                        J.a(it, "bt").add(mine);
                    }
                    double want = J.d(b, "alq", J.d(b, "q", 0));
                    st.allocate(vendor, mid, J.s(b, "bid"), want - J.d(mine, "alq", 0));
                    total += want - J.d(mine, "alq", 0);
                    mine.addProperty("alq", want);
                }
                it.addProperty("alq", total);
            } else if (m.has("alq") && !m.get("alq").isJsonNull()) {
                double want = J.d(m, "alq", 0);
                st.allocate(vendor, mid, null, want - J.d(it, "alq", 0));
                it.addProperty("alq", want);
            }
        }
        touch(o);
        if (!J.empty(J.s(j, "ms"))) {
            st.addMessage(J.s(o, "tid"), "ORDER", uid, "TEXT", J.s(j, "ms"));
        }
        return json(o, J.s(j, "ukid") != null ? J.s(j, "ukid") : J.s(j, "kid"));
    }

    /**
     * Changes an order's status: confirm (cf), back-order (bo), ready (rp), cancel (cn, releases
     * allocations), ship (cm or sp: moves the stock out of the vendor into transit, with
     * transporter, consignment and tracking) or fulfil (fl: receives a shipment at the customer,
     * quantities per material from mt).
     */
    private JsonObject status(String uid, JsonObject j) {
        JsonObject o = order(j);
        String now = J.s(o, "ost");
        String ost = J.s(j, "ost");
        if ("cn".equals(now) || "fl".equals(now)) {
            throw new State.Fail("O006", "The order is already " + ("cn".equals(now) ? "cancelled" : "fulfilled"));
        }
        String tid = J.s(o, "tid");
        if ("cn".equals(ost)) {
            if ("cm".equals(now)) {
                throw new State.Fail("O007", "A shipped order cannot be cancelled");
            }
            release(o);
            o.addProperty("rsnco", J.s(j, "rsnco"));
        } else if ("cm".equals(ost) || "sp".equals(ost)) {
            ship(uid, o, j);
            ost = "cm";
        } else if ("fl".equals(ost)) {
            ost = fulfil(uid, o, j);
        } else if (!"cf".equals(ost) && !"bo".equals(ost) && !"rp".equals(ost) && !"pn".equals(ost)) {
            throw new State.Fail("O008", "Unknown status " + ost);
        }
        o.addProperty("ost", ost);
        o.addProperty("ostt", System.currentTimeMillis());
        touch(o);
        if (!J.empty(J.s(j, "ms"))) {
            st.addMessage(tid, "ORDER", uid, "TEXT", J.s(j, "ms"));
        }
        return json(o, J.s(j, "ukid") != null ? J.s(j, "ukid") : J.s(j, "kid"));
    }

    private void release(JsonObject o) {
        for (JsonElement e : J.a(o, "mt")) {
            JsonObject it = e.getAsJsonObject();
            double batches = 0;
            for (JsonElement b : J.a(it, "bt")) {
                batches += J.d(b.getAsJsonObject(), "alq", 0);
                st.allocate(J.s(o, "vid"), J.s(it, "mid"), J.s(b.getAsJsonObject(), "bid"), -J.d(b.getAsJsonObject(), "alq", 0));
            }
            if (J.d(it, "alq", 0) > batches) {
                st.allocate(J.s(o, "vid"), J.s(it, "mid"), null, batches - J.d(it, "alq", 0));
            }
            it.addProperty("alq", 0);
            it.remove("bt");
        }
    }

    /**
     * The catalogue id of the material's manufacturer of that name, or null.
     */
    private String catalogue(String mid, String manufacturer) {
        for (JsonElement e : J.a(st.materials.get(mid), "mfrs")) {
            if (manufacturer != null && manufacturer.equals(J.s(e.getAsJsonObject(), "manufacturer_name"))) {
                return J.s(e.getAsJsonObject(), "catalogue_id");
            }
        }
        return null;
    }

    private void ship(String uid, JsonObject o, JsonObject j) {
        String vendor = J.s(o, "vid");
        String customer = J.s(o, "kid");
        String tid = J.s(o, "tid");
        JsonArray sm = new JsonArray();
        List<JsonObject> moves = new ArrayList<>();
        for (JsonElement e : J.a(o, "mt")) {
            JsonObject it = e.getAsJsonObject();
            double left = J.d(it, "q", 0) - J.d(it, "shq", 0);
            if (left <= 0) {
                continue;
            }
            JsonArray bt = new JsonArray();
            if (J.a(it, "bt").size() > 0) {
                for (JsonElement b : J.a(it, "bt")) {
                    JsonObject x = b.getAsJsonObject();
                    moves.add(J.obj("mid", J.s(it, "mid"), "bid", J.s(x, "bid"), "q", J.d(x, "alq", 0)));
                    JsonObject vb = State.batch(st.stock(vendor, J.s(it, "mid"), false), J.s(x, "bid"));
                    bt.add(J.obj("bid", J.s(x, "bid"), "q", J.d(x, "alq", 0), "bexp", J.s(vb, "bexp"),
                            "bmfnm", J.s(vb, "bmfnm"), "bmfdt", J.s(vb, "bmfdt"),
                            "catalogue_id", catalogue(J.s(it, "mid"), J.s(vb, "bmfnm"))));
                }
            } else {
                moves.add(J.obj("mid", J.s(it, "mid"), "q", left));
            }
            sm.add(J.obj("mid", J.s(it, "mid"), "q", left, "bt", bt));
        }
        if (moves.isEmpty()) {
            throw new State.Fail("O009", "Nothing left to ship");
        }
        release(o);
        for (JsonObject mv : moves) {
            JsonObject t = J.obj("mid", J.s(mv, "mid"), "ty", "i", "q", J.d(mv, "q", 0), "bid", J.s(mv, "bid"),
                    "lkid", customer, "trid", tid, "troty", "o");
            st.apply(vendor, uid, t);
            st.inTransit(customer, J.s(mv, "mid"), J.d(mv, "q", 0));
        }
        for (JsonElement e : J.a(o, "mt")) {
            JsonObject it = e.getAsJsonObject();
            it.addProperty("shq", J.d(it, "q", 0));
        }
        long now = System.currentTimeMillis();
        JsonArray shps = J.a(o, "shps");
        JsonObject s = J.obj("sid", tid + "-" + (shps.size() + 1), "st", "sp", "t", J.time(now), "uid", uid,
                "n", st.userName(uid), "trid", J.s(j, "trid"), "ead", J.s(j, "ead"), "sales_ref_id", J.s(j, "sales_ref_id"),
                "mt", sm);
        JsonObject tr = J.o(j, "transporter");
        if (tr != null) {
            s.add("trnsp", tr);
        }
        if (J.o(j, "cnsgnmnt") != null) {
            s.add("cnsg", J.o(j, "cnsgnmnt"));
        }
        if (!J.empty(J.s(j, "trid"))) {
            JsonArray dl = new JsonArray();
            dl.add(J.obj("id", st.next(), "t", now, "cron", now, "st", "PICKED",
                    "dltp", tr != null ? J.s(tr, "name") : null, "trid", J.s(j, "trid"), "trurl", base + "track/" + J.s(j, "trid")));
            s.add("dlrqs", dl);
        }
        shps.add(s);
    }

    private String fulfil(String uid, JsonObject o, JsonObject j) {
        JsonObject s = null;
        for (JsonElement e : J.a(o, "shps")) {
            JsonObject x = e.getAsJsonObject();
            if ("sp".equals(J.s(x, "st")) && (J.empty(J.s(j, "sid")) || J.s(j, "sid").equals(J.s(x, "sid")))) {
                s = x;
            }
        }
        if (s == null) {
            throw new State.Fail("O010", "No shipped shipment to fulfil");
        }
        for (JsonElement e : J.a(s, "mt")) {
            JsonObject sm = e.getAsJsonObject();
            String mid = J.s(sm, "mid");
            double shipped = J.d(sm, "q", 0);
            double got = shipped;
            JsonObject given = null;
            for (JsonElement g : J.a(j, "mt")) {
                if (mid.equals(J.s(g.getAsJsonObject(), "mid"))) {
                    given = g.getAsJsonObject();
                }
            }
            if (given != null && given.has("q")) {
                got = J.d(given, "q", shipped);
            }
            st.inTransit(J.s(o, "kid"), mid, -shipped);
            JsonArray sbt = J.a(sm, "bt");
            if (sbt.size() > 0) {
                for (JsonElement b : sbt) {
                    JsonObject x = b.getAsJsonObject();
                    JsonObject vb = State.batch(st.stock(J.s(o, "vid"), mid, false), J.s(x, "bid"));
                    st.apply(J.s(o, "kid"), uid, J.obj("mid", mid, "ty", "r", "q", J.d(x, "q", 0) * got / shipped,
                            "bid", J.s(x, "bid"), "bexp", J.s(vb, "bexp"), "bmfnm", J.s(vb, "bmfnm"), "bmfdt", J.s(vb, "bmfdt"),
                            "lkid", J.s(o, "vid"), "trid", J.s(o, "tid"), "troty", "o", "rsn", given == null ? null : J.s(given, "rsn")));
                    x.addProperty("flq", J.d(x, "q", 0) * got / shipped);
                }
            } else if (got > 0) {
                st.apply(J.s(o, "kid"), uid, J.obj("mid", mid, "ty", "r", "q", got, "lkid", J.s(o, "vid"),
                        "trid", J.s(o, "tid"), "troty", "o", "rsn", given == null ? null : J.s(given, "rsn")));
            }
            sm.addProperty("flq", got);
            JsonObject it = item(o, mid);
            it.addProperty("flq", J.d(it, "flq", 0) + got);
            if (given != null && given.has("rsnpf")) {
                it.add("rsnpf", given.get("rsnpf"));
            }
        }
        s.addProperty("st", "fl");
        for (JsonElement e : J.a(s, "dlrqs")) {
            e.getAsJsonObject().addProperty("st", "DELIVERED");
            e.getAsJsonObject().addProperty("t", System.currentTimeMillis());
        }
        for (JsonElement e : J.a(o, "shps")) {
            if (!"fl".equals(J.s(e.getAsJsonObject(), "st"))) {
                return J.s(o, "ost");
            }
        }
        return "fl";
    }

    /**
     * An order as the app reads it (OrderResponse.Order), seen from the given store; with the
     * store's stock of the order's materials in inv.
     */
    JsonObject json(JsonObject o, String viewer) {
        JsonObject r = (JsonObject) J.pub(o);
        r.addProperty("st", "0");
        JsonObject c = st.kiosks.get(J.s(o, "kid"));
        JsonObject v = st.kiosks.get(J.s(o, "vid"));
        r.addProperty("knm", J.s(c, "n"));
        r.addProperty("kcty", J.s(c, "cty"));
        r.addProperty("vnm", J.s(v, "n"));
        r.addProperty("vcty", J.s(v, "cty"));
        r.addProperty("cu", J.s(c, "cu"));
        r.addProperty("oty", o.get("_trf").getAsBoolean() ? "tr" : J.s(o, "vid").equals(viewer) ? "sle" : "prc");
        double tp = 0;
        for (JsonElement e : J.a(r, "mt")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject m = st.materials.get(J.s(it, "mid"));
            it.addProperty("n", J.s(m, "n"));
            it.addProperty("cmid", J.s(m, "cmid"));
            it.addProperty("rp", J.d(m, "rp", 0));
            it.addProperty("mp", J.d(m, "mp", 0));
            it.addProperty("ost", J.s(o, "ost"));
            tp += J.d(it, "q", 0) * J.d(m, "rp", 0);
        }
        r.addProperty("q", J.a(r, "mt").size());
        r.addProperty("tp", tp);
        JsonArray msgs = new JsonArray();
        for (JsonObject m : st.messages) {
            if (J.s(o, "tid").equals(J.s(m, "object_id"))) {
                msgs.add(J.obj("msg", J.s(J.o(m, "content"), "data"), "n", J.s(m, "unm"), "uid", J.s(m, "user_id"),
                        "t", J.time(m.get("created_on").getAsLong())));
            }
        }
        r.add("cmnts", J.obj("cnt", msgs.size(), "msgs", msgs));
        for (JsonObject a : st.approvals.values()) {
            if (J.s(o, "tid").equals(J.s(a, "order_id"))) {
                JsonObject info = J.obj("st", J.s(J.o(a, "status"), "status"), "apprid", J.s(a, "approval_id"),
                        "reqr", J.s(J.o(a, "requester"), "user_id"), "reqrn", J.s(J.o(a, "requester"), "name"),
                        "t", J.s(a, "created_at"), "expt", J.s(a, "expires_at"),
                        "reqrt", J.s(J.o(a, "status"), "updated_at"), "arrpvr", J.s(J.o(a, "status"), "updated_by"),
                        "arrpvrn", st.userName(J.s(J.o(a, "status"), "updated_by")));
                JsonObject ap = J.o(r, "apprvl") != null ? J.o(r, "apprvl") : new JsonObject();
                ap.add(Integer.valueOf(2).equals(a.get("approval_type").getAsInt()) ? "sle" : "prc", info);
                r.add("apprvl", ap);
            }
        }
        if (viewer != null && st.kiosks.containsKey(viewer)) {
            JsonArray inv = new JsonArray();
            for (JsonElement e : J.a(o, "mt")) {
                if (st.stock(viewer, J.s(e.getAsJsonObject(), "mid"), false) != null) {
                    inv.add(st.material(viewer, J.s(e.getAsJsonObject(), "mid")));
                }
            }
            r.add("inv", inv);
        }
        return r;
    }

    /**
     * A plain-text invoice of an order.
     */
    String invoice(String tid) {
        JsonObject o = st.orders.get(tid);
        if (o == null) {
            return null;
        }
        JsonObject j = json(o, null);
        StringBuilder b = new StringBuilder("INVOICE for order ").append(tid).append('\n')
                .append("From: ").append(J.s(j, "vnm")).append("\nTo: ").append(J.s(j, "knm")).append("\n\n");
        for (JsonElement e : J.a(j, "mt")) {
            JsonObject it = e.getAsJsonObject();
            b.append(J.s(it, "n")).append('\t').append(J.s(it, "q")).append(" x ").append(J.s(it, "rp")).append('\n');
        }
        return b.append("\nTotal: ").append(J.s(j, "tp")).append(' ').append(J.s(j, "cu")).append('\n').toString();
    }
}
