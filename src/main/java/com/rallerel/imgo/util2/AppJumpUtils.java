/*
 * Starts activities and views URLs, absorbing the usual failure cases instead of throwing. A null
 * context falls back to the application context stored through init, a context with no Activity
 * behind it gets FLAG_ACTIVITY_NEW_TASK, and launch exceptions are logged and turned into false.
 * getActivity unwraps ContextWrapper chains so startActivity can tell which case it is in.
 * jumpToUrl, startIntent and the two-argument jump all go through startActivity; only the
 * request-code jump calls the Activity directly.
 */
package com.rallerel.imgo.util2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rallerel.imgo.BaseApplication;

/**
 * Starts activities and opens URLs from any context.
 */
public class AppJumpUtils {

    private static final String TAG = "AppJumpUtils";

    /**
     * Keeps the application context for the jumps made without one.
     */
    public static void init(Context context) {
        // Only sets a context while BaseApplication has none, so a context already stored is never
        // replaced here.
        if (BaseApplication.getContext() == null) {
            BaseApplication.setContext(context);
        }
    }

    /**
     * The Activity behind the context, or null.
     */
    public static Activity getActivity(Context context) {
        // Walks down the base contexts until an Activity turns up; reaching a context that is not
        // a ContextWrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The component that would open the URL, or null when none can.
     */
    public static ComponentName resolveUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity gives null when no installed activity handles the ACTION_VIEW intent, so
        // callers can test a URL before passing it to jumpToUrl.
        return intent.resolveActivity(context.getPackageManager());
    }

    public static void jumpToUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts the activity, as a new task when the context is no Activity.
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null) {
            context = BaseApplication.getContext();
        }
        if (context == null || intent == null) {
            return false;
        }
        // Launching from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the platform
        // rejects the launch and this method would return false.
        if (getActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // ActivityNotFoundException and other launch failures are logged and reported as false
        // rather than propagated to the caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "startActivity failed: " + e);
            return false;
        }
    }

    public static boolean startIntent(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static void jump(Activity activity, Intent intent) {
        startActivity(activity, intent);
    }

    public static void jump(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        // Unlike the two-argument jump, this adds no flags and has no application-context
        // fallback, since only the given Activity can receive the result.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.w(TAG, "startActivityForResult failed: " + e);
        }
    }
}
