/*
 * Passes each activity callback on to the listeners added through addListener, in the order they
 * were added. It is a process-wide singleton, so LifecycleTracker and DataCollector reach the same
 * instance without holding each other. A listener added while a callback is being dispatched
 * misses that callback and gets the ones after it.
 */
package com.cyvenor.data.aphone.core.runtime;

import android.app.Activity;
import android.os.Bundle;

import com.cyvenor.data.aphone.core.appinfo.ActivityLifecycleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the activity callbacks LifecycleTracker forwards on to every registered listener.
 */
public class LifecycleDispatcher implements ActivityLifecycleListener {

    private static LifecycleDispatcher instance;

    /**
     * Iteration works on a snapshot, so adding a listener during a dispatch throws no
     * ConcurrentModificationException.
     */
    private final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<ActivityLifecycleListener>();

    public static synchronized LifecycleDispatcher getInstance() {
        if (instance == null) {
            instance = new LifecycleDispatcher();
        }
        return instance;
    }

    public void addListener(ActivityLifecycleListener listener) {
        // A null listener, or one already present by equals, is ignored, so each listener hears a
        // callback once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Listeners are called on the calling thread, and an exception from one stops delivery to
        // the ones after it; the same holds for every callback below.
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }
}
