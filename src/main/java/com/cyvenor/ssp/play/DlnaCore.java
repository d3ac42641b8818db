/*
 * Wraps a DlnaController for casting a URL and relays its prepare and error callbacks to an
 * OnDlnaListener. init must run with a non-null context before dlnaPrepare, because the controller
 * is only created there.
 */
package com.cyvenor.ssp.play;

import android.content.Context;

import com.cyvenor.ssp.play.dlnasdk.DlnaInfo;
import com.cyvenor.ssp.play.dlnasdk.OnDlnaListener;
import com.cyvenor.thirdsdk.dlna.DlnaController;
import com.cyvenor.thirdsdk.dlna.callback.DlnaListener;

public class DlnaCore {

    DlnaController mDlnaControl;

    private OnDlnaListener mOnDlnaListener;

    public void setOnDlnaListener(OnDlnaListener onDlnaListener) {
        mOnDlnaListener = onDlnaListener;
    }

    public void init(Context mContext) {
        if (mContext != null) {
            mDlnaControl = new DlnaController();
            mDlnaControl.setup(mContext);
        }
    }

    public void dlnaPrepare(String url, int type) {
        mDlnaControl.playUrl(url, type);
        // The listener field is read when each event arrives, so a listener set after this call
        // still gets later events; with none set, events are dropped.
        mDlnaControl.setDlnaCallback(new DlnaListener() {
            @Override
            public void onDlnaPrepare(DlnaInfo dlnaInfo) {
                if (mOnDlnaListener != null) {
                    mOnDlnaListener.onDlnaPrepared(dlnaInfo);
                }
            }

            @Override
            public void onDlnaError(String s) {
                if (mOnDlnaListener != null) {
                    mOnDlnaListener.onDlnaError(s);
                }
            }
        });
    }
}
