/*
 * Gives the Base64 text of a byte array through android.util.Base64, with no line breaks.
 */
package com.cyvenor.data.aphone.core.util;

import android.util.Base64;

public class CodecUtils {

    /**
     * Base64 text of the bytes, on one line.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
