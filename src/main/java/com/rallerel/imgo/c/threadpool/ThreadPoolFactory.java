/*
 * Builds a ThreadPoolImpl from settings gathered in ConfigBuilder. build copies the builder's
 * fields into a Config, and Config.create wraps the new pool in a factory whose getPool returns
 * it.
 */
package com.rallerel.imgo.c.threadpool;

import android.text.TextUtils;

import com.rallerel.imgo.task.TaskListener;

class ThreadPoolFactory {
    private ThreadPool pool;

    private ThreadPoolFactory(Config config) {
        pool = new ThreadPoolImpl(config);
    }

    public ThreadPool getPool() {
        return pool;
    }

    public static ConfigBuilder builder(int coreSize) {
        return new ConfigBuilder(coreSize);
    }

    /**
     * Settings that TaskDispatcher reads when it creates and rebuilds workers; only coreSize is
     * final.
     */
    static class Config {
        final int coreSize;
        String name;
        int priority;
        int idleTimeout;
        TaskListener listener;

        Config(int coreSize) {
            this.coreSize = coreSize;
        }

        public ThreadPoolFactory create() {
            return new ThreadPoolFactory(this);
        }
    }

    public static class ConfigBuilder {
        final int coreSize;
        String name;
        int priority;
        int idleTimeout;
        TaskListener listener;

        ConfigBuilder(int coreSize) {
            // A core size below 1 becomes 1, such as the 0 a GroupBuilder holds when setCoreSize
            // is never called.
            this.coreSize = coreSize > 0 ? coreSize : 1;
        }

        ConfigBuilder setName(String name) {
            // An empty or null name falls back to "ThreadPool". This name also prefixes the worker
            // thread names.
            if (TextUtils.isEmpty(name)) {
                name = "ThreadPool";
            }
            this.name = name;
            return this;
        }

        ConfigBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        ConfigBuilder setIdleTimeout(int ms) {
            this.idleTimeout = ms;
            return this;
        }

        ConfigBuilder setListener(TaskListener listener) {
            this.listener = listener;
            return this;
        }

        ThreadPoolFactory build() {
            Config config = new Config(coreSize);
            config.name = name;
            config.listener = listener;
            config.priority = priority;
            config.idleTimeout = idleTimeout;
            return config.create();
        }
    }
}
