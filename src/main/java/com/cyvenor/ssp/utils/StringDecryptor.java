package com.cyvenor.ssp.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the fields the server sends encrypted: Base64 of Blowfish/ECB/PKCS5Padding under the
 * caller's key string.
 */
public class StringDecryptor {

    private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

    /**
     * The plain text, or the input itself when it can't be decrypted; never null.
     */
    public static String decrypt(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text == null ? "" : text;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }
}
