/*
 * Spreads submitted runnables over TaskExecutor workers kept in a map keyed by slot index. The
 * constructor fills slots 0 to coreSize-1 with keep-alive workers, and execute walks a shared
 * cursor over the slots, so tasks go to the workers in turn. When the worker under the cursor
 * already holds 10 or more queued tasks and fewer than 1 + 2*coreSize slots are filled, the task
 * goes to a spare worker that can stop itself after its idle timeout. A worker found dead is
 * dropped, a core slot is rebuilt, and the task is dispatched again from slot 0.
 */
package com.rallerel.imgo.c.threadpool;

import com.rallerel.imgo.c.threadqueue.TaskExecutor;
import com.rallerel.imgo.task.TaskListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 线程调度器
 */
public class TaskDispatcher {
    /**
     * Maps slot index to worker; core workers sit at keys below coreSize, and spares are added at
     * the key equal to the current map size.
     */
    private final Map<Integer, TaskExecutor> executors = Collections.synchronizedMap(new HashMap<>());
    /**
     * Upper bound on filled slots; for example, coreSize 2 gives 5, which is two core workers and
     * up to three spares.
     */
    private final int maxExecutors;
    /**
     * Next slot to try; it is read and changed only inside the synchronized execute.
     */
    private int cursor;
    /**
     * Kept so that dead core workers can be rebuilt and spares created with the same name,
     * priority, listener and idle timeout.
     */
    private ThreadPoolFactory.Config config;

    /**
     * 创建任务线程池
     */
    public TaskDispatcher(ThreadPoolFactory.Config config) {
        createExecutors(config.coreSize, config.name, config.priority, config.listener);
        this.config = config;
        maxExecutors = 1 + config.coreSize * 2;
    }

    private void createExecutors(int coreSize, String name, int priority, TaskListener listener) {
        for (int i = 0; i < coreSize; i++) {
            executors.put(i, new TaskExecutor(name + "  # " + priority + "#" + i, priority, listener));
        }
    }

    public void execute(Runnable command) {
        execute(command, null, 0, 0);
    }

    /**
     * 向线程池中提交一个任务，交由线程池管理
     * 按顺序派发
     *
     * @param group 任务组
     */
    public synchronized void execute(Runnable command, String group, int delayMillis, int priority) {
        // Wraps the cursor back to slot 0 once it passes the largest possible slot.
        if (cursor >= maxExecutors) {
            cursor = 0;
        }
        TaskExecutor executor = executors.get(cursor);
        // Slot 0 is empty, so there is nowhere to send the task and it is dropped without notice.
        if (executor == null && cursor == 0) {
            //没有可用的执行器
            return;
        }
        // The cursor has run past the filled slots; for example, coreSize 2 with no spares reaches
        // slot 2. It restarts at slot 0 so the core workers keep taking turns.
        if (executor == null) {
            cursor = 0;
            execute(command, group, delayMillis, priority);
            return;

        }
        if (executor.isDead()) {
            //该线程已经挂了,从这个工作节点中移除
            executors.remove(cursor);
            if (cursor < config.coreSize) {
                //核心工作节点需要重建
                executors.put(cursor, new TaskExecutor(config.name + "  # "
                        + config.priority + "#" + cursor, config.priority, config.listener, true));
            }
            // After a removal or rebuild, dispatch restarts from slot 0 against the updated map.
            cursor = 0;
            execute(command, group, delayMillis, priority);
            return;
        }
        if (isOverloaded(executor.getPendingCount()) && !isFull()) {
            //如果当前工作节点超负荷，则提交到新的工作线程
            TaskExecutor spare = acquireSpare();
            if (spare == null) {
                //找不到备用工作节点
                cursor = 0;
                execute(command, group, delayMillis, priority);
                return;
            }
            // The spare receives the task, and the cursor then moves on just as in the normal
            // path.
            spare.execute(command, group, delayMillis, priority);
            // 调度到新工作节点成功
            cursor++;
            return;
        }
        // 提交到当前工作节点
        executor.execute(command, group, delayMillis, priority);
        // Advancing after each dispatch gives round-robin order; for example, with two core slots
        // and no spares, tasks alternate between slots 0, 1, 0, 1.
        cursor++;
    }

    /**
     * 取消指定group任务
     */
    public synchronized void cancelGroup(String group) {
        // Asks every worker to drop its still-queued messages for the group; a task that is
        // already running is not affected.
        Iterator<Map.Entry<Integer, TaskExecutor>> iterator = executors.entrySet().iterator();
        while (iterator.hasNext()) {
            TaskExecutor taskExecutor = iterator.next().getValue();
            if (taskExecutor != null) {
                taskExecutor.cancelGroup(group);
            }
        }
    }

    /**
     * 判断当前工作节点是否负荷太高
     * 本实现中是先取目标线程的待处理任务数量判断,达到 10 后再取备用线程.
     *
     * @param currentPendingCount 当前工作节点的待处理任务数量
     * @return true 超负荷
     */
    private boolean isOverloaded(int currentPendingCount) {
        return currentPendingCount >= 10;
    }

    /**
     * 查找备用工作线程，不存在则创建
     */
    private synchronized TaskExecutor acquireSpare() {
        //判断一下是否已满
        if (isFull()) {
            return null;
        }
        TaskExecutor spare = null;
        // The next spare goes at the key equal to the current map size; for example, with slots 0
        // and 1 filled it is slot 2. An existing worker at that key is reused.
        int executorSize = executors.keySet().size();
        spare = executors.get(executorSize);

        if (spare != null) {
            return spare;
        }
        // Spares are built without keep-alive and with the configured idle timeout, so their
        // thread can quit after sitting idle.
        spare = new TaskExecutor(config.name + "  # "
                + config.priority + "#" + executorSize, config.priority, config.listener, false);
        spare.setIdleTimeout(config.idleTimeout);
        executors.put(executorSize, spare);
        return spare;
    }

    private boolean isFull() {
        // Compares the number of filled slots, not the highest key, against maxExecutors.
        return executors.keySet().size() >= maxExecutors;
    }
}
