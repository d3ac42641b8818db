package com.cyvenor.ssp.apkDownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.rallerel.imgo.BaseApplication;
import com.cyvenor.ssp.download.DownloadLog;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer. From API 24 the file goes out as a content URI
 * of the FileProvider the manifest declares under AUTHORITY (external files Download dir).
 */
public class ApkInstaller {

    private static final String AUTHORITY = "com.cyvenor.ssp.fileprovider";

    public static void install(String path) {
        Context context = BaseApplication.getContext();
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            DownloadLog.w("ApkInstaller", "install failed: " + path + " " + e);
        }
    }
}
