/*
 * Checks asynchronously, with a 5-second timeout, which account the stored login token belongs to.
 * refreshUserToken sends the stored openid, rtype, token and area code, then returns at once. On a
 * response, saveUserToken copies flag and extra into AppInfo, replaces the stored uid when it
 * differs, and reports that to the listener. A failed request reports true to the listener.
 */
package com.cyvenor.ssp.authbase;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.net.ApiEndpoints;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.ssp.bean.GetUserToken;
import com.cyvenor.task.TaskStarter;

public class UserTokenLoader {

    /**
     * Called from saveUserToken with whether the returned uid differs from the stored one, and
     * from the failure path with true.
     */
    public interface ChangeListener {
        /**
         * 用户变化回调
         *
         * @param userChanged true 用户改变
         */
        void onChanged(boolean userChanged);
    }


    /**
     * Returns before the response arrives, so callers must not expect AppInfo to be updated when
     * this returns; listener may be null.
     */
    public static void refreshUserToken(Context context, ChangeListener listener) {
        TaskStarter task = new TaskStarter(context);
        ImgoHttpParams params = new ImgoHttpParams();
        params.put("platform", "android");
        params.put("abroad", AreaCodeManager.getAreaCode());
        params.put("openid", AppInfo.getOpenId());
        params.put("rtype", AppInfo.getRtype());
        params.put("token", AppInfo.getToken());
        // The id is the device id, a dot, then the current epoch milliseconds, e.g. "abc" at 12345
        // ms gives "abc.12345", so repeated calls from one device differ.
        params.put("seqId", AppInfo.getDeviceId() + "." + System.currentTimeMillis());
        params.put("invoker", "hunantvphone");

        long startTime = System.currentTimeMillis();

        task.setAsync(true).setTimeout(5000).startRequest(ApiEndpoints.getUserByUnionTokenUrl(), params, new ImgoHttpCallBack<GetUserToken>() {
            @Override
            public void deliverResult(GetUserToken result) {
            }

            // Only this method acts on a successful response; a null result is just logged and the
            // listener is not called.
            @Override
            public void redeliverResult(GetUserToken result) {
                if (result == null) {
                    System.out.println("init http vast format erro");
                } else
                    saveUserToken(result, listener, startTime, params);

            }

            @Override
            public void onFailWithResult(@Nullable GetUserToken result, int code, int errorCode, @Nullable String msg, @Nullable Throwable t) {
                super.onFailWithResult(result, code, errorCode, msg, t);
                // A failed check is reported as a changed user, so callers handle it the same way;
                // an exception thrown by the listener is caught here.
                if (listener != null) {
                    try {
                        listener.onChanged(true);
                    } catch (Exception e) {
                        t.printStackTrace();
                        System.out.println("init data error  " + t.getStackTrace());
                    }
                }

            }
        });

    }

    /**
     * Nothing is stored and the listener is not called unless the whole path down to a non-empty
     * uid is present. Example: stored uid "u1" and returned "u2" gives changed true, uid set to
     * "u2", listener(true); returned "u1" gives listener(false).
     */
    private static void saveUserToken(GetUserToken result, ChangeListener listener, long startTime, ImgoHttpParams params) {
        try {
            if (result != null & result.data != null && result.data.accountHolder != null && result.data.accountHolder.userInfo != null && !TextUtils.isEmpty(result.data.accountHolder.userInfo.uid)) {
                boolean changed = !result.data.accountHolder.userInfo.uid.equals(AppInfo.getUid());
                // flag and extra are overwritten on every valid response, even when the uid is
                // unchanged.
                AppInfo.setFlag(result.data.flag);
                AppInfo.setExtra(result.data.extra);
                if (changed) {
                    AppInfo.setUid(result.data.accountHolder.userInfo.uid);
                }
                if (listener != null) {
                    listener.onChanged(changed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("init data error  " + e.getStackTrace());
        }
    }

}
