package com.cyvenor.task;

import androidx.annotation.Nullable;

import com.rallerel.imgo.task.TaskListener;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Runs tasks on the given executor and keeps the ones not yet finished so that they can be
 * cancelled together.
 */
public class TaskExecutor {

    private final Executor executor;
    /**
     * When true, tasks run one after another in the order they were started.
     */
    private final boolean sequential;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean draining;
    private final Set<Task> tasks = Collections.newSetFromMap(new ConcurrentHashMap<Task, Boolean>());
    private volatile TaskListener listener;

    public TaskExecutor(Executor executor, boolean sequential) {
        this.executor = executor;
        this.sequential = sequential;
    }

    public void setListener(@Nullable TaskListener listener) {
        this.listener = listener;
    }

    public void execute(final Task task, final Runnable action) {
        tasks.add(task);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!task.isCancelled()) {
                        Thread thread = Thread.currentThread();
                        TaskListener l = listener;
                        if (l != null) {
                            l.onTaskStart(thread.getName(), thread.getPriority(), null, 0);
                        }
                        action.run();
                        l = listener;
                        if (l != null) {
                            l.onTaskFinish(thread.getName(), thread.getPriority(), null, 0);
                        }
                    }
                } finally {
                    tasks.remove(task);
                    if (sequential) {
                        scheduleNext();
                    }
                }
            }
        };
        if (!sequential) {
            executor.execute(runnable);
            return;
        }
        synchronized (queue) {
            queue.add(runnable);
            if (draining) {
                return;
            }
            draining = true;
        }
        scheduleNext();
    }

    private void scheduleNext() {
        Runnable next;
        synchronized (queue) {
            next = queue.poll();
            if (next == null) {
                draining = false;
                return;
            }
        }
        executor.execute(next);
    }

    /**
     * Cancels one task, or every unfinished task when task is null.
     */
    public void cancel(@Nullable Task task) {
        if (task != null) {
            task.cancel();
            tasks.remove(task);
            return;
        }
        for (Task t : tasks) {
            t.cancel();
        }
        tasks.clear();
    }
}
