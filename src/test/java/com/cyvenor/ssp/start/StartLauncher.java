/*
 * Robolectric entry point that starts the StandIn server once, picks jobs by the start.job system
 * property (default "all") and runs each chosen job on one shared Host. The jobs sit in a
 * LinkedHashMap, so "all" runs them in the order they are put in. Because the Host and the SDK
 * singletons are shared, each job sees whatever state the earlier jobs left behind.
 */
package com.cyvenor.ssp.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIn;

/**
 * Runs the example host under Robolectric against the stand-in server:
 * stubs/start.sh [job|all]. Not a test: it asserts nothing and prints what a user would see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    /** One job of the SDK, driven as a host and its user would. */
    public interface Job {
        /**
         * Gets the Host shared by all jobs in the run, with its activity and app.
         */
        void run(Host host) throws Exception;
    }

    /**
     * Builds a new map on each call, and its insertion order is the run order. A job name that
     * matches no key runs nothing and reports nothing.
     */
    static Map<String, Job> jobs() {
        Map<String, Job> jobs = new LinkedHashMap<>();
        jobs.put("init", new InitJob());
        jobs.put("web", new WebJob());
        jobs.put("play", new PlayJob());
        jobs.put("extras", new ExtrasJob());
        jobs.put("feed", new FeedJob());
        jobs.put("immersion", new ImmersionJob());
        jobs.put("detail", new DetailJob());
        jobs.put("download", new DownloadJob());
        jobs.put("reports", new ReportsJob());
        jobs.put("data", new DataJob());
        jobs.put("analytics", new AnalyticsJob());
        jobs.put("log", new LogJob());
        return jobs;
    }

    @Test
    public void run() throws Exception {
        // as on a device without StrictMode: a cursor the SDK leaves open is not reported with its stack
        ReflectionHelpers.callStaticMethod(Class.forName("dalvik.system.CloseGuard"), "setEnabled",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        StandIn.start(new File("stubs/server"));
        // For example, -Dstart.job=web runs only WebJob, while "all" runs every entry.
        String name = System.getProperty("start.job", "all");
        Host host = new Host();
        for (Map.Entry<String, Job> job : jobs().entrySet()) {
            if (name.equals("all") || name.equals(job.getKey())) {
                Screen.say("===== job: " + job.getKey() + " =====");
                // A job that throws ends the whole run, and the jobs after it are skipped.
                job.getValue().run(host);
            }
        }
    }
}
