// Stand-in for the native media player SDK: subtitle part of the video view.
package com.rallerel.media.widget;

import com.rallerel.media.player.subtitle.SubtitleConfig;
import com.rallerel.media.player.subtitle.SubtitleSource;

public interface ISubtitle {

    interface SubtitleCallback {
        void onSuccess(SubtitleSource source);

        void onError(SubtitleSource source);
    }

    void enableSubtitle(boolean enable);

    void removeSubtitleSource();

    void setSubtitleCallback(SubtitleCallback callback);

    void setSubtitleSource(SubtitleSource source);

    void setSubtitleConfig(SubtitleConfig config);
}
