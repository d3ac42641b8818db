package com.cyvenor.ssp.utils.language;

import android.content.Context;

import com.rallerel.imgo.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Values of the SDK kept across restarts, one file each under the app's files dir.
 */
public class SspCache {

    private static final SspCache INSTANCE = new SspCache();

    public static SspCache getInstance() {
        return INSTANCE;
    }

    private File file(String key) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "ssp_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    /**
     * The value stored under the key, or null.
     */
    public synchronized Object get(String key) {
        File f = file(key);
        if (f == null || !f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void put(String key, Serializable value) {
        File f = file(key);
        if (f == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(value);
        } catch (Exception e) {
            f.delete();
        }
    }
}
