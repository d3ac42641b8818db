/*
 * Runs one second after an activity pauses and ends the session only if no activity has resumed
 * since, meaning "cnt" in the "qtpagecount" record is still 0. It then clears the foreground
 * state, reports the session length in seconds, and empties the stored record and registration
 * time.
 */
package mgtv.analytics;

import org.json.JSONObject;

final class PageExitTask implements Runnable {
    private ActivityTracker owner;

    PageExitTask(ActivityTracker owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            JSONObject pageCount = Prefs.getJson(this.owner.application, "qtpagecount");
            // no activity resumed in the meantime: the session has ended
            if (pageCount.optInt("cnt", 0) == 0) {
                StatsCore.foreground = false;
                StatsCore.currentPage = "";
                AgentCore.foregroundState = 0;
                // Uses StatsCore.registTime when no start time is stored. For example, a start of
                // 1,000,000 ms and a current time of 1,065,500 ms give 65 seconds, with integer
                // division dropping the remainder.
                long startTime = pageCount.optLong("qtbtime", StatsCore.registTime.longValue());
                long seconds = (System.currentTimeMillis() - startTime) / 1000L;
                AgentCore.reportDuration(this.owner.application, seconds);

                // Emptying the record drops the "qtbtime" start time that ActivityTracker checks
                // on resume to decide whether a new session begins.
                Prefs.putString(this.owner.application, "qtpagecount", "");
                Prefs.putString(this.owner.application, "registTime", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
