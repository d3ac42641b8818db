/*
 * Holds one queued runnable together with its group, delay and priority. TaskBuilder collects
 * these values, and build copies them in, clamping the priority to the range 0 to 10. TaskHandler
 * reads the fields when it posts the message and when it runs it.
 */
package com.rallerel.imgo.c.threadqueue;

class Task {
    String group = "";
    int delay;
    int priority;
    final Runnable runnable;

    private Task(Runnable runnable) {
        this.runnable = runnable;
    }

    public static final TaskBuilder of(Runnable runnable) {
        return new TaskBuilder(runnable);
    }

    public static class TaskBuilder {
        private final Runnable runnable;
        private String group;
        private int delay;
        private int priority;

        TaskBuilder(Runnable runnable) {
            this.runnable = runnable;
        }

        TaskBuilder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        TaskBuilder setGroup(String group) {
            this.group = group;
            return this;
        }

        TaskBuilder setPriority(int priority) {
            // 优先级限制在 0 到 10 之间
            if (priority < 0) {
                // For example, -3 is stored as 0 and 15 as 10.
                priority = 0;
            } else if (priority > 10) {
                priority = 10;
            }
            this.priority = priority;
            return this;
        }


        public Task build() {
            Task task = new Task(runnable);
            task.delay = delay;
            // Overwrites the "" default, so a builder whose setGroup was never called leaves the
            // group null.
            task.group = group;
            task.priority = priority;
            return task;
        }
    }
}
