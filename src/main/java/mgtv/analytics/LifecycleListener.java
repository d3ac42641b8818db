/*
 * Callbacks that EventDispatcher implements to hear of page changes, background and foreground
 * switches, and incoming intents.
 */
package mgtv.analytics;

import android.content.Intent;

public interface LifecycleListener {

    void onPageEnter();

    void onPageExit();

    void onBackground();

    void onForeground();

    void onIntent(Intent intent);
}
