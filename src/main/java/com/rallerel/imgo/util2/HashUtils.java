/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns 64 lowercase hex characters. It returns
 * an empty string if the digest or charset is unavailable.
 */
package com.rallerel.imgo.util2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static String sha256(String string) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(string.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            result = toHex(bytes);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). A one-digit
            // result such as 0x0a gets a leading zero, so each byte gives exactly two characters.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
