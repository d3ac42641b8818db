/*
 * Checks that a ScheduledTask with timeout 500 and priority 3 has not run once the main looper
 * clock has moved 500 ms, but runs once it moves 3 ms more. It also checks that the task runs on a
 * thread whose name starts with its group, ThreadPool.
 */
package com.rallerel.imgo.task;

import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduledTaskTest {

    @Test
    public void taskRunsOnItsPoolAfterItsDelay() throws Exception {
        Sdk.ready();
        final String[] thread = {null};
        ScheduledTask.newBuilder().setGroup("ThreadPool").setTag("test").setTimeout(500).setPriority(3)
                .setAction(new Runnable() {
                    @Override
                    public void run() {
                        thread[0] = Thread.currentThread().getName();
                    }
                }).build().submit();

        // the delay runs on the Robolectric clock; the priority adds its ms
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The real sleep gives a pool thread time to run, so a null here means the task was not
        // yet due rather than merely slow.
        Thread.sleep(300);
        assertNull(thread[0]);
        // Moving 3 ms more reaches 503 ms, which the test expects to release the task. The wait
        // then allows up to 10 s of real time.
        ShadowLooper.idleMainLooper(3, TimeUnit.MILLISECONDS);
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return thread[0] != null;
            }
        }));
        assertTrue(thread[0].startsWith("ThreadPool"));
    }
}
