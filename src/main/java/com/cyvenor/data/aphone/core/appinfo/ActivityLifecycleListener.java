/*
 * Declares one callback per Android activity lifecycle transition, from creation through start,
 * resume, pause, stop and state saving to destruction, so an implementer can observe each
 * activity's lifecycle.
 */
package com.cyvenor.data.aphone.core.appinfo;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleListener {

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityDestroyed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);
}
