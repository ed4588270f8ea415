package com.solrania.util;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with AES-GCM under a 256-bit key that is made once and kept in the app's private
 * files. Each value gets a fresh IV; the Base64 text holds the IV followed by the cipher text.
 */
public class SecurityUtil {
    public static final String TAG = SecurityUtil.class.getSimpleName();
    public static final String KEY_FILE = "user_fields.key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    /**
     * Reads the key from the app's private files, making and storing it on first use.
     */
    public SecurityUtil(Context context) {
        key = loadOrCreateKey(new File(context.getFilesDir(), KEY_FILE));
    }

    private static SecretKey loadOrCreateKey(File file) {
        try {
            if (file.length() == 32) {
                byte[] raw = new byte[32];
                try (FileInputStream in = new FileInputStream(file)) {
                    if (in.read(raw) == raw.length) {
                        return new SecretKeySpec(raw, "AES");
                    }
                }
            }
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey secretKey = generator.generateKey();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(secretKey.getEncoded());
            }
            return secretKey;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("User field key unavailable", e);
        }
    }

    /**
     * The encrypted form of the text, or null for null.
     */
    public String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    /**
     * The plain text, or null when the value is null or is not something this key encrypted.
     */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }
}
