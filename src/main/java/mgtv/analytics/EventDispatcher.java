/*
 * Fans app lifecycle events out to a list of BaseCallback listeners, posting each notification to
 * TaskRunner so listeners run off the caller's thread. start() records the device id once per
 * process and posts InitTask. InitTask registers a broadcast receiver for the duration and release
 * actions and fills the listener list. Until then the list is empty, so earlier events reach no
 * listener. The dispatcher is also the LifecycleListener of a ListenerRegistry it creates.
 */
package mgtv.analytics;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EventDispatcher implements LifecycleListener {
    /**
     * Static, so it guards start for the whole process: once set, later calls on any instance
     * return early.
     */
    private static String deviceId = null;
    /**
     * InitTask replaces this list wholesale and the notify tasks read it, which is why it is
     * package-visible.
     */
    List<BaseCallback> listeners = new ArrayList<BaseCallback>();
    Application application;
    private boolean paused;
    private boolean initialized;
    private ListenerRegistry receiver;
    private StringBuilder buffer = new StringBuilder();
    private HashMap<String, String> attributes = new HashMap<String, String>();
    private ArrayList<Object> pendingEvents = new ArrayList<Object>();
    private String sessionId = "";
    private String userTag = "";

    static {
        new ArrayList<Object>();
    }

    public EventDispatcher(Application application) {
        this.application = application;
        initialized = true;
    }

    public final void start() {
        // The id is looked up before the guard, so repeat calls still fetch it.
        String id = DeviceIdentity.getDeviceId(application);
        if (deviceId != null) {
            return;
        }
        deviceId = id;
        this.receiver = new ListenerRegistry(this.application);
        this.receiver.setListener(this);
        // The device id becomes InitTask's second constructor argument.
        TaskRunner.post(new InitTask(this, id));
    }

    public static void checkSdkVersion() {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both actions come from Prefs and must match the names ActionDispatchTask compares against. A
     * failed registration is caught and printed, and events for these actions then never reach the
     * listeners.
     */
    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Prefs.durationAction(this.application));
        filter.addAction(Prefs.releaseAction(this.application));
        IntentReceiver intentReceiver = new IntentReceiver(this);

        try {
            LocalBroadcast.getInstance(this.application)
              .registerReceiver(intentReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPageEnter() {
        TaskRunner.post(new NotifyPageEnterTask(this));
    }

    @Override
    public final void onPageExit() {
        TaskRunner.post(new NotifyPageExitTask(this));
    }

    @Override
    public final void onBackground() {
        TaskRunner.post(new NotifyBackgroundTask(this));
    }

    @Override
    public final void onForeground() {
        this.paused = false;
        TaskRunner.post(new NotifyForegroundTask(this));
    }

    @Override
    public final void onIntent(Intent intent) {
        TaskRunner.post(new NotifyIntentTask(this, intent));
    }
}
