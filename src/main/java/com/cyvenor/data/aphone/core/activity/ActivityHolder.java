package com.cyvenor.data.aphone.core.activity;

import android.app.Activity;

import java.lang.ref.SoftReference;

public class ActivityHolder {

    /**
     * A soft reference lets the activity be collected under memory pressure, so the held activity
     * may be gone. Each setActivity replaces the previous reference.
     */
    private SoftReference<Activity> activityRef;
    private FinishCallback finishCallback;
    private ActivityCallback activityCallback;

    public void setActivity(Activity activity) {
        activityRef = new SoftReference<Activity>(activity);
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void invokeFinishCallback() {
        if(finishCallback != null){
            finishCallback.onFinish();
        }
    }

    public void invokeActivityCallback() {
        if (this.activityCallback != null) {
            this.activityCallback.onActivity();
        }
    }

    public interface ActivityCallback {
        void onActivity();
    }

    public interface FinishCallback {
        void onFinish();
    }
}
