/*
 * Loads the subtitle list for a video, picks a default track and downloads its file, reporting
 * each outcome through SubtitleCallback. loadSubtitles requests the title list, puts a "none"
 * entry in front, gives the list to the callback and passes a default title to selectSubtitle.
 * fetchSubtitleUrl joins one of the player's video domains with the title's path and moves to the
 * next domain on failure. downloadSubtitle then fetches the returned address with OkHttp and posts
 * the bytes through SubtitleHandler. setPlayerInfo must be called before any title is selected,
 * and preferredArea carries the last matched language value from one load to the next.
 */
package com.cyvenor.thirdsdk.playcore.subtitle;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.net.ApiEndpoints;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.net.entity.PlayerSubtitlesBean;
import com.rallerel.imgo.net.entity.PlayerSubtitlesUrlBean;
import com.rallerel.imgo.util2.AppInfoUtil;
import com.rallerel.imgo.util2.StringUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.play.bean.SubTitleData;
import com.cyvenor.ssp.utils.language.AreaLanguageManager;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.thirdsdk.playcore.PlayData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SubtitleLoader {

    /**
     * All three methods are only called when a callback was given to the constructor;
     * onSubtitleUnavailable covers an empty list, request failures, missing auth data and running
     * out of domains.
     */
    public interface SubtitleCallback {
        void onSubtitlesLoaded(ArrayList<SubTitleData> list);

        void onSubtitleData(byte[] data);

        void onSubtitleUnavailable();
    }

    /**
     * Moves downloaded bytes from the OkHttp callback thread to the Looper this handler was
     * created on. It holds the loader weakly, so a pending message does not keep the loader alive.
     */
    public static class SubtitleHandler extends Handler {
        private final WeakReference<SubtitleLoader> loaderRef;

        public SubtitleHandler(SubtitleLoader loader) {
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // If the loader has already been collected, the message is dropped and no callback
            // runs.
            if (loaderRef.get() != null) {
                byte[] data = (byte[]) msg.obj;
                loaderRef.get().notifyDataLoaded(data);
            }
        }
    }

    private SubtitleCallback callback;
    private TaskStarter httpTask;
    private OkHttpClient httpClient;
    private PlayData playerInfo;
    private SubtitleHandler handler;
    private PlayerSubtitlesBean.TitleData currentTitle;
    /**
     * Index into the player's videoDomains for the current attempt; it is reset on each new
     * selection and raised after each failed request.
     */
    private int domainIndex;
    // -999 means no subtitle language has been picked yet
    private int preferredArea = -999;
    /**
     * The last loaded list, with the "none" entry at index 0; findTitleByAreaCode searches it.
     */
    List<PlayerSubtitlesBean.TitleData> titles;

    public SubtitleLoader(SubtitleCallback callback) {
        this.httpTask = new TaskStarter(BaseApplication.getContext());
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Created on the constructing thread, so subtitle bytes are delivered on that thread's
        // Looper.
        this.handler = new SubtitleHandler(this);
        this.callback = callback;
    }

    public void setPlayerInfo(PlayData playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void loadSubtitles(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("videoId", videoId);
        params.put("abroad", AreaCodeManager.getAreaCode());
        params.put("src", AppInfoUtil.getSrc());
        httpTask.startTask(ApiEndpoints.getVideoTitleUrl(), params, new ImgoHttpCallBack<PlayerSubtitlesBean>() {
            @Override
            public void redeliverResult(PlayerSubtitlesBean info) {}

            @Override
            public void deliverResult(PlayerSubtitlesBean info) {
                // A null or empty server list is reported as unavailable, and no "none"-only list
                // is sent.
                if (info == null || info.title == null || info.title.size() <= 0) {
                    if (callback != null) {
                        callback.onSubtitleUnavailable();
                    }
                    return;
                }
                // Inserting at index 0 keeps the callback list and titles in the same order, so a
                // fallback of titles.get(0) in chooseDefaultTitle returns the "none" entry.
                info.title.add(0, createNoneTitle());
                titles = info.title;
                if (callback != null) {
                    ArrayList<SubTitleData> list = new ArrayList<>();
                    for (PlayerSubtitlesBean.TitleData title : info.title) {
                        SubTitleData data = new SubTitleData();
                        data.create(title.getName(), title.getLanguage(), title.getCaptionCountrySimpleName(), title.getCaptionSimpleName());
                        list.add(data);
                    }
                    callback.onSubtitlesLoaded(list);
                }
                // The default is fetched right away, so the first track starts downloading without
                // a user choice.
                PlayerSubtitlesBean.TitleData def = chooseDefaultTitle(info.title);
                selectSubtitle(def);
            }

            @Override
            public void onFailWithResult(@Nullable PlayerSubtitlesBean data, int tag, int requestId, @Nullable String msg, @Nullable Throwable e) {
                super.onFailWithResult(data, tag, requestId, msg, e);
                if (callback != null) {
                    callback.onSubtitleUnavailable();
                }
            }
        });
    }

    public void selectSubtitle(PlayerSubtitlesBean.TitleData title) {
        fetchSubtitleUrl(title, false);
    }

    /**
     * Pass delay false for a new selection so domains are tried from the first one; the retry path
     * passes true so domainIndex keeps its raised value.
     */
    public void fetchSubtitleUrl(PlayerSubtitlesBean.TitleData title, boolean delay) {
        if (!delay) {
            this.domainIndex = 0;
        }
        if (title == null || TextUtils.isEmpty(title.url)) {
            if (callback != null) {
                callback.onSubtitleUnavailable();
            }
            return;
        }
        PlayData playerInfo = getPlayerInfo();
        // Needs setPlayerInfo to have run first, because authData is read from it.
        if (playerInfo.authData == null) {
            if (callback != null) {
                callback.onSubtitleUnavailable();
            }
            return;
        }
        PlayerAuthDataEntity authData = playerInfo.authData;
        // This is where retries end. With three domains, indices 0, 1 and 2 are tried; after the
        // third failure domainIndex is 3, and 3 is at least the size 3, so the title is reported
        // unavailable.
        if (authData.videoDomains == null || authData.videoDomains.isEmpty() || authData.videoDomains.size() <= domainIndex) {
            if (callback != null) {
                callback.onSubtitleUnavailable();
            }
            return;
        }
        String host = authData.videoDomains.get(domainIndex);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // Set before the request runs, so getCurrentTitle returns this title even if the download
        // later fails.
        currentTitle = title;
        // The title's url is a path that is appended to the domain, giving the full address of the
        // request that returns the file location.
        String url = host.concat(title.url);
        ImgoHttpParams params = new ImgoHttpParams();
        httpTask.setFullUrl(true).startTask(url, params, new ImgoHttpCallBack<PlayerSubtitlesUrlBean>() {
            @Override
            public void redeliverResult(PlayerSubtitlesUrlBean info) {}

            @Override
            public void deliverResult(PlayerSubtitlesUrlBean info) {
                downloadSubtitle(info);
            }

            @Override
            public void onFailWithResult(@Nullable PlayerSubtitlesUrlBean data, int tag, int requestId, @Nullable String msg, @Nullable Throwable e) {
                super.onFailWithResult(data, tag, requestId, msg, e);
                // try the next video domain
                domainIndex++;
                fetchSubtitleUrl(title, true);
            }
        });
    }

    /**
     * info.info holds the address of the subtitle file itself, which is fetched outside the
     * TaskStarter.
     */
    private void downloadSubtitle(PlayerSubtitlesUrlBean info) {
        if (info == null || TextUtils.isEmpty(info.info)) {
            return;
        }
        Request request = new Request.Builder().url(info.info).build();
        httpClient.connectTimeoutMillis();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 200 response with a body is delivered; other status codes send nothing to
                // the callback.
                if (response.code() == 200 && response.body() != null) {
                    byte[] data = response.body().bytes();
                    Message msg = Message.obtain();
                    msg.obj = data;
                    // The bytes are read on the OkHttp thread, and the message carries them to
                    // SubtitleHandler.handleMessage.
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void notifyDataLoaded(byte[] data) {
        if (callback != null) {
            callback.onSubtitleData(data);
        }
    }

    private PlayData getPlayerInfo() {
        return this.playerInfo;
    }

    // Picks the default subtitle from the previous choice, the app locale and the area
    public PlayerSubtitlesBean.TitleData chooseDefaultTitle(List<PlayerSubtitlesBean.TitleData> titles) {
        // An empty list returns a fresh "none" title, because there is no index 0 to fall back to.
        if (titles == null || titles.size() == 0) {
            return createNoneTitle();
        }

        Locale locale = AreaLanguageManager.getInstance().getCurrentLocale();
        int area;
        String lang;

        // When a language was matched earlier and the new list has it again, that title wins over
        // the locale rules.
        if (preferredArea == -999) {
            lang = locale.getLanguage();
            area = AreaCodeManager.getAreaCode();
        } else {
            PlayerSubtitlesBean.TitleData data = findTitleByLanguage(titles, preferredArea);
            if (data != null) {
                return data;
            }
            lang = locale.getLanguage();
            area = AreaCodeManager.getAreaCode();
        }

        // With no locale language, the first title is used, which is the "none" entry when called
        // from loadSubtitles.
        if (StringUtils.isEmpty((CharSequence) lang)) {
            return titles.get(0);
        }
        // English maps straight to language value 10, with no fallback to value 1.
        if (lang.equals("en")) {
            return findTitleByLanguage(titles, 10);
        }
        // Each listed locale tries its own language value first and then value 1. "zh" and "ZH_HK"
        // fall to the default branch, where the area code decides between values 5 and 4.
        if (lang.equals("vi") || lang.equals("ms") || lang.equals("zh") ||
                lang.equalsIgnoreCase("ZH_HK") || lang.equals("th") || lang.equals("in")) {
            switch (lang) {
                case "vi":
                    PlayerSubtitlesBean.TitleData data = findTitleByLanguage(titles, 2);
                    if (data != null) {
                        return data;
                    }
                    return findTitleByLanguage(titles, 1);
                case "ms":
                    data = findTitleByLanguage(titles, 9);
                    if (data != null) {
                        return data;
                    }
                    return findTitleByLanguage(titles, 1);
                case "th":
                    data = findTitleByLanguage(titles, 3);
                    if (data != null) {
                        return data;
                    }
                    return findTitleByLanguage(titles, 1);
                case "in":
                    data = findTitleByLanguage(titles, 17);
                    if (data != null) {
                        return data;
                    }
                    return findTitleByLanguage(titles, 1);
                default:
                    if (area == 1) {
                        data = findTitleByLanguage(titles, 5);
                        if (data != null) {
                            return data;
                        }
                        return findTitleByLanguage(titles, 1);
                    } else if (area == 0) {
                        data = findTitleByLanguage(titles, 4);
                        if (data != null) {
                            return data;
                        }
                        return findTitleByLanguage(titles, 1);
                    }
                    // A Chinese locale with an area code other than 0 or 1 gets the first title.
                    return titles.get(0);
            }
        }
        return titles.get(0);
    }

    /**
     * Language -1 marks the entry that turns subtitles off; no url is set on it here.
     */
    public PlayerSubtitlesBean.TitleData createNoneTitle() {
        PlayerSubtitlesBean.TitleData title = new PlayerSubtitlesBean.TitleData();
        title.setLanguage(-1);
        title.setName(BaseApplication.getContext().getString(R.string.subtitle_none));
        return title;
    }

    /**
     * A successful match also stores the value in preferredArea, so any default found here becomes
     * the preferred language for later loads.
     */
    private PlayerSubtitlesBean.TitleData findTitleByLanguage(List<PlayerSubtitlesBean.TitleData> titles, int language) {
        for (PlayerSubtitlesBean.TitleData title : titles) {
            if (title.getLanguage() == language) {
                preferredArea = language;
                return title;
            }
        }
        return null;
    }

    /**
     * Searches the last loaded list by area code rather than language. A match stores that title's
     * language value in preferredArea, so later calls to chooseDefaultTitle return it first.
     */
    public PlayerSubtitlesBean.TitleData findTitleByAreaCode(int areaCode) {
        if (titles != null && titles.size() > 0) {
            for (PlayerSubtitlesBean.TitleData title : titles) {
                if (areaCode == title.getAreaCode()) {
                    preferredArea = title.getLanguage();
                    return title;
                }
            }
        }
        return null;
    }

    /**
     * The title of the latest fetch that reached the request stage, or null before any.
     */
    public PlayerSubtitlesBean.TitleData getCurrentTitle() {
        return currentTitle;
    }
}
