/*
 * Static helpers for password hashing and for the auth token kept in SharedPref. MD5 and sha512
 * turn a digest into lowercase hex through convertToHex, and getEncodedPassword joins a salt to
 * the salted SHA-512 hex with "####". saveAuthToken copies the "x-access-token" and "expires"
 * headers of a Retrofit response into the "auth" and "expiry" preferences. isAuthTokenValid checks
 * those two values against the current time, and resetAuthToken and resetLoginCredentials clear
 * them.
 */
package com.solrania.util;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;

import okhttp3.Headers;

import retrofit2.Response;

public final class AuthUtils {
    public static final String TAG = "AuthUtils";

    public static String MD5(String pass) {
        if (pass == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // ISO-8859-1 maps each char to one byte, so pass.length() equals the byte count; chars
            // above U+00FF are encoded as '?'.
            md.update(pass.getBytes(StandardCharsets.ISO_8859_1), 0, pass.length());
            return convertToHex(md.digest());
        } catch (NoSuchAlgorithmException ex) {
            // Both catch paths log and fall through to return null, so callers must handle a null
            // hash.
            LogUtils.logR('e', "MD5()", "Exception while encoding the password", null, null);
        } catch (Exception e) {
            LogUtils.logR('e', "MD5()", e.getMessage(), null, null);
        }
        return null;
    }

    public static String convertToHex(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs exactly twice, high nibble then low nibble, because two_halfs++ < 1 is true
            // only on the first test.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buffer.append((char) ('0' + halfbyte));
                else
                    buffer.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buffer.toString();
    }

    public static String generateSalt() {
        SecureRandom random = new SecureRandom();
        // 32 random bytes encode to 44 Base64 characters, and NO_WRAP keeps them on one line.
        byte bytes[] = new byte[32];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String getAuthToken() {
        return SharedPref.getStringValue("auth");
    }

    /**
     * format salt and md5 pwd to sha-512 format password
     *
     * @param hmac - md5 pwd
     * @param salt - salt
     * @return - sha-512 encoded pwd
     */
    public static String getEncodedPassword(String hmac, String salt) {
        // Result is the salt, "####", then 128 hex characters of SHA-512 over salt followed by
        // hmac.
        return salt + "####" + sha512(hmac, salt);
    }

    public static boolean isAuthTokenValid() {
        if (AppUtils.isEmpty(SharedPref.getStringValue("auth"))) return false;
        long tokenExpiryTime = SharedPref.getLongValue("expiry");
        // Expiry is compared as epoch milliseconds, so a missing expiry read as 0 counts as
        // expired.
        return tokenExpiryTime > Calendar.getInstance().getTimeInMillis(); // if current time is more than token expiry time,then it is invalid
    }

    public static boolean resetAuthToken() {
        try {
            SharedPref.setStringValue("auth", null);
            // An expiry of 0 alone is enough to make isAuthTokenValid return false.
            SharedPref.setLongValue("expiry", 0L);
            return true;
        } catch (Exception e) {
            e.getMessage();
            e.fillInStackTrace();
            return false;
        }
    }

    public static void resetLoginCredentials() {
        // Clear the stored credential and the token
        SharedPref.setStringValue("dwp", "");
        resetAuthToken();
    }

    public static boolean saveAuthToken(Response<JsonObject> jsonObjectResponse) {
        try {
            Headers headers = jsonObjectResponse.headers();
            String authToken = headers.get("x-access-token");
            String tokenExpiryTime = headers.get("expires");
            // The token is stored only when both headers are present and non-empty; otherwise the
            // method returns false.
            if (!AppUtils.isEmpty(authToken) && !AppUtils.isEmpty(tokenExpiryTime)) {
                SharedPref.setStringValue("auth", authToken);
                // A non-numeric "expires" header makes Long.valueOf throw, and the catch below
                // returns false.
                SharedPref.setLongValue("expiry", Long.valueOf(tokenExpiryTime));
                // Records when the token was obtained, in device milliseconds.
                SharedPref.setLongValue("token_acquired_timemills", Calendar.getInstance().getTimeInMillis());
                return true;
            }
        } catch (Exception e) {
            e.getMessage();
            e.fillInStackTrace();
        }
        return false;
    }

    public static String sha512(String pwd) {
        return sha512(pwd, null);
    }

    /**
     * compute sha-512 encoded pwd
     *
     * @param pwd  - pwd
     * @param salt - salt
     * @return - sha-512 encoded password
     */
    public static String sha512(String pwd, String salt) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-512"); // SHA-512 algorithm
            // The salt is digested before pwd, so the hash covers the UTF-8 bytes of salt + pwd; a
            // null salt hashes pwd alone.
            if (salt != null)
                md.update(salt.getBytes(StandardCharsets.UTF_8));
            md.update(pwd.getBytes(StandardCharsets.UTF_8));
            return convertToHex(md.digest());
        } catch (Exception e) {
            LogUtils.logR('e', "sha512()", e.getMessage(), null, null);
            return pwd;
        }
    }
}
