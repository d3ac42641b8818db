package com.rallerel.imgo.util2;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileMimeUtils {
    public static String getMimeType(File file) {
        String extension = getFileExtension(file);
        if (extension == null) {
            return "file/*";
        }

        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (!TextUtils.isEmpty(mime)) {
            return mime;
        }

        return "file/*";
    }

    private static String getFileExtension(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String name = file.getName();
        if (name.equals("") || name.endsWith(".")) {
            return null;
        }

        // For "Photo.JPG" the last dot is at index 5, giving "jpg".
        int index = name.lastIndexOf(".");
        if (index != -1) {
            return name.substring(index + 1).toLowerCase(Locale.US); // Extension。
        } else {
            return null;// 无扩展名
        }
    }
}
