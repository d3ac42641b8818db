/*
 * A main-thread repeating counter: start arms one Runnable on a main-looper Handler, and each run
 * bumps tickCount, reposts itself and reports the count. pause, resume and stop remove or repost
 * that same Runnable, while the started and paused flags decide whether a run that fires still
 * counts.
 */
package com.cyvenor.thirdsdk.playcore.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks on the main thread every intervalMs while running, with a running count 1, 2, 3... from
 * start. pause and resume hold and continue the count; stop ends it until the next start.
 */
public class ExTicker {
    private final int intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickCallback tickCallback;
    private int tickCount;
    private boolean started;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started || paused) {
                return;
            }
            // The repost comes before onTick, so a callback that calls stop or pause removes the
            // run just posted and no further tick follows.
            tickCount++;
            handler.postDelayed(this, intervalMs);
            if (tickCallback != null) {
                tickCallback.onTick(tickCount);
            }
        }
    };

    public ExTicker(int intervalMs) {
        // A zero or negative interval falls back to 1000 ms.
        this.intervalMs = intervalMs > 0 ? intervalMs : 1000;
    }

    public void setTickCallback(TickCallback callback) {
        this.tickCallback = callback;
    }

    /**
     * Starts counting again from 0; the first tick comes one interval later.
     */
    public void start() {
        handler.removeCallbacks(tick);
        tickCount = 0;
        started = true;
        paused = false;
        handler.postDelayed(tick, intervalMs);
    }

    public void stop() {
        started = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Only a running ticker pauses.
     */
    public void pause() {
        if (started && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    /**
     * Only a paused ticker resumes; before start or after stop this does nothing.
     */
    public void resume() {
        if (started && paused) {
            paused = false;
            handler.removeCallbacks(tick);
            // The interval restarts in full, so time spent before the pause is lost; e.g. with a
            // 1000 ms interval, paused at 2500 ms with count 2 and resumed at t, the next tick
            // comes at t+1000 with count 3.
            handler.postDelayed(tick, intervalMs);
        }
    }

    public int getTickCount() {
        return tickCount;
    }

    public interface TickCallback {
        void onTick(int tick);
    }
}
