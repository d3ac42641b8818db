/*
 * Keeps the timings of one play at a time in shared static fields. reset zeroes all of them, so a
 * new play never inherits the last play's values.
 */
package com.rallerel.imgo.util2;

/**
 * Timings of the current play, in ms: when it started and what each step cost.
 */
public class PlayTimer {
    public static long startTime;
    public static long loadTime;
    public static long prepareTime;
    public static long firstFrameTime;
    public static long layer1Cost;
    public static long layer2Cost;
    public static long layer3Cost;
    public static long lastCostMs;

    public static void reset() {
        startTime = 0;
        loadTime = 0;
        prepareTime = 0;
        firstFrameTime = 0;
        layer1Cost = 0;
        layer2Cost = 0;
        layer3Cost = 0;
        lastCostMs = 0;
    }
}
