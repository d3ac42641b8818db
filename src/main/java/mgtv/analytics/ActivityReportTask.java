/*
 * Background job that completes one activity-lifecycle record begun by ActivityUtils and sends it.
 * It appends the settled foreground flag and the session start time, then posts the record to the
 * report URL. It reads and resets static state in ActivityUtils, so it is only meaningful after
 * report() has filled the record.
 */
package mgtv.analytics;

import org.json.JSONObject;

final class ActivityReportTask implements Runnable {

    /**
     * Holds the state at the moment the lifecycle event fired. For a pause it is false and is read
     * again after the delay.
     */
    private boolean foreground;
    private StringBuilder record;
    private long pauseTime;
    private String url;

    ActivityReportTask(boolean foreground, StringBuilder record, long pauseTime, String url) {
        this.foreground = foreground;
        this.record = record;
        this.pauseTime = pauseTime;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            boolean isForeground = foreground;
            // If a pause is followed within a second by a resume, as when moving between two
            // activities, the record reports 1 instead of 0.
            if (!isForeground) {
                // Wait a moment, then re-read the current foreground state
                Thread.sleep(1000);
                isForeground = ActivityUtils.foreground;
            }
            record.append("\t").append(isForeground ? 1 : 0);
            record.append("\t").append(pauseTime);
            // This reads the live flag, not isForeground. Clearing startTime lets the next
            // onResume build a fresh foreground record.
            if (!ActivityUtils.foreground) {
                ActivityUtils.startTime = 0;
            }
            JSONObject values = new JSONObject();
            values.put("basename", "activity");
            values.put("data", record.toString());
            // A failed post is printed and dropped; nothing retries it.
            try {
                ReportClient.init();
                ReportClient.post(url, values);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
