// Stand-in for the ad SDK: results of a native (in-feed) ad request.
package com.mgmi.ssp;

import java.util.List;

public interface NativeExpressADListener {

    void onADLoaded(List<NativeExpressADView> views);

    void onRenderFail(NativeExpressADView view);

    void onRenderSuccess(NativeExpressADView view);

    void onADExposure(NativeExpressADView view);

    void onADClicked(NativeExpressADView view);

    void onADClosed(NativeExpressADView view);

    void onNoAd(AdError adError);

    /** Playback events of a video-type native ad. */
    interface ADListenerPro {

        void onVideoADStart();

        void onADFinish();

        void onUpdateAdTime(int secondsLeft);

        void onClickFullScreenButton();

        void onClickBackButton();

        boolean isFullScreen();
    }
}
