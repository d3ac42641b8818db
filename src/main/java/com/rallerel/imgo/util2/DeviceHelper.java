/*
 * Answers questions about the device for UI code: whether the screen size class is large, whether
 * the build brand matches either of two lowercase vendor substrings, and whether the configuration
 * text carries a windowing marker. The screen answer is computed once and then kept in two static
 * flags. A static initializer runs once at class load. Below API 26 it loads the system build.prop
 * file into a Properties object. It then looks up the SystemProperties.get method by reflection
 * and reads two properties through readSystemProperty, which prefers the file value and falls back
 * to the reflective call. A failure in either stage is only logged at debug level, and the
 * affected fields stay null.
 */
package com.rallerel.imgo.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DeviceHelper {
    private static final String[] meizuBoards = {"m9", "M9", "mx", "MX"};

    private static boolean hasLargeScreen(Context context) {
        // screenLayout packs several flags, and the mask keeps only the size class. The size
        // constants rise from small to xlarge, so >= LARGE accepts both large and xlarge.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Computes the size class on the first call and returns the stored answer from then on, so a
     * later configuration change to a different size is not reflected. The flags are plain statics
     * with no synchronization, so concurrent first calls may each compute the value.
     */
    public static boolean isLargeScreenCached(Context context) {
        if (largeScreenChecked) {
            return largeScreen;
        }
        largeScreen = hasLargeScreen(context);
        largeScreenChecked = true;
        return largeScreen;
    }

    /**
     * brand is lowercased once at class load, so these substring tests ignore the case used in
     * Build.BRAND.
     */
    public static boolean isHuaweiOrHonor() {
        return brand.contains("huawei") || brand.contains("honor");
    }

    /**
     * 配置中是否带有 hw-magic-windows 标记
     */
    public static boolean isMagicWindow(Context activity) {
        // Reads the marker from the Configuration's toString text rather than from a field. Any
        // throwable, including one caused by a null context, yields false.
        try {
            return activity.getResources().getConfiguration().toString().contains("hw-magic-windows");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up the name first in the loaded build.prop entries, which are empty on API 26 and
     * above or when the read failed, and then through the reflected get. Whatever is found is
     * lowercased. Invocation errors are swallowed and leave the result null.
     */
    @Nullable
    private static String readSystemProperty(Properties buildProperties, Method systemPropertyGet, String name) {
        String result = buildProperties.getProperty(name);
        if (result == null) {
            try {
                result = (String) systemPropertyGet.invoke(null, name);
            } catch (Exception e) {
                // ignore
            }
        }

        if (result != null) {
            result = result.toLowerCase();
        }
        return result;
    }

    /**
     * Accepts null because the finally block calls it even when opening the file threw and the
     * stream was never assigned.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void logDebug(String message) {
        Log.d("Notch", "DeviceHelper:" + message);
    }

    /**
     * Static fields initialize in textual order, so brand and model are set before the static
     * block below reads anything.
     */
    private static final String brand = Build.BRAND.toLowerCase();
    private static final String model = Build.MODEL;

    private static String miuiVersion;
    private static String buildDisplayId;

    /**
     * Cache for isLargeScreenCached. largeScreenChecked becomes true after the first computation
     * and nothing here resets it.
     */
    private static boolean largeScreenChecked = false;
    private static boolean largeScreen = false;

    static {
        Properties buildProperties = new Properties();
        // From Oreo on, the Properties object stays empty, so every lookup in readSystemProperty
        // goes to the reflective call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream is = null;
            try {
                File buildFile = new File(Environment.getRootDirectory(), "build.prop");
                is = new FileInputStream(buildFile);
                buildProperties.load(is);
            } catch (Exception e) {
                logDebug("read file error");
            } finally {
                closeQuietly(is);
            }
        }

        try {
            // If the class or method lookup throws, neither property is read and both fields
            // remain null.
            Class<?> systemProperty = Class.forName("android.os.SystemProperties");
            Method systemPropertyGet = systemProperty.getDeclaredMethod("get", String.class);
            miuiVersion = readSystemProperty(buildProperties, systemPropertyGet, "ro.miui.ui.version.name");
            buildDisplayId = readSystemProperty(buildProperties, systemPropertyGet, "ro.build.display.id");
        } catch (Exception e) {
            logDebug("read SystemProperties error");
        }
    }
}
