/*
 * Describes a background job: TaskBuilder collects the action, tag, group, priority and timeout,
 * build copies them into a new ScheduledTask, and submit passes them to ThreadPools. A built task
 * can be submitted more than once. cancel passes only the tag to ThreadPools, so it identifies
 * work by tag rather than by this object.
 */
package com.rallerel.imgo.task;

import com.rallerel.imgo.c.threadpool.ThreadPools;

public class ScheduledTask {

    private Runnable action;
    private int priority;
    private String tag;
    private String group;
    private int timeout;

    private ScheduledTask() {
    }

    public void submit() {
        // Each submit hands the same action and settings to ThreadPools again; timeout is the
        // delay in ms before the action runs.
        ThreadPools.execute(group, action, tag, timeout, priority);
    }

    public void cancel() {
        ThreadPools.cancelTasks(tag);
    }


    public static TaskBuilder newBuilder() {
        return new TaskBuilder();
    }

    public static class TaskBuilder {
        private Runnable action;
        private int priority;
        private String tag;
        private String group;
        private int timeout;

        private TaskBuilder() {
        }

        public TaskBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public TaskBuilder setAction(Runnable action) {
            this.action = action;
            return this;
        }

        public TaskBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public TaskBuilder setGroup(String group) {
            this.group = group;
            return this;
        }

        public TaskBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Unset values keep Java defaults, so a builder with only setAction gives null tag and
         * group and zero priority and timeout. Each build copies the current values, so later
         * setter calls do not change tasks already built.
         */
        public ScheduledTask build() {
            ScheduledTask scheduledTask = new ScheduledTask();
            scheduledTask.action = action;
            scheduledTask.tag = tag;
            scheduledTask.priority = priority;
            scheduledTask.group = group;
            scheduledTask.timeout = timeout;
            return scheduledTask;
        }

    }
}
