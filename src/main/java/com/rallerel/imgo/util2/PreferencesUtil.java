/*
 * Wraps SharedPreferences access: every getter and setter opens the file named by defaultPrefsName
 * in private mode through BaseApplication's context. When there is no context or opening fails,
 * the save and put methods return false, applyString does nothing and getters return the caller's
 * default.
 */
package com.rallerel.imgo.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallerel.imgo.BaseApplication;

/**
 * 访问SharedPreferences的工具类
 */
public final class PreferencesUtil {

    public static String rawDataPrefsName = "DATA_RAW";

    /**
     * Public and not final, so reassigning it sends every later read and write to another
     * preferences file.
     */
    public static String defaultPrefsName = "MGTVCommon";
    public static String errorPrefsName = "ERROR";

    /**
     * Writes synchronously through commitEditor and returns whether the commit succeeded; the
     * other save and put methods follow the same path.
     */
    public static boolean saveString(String key, String value) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            return commitEditor(editor);
        }
        return false;
    }

    /**
     * Unlike saveString, apply writes to disk in the background and reports no result, though
     * getString sees the new value at once.
     */
    public static void applyString(String key, String value) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Returns null when the key is missing or the preferences can't be opened.
     */
    public static String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp == null) {
            return defaultValue;
        }
        // A value of another type stored under this key makes SharedPreferences throw
        // ClassCastException, which is not caught here.
        return sp.getString(key, defaultValue);
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            return commitEditor(editor);
        }
        return false;
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp != null) {
            return sp.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean saveLong(String key, long value) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            return commitEditor(editor);
        }
        return false;
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp != null) {
            return sp.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean saveBoolean(String key, boolean value) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            return commitEditor(editor);
        }
        return false;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = getPreferences(defaultPrefsName);
        if (sp != null) {
            return sp != null && sp.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns null instead of throwing when the context is absent or getSharedPreferences fails;
     * each caller checks for null.
     */
    private static SharedPreferences getPreferences(String preferencesName) {
        if (BaseApplication.getContext() != null) {
            try {
                return BaseApplication.getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Commits on the calling thread; an exception is dropped and reported as false, just like a
     * failed commit.
     */
    private static boolean commitEditor(SharedPreferences.Editor editor) {
        try {
            return editor.commit();
        } catch (Exception e) {
           
        }
        return false;
    }

}
