// Stand-in for the SDK's back end: the data of catalog.tsv (mids, config values, videos).
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalog {

    /** One video of the catalog. */
    public static final class Video {
        public final String id;
        public final String title;
        public final int seconds;
        public final boolean preview;
        /** Subtitle languages, e.g. "en", "zh"; empty for none. */
        public final List<String> subtitles = new ArrayList<>();

        Video(String id, String title, int seconds, boolean preview, String subtitles) {
            this.id = id;
            this.title = title;
            this.seconds = seconds;
            this.preview = preview;
            if (!subtitles.equals("-")) {
                this.subtitles.addAll(java.util.Arrays.asList(subtitles.split(",")));
            }
        }
    }

    /** A content space (the host's contentId) whose lists the feed and immersion answer. */
    public static final class Space {
        public final String id;
        public final int autoPlay;
        /** An ad item after every this many videos; 0 for none. */
        public final int adEvery;
        /** The ids of its videos; null for all the catalog's that play. */
        public final List<String> ids;

        Space(String id, int autoPlay, int adEvery, String videos) {
            this.id = id;
            this.autoPlay = autoPlay;
            this.adEvery = adEvery;
            this.ids = videos.equals("all") ? null
                    : videos.equals("-") ? new ArrayList<String>() : java.util.Arrays.asList(videos.split(","));
        }
    }

    /** mid -> cToken of the hosts that may init the SDK. */
    public final Map<String, String> mids = new LinkedHashMap<>();
    /** Known mids that no longer get a config. */
    public final List<String> retired = new ArrayList<>();
    /** Values of the configs; tests may change them. */
    public final Map<String, String> config = new LinkedHashMap<>();
    public final List<Video> videos = new ArrayList<>();
    /** id -> business code with which play auth refuses it, and its message. */
    public final Map<String, Integer> refusals = new LinkedHashMap<>();
    public final Map<String, String> refusalMessages = new LinkedHashMap<>();
    public final Map<String, Space> spaces = new LinkedHashMap<>();

    Catalog(File file) throws Exception {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            if (f[0].equals("mid")) {
                mids.put(f[1], f[2]);
                if (f.length > 3 && f[3].equals("retired")) {
                    retired.add(f[1]);
                }
            } else if (f[0].equals("config")) {
                config.put(f[1], f[2]);
            } else if (f[0].equals("video")) {
                videos.add(new Video(f[1], f[2], Integer.parseInt(f[3]), f[4].equals("preview"), f[5]));
            } else if (f[0].equals("refuse")) {
                refusals.put(f[1], Integer.parseInt(f[2]));
                refusalMessages.put(f[1], f[3]);
            } else if (f[0].equals("space")) {
                spaces.put(f[1], new Space(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]));
            }
        }
    }

    public String config(String key, String fallback) {
        String v = config.get(key);
        return v == null ? fallback : v;
    }

    public int configInt(String key, int fallback) {
        String v = config.get(key);
        return v == null ? fallback : Integer.parseInt(v);
    }

    /** The videos of the space's lists, in its order; with sp null, all that play. */
    public List<Video> videos(Space sp) {
        List<Video> list = new ArrayList<>();
        if (sp != null && sp.ids != null) {
            for (String id : sp.ids) {
                list.add(video(id));
            }
            return list;
        }
        for (Video v : videos) {
            if (!refusals.containsKey(v.id)) {
                list.add(v);
            }
        }
        return list;
    }

    /** The video with the id, or null. */
    public Video video(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }
}
