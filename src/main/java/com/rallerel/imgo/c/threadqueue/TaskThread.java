/*
 * A HandlerThread that starts itself on construction and owns the TaskHandler bound to its looper.
 * It also holds the keep-alive flag and idle timeout that the handler reads, and quitLooper stops
 * its loop.
 */
package com.rallerel.imgo.c.threadqueue;

import android.os.Build;
import android.os.HandlerThread;

import com.rallerel.imgo.task.TaskListener;

class TaskThread extends HandlerThread {
    private final TaskHandler handler;
    private final boolean keepAlive;
    /**
     * Defaults to 10 seconds; spares get the configured value through setIdleTimeout.
     */
    private int idleTimeout = 10 * 1000;

    /**
     * @param name 线程名
     * @param listener 任务开始和结束时的回调
     */
    public TaskThread(String name, int priority, TaskListener listener, boolean keepAlive) {
        super(name, priority);
        // getLooper waits until the started thread has prepared its looper, so the handler can be
        // built right after start.
        start();
        handler = new TaskHandler(getLooper(), listener);
        this.keepAlive = keepAlive;
    }

    public TaskHandler getHandler() {
        return handler;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public void quitLooper() {
        try {
            // quitSafely, available from API 18, lets messages already due run before the loop
            // stops; older releases fall back to quit, which drops all pending messages.
            if (Build.VERSION.SDK_INT >= 18) {
                quitSafely();
            } else {
                quit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
