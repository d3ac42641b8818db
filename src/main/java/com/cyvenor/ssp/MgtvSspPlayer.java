/*
 * Singleton facade that opens the SDK's immersion and feed components and the play detail screen.
 * It passes each call to a fresh EntranceLauncher, using style 3 for immersion and style 2 for
 * feed. The deprecated enter methods always load through FeedAdLoader, while the load methods
 * choose a loader from the info's type.
 */
package com.cyvenor.ssp;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.callback.MgSspSdkCallback;

public class MgtvSspPlayer {
    private static MgtvSspPlayer inst;

    public static MgtvSspPlayer get() {
        if (inst == null) {
            synchronized (MgtvSspPlayer.class) {
                if (inst == null) {
                    inst = new MgtvSspPlayer();
                }
            }
        }
        return inst;
    }

    /**
     * 打开沉浸式组件
     *
     * @param context
     * @param info
     * @param callback
     */
    @Deprecated
    public void enterImmersionChannel(Context context, EntranceInfo info, MgSspSdkCallback callback) {
        // Any Context is accepted here, unlike loadImmersionView, which takes an Activity.
        new EntranceLauncher().launchInContext(context, 3, info, callback);
    }

    /**
     * 打开feed组件
     *
     * @param context
     * @param info
     * @param callback
     */
    @Deprecated
    public void enterFeedChannel(Context context, EntranceInfo info, MgSspSdkCallback callback) {
        // Uses the same loader as enterImmersionChannel, with only the bundle mode differing.
        new EntranceLauncher().launchInContext(context, 2, info, callback);
    }

    /**
     * 加载沉浸式组件
     *
     * @param activity
     * @param info
     * @param callback
     */
    public void loadImmersionView(Activity activity, EntranceInfo info, MgSspSdkCallback callback) {
        // A "fragment" type loads through FeedAdLoader; any other type goes through FeedAdLoader2.
        new EntranceLauncher().loadView(activity, 3, info, callback);
    }

    /**
     * 加载Feed组件
     *
     * @param activity
     * @param info
     * @param callback
     */
    public void loadFeedView(Activity activity, EntranceInfo info, MgSspSdkCallback callback) {
        new EntranceLauncher().loadView(activity, 2, info, callback);
    }

    /**
     * 进入到播放详情页面
     *
     * @param activity
     * @param info
     */
    public void enterPlayDetail(Activity activity, EntranceInfo info) {
        // Opens only when auth status is 0; otherwise a toast appears.
        new EntranceLauncher().enterPlayDetail(activity, info);
    }

}
