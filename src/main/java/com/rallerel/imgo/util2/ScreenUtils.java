/*
 * Reads display metrics and system settings, and changes an activity's window flags. Pixel
 * conversion and width/height come from the resources' DisplayMetrics and return -1 if that lookup
 * throws. getScreenSize prefers the full physical display size, falls back to those metrics, and
 * caches the result in one shared Point kept in portrait order. keepScreenOn and setFullScreen act
 * on the given activity's window and do nothing for a null activity.
 */
package com.rallerel.imgo.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import java.lang.reflect.Method;

public class ScreenUtils {

    public static boolean enabled = false;

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28px. Returns -1 if the context or its resources throw, so callers must handle a
     * negative result.
     */
    @Px
    public static int dp2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception ex) {
            return -1;
        }
    }

    public static int getScreenWidth(Context context) {
        try {
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ex) {
            return -1;
        }
    }

    public static int getScreenHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * 判断是否关闭了"自动旋转屏幕"
     */
    public static boolean isAutoRotationDisabled(Context context) {
        try {
            // A value of 0 for ACCELEROMETER_ROTATION means auto-rotate is off; if the setting is
            // missing, the exception is logged and the method reports false.
            int isAutoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            return 0 == isAutoRotate;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    public static final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    public static final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");

    private static boolean ready = false;

    /**
     * Shared result of getScreenSize; the same instance is handed to every caller, so a caller
     * that edits it changes what later calls return.
     */
    private static Point cachedScreenSize = null;

    @NonNull
    public static Point getScreenSize(Context context) {
        // A cached size is reused only when both sides are non-zero; otherwise the display is
        // queried again and the existing Point is overwritten.
        if (null != cachedScreenSize) {
            if (0 != cachedScreenSize.x && 0 != cachedScreenSize.y) {
                // Swapping keeps x as the shorter side, e.g. 2400x1080 becomes 1080x2400, so the
                // result does not depend on the current orientation.
                if (cachedScreenSize.x > cachedScreenSize.y) {
                    int ty = cachedScreenSize.y;
                    cachedScreenSize.y = cachedScreenSize.x;
                    cachedScreenSize.x = ty;
                }
                return cachedScreenSize;
            }
        } else {
            cachedScreenSize = new Point();
        }

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            int x, y;
            // getRealSize on API 17+ includes the system bar areas that DisplayMetrics leaves out;
            // older versions reach the raw-size methods through reflection.
            if (Build.VERSION.SDK_INT >= 17) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                x = realSize.x;
                y = realSize.y;
            } else {
                Method method = Display.class.getMethod("getRawHeight");
                x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                y = (Integer) method.invoke(display);
            }
            cachedScreenSize.x = x;
            cachedScreenSize.y = y;
            if (cachedScreenSize.x > cachedScreenSize.y) {
                int ty = cachedScreenSize.y;
                cachedScreenSize.y = cachedScreenSize.x;
                cachedScreenSize.x = ty;
            }
            return cachedScreenSize;
        } catch (Exception ignore) {
            // Any failure, including a missing reflective method, falls back to the resource
            // metrics, which may each be -1 if they also fail.
            cachedScreenSize.x = getScreenWidth(context);
            cachedScreenSize.y = getScreenHeight(context);
            if (cachedScreenSize.x > cachedScreenSize.y) {
                int ty = cachedScreenSize.y;
                cachedScreenSize.y = cachedScreenSize.x;
                cachedScreenSize.x = ty;
            }
            return cachedScreenSize;
        }
    }

    /**
     * 保持亮屏
     *
     * @param activity activity
     */
    public static void keepScreenOn(Activity activity) {
        if (null == activity) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 设置全屏
     *
     * @param activity   activity
     * @param fullScreen true 全屏
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        // Finishing or destroyed activities are skipped, and any throwable from the window calls
        // is swallowed, so the call may leave the window unchanged.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            View decorView = activity.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (fullScreen) {
                // Hides the status and navigation bars and lets content lay out beneath them;
                // IMMERSIVE_STICKY makes bars revealed by a swipe hide again on their own.
                systemUiVisibility = systemUiVisibility
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                // NO_LIMITS lets the window extend past screen decorations; on API 28+,
                // SHORT_EDGES also lets content draw into a display cutout.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
                    attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    activity.getWindow().setAttributes(attr);
                }
            } else {
                // Clears the fullscreen and hide-navigation flags and their layout counterparts;
                // other bits already in the visibility value are kept.
                systemUiVisibility = systemUiVisibility
                        & (~View.SYSTEM_UI_FLAG_FULLSCREEN)
                        & (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                        & (~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                        & (~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
                    attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                    activity.getWindow().setAttributes(attr);
                }
            }
            // The visibility flags are applied last, after the window flags and cutout mode are
            // set.
            decorView.setSystemUiVisibility(systemUiVisibility);
        } catch (Throwable ignore) { }
    }
}
