/*
 * Static helpers for text I/O and hashing: they write strings to streams and files, read them back
 * (UTF-8 by default), and compute an MD5 hex digest of a string. The file helpers open a stream
 * and pass it to the stream helpers, which close it, so callers never close streams they hand in.
 * Errors are printed and returned as false or an empty string instead of being thrown.
 */
package com.cyvenor.task.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class IoUtils {
    /**
     * Null data returns false before the try, so the stream is left open; on every other path the
     * finally block closes it, and it cannot be reused afterwards.
     */
    public static boolean writeToStream(@Nullable String data, @NonNull OutputStream stream) {
        if (data == null)
            return false;
        try {
            // An unsupported charset would raise UnsupportedEncodingException, a subclass of
            // IOException, and also yield false.
            stream.write(data.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(stream);
        }
    }

    public static boolean writeToFile(@Nullable String data, @NonNull File file) {
        return writeToFile(data, file, false);
    }

    public static boolean writeToFile(@Nullable String data, @NonNull File file, boolean append) {
        FileOutputStream stream = null;
        try {
            // With append false an existing file is truncated; an unwritable path or missing
            // directory yields false through FileNotFoundException.
            stream = new FileOutputStream(file, append);
            return writeToStream(data, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Needed when data is null, because writeToStream then returns without closing the
            // stream.
            closeQuietly(stream);
        }
    }

    @NonNull
    public static String readString(@NonNull InputStream stream) {
        return readString(stream, "UTF-8");
    }

    @NonNull
    public static String readString(@NonNull InputStream stream, String charsetName) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 16];
        int len;
        try {
            // Reads 16 KB chunks until read reports no bytes. The whole content is held in memory,
            // which is why OutOfMemoryError is caught below and turned into an empty string.
            while ((len = stream.read(buffer)) > 0) {
                byteBuffer.write(buffer, 0, len);
            }
            byte[] byteArray = byteBuffer.toByteArray();
            // A bad charset name throws UnsupportedEncodingException, caught as IOException, so
            // the result is "".
            return new String(byteArray, charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(byteBuffer);
            closeQuietly(stream);
        }
    }

    @NonNull
    public static String readFile(@NonNull File file) {
        try {
            // The opened stream is closed by readString, not here.
            FileInputStream stream = new FileInputStream(file);
            return readString(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte digest, or "" if MD5 or UTF-8 is
     * unavailable.
     */
    public static String md5(@NonNull String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] sign = digest.digest(content.getBytes("UTF-8"));
            // 进行16进制的转换
            StringBuilder hex = new StringBuilder(sign.length * 2);
            for (byte b : sign) {
                // The & 0xFF mask maps negative bytes to 0–255, e.g. -1 becomes 255, or "ff".
                // Values below 16 get a leading zero, e.g. 0x0A gives "a" from toHexString and
                // becomes "0a".
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
