/*
 * Holds the shared PlayData and, through its setters, a Callback2 listener and an ad-stop
 * listener. None of its shown methods read them back.
 */
package com.cyvenor.thirdsdk.playcore.ad;

import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.callback.MgtvPlayerListener;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;

public class ListenerBinder {
    private static final String logTag = ListenerBinder.class.getSimpleName();
    private PlayData playerData;
    private PlayerController.Callback2 listener;
    private MgtvPlayerListener.AdStopListener adStopListener;

    /**
     * Only PlayData is kept; the view argument is not stored.
     */
    public ListenerBinder(MgtvPlayerView playerView, PlayData playerData) {
        this.playerData = playerData;
    }

    public void setListener(PlayerController.Callback2 listener) {
        this.listener = listener;
    }

    public void setAdStopListener(MgtvPlayerListener.AdStopListener adStopListener) {
        this.adStopListener = adStopListener;
    }
}
