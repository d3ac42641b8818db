/*
 * Keeps a static registry of named thread pools and creates the default pool "ThreadPool" (one
 * core worker, priority 5) when the class is initialized. GroupBuilder registers a pool under a
 * name only if that name is still free. Its build returns the single manager instance that
 * ThreadPools.init takes. A lookup by an unknown name returns the default pool.
 */
package com.rallerel.imgo.c.threadpool;

import android.text.TextUtils;

import com.rallerel.imgo.task.TaskListener;

import java.util.HashMap;
import java.util.Set;

/**
 * 线程池管理器,按 groupName 注册线程池.
 */
public class ThreadPoolManager {
    /**
     * Declared before INSTANCE so that the map already exists when the constructor registers the
     * default pool during static initialization.
     */
    private static final HashMap<String, ThreadPool> groups = new HashMap<>();
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private ThreadPoolManager() {
        //添加一个默认线程池
        newGroupBuilder("ThreadPool")
                .setCoreSize(1)
                .setPriority(5)
                .build();
    }

    ThreadPool getDefaultPool() {
        return groups.get("ThreadPool");
    }

    /**
     * 获取对应组的线程池,如果找不到则返回默认线程池
     */
    ThreadPool getPool(String groupName) {
        ThreadPool pool = groups.get(groupName);
        if (pool == null) {
            pool = getDefaultPool();
        }
        return pool;
    }

    Set<String> getGroupNames() {
        // Returns the live key set of the map, not a copy.
        return groups.keySet();
    }

    public static final GroupBuilder newGroupBuilder(String groupName) {
        return new GroupBuilder(groupName);
    }

    public static final class GroupBuilder {
        private String groupName;
        /**
         * Stays at 0 when setCoreSize is not called; ThreadPoolFactory then raises it to 1.
         */
        private int coreSize;
        private int priority;
        private int idleTimeout;
        private TaskListener listener;

        private GroupBuilder(String groupName) {
            if (TextUtils.isEmpty(groupName)) {
                throw new IllegalArgumentException("groupName 不能为空");
            }
            this.groupName = groupName;
        }

        public GroupBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public GroupBuilder setCoreSize(int coreSize) {
            this.coreSize = coreSize;
            return this;
        }

        public ThreadPoolManager build() {
            // A second build with an already registered name keeps the first pool and ignores the
            // new settings.
            if (!groups.containsKey(groupName)) {
                ThreadPool pool = ThreadPoolFactory.builder(coreSize)
                        .setName(groupName)
                        .setPriority(priority)
                        .setListener(listener)
                        .setIdleTimeout(idleTimeout)
                        .build()
                        .getPool();
                groups.put(groupName, pool);
            }
            return INSTANCE;
        }
    }
}
