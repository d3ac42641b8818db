// Stand-in for the native media player SDK: a video view that plays a text playlist by a clock.
package com.rallerel.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallerel.media.config.NetPlayConfig;
import com.rallerel.media.player.MgtvByteBufferPlayerDataSource;
import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.player.MgtvPlayerListener;
import com.rallerel.media.player.MgtvPlayerLogger;
import com.rallerel.media.player.subtitle.SubtitleConfig;
import com.rallerel.media.player.subtitle.SubtitleSource;
import com.rallerel.media.recoder.GifRecorder;
import com.rallerel.media.report.ReportParams;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nothing is decoded or drawn. The stream at the path (http(s) URL, file:// URL or plain file path)
 * is read on a background thread and must be a text playlist: "#EXTM3U" first, then
 * "#EXTINF:&lt;seconds&gt;," entries (ending with "#EXT-X-ENDLIST"); its duration is the sum of the
 * EXTINF seconds. The position then runs with the main looper's clock (SystemClock.uptimeMillis)
 * times the playback speed, so a paused Robolectric looper moves it with idleFor.
 * <p>
 * Errors (onError what, extra): stream can't be opened or read: ERROR_IO, 0; HTTP status 400 or
 * more: ERROR_HTTP_BASE + status, status; not a playlist or zero duration: ERROR_BAD_PLAYLIST, 0.
 * <p>
 * A seek while playing loads the stream again; until it is read the position holds and the player
 * reports buffering: onInfo(701, 2), then onInfo(702, 2).
 * <p>
 * Subtitles (SubRip, "application/x-subrip") show in a TextView above the black render view.
 */
public class MgtvVideoView extends FrameLayout implements IVideoView {

    private static final String VERSION = "1.0.0";

    private static final int ERROR_IO = 300001;
    private static final int ERROR_HTTP_BASE = 400000;
    private static final int ERROR_BAD_PLAYLIST = 200001;
    // changeSourceAsync before anything is prepared
    private static final int ERROR_INVALID_STATE = -38;

    private static final int INFO_RENDERING_START = 900;
    private static final int INFO_BUFFERING_START = 701;
    private static final int INFO_BUFFERING_END = 702;
    private static final int EXTRA_SEEK = 2;
    private static final int EVENT_FIRST_FRAME = 3;
    private static final int CHANGE_SOURCE_STARTED = 1;

    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final String MIME_SUBRIP = "application/x-subrip";
    private static final Pattern SRT_TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    private static int instanceCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String logTagKey;
    private final View renderView;
    private final TextView subtitleView;

    private OnPreparedListener preparedListener;
    private OnStartListener startListener;
    private OnPauseListener pauseListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnEventInfoListener eventInfoListener;
    private OnUpdateStatusListener updateStatusListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private SurfaceHolderListener surfaceHolderListener;
    private OnChangeSourceListener changeSourceListener;
    private SubtitleCallback subtitleCallback;

    // raised by every new source, stop, reset and release, so late loads of an older one are dropped
    private int generation;
    private String path;
    private boolean prepared;
    private boolean playing;
    private boolean completion;
    private boolean pendingStart;
    private boolean firstFrameShown;
    private boolean buffering;
    private boolean dataLoadPaused;
    private boolean imgoDSModuleOpen;
    private int memoryPlayType;
    private int durationMs;
    private int startPosMs;
    // position at baseUptime; while playing it runs on from there
    private int basePosMs;
    private long baseUptime;
    private float speed = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int aspectRatio;
    private int connectTimeoutMs;
    private int readTimeoutMs;
    private long dlSpeedB;
    private String errorUrl = "";
    private String errorMsg = "";
    private MgtvMediaPlayer.Prepared4StartMode prepared4StartMode =
            MgtvMediaPlayer.Prepared4StartMode.MODE_PREPARED4START_DEFAULT;
    private MgtvMediaPlayer.DataSourceInfo dataSourceInfo;
    private ReportParams reportParams;
    private NetPlayConfig netPlayConfig;

    private boolean subtitleEnabled = true;
    private List<Cue> cues = Collections.emptyList();
    private SubtitleConfig subtitleConfig;

    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            onClockTick();
        }
    };

    public MgtvVideoView(Context context, int renderType) {
        this(context, renderType, false, false);
    }

    public MgtvVideoView(Context context, int renderType, boolean qualityEnhance, boolean enhanceFilter) {
        super(context);
        logTagKey = "MgtvVideoView-" + nextInstance();
        renderView = new View(context);
        renderView.setBackgroundColor(Color.BLACK);
        addView(renderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        addView(subtitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private static synchronized int nextInstance() {
        return ++instanceCount;
    }

    public static String getVersion() {
        return VERSION;
    }

    // region source

    @Override
    public void setVideoPath(String path) {
        openSource(path, null, 0);
    }

    @Override
    public void resetVideoPath(String path) {
        openSource(path, null, 0);
    }

    @Override
    public void setVideoDataSource(MgtvByteBufferPlayerDataSource dataSource) {
        openSource(null, dataSource != null ? dataSource.getData() : null, 1);
    }

    private void openSource(final String url, byte[] memory, int memoryType) {
        clearState();
        path = url;
        memoryPlayType = memoryType;
        final int gen = generation;
        load(url, memory, new LoadResult() {
            @Override
            public void onLoaded(int duration, long speedB) {
                if (gen == generation) {
                    dlSpeedB = speedB;
                    onSourcePrepared(gen, duration);
                }
            }

            @Override
            public void onFailed(int what, int extra, String msg) {
                if (gen == generation) {
                    errorUrl = url != null ? url : "";
                    errorMsg = msg;
                    MgtvPlayerLogger.log(MgtvPlayerLogger.LEVEL_ERROR, logTagKey, "error " + what + "," + extra + " " + msg);
                    if (errorListener != null) {
                        errorListener.onError(what, extra);
                    }
                }
            }
        });
    }

    private void onSourcePrepared(int gen, int duration) {
        durationMs = duration;
        prepared = true;
        basePosMs = Math.max(0, Math.min(startPosMs, durationMs));
        startPosMs = 0;
        errorUrl = "";
        errorMsg = "";
        MgtvPlayerLogger.log(MgtvPlayerLogger.LEVEL_INFO, logTagKey, "prepared " + path + " duration " + duration);
        if (videoSizeChangedListener != null && getVideoWidth() > 0 && getVideoHeight() > 0) {
            videoSizeChangedListener.onVideoSizeChanged(getVideoWidth(), getVideoHeight());
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        // the listener may have dropped or replaced this source
        if (gen == generation && (pendingStart
                || prepared4StartMode != MgtvMediaPlayer.Prepared4StartMode.MODE_PREPARED4START_LOADDATA)) {
            start();
        }
    }

    @Override
    public void changeSourceAsync(final String url, int port, int rtt, int avgRtt) {
        if (changeSourceListener != null) {
            changeSourceListener.onChangeSourceInfo(url, CHANGE_SOURCE_STARTED, 0);
        }
        if (!prepared) {
            if (changeSourceListener != null) {
                changeSourceListener.onChangeSourceFailed(url, ERROR_INVALID_STATE, 0);
            }
            return;
        }
        final int gen = generation;
        load(url, null, new LoadResult() {
            @Override
            public void onLoaded(int duration, long speedB) {
                if (gen != generation) {
                    return;
                }
                // the position carries over to the new stream
                int pos = Math.min(getCurrentPosition(), duration);
                path = url;
                memoryPlayType = 0;
                dlSpeedB = speedB;
                durationMs = duration;
                basePosMs = pos;
                baseUptime = SystemClock.uptimeMillis();
                scheduleTick();
                if (changeSourceListener != null) {
                    changeSourceListener.onChangeSourceSuccess(url, 0, 0);
                }
            }

            @Override
            public void onFailed(int what, int extra, String msg) {
                if (gen != generation) {
                    return;
                }
                errorUrl = url;
                errorMsg = msg;
                if (changeSourceListener != null) {
                    changeSourceListener.onChangeSourceFailed(url, what, extra);
                }
            }
        });
    }

    private interface LoadResult {
        void onLoaded(int duration, long speedB);

        void onFailed(int what, int extra, String msg);
    }

    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    /**
     * Reads and parses the playlist on a background thread; the result comes back on the main
     * looper.
     */
    private void load(final String url, final byte[] memory, final LoadResult result) {
        final int connectMs = connectTimeoutMs > 0 ? connectTimeoutMs : DEFAULT_TIMEOUT_MS;
        final int readMs = readTimeoutMs > 0 ? readTimeoutMs : DEFAULT_TIMEOUT_MS;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int what = 0;
                int extra = 0;
                String msg = "";
                int duration = -1;
                long speedB = 0;
                try {
                    byte[] data = memory;
                    if (data == null) {
                        long begin = System.nanoTime();
                        data = read(url, connectMs, readMs);
                        long ms = Math.max(1, (System.nanoTime() - begin) / 1000000);
                        speedB = data.length * 1000L / ms;
                    }
                    duration = parsePlaylist(data);
                    if (duration <= 0) {
                        what = ERROR_BAD_PLAYLIST;
                        msg = "not a playlist";
                    }
                } catch (HttpStatusException e) {
                    what = ERROR_HTTP_BASE + e.status;
                    extra = e.status;
                    msg = e.getMessage();
                } catch (IOException | RuntimeException e) {
                    what = ERROR_IO;
                    msg = String.valueOf(e);
                }
                final int fWhat = what;
                final int fExtra = extra;
                final String fMsg = msg;
                final int fDuration = duration;
                final long fSpeedB = speedB;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fWhat == 0) {
                            result.onLoaded(fDuration, fSpeedB);
                        } else {
                            result.onFailed(fWhat, fExtra, fMsg);
                        }
                    }
                });
            }
        }, logTagKey + "-load");
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] read(String url, int connectMs, int readMs) throws IOException {
        if (url == null || url.length() == 0) {
            throw new IOException("no path");
        }
        InputStream in;
        HttpURLConnection conn = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectMs);
            conn.setReadTimeout(readMs);
            int status = conn.getResponseCode();
            if (status >= 400) {
                conn.disconnect();
                throw new HttpStatusException(status);
            }
            in = conn.getInputStream();
        } else if (url.startsWith("file://")) {
            in = new FileInputStream(Uri.parse(url).getPath());
        } else {
            in = new FileInputStream(url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * @return the sum of the #EXTINF durations in ms, or -1 when the text is not such a playlist
     */
    private static int parsePlaylist(byte[] data) {
        if (data == null) {
            return -1;
        }
        String[] lines = new String(data, StandardCharsets.UTF_8).replace("\uFEFF", "").split("\r?\n|\r");
        boolean header = false;
        double seconds = 0;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.length() == 0) {
                continue;
            }
            if (!header) {
                if (!line.startsWith("#EXTM3U")) {
                    return -1;
                }
                header = true;
            } else if (line.startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                String value = comma >= 0 ? line.substring(8, comma) : line.substring(8);
                try {
                    seconds += Double.parseDouble(value.trim());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return header ? (int) Math.round(seconds * 1000) : -1;
    }

    // endregion

    // region playback

    @Override
    public void start() {
        if (!prepared) {
            pendingStart = true;
            return;
        }
        if (playing) {
            return;
        }
        if (completion) {
            completion = false;
            basePosMs = 0;
        }
        playing = true;
        baseUptime = SystemClock.uptimeMillis();
        scheduleTick();
        showSubtitleAt(basePosMs);
        if (startListener != null) {
            startListener.onStart();
        }
        notifyUpdateStatus();
        if (!firstFrameShown) {
            firstFrameShown = true;
            final int gen = generation;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen != generation) {
                        return;
                    }
                    if (infoListener != null) {
                        infoListener.onInfo(INFO_RENDERING_START, 0);
                    }
                    if (eventInfoListener != null) {
                        eventInfoListener.onInfo(EVENT_FIRST_FRAME, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        pendingStart = false;
        if (!playing) {
            return;
        }
        holdClock();
        if (pauseListener != null) {
            pauseListener.onPause();
        }
        notifyUpdateStatus();
    }

    @Override
    public void stop() {
        boolean wasPlaying = playing;
        holdClock();
        generation++;
        prepared = false;
        pendingStart = false;
        if (wasPlaying) {
            notifyUpdateStatus();
        }
    }

    @Override
    public void release() {
        holdClock();
        generation++;
        prepared = false;
        pendingStart = false;
    }

    @Override
    public void reset() {
        clearState();
    }

    @Override
    public void cleanUri() {
        path = null;
    }

    @Override
    public void resetRender() {
        // the render view holds no frame
    }

    @Override
    public void seekTo(int msec) {
        if (!prepared) {
            startPosMs = msec;
            return;
        }
        basePosMs = Math.max(0, Math.min(msec, durationMs));
        baseUptime = SystemClock.uptimeMillis();
        completion = false;
        scheduleTick();
        showSubtitleAt(basePosMs);
        final int gen = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            }
        });
        if (playing && path != null) {
            rebuffer(gen);
        }
    }

    private void rebuffer(final int gen) {
        buffering = true;
        mainHandler.removeCallbacks(clockTick);
        if (infoListener != null) {
            infoListener.onInfo(INFO_BUFFERING_START, EXTRA_SEEK);
        }
        load(path, null, new LoadResult() {
            @Override
            public void onLoaded(int duration, long speedB) {
                endBuffering(gen);
            }

            @Override
            public void onFailed(int what, int extra, String msg) {
                endBuffering(gen);
            }
        });
    }

    private void endBuffering(int gen) {
        if (gen != generation || !buffering) {
            return;
        }
        buffering = false;
        baseUptime = SystemClock.uptimeMillis();
        scheduleTick();
        if (infoListener != null) {
            infoListener.onInfo(INFO_BUFFERING_END, EXTRA_SEEK);
        }
    }

    @Override
    public void pauseLoadData() {
        dataLoadPaused = true;
    }

    @Override
    public void resumeLoadData() {
        dataLoadPaused = false;
    }

    private void clearState() {
        holdClock();
        generation++;
        prepared = false;
        completion = false;
        pendingStart = false;
        firstFrameShown = false;
        buffering = false;
        dataLoadPaused = false;
        durationMs = 0;
        basePosMs = 0;
        memoryPlayType = 0;
        showSubtitleAt(-1);
    }

    // stops the clock at the current position
    private void holdClock() {
        if (playing) {
            basePosMs = getCurrentPosition();
            playing = false;
        }
        mainHandler.removeCallbacks(clockTick);
    }

    private void onClockTick() {
        if (!playing) {
            return;
        }
        int pos = getCurrentPosition();
        if (pos >= durationMs) {
            holdClock();
            basePosMs = durationMs;
            completion = true;
            showSubtitleAt(-1);
            if (completionListener != null) {
                completionListener.onCompletion(0, 0);
            }
            notifyUpdateStatus();
            return;
        }
        showSubtitleAt(pos);
        scheduleTick();
    }

    // next tick at the end of the stream or the next subtitle change, whichever comes first
    private void scheduleTick() {
        mainHandler.removeCallbacks(clockTick);
        if (!playing) {
            return;
        }
        int pos = getCurrentPosition();
        int next = durationMs;
        for (Cue cue : cues) {
            if (cue.startMs > pos && cue.startMs < next) {
                next = cue.startMs;
            }
            if (cue.endMs > pos && cue.endMs < next) {
                next = cue.endMs;
            }
        }
        long delay = (long) Math.ceil((next - pos) / speed);
        mainHandler.postDelayed(clockTick, Math.max(1, delay));
    }

    private void notifyUpdateStatus() {
        if (updateStatusListener != null) {
            updateStatusListener.onUpdateStatus();
        }
    }

    // endregion

    // region state

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isCompletion() {
        return completion;
    }

    @Override
    public boolean isDataLoadPaused() {
        return dataLoadPaused;
    }

    @Override
    public boolean isHardware() {
        // nothing is decoded, least of all in hardware
        return false;
    }

    @Override
    public boolean isImgoSourceModuleOpen() {
        return imgoDSModuleOpen;
    }

    @Override
    public boolean isSupportedSnapshot() {
        return false;
    }

    @Override
    public int getCurrentPosition() {
        if (!playing || buffering) {
            return basePosMs;
        }
        long run = (long) ((SystemClock.uptimeMillis() - baseUptime) * (double) speed);
        return (int) Math.min(durationMs, basePosMs + run);
    }

    @Override
    public int getDuration() {
        return durationMs;
    }

    @Override
    public int getVideoWidth() {
        return dataSourceInfo != null ? dataSourceInfo.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return dataSourceInfo != null ? dataSourceInfo.getVideoHeight() : 0;
    }

    // the whole playlist is read at prepare
    @Override
    public int getBufferingPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public int getTotalBuffering() {
        return prepared ? 100 : 0;
    }

    @Override
    public int getBitRate() {
        return 0;
    }

    @Override
    public int getFPS() {
        return 0;
    }

    @Override
    public int getMemoryPlayType() {
        return memoryPlayType;
    }

    @Override
    public long getDLSpeedB() {
        return dlSpeedB;
    }

    @Override
    public String getDLSpeedFormat() {
        return (dlSpeedB / 1024) + "KB/S";
    }

    @Override
    public String getLogTagKey() {
        return logTagKey;
    }

    @Override
    public String getErrorUrl() {
        return errorUrl;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String getPlayerVersion() {
        return VERSION;
    }

    @Override
    public View getRenderView() {
        return renderView;
    }

    @Override
    public Bitmap getSnapshot(int width, int height) {
        return null;
    }

    @Override
    public GifRecorder getGifRecorder() {
        return null;
    }

    @Override
    public MgtvMediaPlayer.PlayerExtraInfo getPlayerExtraInfo() {
        return null;
    }

    // endregion

    // region listeners

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    @Override
    public void setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnEventInfoListener(OnEventInfoListener listener) {
        eventInfoListener = listener;
    }

    @Override
    public void setOnUpdateStatusListener(OnUpdateStatusListener listener) {
        updateStatusListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setSurfaceHolderListener(SurfaceHolderListener listener) {
        surfaceHolderListener = listener;
    }

    @Override
    public void setOnChangeSourceListener(OnChangeSourceListener listener) {
        changeSourceListener = listener;
    }

    @Override
    public void setOnWarningListener(MgtvPlayerListener.OnWarningListener listener) {
        // no segment is ever skipped, so there is nothing to warn about
    }

    // the view itself stands for the render surface
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceHolderListener != null) {
            surfaceHolderListener.surfaceCreated();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applySubtitleConfig();
        if (surfaceHolderListener != null) {
            surfaceHolderListener.surfaceChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (surfaceHolderListener != null) {
            surfaceHolderListener.surfaceDestroyed();
        }
    }

    // endregion

    // region subtitles

    private static class Cue {
        final int startMs;
        final int endMs;
        final String text;

        Cue(int startMs, int endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }

    @Override
    public void enableSubtitle(boolean enable) {
        subtitleEnabled = enable;
        showSubtitleAt(prepared ? getCurrentPosition() : -1);
    }

    @Override
    public void removeSubtitleSource() {
        cues = Collections.emptyList();
        showSubtitleAt(-1);
        scheduleTick();
    }

    @Override
    public void setSubtitleCallback(SubtitleCallback callback) {
        subtitleCallback = callback;
    }

    @Override
    public void setSubtitleSource(final SubtitleSource source) {
        List<Cue> parsed = Collections.emptyList();
        if (source != null && source.getFormat() != null && MIME_SUBRIP.equals(source.getFormat().getMime())) {
            parsed = parseSrt(source.getData());
        }
        final boolean ok = !parsed.isEmpty();
        cues = parsed;
        showSubtitleAt(prepared ? getCurrentPosition() : -1);
        scheduleTick();
        final SubtitleCallback callback = subtitleCallback;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        callback.onSuccess(source);
                    } else {
                        callback.onError(source);
                    }
                }
            });
        }
    }

    @Override
    public void setSubtitleConfig(SubtitleConfig config) {
        subtitleConfig = config;
        applySubtitleConfig();
    }

    private void applySubtitleConfig() {
        if (subtitleConfig == null) {
            return;
        }
        subtitleView.setBackgroundColor(subtitleConfig.getBackgroundColor());
        int h = getHeight();
        if (h > 0) {
            if (subtitleConfig.getTextSizeRatio() > 0) {
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleConfig.getTextSizeRatio() * h);
            }
            subtitleView.setTranslationY(-subtitleConfig.getPaddingBottomRatio() * h);
        }
    }

    // shows the cue at pos, or nothing for a negative pos
    private void showSubtitleAt(int pos) {
        String text = null;
        if (subtitleEnabled && pos >= 0) {
            for (Cue cue : cues) {
                if (cue.startMs <= pos && pos < cue.endMs) {
                    text = cue.text;
                    break;
                }
            }
        }
        if (text == null) {
            subtitleView.setText("");
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(text);
            subtitleView.setVisibility(VISIBLE);
        }
    }

    private static List<Cue> parseSrt(byte[] data) {
        List<Cue> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        String text = new String(data, StandardCharsets.UTF_8).replace("\uFEFF", "")
                .replace("\r\n", "\n").replace('\r', '\n');
        for (String block : text.split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = SRT_TIMING.matcher(lines[i]);
                if (!m.find()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (int j = i + 1; j < lines.length; j++) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(lines[j].replaceAll("<[^>]*>", "").trim());
                }
                list.add(new Cue(srtMs(m, 1), srtMs(m, 5), sb.toString()));
                break;
            }
        }
        return list;
    }

    private static int srtMs(Matcher m, int group) {
        return Integer.parseInt(m.group(group)) * 3600000 + Integer.parseInt(m.group(group + 1)) * 60000
                + Integer.parseInt(m.group(group + 2)) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    // endregion

    // region configuration

    @Override
    public void setTimeout(int connectMs, int readMs) {
        connectTimeoutMs = connectMs;
        readTimeoutMs = readMs;
    }

    @Override
    public void setPrepared4StartMode(MgtvMediaPlayer.Prepared4StartMode mode) {
        prepared4StartMode = mode;
    }

    @Override
    public void setDataSourceInfo(MgtvMediaPlayer.DataSourceInfo dataSourceInfo) {
        this.dataSourceInfo = dataSourceInfo;
    }

    @Override
    public void setStartPosMs(int posMs) {
        startPosMs = posMs;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (playing) {
            basePosMs = getCurrentPosition();
            baseUptime = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        scheduleTick();
    }

    @Override
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void openImgoDSModule(boolean open) {
        imgoDSModuleOpen = open;
    }

    @Override
    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    @Override
    public void setNetPlayConfig(NetPlayConfig config) {
        netPlayConfig = config;
    }

    @Override
    public void setRenderViewVisible(int visibility) {
        renderView.setVisibility(visibility);
    }

    // Settings of the native engine (network, decoder, renderer) that the stand-in has no part for.

    @Override
    public void setBufferTimeout(int timeoutMs) {
    }

    @Override
    public void setFileStartTimeFloatS(float startTimeS) {
    }

    @Override
    public void setStreamKey(int streamKey) {
    }

    @Override
    public void setNetAddrinfo(int port, int rtt) {
    }

    @Override
    public void setNetAddrinfo(int port, int rtt, boolean change) {
    }

    @Override
    public void configTsNotSkip(boolean notSkip) {
    }

    @Override
    public void configLoadMaxRetryTime(int max) {
    }

    @Override
    public void configWeakNetSpeed(int threshold) {
    }

    @Override
    public void reBindTexture() {
    }

    @Override
    public void setAccurateSeekEnable(boolean enable) {
    }

    @Override
    public void setPlayerHardwareMode(boolean enable) {
    }

    @Override
    public void setForceDecodeMode(boolean enable) {
    }

    @Override
    public void setSecure(boolean enable) {
    }

    @Override
    public void setRenderFilter(RenderFilter filter) {
    }

    @Override
    public void setBackground(boolean background) {
    }

    @Override
    public void setTsFlowTag(String tag) {
    }

    @Override
    public void setZOrderMediaOverlay(boolean mediaOverlay) {
    }

    @Override
    public void setLastFrameRecovery(boolean enable) {
    }

    @Override
    public void setPlayerDebug(boolean debug) {
    }

    // endregion
}
