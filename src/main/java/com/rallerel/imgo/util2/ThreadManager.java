/*
 * Hands out three lazily created executors: one thread for statistics, two for medium work and
 * four for network. Their threads are daemon threads named like "network#3". The getters are
 * synchronized, so concurrent first calls still create only one pool each. execute submits through
 * ScheduledTask's builder instead, and post queues work on the main thread's Looper.
 */
package com.rallerel.imgo.util2;

import android.os.Handler;
import android.os.Looper;

import com.rallerel.imgo.task.ScheduledTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's worker pools, and posting back to the main thread.
 */
public class ThreadManager {

    /**
     * Created when the class loads; the main Looper makes every posted action run on the UI
     * thread, whichever thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService statisticsPool;
    private static ExecutorService mediumPool;
    private static ExecutorService networkPool;

    /**
     * Each factory keeps its own counter, so thread names start at #1 in every pool; daemon
     * threads never keep the process alive on their own.
     */
    private static ThreadFactory named(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "#" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * One thread, so reports go out in the order they were made.
     */
    public static synchronized ExecutorService geStatisticsThreadPool() {
        if (statisticsPool == null) {
            statisticsPool = Executors.newSingleThreadExecutor(named("statistics"));
        }
        return statisticsPool;
    }

    public static synchronized ExecutorService getMediumExecutorService() {
        if (mediumPool == null) {
            // Fixed pools of 2 and 4 threads queue any further tasks instead of growing.
            mediumPool = Executors.newFixedThreadPool(2, named("medium"));
        }
        return mediumPool;
    }

    public static synchronized ExecutorService getNetWorkExecutorService() {
        if (networkPool == null) {
            networkPool = Executors.newFixedThreadPool(4, named("network"));
        }
        return networkPool;
    }

    /**
     * Runs the action on a thread of the SDK's pool (ThreadPools, set up by the SDK's init).
     */
    public static void execute(Runnable action) {
        ScheduledTask.newBuilder().setGroup("ThreadPool").setTag("ThreadManager").setAction(action).build().submit();
    }

    /**
     * Runs the action on the main thread.
     */
    public static void post(Runnable action) {
        MAIN.post(action);
    }

    /**
     * Runs the action on the main thread after the delay in milliseconds.
     */
    public static void post(Runnable action, long delayMillis) {
        MAIN.postDelayed(action, delayMillis);
    }
}
