package com.cyvenor.thirdsdk.datareport.playreport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * Schedule a countdown until a time in the future, with regular notifications on intervals along the way.
 * <p/>
 * Example of showing a 30 second countdown in a text field:
 * <p/>
 * <pre class="prettyprint">
 * new CountdownTimer(30000, 1000) {
 * <p/>
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 * }
 * <p/>
 * public void onFinish() {
 * mTextField.setText("done!");
 * }
 * }.start();
 * </pre>
 */
public abstract class CountdownTimer {

    /**
     * Total duration of the countdown in millis.
     */
    private long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    /**
     * Absolute end time on the elapsedRealtime clock, so changes to the wall clock do not shift
     * the countdown.
     */
    private long stopTimeInFuture;

    /**
     * Delay in millis until the next tick.
     */
    private long delayMillis;

    private long lastTickTime;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()} until the countdown is done and
     *                          {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }


    /**
     * Cancel the countdown.
     */

    public final void cancel() {
        // Removing both message types stops any further onTick or onFinish. Calling start() again
        // rearms the timer.
        handler.removeMessages(MSG);
        handler.removeMessages(MSG_START);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        // A non-positive duration finishes at once, on the caller's thread, without posting to the
        // main looper.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // With Long.MAX_VALUE this sum overflows, but the subtraction in the handler wraps back.
        // millisLeft stays MAX_VALUE minus the elapsed time.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeMessages(MSG);
        // The first MSG has no delay, so the first onTick runs as soon as the main looper is free,
        // not one interval later.
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG = 1;

    private static final int MSG_START = 2;

    // handles counting down
    private Handler handler = new TimerHandler(Looper.getMainLooper(), this);


    /**
     * Static and holding only a weak reference, so queued messages do not keep the timer alive.
     * Once the timer is collected, messages are ignored.
     */
    private static class TimerHandler extends Handler {

        private WeakReference<CountdownTimer> timerRef;

        public TimerHandler(Looper loop, CountdownTimer timer) {
            super(loop);
            timerRef = new WeakReference<CountdownTimer>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timerRef == null || timerRef.get() == null) {
                return;
            }
            CountdownTimer timer = timerRef.get();
            synchronized (this) {
                if (msg.what == MSG) {

                    // For a finite interval (starting now and ending at
                    // stopTimeInFuture), the next call should happen
                    // interval milliseconds from now
                    final long millisLeft = timer.stopTimeInFuture - SystemClock.elapsedRealtime();

                    // No further MSG is posted after onFinish, which ends the loop.
                    if (millisLeft <= 0) {
                        timer.onFinish();
                    } else if (millisLeft < timer.countDownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        timer.onTick(millisLeft);

                        // take into account the time onTick took to execute;
                        // skip whole intervals if it took longer than one
                        long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();
                        // Example: interval 1000 ms and onTick took 2500 ms. The delay goes -1500,
                        // then -500, then 500, so two ticks are skipped. The interval must be
                        // positive for this loop to end.
                        while (delay < 0) {
                            delay += timer.countDownInterval;
                        }

                        timer.delayMillis = delay;
                        timer.lastTickTime = System.currentTimeMillis();
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                } else if (msg.what == MSG_START) {

                }

            }
        }
    }


}
