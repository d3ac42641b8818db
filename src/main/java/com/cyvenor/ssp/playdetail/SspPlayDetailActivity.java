/*
 * Plays one video on a detail screen and lists recommended videos below it. The launching intent
 * supplies the video id, token and content id, and a player with its controller, bottom bar,
 * optional loading view and error overlay is built into a 16:9 container. A detail request returns
 * the video's vcode, which prepares the player and rebuilds the list's leading rows; the first
 * such success also requests page 1 of recommendations. The rows in infoList keep a fixed shape: a
 * description row at index 0, an ad slot at index 1, then either one empty-state row or the
 * recommendation rows, in the same order as videoList. Tapping a recommendation swaps videoId and
 * repeats the detail request, while shared fields such as fullScreen, errorView and
 * pausedByComplete link the player listeners, back handling and lifecycle callbacks.
 */
package com.cyvenor.ssp.playdetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rallerel.imgo.util.ConfigManager2;
import com.rallerel.imgo.net.ApiEndpoints;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.AppJumpUtils;
import com.rallerel.imgo.util2.JumpHelper;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.ScreenUtils;
import com.rallerel.imgo.util2.ThreadManager;
import com.rallerel.imgo.util2.ToastUtils;
import com.mgmi.ssp.ADSize;
import com.mgmi.ssp.AdError;
import com.mgmi.ssp.NativeExpressAD;
import com.mgmi.ssp.NativeExpressADListener;
import com.mgmi.ssp.NativeExpressADView;
import com.mgmi.ssp.TParams;
import com.cyvenor.ssp.ChannelItem;
import com.cyvenor.ssp.PlayerLifecycleListener;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.StringPairCallback;
import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.ssp.adapter.listener.OnItemChildClickListener;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.bean.ContentListEntity;
import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.ssp.bean.VideoDetailInfoBean;
import com.cyvenor.ssp.bean.VideoDetailInfoEntity;
import com.cyvenor.ssp.bean.VideoInfoBean;
import com.cyvenor.ssp.bean.config.SspSdkConfig;
import com.cyvenor.ssp.feed.control.StandardVideoController;
import com.cyvenor.ssp.net.ContentSdkBaseImgoHttpParams;
import com.cyvenor.ssp.net.HttpSignHelper;
import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayErrorView;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.play.playsdk.PlayerVideoInfo;
import com.cyvenor.ssp.widget.FeedVodBottomControlView;
import com.cyvenor.ssp.widget.LoadMoreRecycleView;
import com.cyvenor.ssp.widget.VideoLoadingView;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.TaskExecutor;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.utils.SafeViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SspPlayDetailActivity extends AppCompatActivity {

    /**
     * Stays true until a detail response with a non-empty vcode arrives; while true each detail
     * request shows the progress bar, and the first success triggers the one-time recommendation
     * load.
     */
    private boolean firstLoad = true;
    /**
     * Reset to false at the start of each native ad load; onADLoaded reads it to decide whether to
     * collapse the ad slot to zero height before rendering finishes.
     */
    private boolean adRendered = false;
    private boolean fromItemClick = false;
    /**
     * Player size in pixels, set by calcPlayerSize as the full screen width and a 16:9 height.
     */
    private int playerWidth;
    private int playerHeight;
    /**
     * 1-based page index for the recommendation request; it is raised before a next-page request
     * and lowered again if that request fails, so after a failure it still names the last page
     * that loaded.
     */
    private int pageNum;
    /**
     * Mirrors the flag passed to the player's visibility callback; onResume and the error
     * overlay's isFull read it.
     */
    private boolean fullScreen = false;
    /**
     * The vcode sent to the detail endpoint: first taken from the "id" extra, then replaced by the
     * vcode of any tapped recommendation.
     */
    private String videoId;
    private String token;
    private String contentId;
    /**
     * The vcode returned by the detail response; it feeds the player source, the recommendation
     * request and the download jump.
     */
    private String vcode;
    /**
     * Ad space id taken from the detail response's spaceCfg and passed to NativeExpressAD; null
     * until a response carries one.
     */
    private String adSpaceId;
    private String uuid;
    private MediaInfo mediaInfo;
    /**
     * Detail of the last successful detail response; the open, report and title paths only act
     * once it is set.
     */
    public VideoDetailInfoBean videoDetailInfo;
    /**
     * Report parameter string forwarded to VideoSDKReport and the player; it is only overwritten
     * by non-empty values, so a video without one keeps the previous string.
     */
    private String fdParams;
    /**
     * VideoBeans behind the recommendation rows, in row order; a row at list position i maps to
     * index i - 2 here, because the description and ad rows come first.
     */
    private List<VideoBean> videoList = new ArrayList<>();
    /**
     * Rows shown by the adapter. This is the same instance handed to adapter.setItems in initData,
     * so in-place edits followed by a notify call are what refresh the screen.
     */
    private List<ChannelItem> infoList;
    private ImageView backButton;
    private TextView openButton;
    private FrameLayout playerContainer;
    private LoadMoreRecycleView recyclerView;
    private TextView emptyText;
    private View errorLayout;
    private VideoLoadingView loadingView = null;
    private FeedVodBottomControlView bottomControlView;
    private PlayErrorView errorView;
    private PlayerCore playerCore;
    private SspPlayDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * taskManager runs on the network executor and is cancelled in onDestroy; httpTask is built on
     * it for recommendation requests.
     */
    private TaskExecutor taskManager;
    private TaskStarter httpTask;
    /**
     * One signed parameter set reused for every recommendation request, with its keys rewritten on
     * each call; the detail request builds its own set.
     */
    private HttpParams httpParams;
    private ProgressBar progressBar;
    private String errorMessage;
    private String noNetworkMessage;
    private StandardVideoController videoController;

    /**
     * Views are found and listeners wired before initLayoutManager and initData, because initData
     * gives infoList to the adapter and initPlayer adds the display view into playerContainer.
     * Only then is the first detail request sent.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssp_play_detail);
        errorMessage = getResources().getString(R.string.mgplayer_error_message);
        noNetworkMessage = getResources().getString(R.string.no_network);
        playerContainer = findViewById(R.id.lay_detail_player);
        recyclerView = findViewById(R.id.rv_play_detail);
        // Reaching the end of the list asks for the next recommendation page; loadNextPage ignores
        // this while only placeholder rows are present.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        adapter = new SspPlayDetailAdapter(SspPlayDetailActivity.this);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        openButton = findViewById(R.id.tv_bottom_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailSchema();
            }
        });
        errorLayout = findViewById(R.id.lay_detail_error);
        emptyText = errorLayout.findViewById(R.id.textView_empty);
        // Retry repeats the detail request with the current videoId; the recommendation list is
        // fetched again only if no detail has succeeded yet, since that load is gated by
        // firstLoad.
        errorLayout.findViewById(R.id.tv_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideoInfo();
            }
        });
        backButton = findViewById(R.id.iv_p_top_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.detail_progressBar);
        initLayoutManager();
        initData();
        // When offline at start, only the no-network message is shown and nothing is requested
        // until the retry button is pressed.
        if (!NetworkUtils.isNetworkConnected()) {
            showEmptyMessage(noNetworkMessage);
        } else {
            loadVideoInfo();
        }
    }

    /**
     * Builds a new MediaInfo from the server vcode and content id and restarts playback. The
     * current video is stopped before prepare, so a tapped recommendation replaces what was
     * playing. Nothing happens to playback if the player was never created.
     */
    private void initPlayerSource() {
        mediaInfo = new MediaInfo();
        mediaInfo.videoId = vcode;
        mediaInfo.contentId = contentId;
        if (playerCore != null) {
            playerCore.stop();
            // The player's setLob and the report's module ref are only updated when fdParams is
            // non-empty.
            if (!TextUtils.isEmpty(fdParams)) {
                VideoSDKReport.getInstance().setModuleRef(fdParams);
                playerCore.setLob(fdParams);
            }
            playerCore.prepare(this, mediaInfo, token);
            playerCore.setPlayClicked(true);
        }
    }

    /**
     * Used by the error overlay's retry: the bookmark is set to 0 so the same mediaInfo and token
     * play again from the start.
     */
    private void replayVideo() {
        if (playerCore != null) {
            playerCore.setBookmark(0);
            playerCore.prepare(this, mediaInfo, token);
        }
    }

    /**
     * Reads the intent extras and stores the content id in AppInfo as well. The HTTP objects are
     * created last; requestContentList returns early while httpParams is still null.
     */
    private void initData() {
        uuid = AppInfo.getUuid();
        videoId = getIntent().getStringExtra("id");
        token = getIntent().getStringExtra("token");
        contentId = getIntent().getStringExtra("contentId");
        AppInfo.setContentId(contentId);
        infoList = new ArrayList<>();
        adapter.setItems(infoList);
        adapter.setItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(int position) {
            }

            // Only the object callback acts; it needs a ChannelItem whose videoBean carries a
            // video. The tapped vcode becomes videoId, any overlay is detached, and a fresh detail
            // request starts. The player restarts only when that response arrives, through
            // initPlayerSource.
            @Override
            public void onItemChildClick(Object object) {
                if (object instanceof ChannelItem) {
                    if (((ChannelItem) object).videoBean != null
                            && ((ChannelItem) object).videoBean.getVideo() != null) {
                        videoId = ((ChannelItem) object).videoBean.getVideo().getVcode();
                        if (errorView != null && videoController != null) {
                            videoController.removeControlComponent(errorView);
                        }
                        if (!TextUtils.isEmpty(((ChannelItem) object).videoBean.getVideo().getFdParams())) {
                            fdParams = ((ChannelItem) object).videoBean.getVideo().getFdParams();
                            VideoSDKReport.getInstance().setModuleRef(fdParams);
                        }
                        // pageNum goes back to 1, but firstLoad is already false after the first
                        // success, so the recommendation rows are not fetched again by the detail
                        // response.
                        pageNum = 1;
                        fromItemClick = true;
                        loadVideoInfo();
                        VideoSDKReport.getInstance().reportClick();
                    }
                }
            }

            // The list's retry row reloads page 1 of recommendations.
            @Override
            public void onRetryItemChildClick() {
                reloadContentList();
            }
        });
        initPlayer();
        taskManager = new TaskExecutor(ThreadManager.getNetWorkExecutorService(), false);
        httpTask = new TaskStarter(this, taskManager, null);
        httpParams = HttpSignHelper.addSignParams(new ContentSdkBaseImgoHttpParams());
    }

    /**
     * init returns "0" on success; any other result returns at once and leaves the player without
     * a controller, display view or listeners. On success the display view is centred in a
     * container sized by calcPlayerSize, for example 1080 x 607 on a 1080-pixel-wide screen.
     */
    public void initPlayer() {
        playerCore = new PlayerCore();
        playerCore.setFrom(getPageFrom());
        playerCore.setRequestPauseAd(true);
        if (!"0".equals(playerCore.init(this))) {
            return;
        }
        initVideoController();
        playerContainer.removeAllViews();
        ScreenUtils.getScreenWidth(this);
        calcPlayerSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(playerWidth, playerHeight);
        params.gravity = Gravity.CENTER;

        if (playerCore.getDisplayView() != null) {
            playerContainer.addView(playerCore.getDisplayView(), params);
        }

        playerCore.setAspectRatio(1);
        playerCore.setOnVideoCompleteListener(new PlayListener.OnVideoCompleteListener() {
            // At the end of a preview video, any current overlay is detached and then shown again
            // with code 110108. showPlayError stores a new overlay in errorView itself, so the
            // field is set before setAuthData even though the return value is dropped. A full
            // video instead pauses and marks pausedByComplete, which keeps onResume from
            // restarting it.
            @Override
            public void onVideoComplete() {
                PlayerVideoInfo videoInfo = playerCore.getCurrentVideoInfo();
                if (videoInfo != null && videoInfo.isPreview()) {
                    if (errorView != null && videoController != null) {
                        videoController.removeControlComponent(errorView);
                    }
                    showPlayError("110108", "");
                    errorView.setAuthData(playerCore.getAuthData());
                    errorView.rendUi("110108");
                    showErrorComponent();
                    pausedByComplete = false;
                } else {
                    pausedByComplete = true;
                    if (playerCore != null) {
                        playerCore.pause();
                        playerCore.setPlayState(11);
                    }
                }
            }
        });
        playerCore.setOnVideoStartPlayingListener(new PlayListener.OnVideoStartPlayingListener() {
            @Override
            public void onVideoStartPlaying(boolean firstPlaying) {
            }

        });
        playerCore.setOnErrorListener(new PlayListener.OnErrorListener() {
            // Only codes that start with "140105_" lead to an overlay; other error codes are
            // ignored by this listener. The overlay is rendered with the current videoId.
            @Override
            public void onError(String code) {
                if (code != null && code.startsWith("140105_")) {
                    if (errorView != null) {
                        videoController.removeControlComponent(errorView);
                    }
                    showPlayError(code, getResources().getString(R.string.sorry_play_faild));
                    errorView.setAuthData(playerCore.getAuthData());
                    playerCore.getCurrentVideoInfo();
                    errorView.rendUi(code, videoId);
                    showErrorComponent();
                }
            }
        });
        playerCore.setOnAuthorizeResultListener(new PlayListener.OnAuthorizeResultListener() {
            // Codes 110100 and 110102 return without touching the overlay. Every other code
            // detaches any existing overlay, renders the code on it and attaches it again on top
            // of the controller.
            @Override
            public void onAuthorizeResult(String view, String bean) {
                if ("110100".equals(view)
                        || "110102".equals(view)) {
                    return;
                }
                if (errorView != null && videoController != null) {
                    videoController.removeControlComponent(errorView);
                }
                errorView = showPlayError(view, bean);
                errorView.setAuthData(playerCore.getAuthData());
                errorView.rendUi(view);
                showErrorComponent();
            }
        });
        playerCore.setOnVideoPreparedListener(new PlayListener.OnVideoPreparedListener() {

            // Once the video is prepared, the overlay is detached and the field cleared, so
            // showErrorComponent and onResume treat the player as free of errors and the next
            // error builds a new overlay.
            @Override
            public void onVideoPrepared() {
                if (errorView != null && videoController != null) {
                    videoController.removeControlComponent(errorView);
                    errorView = null;
                }
            }
        });

        playerCore.setOnAdStartPlayingListener(new PlayListener.OnAdStartPlayingListener() {
            // An ad starting to play clears the overlay the same way a prepared video does.
            @Override
            public void onAdStartPlaying() {
                if (errorView != null && videoController != null) {
                    videoController.removeControlComponent(errorView);
                    errorView = null;
                }
            }
        });
        playerCore.setOnAdCountdownListener(new PlayListener.OnAdCountdownListener() {
            @Override
            public void onAdCountdown(int countdown) {
            }
        });

        playerCore.setOnAdPreparedListener(new PlayListener.OnAdPreparedListener() {
            @Override
            public void onAdPrepared() {
            }
        });
        playerCore.setOnAdCompleteListener(new PlayListener.OnAdCompleteListener() {
            @Override
            public void onAdComplete() {
            }
        });
        playerCore.setOnVideoLoadingListener(new PlayListener.OnVideoLoadingListener() {
            @Override
            public void onVideoLoading(int percent) {
            }
        });
        playerCore.setOnVideoPausedListener(new PlayListener.OnVideoPausedListener() {
            @Override
            public void OnVideoPaused() {
            }

        });
        playerCore.setOnVideoPreparingListener(new PlayListener.OnVideoPreparingListener() {
            @Override
            public void OnVideoPreparing() {
            }
        });
        playerCore.setOnVideoStoppedListener(new PlayListener.OnVideoStoppedListener() {
            @Override
            public void OnVideoStopped() {
            }
        });

        playerCore.setOnVideoStartedListener(new PlayListener.OnVideoStartedListener() {
            @Override
            public void OnVideoStarted() {
            }
        });

        playerCore.setOnVideoSizeChangedListener(new PlayListener.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
            }
        });
        playerCore.setSourcePrepareListener(new StringPairCallback() {
            // The title comes from the callback, or from the loaded detail when the callback's
            // title is empty. A non-empty title goes to the bottom bar and, when the list has more
            // than one row and starts with a description row, into that row, which is removed and
            // put back at index 0 before the adapter refreshes position 0. Every call then loads a
            // native ad for the callback's vcode.
            @Override
            public void onValues(String vcode, String title) {
                if (TextUtils.isEmpty(title)
                        && videoDetailInfo != null) {
                    title = videoDetailInfo.getTitle();
                }
                if (!TextUtils.isEmpty(title)) {
                    if (bottomControlView != null) {
                        bottomControlView.setTitle(title);
                    }
                    if (infoList != null && infoList.size() > 1) {
                        ChannelItem sspBaseDetail = infoList.get(0);
                        if (sspBaseDetail != null && sspBaseDetail.type == SspPlayDetailAdapter.TYPE_DESC) {
                            sspBaseDetail.videoDetailInfo.setTitle(title);
                            infoList.remove(0);
                            infoList.add(0, sspBaseDetail);
                            adapter.setShowTitle(true);
                            adapter.notifyItemChanged(0);
                        }
                    }
                } else if (videoDetailInfo != null) {
                    if (bottomControlView != null) {
                        bottomControlView.setTitle(videoDetailInfo.getTitle());
                    }
                }
                loadNativeAd(vcode);
            }
        });
        playerCore.setAdControlListener(new PlayerLifecycleListener() {

            // onShow backs out of the screen the same way the back button does, and onHide toggles
            // full screen with the same reports as the bottom bar button.
            @Override
            public void onShow() {
                onBackPressed();
            }

            @Override
            public void onHide() {
                if (playerCore != null) {
                    if (!playerCore.isFullScreen()) {
                        playerCore.switchFullScreenV2(true);
                        VideoSDKReport.getInstance().reportFullClick();
                    } else {
                        playerCore.switchFullScreenV2(false);
                        VideoSDKReport.getInstance().reportPortraitClick();
                    }
                }
            }

            @Override
            public void onVisibilityChanged(boolean isVisibility) {
                if (bottomControlView != null) {
                    bottomControlView.setTopUiVisible(isVisibility);
                }
                fullScreen = isVisibility;
                if (errorView != null) {
                    errorView.screenChange(fullScreen);
                }
                if (videoController != null) {
                    ViewGroup.LayoutParams layoutParams = videoController.getLayoutParams();
                    int leftRightMargin = 0;
                    if (isVisibility) {
                        ScreenUtils.setFullScreen(SspPlayDetailActivity.this, true);
                        SafeViewUtils.setVisibilitySafely(backButton, View.GONE);
                        leftRightMargin = ScreenUtils.dp2px(SspPlayDetailActivity.this, 40.0F);
                    } else {
                        ScreenUtils.setFullScreen(SspPlayDetailActivity.this, false);
                        SafeViewUtils.setVisibilitySafely(backButton, View.VISIBLE);
                        leftRightMargin = 0;
                    }
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) layoutParams).rightMargin = leftRightMargin;
                        ((FrameLayout.LayoutParams) layoutParams).leftMargin = leftRightMargin;
                    }
                }
            }

            // Clears the completion pause so a later onResume may resume playback.
            @Override
            public void onDestroy() {
                pausedByComplete = false;
            }

        });
    }

    /**
     * The manager is created once and reused across calls; it always reports that vertical
     * scrolling is allowed.
     */
    protected void initLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * The bottom bar is added first. A loading view with its configured title is added only when
     * the SDK config has showLoading == 1, and then the controller is attached to the player with
     * orientation changes allowed.
     */
    private void initVideoController() {
        videoController = new StandardVideoController(this);
        initBottomControl();
        SspSdkConfig config = SspConfigStore.getInstance().getSdkConfig();
        if (null != config && config.getShowLoading() == 1) {
            loadingView = new VideoLoadingView(this);
            loadingView.setTitle(config.getLoadingTitle());
            videoController.addControlComponent(loadingView);
        }
        playerCore.setSupportChangeOrientation(true);
        playerCore.setVideoController(videoController);
    }

    private void initBottomControl() {
        bottomControlView = new FeedVodBottomControlView(this);
        bottomControlView.setScene(2);
        bottomControlView.setViewCallback(new FeedVodBottomControlView.ViewCallback() {
            // Toggles full screen according to the player's current state and reports which way it
            // went.
            @Override
            public void onFullScreenClick() {
                if (playerCore != null) {
                    if (!playerCore.isFullScreen()) {
                        playerCore.switchFullScreenV2(true);
                        VideoSDKReport.getInstance().reportFullClick();
                    } else {
                        playerCore.switchFullScreenV2(false);
                        VideoSDKReport.getInstance().reportPortraitClick();
                    }
                }
            }

            @Override
            public void onOpenAppClick(int from) {
                openDetailSchema();
            }

            @Override
            public void onReportClick(int from) {
                if (videoDetailInfo != null) {
                    Intent intent = new Intent(SspPlayDetailActivity.this, SspCommonWebActivity.class);
                    intent.putExtra("webUrl", videoDetailInfo.getReportH5());
                    AppJumpUtils.startActivity(SspPlayDetailActivity.this, intent);
                }
            }

            @Override
            public void onBackClick(int from) {
                onBackPressed();
            }
        });
        videoController.addControlComponent(bottomControlView);
    }

    /**
     * Each call builds new signed params with spaceId, plus vcode and mid only when they are
     * non-empty. The request has a 10-second timeout with retry, and the progress bar appears only
     * on the first load.
     */
    public void loadVideoInfo() {
        HttpParams params = HttpSignHelper.addSignParams(new ContentSdkBaseImgoHttpParams());
        params.put("spaceId", AppInfo.getSpaceId());
        if (!TextUtils.isEmpty(videoId)) {
            params.put("vcode", videoId);
        }
        if (!TextUtils.isEmpty(AppInfo.getMid())) {
            params.put("mid", AppInfo.getMid());
        }
        if (firstLoad) {
            showLoading();
        }
        new TaskStarter(this).setRetry(true).setTimeout(10000).request(ApiEndpoints.getVideoDetailUrl(), params, new ImgoHttpCallBack<VideoDetailInfoEntity>() {
            @Override
            public void redeliverResult(VideoDetailInfoEntity video) {
            }

            @Override
            public void deliverResult(VideoDetailInfoEntity video) {
                hideLoading();
                System.out.println("bindVideoInfo success ");
                boolean detailSuccess = true;
                if (video == null || video.data == null || video.data.video == null) {
                    detailSuccess = false;
                }
                // The ad space id and the autoplay switch are taken only when spaceCfg carries an
                // ad space id; autoPlay == 1 turns autoplay on and any other value turns it off.
                if (video != null && video.data != null && video.data.spaceCfg != null && video.data.spaceCfg.adspaceId != null) {
                    adSpaceId = video.data.spaceCfg.adspaceId;
                    ConfigManager2.getInstance().setAutoPlayEnabled(video.data.spaceCfg.autoPlay == 1);
                }
                if (detailSuccess) {
                    VideoDetailInfoBean detailInfoBean = video.data.video;
                    videoDetailInfo = detailInfoBean;

                    // The open button is shown when the detail has either a schemaV2 or a download
                    // page.
                    if (hasSchema()) {
                        SafeViewUtils.setVisibilitySafely(openButton, View.VISIBLE);
                    } else {
                        SafeViewUtils.setVisibilitySafely(openButton, View.GONE);
                    }
                    if (bottomControlView != null) {
                        bottomControlView.setTopUiVisible(isFullScreen());
                    }
                    vcode = detailInfoBean.getVcode();
                    // With an empty vcode nothing further happens: the player is not prepared, the
                    // list is untouched and firstLoad stays true.
                    if (!TextUtils.isEmpty(vcode)) {
                        if (!TextUtils.isEmpty(detailInfoBean.getFdParams())) {
                            fdParams = detailInfoBean.getFdParams();
                            VideoSDKReport.getInstance().setModuleRef(fdParams);
                        }
                        initPlayerSource();
                        // Rows are repaired in place. For [REC a, REC b], a description row is
                        // inserted at 0 to give [DESC, REC a, REC b], then an ad row at 1 to give
                        // [DESC, AD, REC a, REC b]. An existing description row is replaced with
                        // one built from the new detail.
                        if (infoList.size() > 1) {
                            ChannelItem sspBaseDetail = infoList.get(0);
                            if (sspBaseDetail != null) {
                                if (sspBaseDetail.type != SspPlayDetailAdapter.TYPE_DESC) {
                                    infoList.add(0, new ChannelItem(SspPlayDetailAdapter.TYPE_DESC, detailInfoBean));
                                } else {
                                    infoList.remove(0);
                                    infoList.add(0, new ChannelItem(SspPlayDetailAdapter.TYPE_DESC, detailInfoBean));
                                }
                            }
                            sspBaseDetail = infoList.get(1);
                            if (sspBaseDetail != null) {
                                if (sspBaseDetail.type != SspPlayDetailAdapter.TYPE_AD) {
                                    infoList.add(1, new ChannelItem(SspPlayDetailAdapter.TYPE_AD));
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else if (infoList.size() == 0) {
                            System.out.println("bindVideoInfo mInfoList.size() == 0 detailInfoBean " + detailInfoBean.getActors());
                            infoList.add(new ChannelItem(SspPlayDetailAdapter.TYPE_DESC, detailInfoBean));
                            infoList.add(new ChannelItem(SspPlayDetailAdapter.TYPE_AD));
                            infoList.add(new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY));
                            adapter.notifyDataSetChanged();
                        }

                        // A successful detail is reported as ppv success and hides the full-page
                        // error layout; the recommendation list is requested only on the first
                        // success.
                        reportPlayEvent("ppv", true, null);
                        hideErrorLayout();
                        if (firstLoad) {
                            firstLoad = false;
                            reloadContentList();
                        }
                    }
                } else {
                    // A missing video shows the empty-page message only while the list has no
                    // rows; otherwise the existing rows stay on screen.
                    if (infoList == null || infoList.size() == 0) {
                        showEmptyMessage(getResources().getString(R.string.page_empty));
                    }
                }
            }

            @Override
            public void onFailWithResult(VideoDetailInfoEntity video, int notifyCount, int code, String msg, Throwable error) {
                hideLoading();
                ErrorData errorData = new ErrorData();
                errorData.setUrl(ApiEndpoints.getVideoDetailUrl());
                errorData.setCode(code + "");
                errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                errorData.setMsg(msg);
                reportPlayEvent("ppv", false, errorData);
                if (NetworkUtils.isNetworkConnected()) {
                    showEmptyMessage(errorMessage);
                } else {
                    showEmptyMessage(noNetworkMessage);
                }
                hideLoading();
            }

        });
    }

    /**
     * Restarts paging at page 1; bindContentList then treats the response as a full reset.
     */
    public void reloadContentList() {
        pageNum = 1;
        requestContentList();
    }

    /**
     * With recommendations present the list holds 2 + n rows, so three rows or fewer means only
     * placeholders or a single recommendation. For example, one recommendation gives three rows
     * and no next page is requested.
     */
    public void loadNextPage() {
        if (infoList.size() <= 3) {
            return;
        }
        pageNum++;
        requestContentList();
    }

    // 拉去推荐播放列表
    protected void requestContentList() {
        // httpParams is null until initData finishes, so earlier calls do nothing.
        if (httpParams == null) {
            return;
        }
        // The shared parameter object gets uuid, paging, space, mid and the allowRc flag as 1 or 0
        // on every request; vcode is added only when the detail has supplied one.
        httpParams.put("uuid", uuid);
        httpParams.put("pageSize", PAGE_SIZE);
        httpParams.put("pageNum", pageNum);
        httpParams.put("spaceId", AppInfo.getSpaceId());
        if (!TextUtils.isEmpty(vcode)) {
            httpParams.put("vcode", vcode);
        }
        httpParams.put("mid", AppInfo.getMid());
        httpParams.put("allowRc", AppInfo.isAllowRc() ? 1 : 0);
        httpTask.setRetry(true).setTimeout(DEFAULT_TIMEOUT).request(ApiEndpoints.getVideoMoreUrl(), httpParams, new ImgoHttpCallBack<ContentListEntity>() {
            @Override
            public void redeliverResult(ContentListEntity entity) {
            }

            @Override
            public void deliverResult(ContentListEntity entity) {
                bindContentList(entity);
                contentLoaded = true;
            }

            @Override
            public void onFailWithResult(ContentListEntity entity, int notifyCount, int code, String msg, Throwable error) {
                if (pageNum == 1 && !contentLoaded) {
                    ErrorData errorData = new ErrorData();
                    errorData.setUrl(ApiEndpoints.getVideoMoreUrl());
                    errorData.setCode(code + "");
                    errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                    errorData.setMsg(msg);
                    reportPlayEvent("ppv", false, errorData);
                }
                if (pageNum == 1) {
                    contentLoaded = true;
                    if (infoList.size() == 0) {
                        System.out.println("bindVideoInfo resetList mInfoList.size() == 0 ");
                        VideoDetailInfoBean detailInfoBean = new VideoDetailInfoBean();
                        ChannelItem desc = new ChannelItem(SspPlayDetailAdapter.TYPE_DESC, detailInfoBean);
                        desc.enabled = true;
                        ChannelItem ad = new ChannelItem(SspPlayDetailAdapter.TYPE_AD);
                        ChannelItem empty = new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY);
                        if (NetworkUtils.isNetworkConnected()) {
                            empty.label = errorMessage;
                        } else {
                            empty.label = noNetworkMessage;
                        }
                        infoList.add(desc);
                        infoList.add(ad);
                        infoList.add(empty);
                        adapter.setShowEmpty(true);
                        adapter.notifyDataSetChanged();
                    } else if (infoList.size() == 3) {
                        ChannelItem empty = infoList.get(2);
                        if (empty == null) {
                            empty = new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY);
                        }
                        if (NetworkUtils.isNetworkConnected()) {
                            empty.label = errorMessage;
                        } else {
                            empty.label = noNetworkMessage;
                        }
                        adapter.setShowEmpty(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    finishLoadMore();
                    pageNum--;
                }
            }

        });
    }

    /**
     * Show and hide the detail progress bar.
     */
    public void showLoading() {
        SafeViewUtils.setVisibilitySafely(progressBar, View.VISIBLE);
    }

    public void hideLoading() {
        SafeViewUtils.setVisibilitySafely(progressBar, View.GONE);
    }

    /**
     * The load-more spinner is stopped first, and pageNum == 1 decides between a full reset and an
     * append. Exposure is reported in a post so the rows are laid out before visible positions are
     * read.
     */
    private void bindContentList(ContentListEntity entity) {
        finishLoadMore();
        boolean refresh = (pageNum == 1);
        if (entity != null && entity.data != null) {
            if (entity.data.page != null) {
                setLoadMoreCount(entity.data.page.getTotal());
            }
            List<VideoBean> videoModels = entity.data.items;
            if (refresh) {
                resetVideoList(videoModels);
            } else {
                appendVideoList(videoModels);
            }
            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        reportExposure();
                    }
                });
            }
        } else {
            // An empty response passes 0, which setLoadMoreCount ignores, and only later pages
            // show the no-more-data toast.
            setLoadMoreCount(0);
            if (!refresh) {
                ToastUtils.showShortToast(getResources().getString(R.string.no_more_data));
            }
        }
    }

    protected void finishLoadMore() {
        if (recyclerView != null) {
            recyclerView.setLoadingMore(false);
        }
    }

    /**
     * An empty or null page always leaves exactly [DESC, AD, EMPTY], with the empty row labelled
     * page_empty. Existing rows at 0, 1 and 2 are kept only when their types match and are rebuilt
     * otherwise. A one-row list gets all three rows new, through the null checks after clear.
     */
    public void resetVideoList(List<VideoBean> videoItems) {
        if (videoItems == null || videoItems.isEmpty()) {
            ChannelItem sspBaseDetail = null;
            ChannelItem ad = null;
            ChannelItem empty = null;
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
            if (infoList.size() > 1) {
                ChannelItem first = infoList.get(0);
                if (first != null) {
                    System.out.println("bindVideoInfo resetList TYPE_DESC sspBaseDetail0 " + first.videoDetailInfo.getActors());
                    if (first.type != SspPlayDetailAdapter.TYPE_DESC) {
                        sspBaseDetail = new ChannelItem(SspPlayDetailAdapter.TYPE_DESC);
                        sspBaseDetail.enabled = true;
                    } else {
                        sspBaseDetail = first;
                    }
                }
                ad = infoList.get(1);
                if (ad != null) {
                    System.out.println("bindVideoInfo resetList TYPE_AD sspBaseDetail1 " + first.videoDetailInfo.getActors());
                    if (ad.type != SspPlayDetailAdapter.TYPE_AD) {
                        ad = new ChannelItem(SspPlayDetailAdapter.TYPE_AD, new VideoDetailInfoBean());
                    }
                }
                if (infoList.size() > 2) {
                    empty = infoList.get(2);
                    if (empty != null) {
                        System.out.println("bindVideoInfo TYPE_AD ");
                        if (empty.type != SspPlayDetailAdapter.TYPE_EMPTY) {
                            empty = new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY);
                        }
                    }
                }
            } else if (infoList.size() == 0) {
                System.out.println("bindVideoInfo resetList mInfoList.size() == 0 ");
                sspBaseDetail = new ChannelItem(SspPlayDetailAdapter.TYPE_DESC, new VideoDetailInfoBean());
                sspBaseDetail.enabled = true;
                ad = new ChannelItem(SspPlayDetailAdapter.TYPE_AD);
                empty = new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY);
            }
            infoList.clear();
            if (sspBaseDetail == null) {
                sspBaseDetail = new ChannelItem(SspPlayDetailAdapter.TYPE_DESC, new VideoDetailInfoBean());
                sspBaseDetail.enabled = true;
            }
            infoList.add(sspBaseDetail);
            if (ad == null) {
                ad = new ChannelItem(SspPlayDetailAdapter.TYPE_AD);
            }
            infoList.add(ad);
            if (empty == null) {
                empty = new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY);
            }
            empty.label = getResources().getString(R.string.page_empty);
            infoList.add(empty);
            adapter.setShowEmpty(true);
            adapter.notifyDataSetChanged();
            return;
        }
        // For a non-empty page, videoList is replaced and one recommendation row is built per
        // video, with only the first marked selected.
        videoList.clear();
        videoList.addAll(videoItems);
        List<ChannelItem> items = new ArrayList<>();
        int size = videoItems.size();
        for (int i = 0; i < size; i++) {
            ChannelItem element = new ChannelItem(SspPlayDetailAdapter.TYPE_RECOMMEND, videoItems.get(i));
            element.selected = (i == 0);
            items.add(element);
        }
        ChannelItem sspBaseDetail = null;
        ChannelItem ad = null;
        ChannelItem empty = null;
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        // The description and ad rows are kept when their types already match. The old empty row
        // is carried over only when there are no new items, so with items the result is [DESC, AD,
        // rec 1 .. rec n]; for example, 10 videos give 12 rows with the selected one at index 2.
        if (infoList.size() > 1) {
            ChannelItem first = infoList.get(0);
            if (first != null) {
                if (first.type != SspPlayDetailAdapter.TYPE_DESC) {
                    sspBaseDetail = new ChannelItem(SspPlayDetailAdapter.TYPE_DESC);
                } else {
                    sspBaseDetail = first;
                }
            }
            ad = infoList.get(1);
            if (ad != null) {
                System.out.println("bindVideoInfo resetList TYPE_AD sspBaseDetail1 " + first.videoDetailInfo.getActors());
                if (ad.type != SspPlayDetailAdapter.TYPE_AD) {
                    ad = new ChannelItem(SspPlayDetailAdapter.TYPE_AD, new VideoDetailInfoBean());
                }
            }
            if (infoList.size() > 2 && items.size() == 0) {
                empty = infoList.get(2);
                if (empty != null) {
                    System.out.println("bindVideoInfo TYPE_AD ");
                    if (empty.type != SspPlayDetailAdapter.TYPE_EMPTY) {
                        empty = new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY);
                    }
                }
            }
        } else if (infoList.size() == 0) {
            System.out.println("bindVideoInfo resetList mInfoList.size() == 0 ");
            sspBaseDetail = new ChannelItem(SspPlayDetailAdapter.TYPE_DESC, new VideoDetailInfoBean());
            ad = new ChannelItem(SspPlayDetailAdapter.TYPE_AD);
            empty = new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY);
        }
        infoList.clear();
        if (sspBaseDetail == null) {
            System.out.println("bindVideoInfo resetList sspBaseDetail == 0 ");
            sspBaseDetail = new ChannelItem(SspPlayDetailAdapter.TYPE_DESC, new VideoDetailInfoBean());
        }
        infoList.add(sspBaseDetail);
        if (ad == null) {
            ad = new ChannelItem(SspPlayDetailAdapter.TYPE_AD);
        }
        infoList.add(ad);
        if (items.size() == 0) {
            if (empty == null) {
                empty = new ChannelItem(SspPlayDetailAdapter.TYPE_EMPTY);
            }
            infoList.add(empty);
            adapter.setShowEmpty(true);
        } else {
            if (empty != null) {
                if (infoList.size() > 2) {
                    infoList.remove(2);
                }
            }
            adapter.setShowEmpty(false);
            infoList.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * New videos go to the end of videoList and their rows to the end of infoList, which keeps the
     * row index minus 2 equal to the videoList index. For example, 10 new videos on a 12-row list
     * are inserted at positions 12 to 21.
     */
    public void appendVideoList(List<VideoBean> videoItems) {
        if (videoItems != null && !videoItems.isEmpty()) {
            videoList.addAll(videoList.size(), videoItems);
            List<ChannelItem> items = new ArrayList<>();
            int size = videoItems.size();
            for (int i = 0; i < size; i++) {
                items.add(new ChannelItem(SspPlayDetailAdapter.TYPE_RECOMMEND, videoItems.get(i)));
            }
            insertItems(infoList.size(), items.size(), items);
        }
    }

    /**
     * A start of 0 prepends the items; any other start appends them at the end. The adapter is
     * told about the inserted range in both cases.
     */
    private void insertItems(int start, int size, List<ChannelItem> items) {
        if (items != null && !items.isEmpty()) {
            if (start == 0) {
                infoList.addAll(start, items);
            } else {
                infoList.addAll(items);
            }
            adapter.notifyItemRangeInserted(start, size);
        }
    }

    /**
     * Only positive totals reach the view, so zero or a negative count leaves the previous total
     * in place.
     */
    public void setLoadMoreCount(int count) {
        if (recyclerView != null) {
            if (count > 0) recyclerView.setTotalCount(count);
        }
    }

    /**
     * Each video is reported at most once, guarded by hasExposed and setExposed. The scan skips
     * the description and ad rows and stops past the last recommendation row.
     */
    private void reportExposure() {
        // Row positions map to videoList by subtracting 2, and firstPlayItem is the first position
        // past the last recommendation. With 10 videos and rows 1 to 5 visible, row 1 is skipped
        // and rows 2 to 5 report videos 0 to 3. A negative position means nothing is laid out yet,
        // so the method returns.
        if (layoutManager != null && videoList != null && !videoList.isEmpty()) {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int firstPlayItem = videoList.size() + 2;
            if (firstVisibleItem < 0 || lastVisibleItem < 0) {
                return;
            }
            for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
                if (i < 2 || layoutManager.findViewByPosition(i) == null) {
                    continue;
                }
                if (i >= firstPlayItem) {
                    return;
                }
                VideoBean videoBean = videoList.get(i - 2);
                if (videoBean != null) {
                    VideoInfoBean videoInfoBean = videoBean.getVideo();
                    if (videoInfoBean != null && !videoInfoBean.hasExposed()) {
                        LogUtil.i("lyzzzzzzzzzz", "曝光:" + "ContentEvent.SHOW:" + videoInfoBean.getFdParams() + ",position：" + i, true);
                        VideoSDKReport.getInstance().reportShow(i, videoInfoBean.getVcode(), videoInfoBean.getFdParams(), getPageFrom());
                        videoInfoBean.setExposed();
                    }
                }
            }
        }
    }

    /**
     * Success maps to "0" and failure to "1", tagged with the page name.
     */
    protected void reportPlayEvent(String event, boolean success, ErrorData errorData) {
        VideoSDKReport.getInstance().reportError(event, success ? "0" : "1", errorData, getPageFrom());
    }

    /**
     * Page tag passed to the player and to every report; subclasses can override it.
     */
    protected String getPageFrom() {
        return "detail";
    }

    /**
     * Recomputes the player size from the new screen width and re-attaches any overlay so it stays
     * on top of the controller.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        calcPlayerSize();
        showErrorComponent();
    }

    /**
     * The overlay is created only once and stored in errorView; later calls only change its
     * message, until prepared video, ad start or dismiss clears the field. Its retry replays from
     * the start, dismiss detaches and clears it, back goes through onBackPressed, and isFull reads
     * fullScreen.
     */
    private PlayErrorView showPlayError(String view, String bean) {
        if (errorView == null) {
            errorView = new PlayErrorView(SspPlayDetailActivity.this, view, bean);
            errorView.setViewClick(new PlayErrorView.OnErrorViewCallback() {
                @Override
                public void toVip(String content) {
                }

                @Override
                public void toLogin() {
                }

                @Override
                public void retry() {
                    replayVideo();
                }

                @Override
                public void onDismiss() {
                    if (errorView != null && videoController != null) {
                        videoController.removeControlComponent(errorView);
                        errorView = null;
                    }
                }

                @Override
                public void onBack() {
                    onBackPressed();
                }

                @Override
                public boolean isFull() {
                    return fullScreen;
                }
            });
        } else {
            errorView.setMsg(bean);
        }
        return errorView;
    }

    /**
     * Removing before adding keeps exactly one copy of the overlay, added last; the player state
     * is then set to 16. It does nothing when there is no overlay.
     */
    private void showErrorComponent() {
        if (errorView != null) {
            videoController.removeControlComponent(errorView);
            videoController.addControlComponent(errorView, false);
            playerCore.setPlayState(16);
        }
    }

    /**
     * The height uses integer division: a 1080-pixel width gives 1080 * 9 / 16 = 607.
     */
    private void calcPlayerSize() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        playerHeight = screenWidth * 9 / 16;
        playerWidth = screenWidth;
        System.out.println(" sss  mWidth " + playerWidth + " mHeight " + playerHeight);
    }

    /**
     * The video id is parsed from the vcode; a non-numeric vcode throws, the error is swallowed
     * and no id is set. adRendered is reset so the first loaded ad starts collapsed.
     */
    private void loadNativeAd(String vcode) {
        TParams build = new TParams();
        try {
            build.setVid(Integer.valueOf(vcode));
        } catch (Throwable e) {
        }
        build.setFrom("detail");
        build.setNid(AppInfo.getSpaceId());
        adRendered = false;
        new NativeExpressAD(this, new ADSize(-1, -2), AppInfo.getMid(), adSpaceId, new NativeExpressADListener() {
            @Override
            public void onNoAd(@NonNull AdError e) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                if (ads != null && ads.size() > 0) {
                    NativeExpressADView view = ads.get(0);
                    if (adapter != null && view != null && view.getView() != null) {
                        adapter.ensureAdView().removeAllViews();
                        adapter.ensureAdView().addView(view.getView());
                        if (!adRendered) {
                            ViewGroup.LayoutParams params = adapter.ensureAdView().getLayoutParams();
                            params.height = 0;
                        }
                        adRendered = true;
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && view != null && view.getView() != null) {
                            try {
                                adapter.ensureAdView().removeAllViews();
                            } catch (Throwable e) {
                            }
                        }
                    }
                });
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                adRendered = true;
                if (adapter != null && adapter.ensureAdView() != null && view != null && view.getView() != null) {
                    ViewGroup.LayoutParams params = adapter.ensureAdView().getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                LogUtil.i("lyzzzz", "onADExposure", true);
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                if (adapter != null && view != null) {
                    SafeViewUtils.removeViewSafely(adapter.ensureAdView(), view.getView());
                }
            }

        }, 5, build).loadAd(1);
    }


    /**
     * The player is told it is in the background and then paused while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playerCore != null) {
            playerCore.gotoBackground();
            playerCore.pause();
        }
    }

    /**
     * Full-screen window mode is applied again if the player was full screen. A pause by the user
     * is kept. Otherwise playback resumes only when it was not paused by completion and no overlay
     * is showing, meaning the overlay is absent, not visible or not attached to a window.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (fullScreen) {
            ScreenUtils.setFullScreen(SspPlayDetailActivity.this, fullScreen);
        }
        if (playerCore != null) {
            playerCore.backTofront();
        }
		if (playerCore.getIsPausedByUser()) {
            playerCore.onActivityStart(false);
		}else{
            boolean resume = false;
            if (!pausedByComplete) {
                if (errorView == null || errorView.getView() == null) {
                    resume = true;
                } else if (errorView.getView().getVisibility() != View.VISIBLE) {
                    resume = true;
                } else if (!errorView.getView().isAttachedToWindow()) {
                    resume = true;
                }
            }
            playerCore.onActivityStart(resume);
        }
    }

    /**
     * The click is reported even before a detail has loaded; the jump needs the detail's schema,
     * download page and hint.
     */
    private void openDetailSchema() {
        VideoSDKReport.getInstance().reportClick();
        if (videoDetailInfo != null) {
            JumpHelper.openDownload(SspPlayDetailActivity.this, videoDetailInfo.getSchema(),
                    videoDetailInfo.getMgDownloadH5(), videoDetailInfo.getSchemaHint(),"v_playDetail", vcode, "detail");
        }
    }

    /**
     * True when the loaded detail has a schemaV2 or a download page; false before any detail
     * loads.
     */
    private boolean hasSchema() {
        if (videoDetailInfo != null) {
            return !TextUtils.isEmpty(videoDetailInfo.getSchemaV2()) || !TextUtils.isEmpty(videoDetailInfo.getMgDownloadH5());
        }
        return false;
    }

    /**
     * The full-page error layout is used only while the list is empty; once rows exist, errors are
     * shown inside the list instead.
     */
    private void showEmptyMessage(String message) {
        if (infoList == null || infoList.size() == 0) {
            if (emptyText != null) {
                emptyText.setText(message);
            }
            SafeViewUtils.setVisibilitySafely(errorLayout, View.VISIBLE);
        }
    }

    private void hideErrorLayout() {
        SafeViewUtils.setVisibilitySafely(errorLayout, View.GONE);
    }

    public boolean isFullScreen() {
        if (playerCore != null) {
            return playerCore.isFullScreen();
        }
        return false;
    }

    /**
     * A locked controller only shows the controls and a hint. In full screen, back only leaves
     * full screen. Otherwise the player is stopped before the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (videoController != null && videoController.isLocked()) {
            videoController.show();
            Toast.makeText(SspPlayDetailActivity.this, R.string.mgplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (exitFullScreen()) {
            return;
        }
        if (playerCore != null) {
            playerCore.stop();
        }
        super.onBackPressed();
    }

    /**
     * Returns true when back was used to leave full screen, so the caller does not close the
     * screen.
     */
    public boolean exitFullScreen() {
        if (playerCore.isFullScreen()) {
            VideoSDKReport.getInstance().reportPortraitClick();
            playerCore.switchFullScreenV2(false);
            return true;
        }
        return false;
    }

    /**
     * Pending network tasks are cancelled, an exit click is reported only if a detail had loaded,
     * and the player is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskManager != null) {
            taskManager.cancel(null);
        }
        if (videoDetailInfo != null) {
            VideoSDKReport.getInstance().reportExitClick();
        }
        httpTask = null;
        if (playerCore != null) {
            playerCore.release();
        }
    }

    /**
     * Timeout in milliseconds for the recommendation request, and the page size sent with it.
     */
    private static final int DEFAULT_TIMEOUT = 10000;
    private static final int PAGE_SIZE = 10;
    /**
     * Set after the first recommendation response or the first page-1 failure, so a page-1 failure
     * is reported at most once per screen.
     */
    private boolean contentLoaded;
    /**
     * Set when a full video plays to its end and the player pauses; while set, onResume does not
     * resume playback. Cleared on preview completion and when the ad control listener's onDestroy
     * fires.
     */
    private boolean pausedByComplete;
}
