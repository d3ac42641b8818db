/*
 * Keeps one LifecycleListener and a count of started activities. Callbacks arrive only after
 * setListener has registered this object, so the listener is already set when any callback
 * dereferences it, and the count alone decides the foreground and background changes.
 */
package mgtv.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Turns the application's activity callbacks into LifecycleListener calls: a resumed or paused
 * activity enters or leaves a page, the first started activity brings the app to the foreground
 * and the last stopped one sends it to the background.
 */
final class ListenerRegistry implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private LifecycleListener listener;
    /**
     * Activities started but not yet stopped since registration; 0 means the app is in the
     * background.
     */
    private int started;

    ListenerRegistry(Application application) {
        this.application = application;
    }

    void setListener(LifecycleListener listener) {
        // Registration happens only while no listener is held, so setting one listener after
        // another swaps it without registering the callbacks twice.
        if (this.listener == null) {
            application.registerActivityLifecycleCallbacks(this);
        }
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        listener.onIntent(activity.getIntent());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count, so only the change from 0 to 1 reports
        // foreground; with two activities the second start takes the count from 1 to 2 and stays
        // silent.
        if (started++ == 0) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        listener.onPageEnter();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        listener.onPageExit();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // an activity started before the registration may stop without a counted start
        started = Math.max(0, started - 1);
        if (started == 0) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
