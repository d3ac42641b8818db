/*
 * Encodes bytes as Base64 on a single line, since NO_WRAP leaves out line breaks.
 */
package mgtv.analytics;

import android.util.Base64;

final class Base64Codec {

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
