/*
 * Drives casting a video to a DLNA device through two loaders that share one DlnaState and one
 * result listener. setup must run first, because playUrl and pushToDevice use the state without a
 * null check. A new or changed URL clears the old sources and requests authorization. A repeat of
 * the current URL with sources already loaded only reselects a definition and restarts playback.
 * Loader status 1 triggers playback and status 2 reports the prepared DlnaInfo to the registered
 * callback.
 */
package com.cyvenor.thirdsdk.dlna;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.util2.CollectionUtils;
import com.cyvenor.thirdsdk.dlna.callback.DlnaListener;
import com.cyvenor.thirdsdk.dlna.callback.PlayResultListener;
import com.cyvenor.thirdsdk.dlna.task.DlnaSourceLoader;
import com.cyvenor.thirdsdk.dlna.task.PlayAuthLoader;

public class DlnaController {
    private DlnaState dlnaState;
    private PlayAuthLoader dlnaPusher;
    private DlnaSourceLoader dlnaRetrier;
    private DlnaListener dlnaCallback;

    /**
     * Shared by both loaders. Status 1 hands over to the source loader and status 2 publishes
     * dlnaState.currentDlnaInfo; any other status is ignored.
     */
    private PlayResultListener eventListener = new PlayResultListener() {
        @Override
        public void onStatus(int status) {
            if (status == 1) {
                retry();
            }
            if (status == 2) {
                if (dlnaCallback != null) {
                    // Called only if setDlnaCallback has run; a status 2 that arrives earlier is
                    // lost.
                    dlnaCallback.onDlnaPrepare(dlnaState.currentDlnaInfo);
                }
            }
        }

        @Override
        public void onError(String msg) {
            if (dlnaCallback != null) {
                dlnaCallback.onDlnaError(msg);
            }
        }
    };

    public void setup(Context context) {
        // A fresh state each time, so calling setup again discards the current URL and sources.
        dlnaState = new DlnaState();
        dlnaPusher = new PlayAuthLoader(dlnaState,context);
        dlnaPusher.setListener(eventListener);
        dlnaRetrier = new DlnaSourceLoader(dlnaState,context);
        dlnaRetrier.setListener(eventListener);
    }

    public void playUrl(String url, int defaultDefinition) {
        // Stored before the branch, so both paths use the newly requested definition.
        dlnaState.definition = defaultDefinition;
        // Example: a first playUrl("a", 3) authorizes and loads sources; a second playUrl("a", 2)
        // with sources present skips the request and reselects locally. An empty source list
        // forces a new request even for the same URL.
        if (TextUtils.isEmpty(dlnaState.currentUrl) || !dlnaState.currentUrl.equals(url) || CollectionUtils.isEmpty(dlnaState.authEntities)) {
            dlnaState.currentUrl = url;
            pushToDevice(url, defaultDefinition);
        } else {
            // authEntities is non-empty on this branch, which selectDefinition needs for its first
            // and last lookups.
            dlnaState.selectDefinition(dlnaState.definition);
            retry();
        }
    }

    public void pushToDevice(String url, int defaultDefinition) {
        // Drops the previous video's selection and sources so they are not used for this one.
        dlnaState.clearCurrentEntity();
        dlnaState.authEntities.clear();
        if (dlnaPusher != null) {
            // The loader is handed the shared state, so the authorized sources are filled into
            // that state.
            dlnaPusher.requestAuth(url, defaultDefinition);
        }
    }

    public void retry() {
        if (dlnaRetrier != null) {
            dlnaRetrier.startPlayback();
        }
    }

    public void setDlnaCallback(DlnaListener dlnaCallback) {
        this.dlnaCallback = dlnaCallback;
    }
}
