// Stand-in for the native media player SDK: subtitle bytes with their format.
package com.rallerel.media.player.subtitle;

public class SubtitleSource {

    private final byte[] data;
    private final MediaFormat format;

    public SubtitleSource(byte[] data, MediaFormat format) {
        this.data = data;
        this.format = format;
    }

    public byte[] getData() {
        return data;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
