// Stand-in for the native media player SDK: format of a subtitle source.
package com.rallerel.media.player.subtitle;

public class MediaFormat {

    private final String mime;
    private final String language;

    private MediaFormat(String mime, String language) {
        this.mime = mime;
        this.language = language;
    }

    public static MediaFormat createSubtitleFormat(String mime, String language) {
        return new MediaFormat(mime, language);
    }

    public String getMime() {
        return mime;
    }
}
