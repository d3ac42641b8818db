/*
 * Runs queued Task messages on a TaskThread's looper and tracks how many are still pending.
 * enqueue counts a task and posts it with a delay of delay plus priority milliseconds.
 * handleMessage runs the task between the start and finish callbacks, lowers the count and
 * schedules an idle check. On a thread without keep-alive, an idle check that finds nothing
 * pending and no task run for longer than the idle timeout quits the looper.
 */
package com.rallerel.imgo.c.threadqueue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rallerel.imgo.task.TaskListener;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * 用于执行任务队列的 Handler,
 * {@link #handleMessage(Message)}在{@link TaskThread}中运行
 */
class TaskHandler extends Handler {
    private TaskListener listener;
    /**
     * Separator between the name, priority and index parts of worker thread names.
     */
    private static final Pattern threadNameSeparator = Pattern.compile("#");
    /**
     * Raised on the posting thread and lowered on the looper thread, so it is atomic; the
     * dispatcher reads it to decide whether to use a spare.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Time the last task finished; it is written and read only on the looper thread.
     */
    private long lastActiveTime;

    TaskHandler(Looper looper, TaskListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Task) {
            Runnable runnable = ((Task) msg.obj).runnable;
            if (runnable != null) {
                notifyTaskState((Task) msg.obj, false);
                // Exceptions from the task are printed and swallowed, so the looper keeps serving
                // later messages and the finish callback still fires.
                try {
                    runnable.run();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                notifyTaskState((Task) msg.obj, true);
            }
            // Counted down whether or not the runnable was null, matching the increment in
            // enqueue.
            lastActiveTime = System.currentTimeMillis();
            pendingCount.decrementAndGet();
            //自动退出
            sendEmptyMessageDelayed(-100000, getIdleTimeout());
        }

        //空闲超时后，销毁线程
        if (!isKeepAlive() && msg.what == -100000
                && pendingCount.get() <= 0
                && System.currentTimeMillis() - lastActiveTime > getIdleTimeout()) {
            // All four conditions must hold. For example, with a 10000 ms timeout, the check
            // posted after the last task quits the thread only if nothing else is queued and more
            // than 10000 ms have passed since that task ended.
            quitThread();
        }
    }

    private void notifyTaskState(Task task, boolean isFinish) {
        if (listener != null) {
            Thread curThread = getLooper().getThread();
            // The channel name is the thread name before the first '#', so "ThreadPool  # 5#0"
            // yields "ThreadPool".
            String executeThredName = parseGroupName(curThread.getName());
            if (TextUtils.isEmpty(executeThredName)) {
                //通道名未设置，不回调
                return;
            }
            if (isFinish) {
                listener.onTaskFinish(executeThredName, curThread.getPriority(),
                        task.group, task.priority);
            } else {
                listener.onTaskStart(executeThredName, curThread.getPriority(),
                        task.group, task.priority);
            }
        }
    }

    public void enqueue(Task task) {
        if (task == null) {
            return;
        }
        // Counted before sending, so the dispatcher sees the load at once.
        pendingCount.incrementAndGet();
        // Ungrouped tasks use what 1; grouped ones use the group's hashCode so that cancelGroup
        // can remove them by what.
        int what = TextUtils.isEmpty(task.group) ? 1 : task.group.hashCode();
        try {
            // Priority only lengthens the delay. Delay 0 and priority 10 post the task 10 ms
            // later, so among tasks sent together a higher value runs later.
            sendMessageDelayed(Message.obtain(this, what, task), task.delay + task.priority);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If posting throws, the thread is asked to quit; once it stops, isDead reports it to
            // the dispatcher.
            quitThread();
        }
    }

    private String parseGroupName(String threadName) {
        if (TextUtils.isEmpty(threadName)) {
            return null;
        }
        String[] sns = TextUtils.split(threadName, threadNameSeparator);
        if (sns.length > 0) {
            String name = sns[0];
            // A thread name that starts with '#' gives an empty first piece and so no callback.
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            return name.trim();
        }
        return null;
    }

    public int getPendingCount() {
        return pendingCount.get();
    }

    private boolean isKeepAlive() {
        // The looper belongs to the TaskThread that built this handler, so the cast holds.
        TaskThread taskThread = (TaskThread) getLooper().getThread();
        return taskThread == null ? false : taskThread.isKeepAlive();
    }

    private int getIdleTimeout() {
        TaskThread taskThread = (TaskThread) getLooper().getThread();
        return taskThread == null ? 0 : taskThread.getIdleTimeout();
    }

    private void quitThread() {
        ((TaskThread)getLooper().getThread()).quitLooper();
    }
}
