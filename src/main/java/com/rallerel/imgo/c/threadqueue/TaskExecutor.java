/*
 * Pairs one TaskThread with the TaskHandler on its looper and offers the operations the dispatcher
 * uses: queue a task, cancel the queued tasks of a group, report the pending count, detect a dead
 * thread and set the idle timeout. Constructing an executor starts its thread.
 */
package com.rallerel.imgo.c.threadqueue;

import android.text.TextUtils;

import com.rallerel.imgo.task.TaskListener;

/**
 * 任务执行器.
 * 支持延迟和分组任务
 */
public class TaskExecutor {
    private final TaskThread thread;
    private final TaskHandler handler;

    public TaskExecutor(String name, int priority, TaskListener listener) {
        // Core workers use this form, so their thread stays alive when idle.
        this(name, priority, listener, true);
    }

    public TaskExecutor(String name, int priority, TaskListener listener, boolean keepAlive) {
        thread = new TaskThread(name, priority, listener, keepAlive);
        handler = thread.getHandler();
    }

    public void execute(Runnable command, String group, int delay, int priority) {
        // A null command is ignored and is not counted as pending.
        if (command == null) {
            return;
        }
        handler.enqueue(Task.of(command)
                .setGroup(group)
                .setDelay(delay)
                .setPriority(priority)
                .build());
    }

    /**
     * 取消指定group任务
     */
    public void cancelGroup(String group) {
        if (TextUtils.isEmpty(group)) {
            return;
        }
        // Grouped tasks are posted with the group's hashCode as the message what, so this removes
        // those still queued; ungrouped tasks, posted with what 1, cannot be cancelled here.
        handler.removeMessages(group.hashCode());
    }

    /**
     * 待处理任务数量
     */
    public int getPendingCount() {
        return handler.getPendingCount();
    }

    /**
     * 是否已经挂了
     */
    public boolean isDead() {
        // Any one sign is enough to count the thread as dead: no thread id, no looper, or a
        // stopped thread.
        return thread.getThreadId() < 0 || thread.getLooper() == null || !thread.isAlive();
    }

    /**
     * 设置空闲线程超时销毁时间 ms
     */
    public void setIdleTimeout(int ms) {
        thread.setIdleTimeout(ms);
    }
}
