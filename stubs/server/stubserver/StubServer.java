/*
 * STAND-IN: a small working replacement for the app's own server, which cannot be had. It serves
 * on one local port every endpoint the app calls (web/RestAPIService, the transporter search, the
 * asset, return, approval, conversation and auth calls, the SMS gateway) with real state kept in
 * memory and seeded from stubs/server-data.json. It is not the real server. See README.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server stand-in. {@link #start(int)} runs it in-process (tests); {@link #main(String[])}
 * serves on a port until the process is stopped.
 */
public final class StubServer {
    /**
     * One HTTP request, with its query, form fields and the user its token belongs to.
     */
    static final class Req {
        String method;
        String path;
        String[] seg;
        final Map<String, String> q = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        Headers headers;
        byte[] body;
        String uid;

        /**
         * A query parameter, else a form field. A key sent twice keeps its first value.
         */
        String p(String k) {
            return q.containsKey(k) ? q.get(k) : form.get(k);
        }

        int pi(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (Exception e) {
                return def;
            }
        }

        String h(String k) {
            return headers.getFirst(k);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            JsonElement e = JsonParser.parseString(text().isEmpty() ? "{}" : text());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /**
         * The form field j, the legacy API's JSON payload.
         */
        JsonObject j() {
            String v = p("j");
            return v == null ? new JsonObject() : JsonParser.parseString(v).getAsJsonObject();
        }
    }

    /**
     * One HTTP answer.
     */
    static final class Res {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Res json(int code, JsonElement e) {
            return new Res(code, "application/json", J.pub(e).toString().getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(JsonElement e) {
            return json(200, e);
        }

        static Res text(int code, String t) {
            return new Res(code, "text/plain; charset=utf-8", t.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final State state;
    private final Legacy legacy;
    private final Api api;
    private final Sms sms;

    private StubServer(int port, Path data) throws Exception {
        state = new State(data);
        legacy = new Legacy(state);
        api = new Api(state);
        sms = new Sms(state, legacy);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /**
     * Starts the stand-in on the given port (0 picks a free one), seeded from the data file named
     * by the system property stubserver.data, else stubs/server-data.json.
     */
    public static StubServer start(int port) throws Exception {
        return new StubServer(port, Paths.get(System.getProperty("stubserver.data", "stubs/server-data.json")));
    }

    /**
     * The port it listens on.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * The address the app's server setting points at, e.g. http://127.0.0.1:8089/.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * Stops serving.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * The SMS gateway: takes a transaction SMS as the phone sends it and returns the reply SMS.
     */
    public String sms(String text) {
        synchronized (state) {
            return sms.handle(text);
        }
    }

    /**
     * What the server has written to its log so far (one-time passwords, SMS sent, exports).
     */
    public List<String> log() {
        synchronized (state) {
            return new ArrayList<>(state.log);
        }
    }

    /**
     * The app's log uploads received (api/mlog), one text a request.
     */
    public List<String> appLogs() {
        synchronized (state) {
            return new ArrayList<>(state.appLogs);
        }
    }

    /**
     * The messaging tokens the app has registered (messaging-token), as sent.
     */
    public List<JsonObject> messagingTokens() {
        synchronized (state) {
            return new ArrayList<>(state.fcmTokens);
        }
    }

    /**
     * Serves on the port given as the first argument (default 8089) until stopped. Through Maven the
     * port goes in -Dexec.arguments, not -Dexec.args, which would replace the build's own exec command.
     */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[stub-server] serving on " + s.baseUrl());
        Thread.currentThread().join();
    }

    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = read(ex);
            synchronized (state) {
                res = route(r);
            }
        } catch (State.Fail f) {
            res = Res.json(400, J.err(f.ec, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, J.err("G500", String.valueOf(e)));
        }
        if (res == null) {
            res = Res.json(404, J.err("G404", "No such resource: " + ex.getRequestURI().getPath()));
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        r.seg = r.path.split("/");
        for (int i = 0; i < r.seg.length; i++) {
            r.seg[i] = URLDecoder.decode(r.seg[i], "UTF-8");
        }
        r.headers = ex.getRequestHeaders();
        parse(ex.getRequestURI().getRawQuery(), r.q);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            r.body = b.toByteArray();
        }
        String type = r.h("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(r.text(), r.form);
        }
        return r;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.putIfAbsent(k, v);
        }
    }

    /**
     * Paths that need no token: login, forgot password and OTP, the SMS gateway (it checks its own
     * key), served images and the delivery tracking page.
     */
    private static boolean open(Req r) {
        String first = r.seg[0];
        return "api/l".equals(r.path) || "auth".equals(first) || "sms".equals(first)
                || "img".equals(first) || "track".equals(first);
    }

    private Res route(Req r) {
        String token = r.h("x-access-token");
        r.uid = state.tokenUser(token);
        if (!open(r) && r.uid == null) {
            JsonObject body = J.st("1", "Invalid token");
            body.addProperty("code", "G001");
            body.addProperty("message", "Invalid token");
            return Res.json(401, body);
        }
        String reqId = r.h("x-req-id");
        if (reqId != null && !"GET".equals(r.method) && !state.reqIds.add(r.path + "#" + reqId)) {
            return Res.json(498, J.err("G498", "Duplicate request"));
        }
        if (r.path.startsWith("api/")) {
            return legacy.handle(r);
        }
        if ("sms".equals(r.seg[0])) {
            return Res.text(200, sms.handle(r.text()));
        }
        return api.handle(r);
    }
}
