// Stand-in for the native media player SDK: the player's nested types that callers use.
package com.rallerel.media.player;

public class MgtvMediaPlayer {

    /**
     * What the caller knows about the stream before it is opened.
     */
    public static class DataSourceInfo {
        private int videoWidth;
        private int videoHeight;
        private String videoFormat;

        public void setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
        }

        public void setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
        }

        public void setVideoFormat(String videoFormat) {
            this.videoFormat = videoFormat;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }
    }

    public static class PlayerExtraInfo {
    }

    /**
     * DEFAULT starts playing as soon as the stream is prepared; LOADDATA only prepares and waits for
     * start().
     */
    public enum Prepared4StartMode {
        MODE_PREPARED4START_DEFAULT,
        MODE_PREPARED4START_LOADDATA
    }
}
