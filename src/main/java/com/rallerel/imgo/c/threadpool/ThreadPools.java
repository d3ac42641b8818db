/*
 * Static entry point that routes calls to pools registered in a ThreadPoolManager. init must run
 * before the other calls; getThreadPool checks this and throws IllegalArgumentException otherwise.
 */
package com.rallerel.imgo.c.threadpool;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;

public class ThreadPools {
    private volatile static boolean INIT = false;
    private static ThreadPoolManager threadPoolManager;

    public static void init(ThreadPoolManager manager) {
        // Only the first call takes effect; managers passed in later calls are ignored.
        if (INIT) return;
        INIT = true;
        threadPoolManager = manager;
    }

    /**
     * 获取对应组线程池
     */
    public static final ExecutorService getExecutorService(String groupName) {
        return getThreadPool(groupName).getExecutorService();
    }

    /**
     * 向指定的group中提交异步任务
     */
    public static void execute(String groupName, Runnable command, String taskGroup, int delayMillis, int priority) {
        getThreadPool(groupName).enqueue(command, taskGroup, delayMillis, priority);
    }

    public static void cancelTasks(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        // The name is used as a task group: queued tasks of that group are removed from every
        // registered pool.
        for (String name : threadPoolManager.getGroupNames()) {
            ThreadPool pool = getThreadPool(name);
            pool.cancelGroup(groupName);
        }
    }

    private static ThreadPool getThreadPool(String groupName) {
        checkInitialized();
        ThreadPool pool = threadPoolManager.getPool(groupName);
        // getPool falls back to the default pool, so this branch is reached only when the default
        // pool is not registered.
        if (pool == null) {
            throw new IllegalArgumentException("groupName:" + groupName + " no register");
        }
        return pool;
    }

    private static void checkInitialized() {
        if (!INIT) throw new IllegalArgumentException("thread pool no inti");
    }
}
