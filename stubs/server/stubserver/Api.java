/*
 * Part of the server stand-in (see StubServer): the newer API (auth, approvals, conversations,
 * returns, assets, likes, media, inventory search, transporters, configuration, invoices, delivery
 * tracking). Errors are answered with code/message.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Handlers of the newer endpoints, matched on the path whatever host the app names.
 */
final class Api {
    /**
     * The shared data every handler here reads and changes.
     */
    private final State st;
    /**
     * Built on the same State, so invoices reflect orders changed by these handlers.
     */
    private final Orders orders;

    Api(State st) {
        this.st = st;
        this.orders = new Orders(st);
    }

    /**
     * Dispatches on the first path segment and, for some endpoints, on the method and segment
     * count; r.seg must hold at least one element. When nothing here matches, the result is null.
     * Example: PUT order-approvals/7/status has three segments and goes to approvalStatus, while
     * PUT order-approvals/7 goes to getApproval.
     */
    Res handle(Req r) {
        String[] s = r.seg;
        String m = r.method;
        switch (s[0]) {
            case "auth":
                return auth(r);
            case "config":
                // Configuration is served as stored, whatever the method.
                return Res.ok(st.config);
            case "messaging-token":
                // The token body is appended as given.
                st.fcmTokens.add(r.json());
                return Res.ok(J.obj("message", "Token saved"));
            case "order-approvals":
                // The order id comes from the second segment or from the order_id query parameter;
                // with neither, getApproval gets null.
                return "POST".equals(m) ? createApproval(r) : "PUT".equals(m) && s.length == 3 ? approvalStatus(r, s[1])
                        : getApproval(r, s.length > 1 ? s[1] : r.p("order_id"));
            case "conversations":
                return "PUT".equals(m) || "POST".equals(m) ? addMessage(r) : conversation(r);
            case "returns":
                return returns(r);
            case "assets":
                return assets(r);
            case "asset-config":
                return Res.ok(st.assetConfig);
            case "likes":
                return likes(r);
            case "_ah":
                return media(r);
            case "img":
                // The last segment is a media id stored by media(); an unknown id gives null
                // rather than a 404 body.
                byte[] img = st.mediaBytes.get(s[s.length - 1]);
                return img == null ? null : new Res(200, "image/png", img);
            case "inventory":
                // Only inventory/{kid}/{mid} is a single stock record; every other shape,
                // inventory alone included, is a search.
                return s.length == 3 ? oneStock(s[1], s[2]) : search(r);
            case "search":
                return transporters(r);
            case "orders":
                // Only orders/{id}/invoice is served. Any other orders path, or an order for which
                // orders.invoice gives null, falls through as null.
                String inv = s.length == 3 && "invoice".equals(s[2]) ? orders.invoice(s[1]) : null;
                return inv == null ? null : Res.text(200, inv);
            case "track":
                // The last segment is taken as the tracking id, whatever comes before it.
                return track(s[s.length - 1]);
            default:
                return null;
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    private Res auth(Req r) {
        // get-salt reads the user from the third segment and needs no body. change-password acts
        // on the request's own user. generate-otp and reset-password take the user from the body's
        // username, or from user_id when username is absent. Any other op returns null.
        String op = r.seg.length > 1 ? r.seg[1] : "";
        if ("get-salt".equals(op)) {
            JsonObject u = st.users.get(r.seg.length > 2 ? r.seg[2] : "");
            return u == null ? Res.json(404, J.err("USR001", "User not found"))
                    : Res.ok(J.obj("salt", J.s(u, "salt")));
        }
        JsonObject b = r.json();
        String uid = J.s(b, "username") != null ? J.s(b, "username") : J.s(b, "user_id");
        if ("change-password".equals(op)) {
            // Without a user on the request, change-password answers 401.
            if (r.uid == null) {
                return Res.json(401, J.err("G001", "Invalid token"));
            }
            JsonObject u = st.users.get(r.uid);
            // Both the long and the short field names are accepted; the long name wins when both
            // are present.
            String old = J.s(b, "old_password") != null ? J.s(b, "old_password") : J.s(b, "opw");
            String pwd = J.s(b, "new_password") != null ? J.s(b, "new_password") : J.s(b, "npw");
            // The old password is checked first, so a wrong old password together with an empty
            // new one answers G008, not G009.
            if (!st.checkPassword(u, old)) {
                return Res.json(400, J.err("G008", "The current password is wrong"));
            }
            if (J.empty(pwd)) {
                return Res.json(400, J.err("G009", "A new password is required"));
            }
            st.setPassword(u, pwd);
            return Res.ok(J.obj("message", "Password changed"));
        }
        JsonObject u = uid == null ? null : st.users.get(uid);
        if (u == null) {
            return Res.json(404, J.err("USR001", "User not found"));
        }
        if ("generate-otp".equals(op)) {
            st.newOtp(uid);
            return Res.ok(J.obj("message", "OTP sent to the registered mobile number"));
        }
        if ("reset-password".equals(op)) {
            // The code must equal the one newOtp stored for this user, so a reset without
            // generate-otp first always fails. The stored OTP is removed only on success, so a
            // wrong guess leaves it usable.
            if (J.s(b, "otp") == null || !J.s(b, "otp").equals(st.otps.get(uid))) {
                return Res.json(400, J.err("UA002", "Invalid OTP"));
            }
            if (J.empty(J.s(b, "password"))) {
                return Res.json(400, J.err("G008", "A new password is required"));
            }
            st.otps.remove(uid);
            st.setPassword(u, J.s(b, "password"));
            return Res.ok(J.obj("message", "Password changed"));
        }
        return null;
    }

    // ---- approvals and conversations ------------------------------------------------------

    private JsonObject person(String uid) {
        JsonObject u = st.users.get(uid);
        // Phone and email come from the user's mob and eml fields; name comes from st.userName.
        return J.obj("user_id", uid, "name", st.userName(uid), "phone", J.s(u, "mob"), "email", J.s(u, "eml"));
    }

    /**
     * Creates an approval request for an order (approval_type 1 purchase, 2 sales, 3 transfer);
     * its approvers come from the approving store's apprvrs (prc or sle), primary then secondary.
     * Statuses are the app's codes (pn pending, ap approved, rj rejected, cn cancelled) and times
     * are milliseconds, as the app reads them.
     */
    private Res createApproval(Req r) {
        JsonObject b = r.json();
        String oid = J.s(b, "order_id");
        JsonObject o = oid == null ? null : st.orders.get(oid);
        if (o == null) {
            return Res.json(400, J.err("OA001", "Order " + oid + " not found"));
        }
        // At most one pending request per order: any request for this order still at pn blocks a
        // new one with OA018.
        for (JsonObject a : st.approvals.values()) {
            if (oid.equals(J.s(a, "order_id")) && "pn".equals(J.s(J.o(a, "status"), "status"))) {
                return Res.json(400, J.err("OA018", "An approval request is already pending for this order"));
            }
        }
        // approval_type defaults to 1, and the cast drops any fraction.
        int type = (int) J.d(b, "approval_type", 1);
        long now = System.currentTimeMillis();
        String when = String.valueOf(now);
        // The request and every approver window expire 24 hours after creation: 24 × 60 × 60 ×
        // 1000 = 86,400,000 ms added to now.
        String expires = String.valueOf(now + 24L * 60 * 60 * 1000);
        JsonArray approvers = new JsonArray();
        // For type 2 the approvers are the sle group of the order's vid store; for any other type
        // they are the prc group of its kid store. When the lookup gives null, an empty object is
        // read in its place.
        JsonObject groups = J.o(J.o(st.kiosks.get(J.s(o, type == 2 ? "vid" : "kid")), "apprvrs"), type == 2 ? "sle" : "prc");
        for (String level : new String[] {"prm", "scn"}) {
            for (JsonElement e : J.a(groups != null ? groups : new JsonObject(), level)) {
                JsonObject p = person(J.s(e.getAsJsonObject(), "uid"));
                p.addProperty("approver_type", "prm".equals(level) ? "primary" : "secondary");
                p.addProperty("starts_at", when);
                p.addProperty("expires_at", expires);
                approvers.add(p);
            }
        }
        // The requester is the body's requester_id when given, otherwise the request's own user.
        String requester = J.s(b, "requester_id") != null ? J.s(b, "requester_id") : r.uid;
        String aid = st.next();
        String conv = null;
        // A conversation is opened under the new approval id only when a message is sent;
        // otherwise conversation_id stays null.
        if (!J.empty(J.s(b, "message"))) {
            conv = J.s(st.addMessage(aid, "APPROVAL", requester, "TEXT", J.s(b, "message")), "conversation_id");
        }
        JsonObject a = J.obj("approval_id", aid, "order_id", oid, "conversation_id", conv, "approval_type", type,
                "active_approver_type", "primary", "expires_at", expires, "requester", person(requester),
                "approvers", approvers, "created_at", when,
                "status", J.obj("status", "pn", "updated_by", requester, "updated_at", when));
        st.approvals.put(aid, a);
        // The same now stamps the order's _t, the creation time and the expiry base.
        o.addProperty("_t", now);
        return Res.json(201, a);
    }

    /**
     * Moves a pending approval request to ap, rj or cn.
     */
    private Res approvalStatus(Req r, String aid) {
        JsonObject a = st.approvals.get(aid);
        JsonObject b = r.json();
        if (a == null) {
            return Res.json(404, J.err("AS001", "Approval request not found"));
        }
        // Only a pending request can move; a second PUT after ap answers AS007 and names the
        // current status.
        if (!"pn".equals(J.s(J.o(a, "status"), "status"))) {
            return Res.json(400, J.err("AS007", "The approval request is already " + J.s(J.o(a, "status"), "status")));
        }
        String status = J.s(b, "status");
        // Any other value, a missing status included, is refused with AS002.
        if (!Arrays.asList("ap", "rj", "cn").contains(status)) {
            return Res.json(400, J.err("AS002", "Unknown status " + status));
        }
        long now = System.currentTimeMillis();
        // The whole status object is replaced, so the approval itself keeps only the latest
        // change.
        a.add("status", J.obj("status", status, "updated_by", r.uid, "updated_at", String.valueOf(now)));
        if (!J.empty(J.s(b, "message"))) {
            st.addMessage(aid, "APPROVAL", r.uid, "TEXT", J.s(b, "message"));
        }
        // The order's _t is touched only if the order is still present.
        JsonObject o = st.orders.get(J.s(a, "order_id"));
        if (o != null) {
            o.addProperty("_t", now);
        }
        return Res.ok(J.obj("message", "Approval request " + status));
    }

    /**
     * The latest approval request of an order (or the one with that id); without one, only the
     * order id.
     */
    private Res getApproval(Req r, String id) {
        // The id is first tried as an approval id and otherwise taken as an order id.
        if (id != null && st.approvals.containsKey(id)) {
            return Res.ok(st.approvals.get(id));
        }
        JsonObject found = null;
        for (JsonObject a : st.approvals.values()) {
            // Each match overwrites found, so the last one the map yields wins. With a null id
            // nothing matches, and the reply is an object whose order_id is null.
            if (J.s(a, "order_id").equals(id)) {
                found = a;
            }
        }
        return Res.ok(found != null ? found : J.obj("order_id", id));
    }

    /**
     * object_id and content.data are required, and object_type defaults to ORDER. The reply
     * carries the conversation and message ids that st.addMessage assigned.
     */
    private Res addMessage(Req r) {
        JsonObject b = r.json();
        JsonObject c = J.o(b, "content");
        if (J.empty(J.s(b, "object_id")) || c == null || J.empty(J.s(c, "data"))) {
            return Res.json(400, J.err("CV001", "object_id and content are required"));
        }
        String type = J.s(b, "object_type") != null ? J.s(b, "object_type") : "ORDER";
        JsonObject m = st.addMessage(J.s(b, "object_id"), type, r.uid, J.s(c, "type"), J.s(c, "data"));
        return Res.ok(J.obj("conversation_id", J.s(m, "conversation_id"), "message_id", J.s(m, "message_id")));
    }

    /**
     * Lists an object's messages in the order st.messages holds them, filtered by object_type
     * ignoring case when one is given. The list is then paged by offset (default 0) and size
     * (default 50). Example: with 7 matches, offset 5 returns messages 5 and 6, and offset 9
     * returns an empty page; total is always 7.
     */
    private Res conversation(Req r) {
        String id = r.p("object_id");
        String type = r.p("object_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.messages) {
            if (m.get("object_id").getAsString().equals(id) && (J.empty(type) || type.equalsIgnoreCase(J.s(m, "object_type")))) {
                list.add(m);
            }
        }
        int offset = r.pi("offset", 0);
        JsonArray data = new JsonArray();
        for (JsonObject m : list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + r.pi("size", 50)))) {
            // A copy is changed, so the stored message keeps created_on as a number while the
            // reply carries it as a string.
            JsonObject d = m.deepCopy();
            d.addProperty("created_on", String.valueOf(m.get("created_on").getAsLong()));
            data.add(d);
        }
        return Res.ok(J.obj("total", String.valueOf(list.size()), "offset", String.valueOf(offset), "data", data));
    }

    // ---- returns --------------------------------------------------------------------------

    private JsonObject entity(String kid) {
        // kid must be numeric, since it is parsed as a long for entity_id.
        JsonObject k = st.kiosks.get(kid);
        return J.obj("entity_id", Long.parseLong(kid), "entity_name", J.s(k, "n"), "entity_city", J.s(k, "cty"),
                "entity_address", J.s(k, "sa"), "has_access", true);
    }

    private JsonObject who(String uid) {
        return J.obj("user_id", uid, "full_name", st.userName(uid));
    }

    /**
     * returns (POST: create for a fulfilled order; GET: by order_id, customer_id or vendor_id),
     * returns/{id}/items (GET) and returns/{id}/receive (POST).
     */
    private Res returns(Req r) {
        String[] s = r.seg;
        if (s.length == 1 && "POST".equals(r.method)) {
            return createReturn(r);
        }
        if (s.length == 1) {
            // Each filter is skipped when absent or empty. items is removed from every listed
            // copy; returns/{id}/items serves it.
            JsonArray list = new JsonArray();
            for (JsonObject ret : st.returns.values()) {
                if (is(r.p("order_id"), J.s(ret, "order_id"))
                        && is(r.p("customer_id"), J.s(J.o(ret, "customer"), "entity_id"))
                        && is(r.p("vendor_id"), J.s(J.o(ret, "vendor"), "entity_id"))) {
                    JsonObject x = ret.deepCopy();
                    x.remove("items");
                    list.add(x);
                }
            }
            return Res.ok(J.obj("st", "0", "returns", list));
        }
        JsonObject ret = st.returns.get(s[1]);
        if (ret == null) {
            return Res.json(404, J.err("RT001", "Return " + s[1] + " not found"));
        }
        if (s.length == 3 && "items".equals(s[2])) {
            return Res.ok(J.obj("st", "0", "return_id", J.s(ret, "return_id"), "order_id", J.s(ret, "order_id"),
                    "items", J.a(ret, "items"), "tracking_details", J.o(ret, "tracking_details")));
        }
        if (s.length == 3 && "receive".equals(s[2]) && "POST".equals(r.method)) {
            return receiveReturn(r, ret);
        }
        // Any other returns/{id} path, a GET of returns/{id}/receive included, answers the whole
        // stored return.
        return Res.ok(ret);
    }

    /**
     * Passes when the filter is absent or empty, otherwise only on an exact match; a null value
     * passes only an empty filter.
     */
    private static boolean is(String filter, String value) {
        return J.empty(filter) || filter.equals(value);
    }

    /**
     * Creates a return for a fulfilled order. Each item is checked against what the order
     * fulfilled less earlier returns. The stock moves are then applied to the customer store, and
     * the amounts are added to the order line's _rtq.
     */
    private Res createReturn(Req r) {
        JsonObject b = r.json();
        JsonObject o = st.orders.get(J.s(b, "order_id"));
        if (o == null) {
            return Res.json(400, J.err("RT002", "Order " + J.s(b, "order_id") + " not found"));
        }
        if (!"fl".equals(J.s(o, "ost"))) {
            return Res.json(400, J.err("RT003", "Only a fulfilled order can be returned"));
        }
        // A second submission with the same submitted_at for this order is refused with RT011; a
        // body without submitted_at is never taken as a repeat.
        for (JsonObject ret : st.returns.values()) {
            if (J.s(o, "tid").equals(J.s(ret, "order_id")) && J.s(b, "submitted_at") != null
                    && J.s(b, "submitted_at").equals(J.s(ret, "_submitted_at"))) {
                return Res.json(400, J.err("RT011", "This return has already been submitted"));
            }
        }
        long now = System.currentTimeMillis();
        String rid = st.next();
        JsonArray items = new JsonArray();
        // Moves are collected first and applied only after every item passes, so a refused item
        // leaves all stock untouched.
        List<JsonObject> moves = new ArrayList<>();
        for (JsonElement e : J.a(b, "items")) {
            JsonObject it = e.getAsJsonObject().deepCopy();
            String mid = J.s(it, "material_id");
            double qty = J.d(it, "return_quantity", 0);
            JsonObject ordered = null;
            // If the order lists the material twice, the last line is used.
            for (JsonElement x : J.a(o, "mt")) {
                if (J.s(x.getAsJsonObject(), "mid").equals(mid)) {
                    ordered = x.getAsJsonObject();
                }
            }
            if (ordered == null) {
                return Res.json(400, J.err("RT004", "Material " + mid + " is not in the order"));
            }
            double batchTotal = 0;
            // Each batch gets a fresh id and becomes its own move, and the batch quantities
            // replace the item's figure. Example: batches of 3 and 2 give a return_quantity of 5,
            // whatever the item said.
            for (JsonElement be : J.a(it, "batches")) {
                JsonObject bt = be.getAsJsonObject();
                bt.addProperty("id", st.next());
                bt.addProperty("material_id", mid);
                bt.addProperty("return_id", rid);
                batchTotal += J.d(bt, "return_quantity", 0);
                moves.add(J.obj("mid", mid, "q", J.d(bt, "return_quantity", 0), "bid", J.s(bt, "batch_id")));
            }
            if (J.a(it, "batches").size() > 0) {
                qty = batchTotal;
                it.addProperty("return_quantity", J.n(qty));
            } else {
                moves.add(J.obj("mid", mid, "q", qty));
            }
            // Refused when the quantity is zero or less, or when it plus earlier returns exceeds
            // flq. Example: with flq 10 and _rtq 6, returning 4 passes and returning 5 fails with
            // RT005.
            if (qty <= 0 || qty + J.d(ordered, "_rtq", 0) > J.d(ordered, "flq", 0)) {
                return Res.json(400, J.err("RT005", "The return quantity of " + J.s(it, "material_name")
                        + " is more than was received"));
            }
            it.addProperty("return_id", rid);
            it.addProperty("material_name", J.s(st.materials.get(mid), "n"));
            it.addProperty("created_at", J.iso(now));
            it.addProperty("updated_at", J.iso(now));
            it.add("created_by", who(r.uid));
            it.add("updated_by", who(r.uid));
            items.add(it);
        }
        // Every move is marked ty ro against the customer store (the order's kid), linked to the
        // vendor store and this return id.
        for (JsonObject mv : moves) {
            mv.addProperty("ty", "ro");
            mv.addProperty("lkid", J.s(o, "vid"));
            mv.addProperty("trid", rid);
            mv.addProperty("troty", "r");
            st.apply(J.s(o, "kid"), r.uid, mv);
        }
        // _rtq adds up per material across returns, so the next return's RT005 check sees this
        // one.
        for (JsonElement e : items) {
            for (JsonElement x : J.a(o, "mt")) {
                JsonObject om = x.getAsJsonObject();
                if (J.s(om, "mid").equals(J.s(e.getAsJsonObject(), "material_id"))) {
                    om.addProperty("_rtq", J.d(om, "_rtq", 0) + J.d(e.getAsJsonObject(), "return_quantity", 0));
                }
            }
        }
        // The return starts at status sp; _submitted_at is stored for the duplicate check above.
        JsonObject ret = J.obj("return_id", rid, "order_id", J.s(o, "tid"), "order_type", 1,
                "customer", entity(J.s(o, "kid")), "vendor", entity(J.s(o, "vid")),
                "source_domain", 1, "source_domain_name", "Default",
                "status", J.obj("status", "sp", "updated_at", J.iso(now), "updated_by", who(r.uid)),
                "created_by", who(r.uid), "created_at", J.iso(now), "updated_by", who(r.uid), "updated_at", J.iso(now),
                "tracking_details", J.o(b, "tracking_details"), "comment", J.s(b, "comment"), "items", items,
                "_submitted_at", J.s(b, "submitted_at"));
        st.returns.put(rid, ret);
        if (!J.empty(J.s(b, "comment"))) {
            st.addMessage(rid, "RETURN", r.uid, "TEXT", J.s(b, "comment"));
        }
        return Res.ok(ret);
    }

    /**
     * Receives a return at the vendor: received quantities per item or batch (UpdateRequest) go
     * into the vendor's stock.
     */
    private Res receiveReturn(Req r, JsonObject ret) {
        // A return already at rd is refused, so its stock is not added to the vendor twice.
        if ("rd".equals(J.s(J.o(ret, "status"), "status"))) {
            return Res.json(400, J.err("RT012", "The return has already been received"));
        }
        JsonObject b = r.json();
        long now = System.currentTimeMillis();
        String vendor = J.s(J.o(ret, "vendor"), "entity_id");
        String customer = J.s(J.o(ret, "customer"), "entity_id");
        // For each item, the body's entry for the same material gives the received amounts, the
        // last match winning; without an entry, the returned quantity is taken as received.
        for (JsonElement e : J.a(ret, "items")) {
            JsonObject it = e.getAsJsonObject();
            String mid = J.s(it, "material_id");
            JsonObject got = null;
            for (JsonElement x : J.a(b, "items")) {
                if (mid.equals(J.s(x.getAsJsonObject(), "material_id"))) {
                    got = x.getAsJsonObject();
                }
            }
            if (J.a(it, "batches").size() > 0) {
                for (JsonElement be : J.a(it, "batches")) {
                    JsonObject bt = be.getAsJsonObject();
                    double q = J.d(bt, "return_quantity", 0);
                    // A batch missing from the body keeps its return_quantity. A listed batch
                    // takes received_quantity, which defaults to the return quantity when that
                    // field is absent.
                    for (JsonElement x : got == null ? new JsonArray() : J.a(got, "batches")) {
                        if (J.s(bt, "batch_id").equals(J.s(x.getAsJsonObject(), "batch_id"))) {
                            q = J.d(x.getAsJsonObject(), "received_quantity", q);
                        }
                    }
                    // The cast records a whole number, so 2.5 is stored as 2, while q itself goes
                    // into the stock move.
                    bt.addProperty("received_quantity", (long) q);
                    // Received stock enters the vendor store as ty ri, linked to the customer and
                    // carrying the batch's expiry, manufacturer and manufactured date.
                    st.apply(vendor, r.uid, J.obj("mid", mid, "ty", "ri", "q", q, "bid", J.s(bt, "batch_id"),
                            "bexp", J.s(bt, "expiry"), "bmfnm", J.s(bt, "manufacturer"), "bmfdt", J.s(bt, "manufactured_date"),
                            "lkid", customer, "trid", J.s(ret, "return_id"), "troty", "r"));
                }
            } else {
                double q = got == null ? J.d(it, "return_quantity", 0) : J.d(got, "received_quantity", J.d(it, "return_quantity", 0));
                it.addProperty("received_quantity", J.n(q));
                st.apply(vendor, r.uid, J.obj("mid", mid, "ty", "ri", "q", q, "lkid", customer,
                        "trid", J.s(ret, "return_id"), "troty", "r"));
            }
            it.addProperty("updated_at", J.iso(now));
            it.add("updated_by", who(r.uid));
        }
        ret.add("status", J.obj("status", "rd", "updated_at", J.iso(now), "updated_by", who(r.uid)));
        ret.addProperty("updated_at", J.iso(now));
        ret.add("updated_by", who(r.uid));
        if (!J.empty(J.s(b, "comment"))) {
            st.addMessage(J.s(ret, "return_id"), "RETURN", r.uid, "TEXT", J.s(b, "comment"));
        }
        return Res.ok(ret);
    }

    // ---- assets ---------------------------------------------------------------------------

    /**
     * A time kept in seconds, as the asset detail gives it: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
     */
    private static String isoOfSeconds(JsonObject o, String k) {
        // Multiplies by 1000 because J.iso takes milliseconds; a missing key gives null.
        return o.has(k) ? J.iso(o.get(k).getAsLong() * 1000) : null;
    }

    /**
     * Linear scan on manufacturer code and serial number; the first match wins, and null means
     * none matched.
     */
    private JsonObject asset(String mfr, String serial) {
        for (JsonObject a : st.assets) {
            if (mfr.equals(J.s(a, "manufactureCode")) && serial.equals(J.s(a, "serialNo"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * assets?entity_id=&type= (a store's assets; type 2, the app's MONITORED_ASSETS, lists the
     * monitored ones, 1 the others), assets/{mfr}/{serial} (detail),
     * assets/{mfr}/{serial}/temperatures?page=&size= (log, newest first) and POST
     * assets/{mfr}/{serial}/status (AssetStatusChangeRequest).
     */
    private Res assets(Req r) {
        String[] s = r.seg;
        if (s.length == 1) {
            JsonArray items = new JsonArray();
            for (JsonObject a : st.assets) {
                // Each filter passes when absent. type is compared as the string 2 for assets
                // whose isMonitored is "true" and as 1 for every other asset, and the temperature
                // log is removed from each copy.
                if (is(r.p("entity_id"), J.s(a, "entity_id"))
                        && is(r.p("type"), "true".equals(J.s(a, "isMonitored")) ? "2" : "1")) {
                    JsonObject x = a.deepCopy();
                    x.remove("temperatures");
                    items.add(x);
                }
            }
            return Res.ok(J.obj("items", items));
        }
        // Detail paths need both a manufacturer and a serial; assets/{mfr} alone answers 404.
        JsonObject a = s.length >= 3 ? asset(s[1], s[2]) : null;
        if (a == null) {
            return Res.json(404, J.err("AS404", "Asset not found"));
        }
        if (s.length == 4 && "status".equals(s[3]) && "POST".equals(r.method)) {
            // A missing status_code reads as -1 and is refused, while 0 is accepted.
            int code = (int) J.d(r.json(), "status_code", -1);
            if (code < 0) {
                return Res.json(400, J.err("AS010", "status_code is required"));
            }
            long now = System.currentTimeMillis();
            // workingStatus keeps seconds, like the rest of the asset data, while _updatedOn keeps
            // milliseconds for the detail reply.
            a.add("workingStatus", J.obj("status", code, "statusUpdatedTimeStamp", now / 1000));
            a.addProperty("_updatedBy", r.uid);
            a.addProperty("_updatedOn", now);
            return Res.ok(J.obj("message", "Asset status updated"));
        }
        if (s.length == 4 && "temperatures".equals(s[3])) {
            JsonArray all = J.a(a, "temperatures");
            int size = r.pi("size", 50);
            // Pages run newest first from the end of the stored log. With 120 entries and size 50,
            // page 1 gives indices 119 down to 70 and page 3 gives 19 down to 0. Page 0 or below
            // is treated as page 1, and a page past the end is empty.
            int from = Math.max(0, (r.pi("page", 1) - 1) * size);
            JsonArray items = new JsonArray();
            for (int i = all.size() - 1 - from; i >= 0 && items.size() < size; i--) {
                items.add(all.get(i));
            }
            // size is the full log length; page_size is the requested page size.
            return Res.ok(J.obj("items", items, "size", all.size(), "page_size", size));
        }
        // The detail reply renames stored fields for the app. Its monitoring points come from
        // temp, not from the temperatures log.
        JsonObject ws = J.o(a, "workingStatus");
        JsonArray points = new JsonArray();
        for (JsonElement e : J.a(a, "temp")) {
            JsonObject t = e.getAsJsonObject();
            points.add(J.obj("temperature", J.s(t, "temperature"), "activityStatus", t.get("isActive"),
                    "temperatureStatus", t.get("temperatureStatus"), "abnormalityType", t.get("abnormalityType"),
                    "monitoringPositionId", t.get("monitoringPositionId"),
                    "temperatureTimeStamp", isoOfSeconds(t, "temperatureTimeStamp"),
                    "statusTimeStamp", isoOfSeconds(t, "temperatureTimeStamp")));
        }
        String by = J.s(a, "_updatedBy");
        // updatedOn and updatedBy are null until a status change has been posted.
        return Res.ok(J.obj("serialNo", J.s(a, "serialNo"), "manufacturerCode", J.s(a, "manufactureCode"),
                "model", J.s(a, "model"), "domainName", J.s(st.kiosks.get(J.s(a, "entity_id")), "n"),
                "domainId", J.s(a, "sourceDomainId"), "assetType", a.get("assetType"),
                "temperature_status", a.get("temperatureStatus"), "abnormalityType", a.get("abnormalityType"),
                "monitoringType", a.get("monitoringType"), "isDeviceActive", a.get("isDeviceActive"),
                "updatedOn", a.has("_updatedOn") ? J.iso(a.get("_updatedOn").getAsLong()) : null,
                "updatedBy", by == null ? null : J.obj("uid", by, "uName", st.userName(by)),
                "workingStatus", ws == null ? null : J.obj("status", ws.get("status"), "statusUpdatedTime", isoOfSeconds(ws, "statusUpdatedTimeStamp")),
                "capacity", J.o(a, "capacity"), "monitoringPoints", points, "owners", J.a(a, "owners"),
                "maintainers", J.a(a, "maintainers"), "relatedAssets", J.a(a, "relatedAssets")));
    }

    // ---- likes, media ---------------------------------------------------------------------

    /**
     * likes?object_id=: who liked a store, newest first, and how many.
     */
    private Res likes(Req r) {
        // Walks st.likes from the end, so later likes come first. Without object_id nothing
        // matches, since no stored id equals null. Every match is returned: total is the match
        // count and offset is always 0.
        JsonArray list = new JsonArray();
        for (int i = st.likes.size() - 1; i >= 0; i--) {
            JsonObject l = st.likes.get(i);
            if (J.s(l, "object_id").equals(r.p("object_id"))) {
                String uid = J.s(l, "liker");
                list.add(J.obj("objectType", "kiosk", "objectId", J.s(l, "object_id"), "contextType", "kiosk",
                        "contextId", J.s(l, "object_id"), "timestamp", J.s(l, "createdOn"),
                        "textSummary", st.userName(uid) + " likes " + J.s(st.kiosks.get(J.s(l, "object_id")), "n"),
                        "liker", J.obj("liker", uid, "name", st.userName(uid), "createdOn", J.s(l, "createdOn"),
                                "userMedia", new JsonArray())));
            }
        }
        return Res.ok(J.obj("total", String.valueOf(list.size()), "offset", "0", "likes", list));
    }

    /**
     * The media endpoint: list a domain's images, upload one (multipart, CRC32 in LG-CS), delete.
     */
    private Res media(Req r) {
        String[] s = r.seg;
        // The last segment is the domain key when listing or uploading, and the media id when
        // deleting.
        String id = s[s.length - 1];
        // A GET needs at least two segments, because the one before last must be mediaforDomain.
        if ("GET".equals(r.method) && "mediaforDomain".equals(s[s.length - 2])) {
            JsonArray items = new JsonArray();
            for (JsonObject m : st.media.values()) {
                if (id.equals(J.s(m, "domainKey"))) {
                    items.add(m);
                }
            }
            return Res.ok(J.obj("items", items));
        }
        if ("DELETE".equals(r.method)) {
            // An unknown id answers 404; otherwise both the metadata and the stored bytes are
            // removed.
            if (st.media.remove(id) == null) {
                return Res.json(404, J.err("MD404", "Image not found"));
            }
            st.mediaBytes.remove(id);
            return Res.text(200, "");
        }
        if ("POST".equals(r.method)) {
            byte[] file = filePart(r);
            CRC32 crc = new CRC32();
            crc.update(file);
            // An empty file is refused. When LG-CS is sent, it must equal the decimal CRC32 of the
            // bytes received; without that header only emptiness is checked.
            if (file.length == 0 || (r.h("LG-CS") != null && !r.h("LG-CS").equals(String.valueOf(crc.getValue())))) {
                return Res.json(400, J.err("MD001", "The image did not arrive whole"));
            }
            String mid = st.next();
            // The new id also forms the serving path img/{id}, which handle serves from
            // mediaBytes. parseInt requires st.next() to give a numeric id.
            JsonObject m = J.obj("id", Integer.parseInt(mid), "servingUrl", "img/" + mid, "mediaType", "image/png",
                    "domainKey", id);
            st.media.put(mid, m);
            st.mediaBytes.put(mid, file);
            JsonArray items = new JsonArray();
            items.add(m);
            return Res.ok(J.obj("items", items));
        }
        return null;
    }

    /**
     * Returns the whole body when Content-Type names no boundary; otherwise returns only the first
     * part's content. Example: with boundary abc, a body of --abc, a header line, a blank line,
     * DATA, CRLF and --abc-- yields DATA. A body with no blank line after the boundary yields an
     * empty array, which media refuses.
     */
    private static byte[] filePart(Req r) {
        String type = r.h("Content-Type");
        int bi = type == null ? -1 : type.indexOf("boundary=");
        if (bi < 0) {
            return r.body;
        }
        // bi + 9 skips the nine characters of boundary=, quotes are stripped and the two dashes
        // added. ISO-8859-1 maps each character to one byte, so the pattern matches raw body
        // bytes.
        byte[] boundary = ("--" + type.substring(bi + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // If the boundary is not found, indexOf gives -1 and the header search starts from the
        // beginning of the body.
        int start = indexOf(r.body, sep, indexOf(r.body, boundary, 0));
        if (start < 0) {
            return new byte[0];
        }
        start += sep.length;
        int end = indexOf(r.body, boundary, start);
        // end - 2 drops the CRLF before the next boundary; without a closing boundary, the part
        // runs to the end of the body.
        return Arrays.copyOfRange(r.body, start, end < 0 ? r.body.length : end - 2);
    }

    /**
     * Brute-force byte search from the given index, with a negative start read as 0. It returns -1
     * when the pattern is absent or longer than the remaining data, and an empty pattern matches
     * at the start.
     */
    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }

    // ---- inventory search, transporters, tracking -----------------------------------------

    /**
     * One material's stock at a store (inventory/{kid}/{mid}), in the snake_case form.
     */
    private Res oneStock(String kid, String mid) {
        // 404 unless the store is known and st.stock finds a record for the material.
        if (!st.kiosks.containsKey(kid) || st.stock(kid, mid, false) == null) {
            return Res.json(404, J.err("M005", "Material not found in this store"));
        }
        JsonObject m = st.material(kid, mid);
        JsonArray bt = new JsonArray();
        JsonArray xbt = new JsonArray();
        // Live batches (bt) and expired ones (xbt) are mapped alike into batches and
        // expired_batches. Their dd/MM/yyyy dates become ISO times, a negative result from J.parse
        // becomes null, and every batch gets the stock record's _t as its update time.
        for (String k : new String[] {"bt", "xbt"}) {
            for (JsonElement e : J.a(m, k)) {
                JsonObject b = e.getAsJsonObject();
                long exp = J.parse(J.s(b, "bexp"), "dd/MM/yyyy");
                long mfd = J.parse(J.s(b, "bmfdt"), "dd/MM/yyyy");
                ("bt".equals(k) ? bt : xbt).add(J.obj("id", J.s(b, "bid"), "expiry", exp < 0 ? null : J.iso(exp),
                        "manufactured_date", mfd < 0 ? null : J.iso(mfd), "manufacturer_name", J.s(b, "bmfnm"),
                        "stock", J.d(b, "q", 0), "allocated_stock", J.d(b, "alq", 0), "available_stock", J.d(b, "avq", 0),
                        "last_updated_timestamp", J.iso(st.stock(kid, mid, false).get("_t").getAsLong())));
            }
        }
        long t = st.stock(kid, mid, false).get("_t").getAsLong();
        // Short stored keys become the snake_case names. Missing quantities read as 0 through J.d,
        // while min, max and the prices go through J.dn; handling_units is always empty ids.
        return Res.ok(J.obj("entity_id", kid, "entity_name", J.s(st.kiosks.get(kid), "n"), "material_id", mid,
                "short_material_id", J.s(m, "smid"), "material_name", J.s(m, "n"), "material_tags", J.s(m, "tg"),
                "custom_material_id", J.s(m, "cmid"), "min", J.dn(m, "min"), "max", J.dn(m, "max"),
                "allocated_stock", J.d(m, "alq", 0), "in_transit_stock", J.d(m, "itq", 0),
                "available_stock", J.d(m, "avq", 0), "retailer_price", J.dn(m, "rp"), "manufacturer_price", J.dn(m, "mp"),
                "last_updated_timestamp", J.iso(t), "batch_enabled", J.s(m, "ben"),
                "stock", J.obj("quantity", J.d(m, "q", 0), "last_updated_timestamp", J.iso(t)),
                "batches", bt, "expired_batches", xbt, "manufacturers", J.a(m, "mfrs"),
                "handling_units", J.obj("id", null, "name", null)));
    }

    /**
     * inventory?q=&entity_id=&tags=: materials whose name contains q, at one store or all.
     */
    private Res search(Req r) {
        // Matches the material name ignoring case, and a missing q matches every name. entity_id
        // must match exactly. tags matches as a case-sensitive substring of tg, so tags cold
        // matches a tg of vaccine,cold. Results follow st.inv's order and are not paged.
        String q = r.p("q") == null ? "" : r.p("q").toLowerCase();
        JsonArray data = new JsonArray();
        for (JsonObject i : st.inv.values()) {
            JsonObject m = st.materials.get(J.s(i, "mid"));
            String kid = J.s(i, "kid");
            if (J.s(m, "n").toLowerCase().contains(q) && is(r.p("entity_id"), kid)
                    && (J.empty(r.p("tags")) || (J.s(m, "tg") != null && J.s(m, "tg").contains(r.p("tags"))))) {
                data.add(J.obj("eId", kid, "enm", J.s(st.kiosks.get(kid), "n"), "mId", J.s(m, "mid"),
                        "mnm", J.s(m, "n"), "material_tags", J.s(m, "tg"), "min", J.s(i, "min"), "max", J.s(i, "max"),
                        "a", J.d(i, "alq", 0), "it", J.d(i, "itq", 0), "tc", J.d(i, "q", 0),
                        "lu", J.iso(i.get("_t").getAsLong())));
            }
        }
        return Res.ok(J.obj("data", data));
    }

    /**
     * search/transporters?size=&q=: transporters whose name contains q.
     */
    private Res transporters(Req r) {
        // Matches the transporter name ignoring case, and the results are capped at size (default
        // 50). numFound counts every match before the cap, so 80 matches with size 20 give 20
        // results and numFound 80.
        String q = r.p("q") == null ? "" : r.p("q").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : st.transporters) {
            if (J.s(t, "name").toLowerCase().contains(q)) {
                found.add(t);
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject t : found.subList(0, Math.min(found.size(), r.pi("size", 50)))) {
            results.add(t);
        }
        return Res.ok(J.obj("results", results, "numFound", found.size(), "offset", 0));
    }

    /**
     * The delivery tracking page a shipment's tracking URL opens.
     */
    private Res track(String trid) {
        // Looks through every order's shps for this tracking id and renders a small page. A
        // shipment at st fl shows as delivered and any other as in transit; an unknown id gives
        // null.
        for (JsonObject o : st.orders.values()) {
            for (JsonElement e : J.a(o, "shps")) {
                JsonObject s = e.getAsJsonObject();
                if (trid.equals(J.s(s, "trid"))) {
                    String html = "<html><body><h1>Shipment " + J.s(s, "sid") + "</h1><p>Tracking id " + trid
                            + "</p><p>Status: " + ("fl".equals(J.s(s, "st")) ? "delivered" : "in transit")
                            + "</p></body></html>";
                    return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return null;
    }
}
