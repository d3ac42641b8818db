package com.cyvenor.ssp.authbase;

import android.content.Context;
import android.content.Intent;

import com.rallerel.imgo.util2.AppJumpUtils;
import com.cyvenor.ssp.activity.SspVipWebActivity;

/**
 * Opens the VIP H5 page. Both overloads follow the same order: token refresh, intent, callback,
 * start.
 */
public class VipWebLauncher {

    /**
     *  启动VIP H5 web
     *
     * @param context
     * @param accountInfo 账号信息
     * @param vipCallback web页和外部交互回调
     */

    public static void launchVipWeb(Context context, AccountInfo accountInfo,MgSspAccountCallback vipCallback) {

        // With a null context nothing is launched, no refresh is requested and the callback is
        // never set.
        if(context == null ) return;

        // 打开VIP web 前默认请求免登接口
        UserTokenLoader.refreshUserToken(context, new UserTokenLoader.ChangeListener() {
            // The result is ignored. The page opens without waiting for the asynchronous refresh.
            @Override
            public void onChanged(boolean userChanged) {

            }
        });
        Intent intent = new Intent(context, SspVipWebActivity.class);
        intent.putExtra("acinfo",accountInfo);
        // The callback goes through a static setter, not the intent. It is set before the start so
        // it is in place when the activity opens.
        SspVipWebActivity.setAccountCallback(vipCallback);
        AppJumpUtils.startActivity(context,intent);

    }


    /**
     *  启动VIP H5 web
     *
     * @param context
     * @param accountInfo 账号信息
     * @param videoId 视频VideoId
     * @param encdedvideoId 视频encdedvideoId
     * @param source 来源信息
     * @param collectionId 合集id
     * @param vipCallback web页和外部交互回调
     */

    public static void launchVipWeb(Context context,AccountInfo accountInfo,String videoId,String encdedvideoId,String source,String collectionId,MgSspAccountCallback vipCallback) {

        // With a null context nothing is launched, no refresh is requested and the callback is
        // never set.
        if(context == null ) return;

        // 打开VIP web 前默认请求免登接口
        UserTokenLoader.refreshUserToken(context, new UserTokenLoader.ChangeListener() {
            // The result is ignored. The page opens without waiting for the asynchronous refresh.
            @Override
            public void onChanged(boolean userChanged) {

            }
        });
        Intent intent = new Intent(context, SspVipWebActivity.class);
        intent.putExtra("acinfo",accountInfo);
        // These key names must match what SspVipWebActivity reads. Null arguments are put as
        // extras without values.
        intent.putExtra("currentVideoId",videoId);
        intent.putExtra("currentEncodeVideoId",encdedvideoId);
        intent.putExtra("from",source);
        intent.putExtra("collection_id",collectionId);
        // Set before the start, as in the shorter overload.
        SspVipWebActivity.setAccountCallback(vipCallback);
        AppJumpUtils.startActivity(context,intent);

    }

}
