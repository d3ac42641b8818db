/*
 * Runs callbacks on the main looper. post runs the callback at once when already on the main
 * thread and queues it otherwise. Both methods return false for a null runnable, or when no main
 * looper can be obtained.
 */
package com.cyvenor.thirdsdk.playcore.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * 主线程管理类
 */
public final class MainThread {
    @Nullable
    public static Looper getMainLooper() {
        Looper mainLooper = Looper.getMainLooper();
        if(mainLooper != null){
            return mainLooper;
        } else {
            // With no main looper yet, the calling thread is prepared as the main looper. If that
            // throws, the error is printed and null is returned.
            try{
                Looper.prepareMainLooper();
                return Looper.getMainLooper();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean post(@Nullable Runnable run){
        if(run == null){
            return false;
        }
        Looper mainLooper = getMainLooper();
        if(mainLooper == null){
            return false;
        }
        if(Thread.currentThread() == mainLooper.getThread()){
            run.run();
        } else {
            // A new Handler is made for each call. The boolean result of handler.post is not
            // checked, so true only means the runnable was handed over.
            Handler handler = new Handler(mainLooper);
            handler.post(run);
        }
        return true;
    }

    public static boolean postDelayed(@Nullable Runnable run, long delay){
        if(run == null){
            return false;
        }
        // A zero or negative delay goes through post, so it may run inline. A positive delay is
        // always queued.
        if(delay <= 0){
            return post(run);
        } else {
            Looper mainLooper = getMainLooper();
            if(mainLooper == null){
                return false;
            }
            Handler handler = new Handler(mainLooper);
            handler.postDelayed(run, delay);
        }
        return true;
    }
}
