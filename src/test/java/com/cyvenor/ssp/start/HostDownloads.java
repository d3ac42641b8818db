/*
 * Acts as the host's download module: save writes a finished download to the files dir, and
 * getModuleData answers the SDK from it. Every getModuleData call reads the record file again from
 * disk, so there is no state besides the "downloads" directory. A content id with no record file
 * gets null for every key.
 */
package com.cyvenor.ssp.start;

import android.content.Context;

import com.cyvenor.ssp.module.ModuleInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The example host's download module, registered with the SDK's ModuleManager: each finished
 * download is a playlist file and a record file in the host's files dir, and the SDK's questions
 * (key, content id) are answered from the record.
 */
public final class HostDownloads implements ModuleInterface {

    private final File dir;

    public HostDownloads(Context context) {
        dir = new File(context.getFilesDir(), "downloads");
    }

    /** Stores a finished download of the catalog video; returns its content id. */
    public String save(String videoId, int seconds, int definition) throws IOException {
        dir.mkdirs();
        // A content id is "dl-" plus the video id, so "1006" becomes "dl-1006".
        String contentId = "dl-" + videoId;
        File playlist = new File(dir, contentId + ".m3u8");
        // One one-second segment per second: with 14 seconds the playlist lists seg0.ts to
        // seg13.ts under a target duration of 1.
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:1\n");
        for (int i = 0; i < seconds; i++) {
            sb.append("#EXTINF:1.0,\nseg").append(i).append(".ts\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        try (OutputStream out = new FileOutputStream(playlist)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        Properties record = new Properties();
        record.setProperty("status", "4");
        record.setProperty("proxyUrl", playlist.getAbsolutePath());
        record.setProperty("videoId", videoId);
        record.setProperty("definition", String.valueOf(definition));
        // Swaps the first character for a digit: "1006" gives clipId "2006", plId "3006" and
        // seriesId "4006"; an empty video id throws here.
        record.setProperty("clipId", "2" + videoId.substring(1));
        record.setProperty("plId", "3" + videoId.substring(1));
        record.setProperty("seriesId", "4" + videoId.substring(1));
        record.setProperty("freeUrl", "");
        record.setProperty("sdkversion", "host-dl-1");
        try (OutputStream out = new FileOutputStream(new File(dir, contentId + ".properties"))) {
            record.store(out, "download " + contentId);
        }
        return contentId;
    }

    @Override
    public void noticeModule(int event, String obj) {
    }

    /** The SDK passes the key first and the content id second. */
    @Override
    public Object getModuleData(String key, String contentId) {
        File file = new File(dir, contentId + ".properties");
        // A missing or unreadable record gives null, whatever the key.
        if (!file.isFile()) {
            return null;
        }
        Properties record = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            record.load(in);
        } catch (IOException e) {
            return null;
        }
        switch (key) {
            case "DATAOBJ":
                // DATAOBJ gives the whole Properties object.
                return record;
            case "status":
            case "definition":
                // Parsed to an Integer, with -1 when the key is absent; a non-numeric value would
                // throw NumberFormatException.
                return Integer.valueOf(record.getProperty(key, "-1"));
            case "checkFile":
                // True only when proxyUrl names an existing file; a missing proxyUrl becomes "",
                // which is not a file.
                return new File(record.getProperty("proxyUrl", "")).isFile();
            default:
                // Any other key gives its stored string, or null.
                return record.getProperty(key);
        }
    }
}
