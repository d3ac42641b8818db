/*
 * Keeps the run id, made once per tracker and so once per process, and decides when report.Sid
 * renews the session id. start and end come from DataCollector's session listener. end only marks
 * the session as ended; the next start rebuilds Sid's id and reports whether this is the first
 * session of the run.
 */
package com.cyvenor.data.aphone.core.session;

import com.rallerel.imgo.report.Sid;

import java.util.UUID;

/**
 * The ids of the reports: the run id, one per process start, and the session id of report.Sid,
 * which a session that follows an ended one renews.
 */
public class SessionTracker {

    private static SessionTracker instance;

    /**
     * 32 hex characters: a random UUID with its dashes removed.
     */
    private final String runsId = UUID.randomUUID().toString().replace("-", "");
    private boolean started;
    private boolean ended;

    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public String getSessionId() {
        return Sid.getInstance().get();
    }

    public String getRunsId() {
        return runsId;
    }

    /**
     * Starts a session. Returns true for the first session of this run.
     */
    public synchronized boolean start() {
        // The id is renewed at the next start, not at end, so events between end and that start
        // still carry the old id.
        if (ended) {
            Sid.getInstance().rebuild();
            ended = false;
        }
        // Trace: the first start returns true. An end followed by a start rebuilds Sid and returns
        // false. A start with no end before it returns false and keeps the id.
        boolean first = !started;
        started = true;
        return first;
    }

    public synchronized void end() {
        // An end before any start is ignored, so the first start never rebuilds Sid.
        if (started) {
            ended = true;
        }
    }
}
