/*
 * Adapts a TaskDispatcher to both ThreadPool and ExecutorService. Methods inherited from
 * AbstractExecutorService, such as submit, end up in execute, which queues the task with an empty
 * group, no delay and priority 10. enqueue and cancelGroup forward to the dispatcher.
 */
package com.rallerel.imgo.c.threadpool;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

class ThreadPoolImpl extends AbstractExecutorService implements ThreadPool {

    private final TaskDispatcher executor;

    public ThreadPoolImpl(ThreadPoolFactory.Config config) {
        executor = new TaskDispatcher(config);
    }

    @Override
    public void execute(Runnable command) {
        // Priority 10 is added to the message delay in TaskHandler, so a plain execute call runs
        // no sooner than 10 ms after submission.
        enqueue(command, "", 0, 10);
    }

    @Override
    public void enqueue(Runnable command, String group, int delay, int priority) {
        // An empty group with no delay and priority 0 goes through TaskDispatcher.execute(Runnable),
        // which queues the task with no group, no delay and priority 0.
        if (TextUtils.isEmpty(group) && delay == 0 && priority == 0) {
            executor.execute(command);
        } else {
            executor.execute(command, group, delay, priority);
        }
    }

    @Override
    public void cancelGroup(String groupName) {
        executor.cancelGroup(groupName);
    }

    @Override
    public ExecutorService getExecutorService() {
        // Returns this same object, so calls on the returned service go through the same
        // dispatcher.
        return this;
    }

    @Override
    public void shutdown() {

    }

    @Override
    public List<Runnable> shutdownNow() {
        return null;
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return false;
    }
}
