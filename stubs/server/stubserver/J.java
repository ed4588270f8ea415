/*
 * Part of the server stand-in (see StubServer): small JSON, time and hash helpers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * JSON, time and hash helpers shared by the stand-in's handlers.
 */
final class J {
    private J() {
    }

    /**
     * Returns the member as a string, or null when it is absent or JSON null.
     */
    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Returns the member as a number, or def when it is absent, null or not numeric.
     */
    static double d(JsonObject o, String k, double def) {
        String v = s(o, k);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A quantity as text, whole ones without a fraction ("2", not "2.0").
     */
    static String n(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static Double dn(JsonObject o, String k) {
        return s(o, k) == null ? null : d(o, k, 0);
    }

    static JsonArray a(JsonObject o, String k) {
        if (o == null || !o.has(k) || !o.get(k).isJsonArray()) {
            JsonArray arr = new JsonArray();
            if (o != null) {
                o.add(k, arr);
            }
            return arr;
        }
        return o.getAsJsonArray(k);
    }

    static JsonObject o(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    /**
     * A deep copy without the members that start with "_" (the stand-in's own bookkeeping).
     */
    static JsonElement pub(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                r.add(pub(x));
            }
            return r;
        }
        if (e.isJsonObject()) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("_")) {
                    r.add(m.getKey(), pub(m.getValue()));
                }
            }
            return r;
        }
        return e;
    }

    static JsonObject obj(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) {
                continue;
            }
            if (v instanceof JsonElement) {
                r.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                r.add((String) kv[i], new JsonPrimitive((Number) v));
            } else if (v instanceof Boolean) {
                r.add((String) kv[i], new JsonPrimitive((Boolean) v));
            } else {
                r.addProperty((String) kv[i], String.valueOf(v));
            }
        }
        return r;
    }

    /**
     * Legacy-API answer: st "0" for success, "1" for failure, with the message in ms.
     */
    static JsonObject st(String st, String ms) {
        return obj("st", st, "ms", ms);
    }

    /**
     * Newer-API error body: code and message.
     */
    static JsonObject err(String code, String message) {
        return obj("code", code, "message", message);
    }

    private static String fmt(String pattern, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /**
     * Legacy time stamps, e.g. "25/12/2024 10:30:00".
     */
    static String time(long ms) {
        return fmt("dd/MM/yyyy HH:mm:ss", ms);
    }

    /**
     * Newer-API time stamps, e.g. "2024-12-25T10:30:00.000Z".
     */
    static String iso(long ms) {
        return fmt("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", ms);
    }

    /**
     * Parses a date in one of the given patterns (UTC); -1 when none fits.
     */
    static long parse(String v, String... patterns) {
        if (empty(v)) {
            return -1;
        }
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                f.setLenient(false);
                return f.parse(v.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return -1;
    }

    /**
     * If-Modified-Since as the app writes it ("EEE, dd MMM yyyy HH:mm:ss", GMT); -1 when absent.
     */
    static long ims(String v) {
        return parse(v, "EEE, dd MMM yyyy HH:mm:ss 'GMT'", "EEE, dd MMM yyyy HH:mm:ss");
    }

    static String hex(byte[] data) {
        StringBuilder b = new StringBuilder();
        for (byte x : data) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    /**
     * SHA-512 of salt then password, in lower-case hex: the hash the app's AuthUtils sends.
     */
    static String sha512(String pwd, String salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            if (salt != null) {
                md.update(salt.getBytes(StandardCharsets.UTF_8));
            }
            md.update(pwd.getBytes(StandardCharsets.UTF_8));
            return hex(md.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String v) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
