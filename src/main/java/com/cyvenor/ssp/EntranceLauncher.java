/*
 * Starts the SDK's content entry points from an EntranceInfo, either by building an EntranceBundle
 * for a feed loader or by opening the play detail screen. Each path first requires a non-empty
 * content id. When the info carries a type, each path records it as the player's render type. The
 * launcher holds no state, so callers create a new instance per call.
 */
package com.cyvenor.ssp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallerel.imgo.util2.AppJumpUtils;
import com.rallerel.imgo.util2.ToastUtils;
import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.bean.EntranceBundle;
import com.cyvenor.ssp.callback.MgSspSdkCallback;
import com.cyvenor.ssp.feed.FeedAdLoader;
import com.cyvenor.ssp.feed.FeedAdLoader2;
import com.cyvenor.ssp.playdetail.SspPlayDetailActivity;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;

public class EntranceLauncher {
    /**
     * Always goes through FeedAdLoader.loadAd, whatever the type. The style becomes the bundle
     * mode: callers pass 2 for feed and 3 for immersion. A null info or an empty content id
     * returns without calling the callback.
     */
    protected void launchInContext(Context context, int style, EntranceInfo info, MgSspSdkCallback callback) {
        if (info == null || TextUtils.isEmpty(info.getContentId())) {
            return;
        }
        if (info != null && !TextUtils.isEmpty(info.getType())) {
            PlayerUtil.setUserRenderType(info.getType());
        }
        FeedAdLoader feedAdLoader = new FeedAdLoader();
        EntranceBundle bundle = new EntranceBundle();
        bundle.entranceInfo = info;
        bundle.callback = callback;
        bundle.mode = style;
        feedAdLoader.loadAd(context, bundle);
    }

    public void loadView(Activity context, int style, EntranceInfo info, MgSspSdkCallback callback) {
        if (info == null || TextUtils.isEmpty(info.getContentId())) {
            return;
        }
        if (info != null && !TextUtils.isEmpty(info.getType())) {
            PlayerUtil.setUserRenderType(info.getType());
        }
        // A type of "fragment", in any letter case, loads through FeedAdLoader.loadAd. Every other
        // type, including none, goes to FeedAdLoader2.request with the same bundle fields.
        if (info != null && "fragment".equalsIgnoreCase(info.getType())) {
            FeedAdLoader feedAdLoader = new FeedAdLoader();
            EntranceBundle bundle = new EntranceBundle();
            bundle.entranceInfo = info;
            bundle.callback = callback;
            bundle.mode = style;
            feedAdLoader.loadAd(context, bundle);
        } else {
            FeedAdLoader2 feedViewLoader = new FeedAdLoader2();
            EntranceBundle bundle = new EntranceBundle();
            bundle.entranceInfo = info;
            bundle.callback = callback;
            bundle.mode = style;
            feedViewLoader.request(context, bundle);
        }
    }

    public void enterPlayDetail(Context context, EntranceInfo info) {
        if (info == null || TextUtils.isEmpty(info.getContentId())) {
            return;
        }
        if (info != null && !TextUtils.isEmpty(info.getType())) {
            PlayerUtil.setUserRenderType(info.getType());
        }
        // Opens the detail screen only when the config store reports auth status 0; any other
        // status shows the init error toast instead. Video id, content id and token are passed as
        // intent extras.
        if (SspConfigStore.getInstance().getAuthStatus() == 0) {
            Intent intent = new Intent(context, SspPlayDetailActivity.class);
            intent.putExtra("id", info.getVideoId());
            intent.putExtra("contentId", info.getContentId());
            intent.putExtra("token", info.getToken());
            AppJumpUtils.startActivity(context, intent);
        } else {
            ToastUtils.showToast(context.getString(R.string.init_error), 1);
        }
    }
}
