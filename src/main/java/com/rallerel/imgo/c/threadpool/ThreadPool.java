/*
 * Contract the managers use for a pool: submit a runnable with a task group, delay and priority;
 * cancel queued tasks by group; and expose the pool as an ExecutorService.
 */
package com.rallerel.imgo.c.threadpool;

import java.util.concurrent.ExecutorService;

interface ThreadPool {

    void enqueue(Runnable runnable, String group, int delay, int priority);

    void cancelGroup(String groupName);

    ExecutorService getExecutorService();
}
