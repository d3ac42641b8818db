/*
 * Both callbacks receive the same four values, so a start and its finish can be matched.
 */
package com.rallerel.imgo.task;

/**
 * Told when a task starts and finishes on a worker thread.
 */
public interface TaskListener {

    void onTaskStart(String threadName, int threadPriority, String group, int taskPriority);

    void onTaskFinish(String threadName, int threadPriority, String group, int taskPriority);
}
