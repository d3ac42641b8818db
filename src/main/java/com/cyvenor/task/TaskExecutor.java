package com.cyvenor.task;

import androidx.annotation.Nullable;

import com.rallerel.imgo.task.TaskListener;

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
    private final Set<Task> tasks = Collections.newSetFromMap(new ConcurrentHashMap<Task, Boolean>());

    /**
     * Tasks run side by side; sequential is kept for callers.
     */
    public TaskExecutor(Executor executor, boolean sequential) {
        this.executor = executor;
    }

    /**
     * Kept for callers; no listener is told of the tasks.
     */
    public void setListener(@Nullable TaskListener listener) {
    }

    public void execute(final Task task, final Runnable action) {
        tasks.add(task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!task.isCancelled()) {
                        action.run();
                    }
                } finally {
                    tasks.remove(task);
                }
            }
        });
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
