/*
 * Subclasses override only the notifications they need. ComponentManager creates them through
 * ServiceLoader, which needs a public no-argument constructor.
 */
package mgtv.analytics;

import android.content.Intent;

/**
 * A component that EventDispatcher tells of pages, foreground/background, intents, durations and
 * release. Each method does nothing unless a component overrides it.
 */
public abstract class BaseCallback {

    public void onPageEnter() {
    }

    public void onPageExit() {
    }

    public void onBackground() {
    }

    public void onForeground() {
    }

    public void onIntent(Intent intent) {
    }

    /** The duration in seconds of the session that just ended. */
    public void onDelay(long duration) {
    }

    public void release() {
    }
}
