/*
 * Checks a runtime permission, and can open the app's system details page so the user can grant it
 * by hand.
 */
package com.rallerel.imgo.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted; Context.checkSelfPermission needs API level 23 or
        // later.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the app's settings page, where the user can grant permissions.
     */
    public static void openSettings(Context context) {
        if (context == null) {
            return;
        }
        // The package URI picks this app's details page; startActivity adds FLAG_ACTIVITY_NEW_TASK
        // when the context has no Activity behind it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        AppJumpUtils.startActivity(context, intent);
    }
}
