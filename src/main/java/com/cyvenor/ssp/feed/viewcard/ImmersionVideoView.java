/*
 * Full-screen vertical pager of videos and ads, one item per page, sharing one PlayerCore whose
 * display view moves into the current page's holder. setupViews builds the handler, player,
 * controller and page listener. onPrepare shows a loading view, and onLoadingFinished sets isReady
 * so that the first-child attach, start() or the finish itself can load page 0. Each settled page
 * goes through loadPage, which stops the player, pauses adapter ads, then either resumes an ad
 * item or prepares the video item and wires its prepared and complete listeners. Lifecycle and
 * visibility calls map onto PlayerCore background, stop and start calls.
 */
package com.cyvenor.ssp.feed.viewcard;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.thirdsdk.playcore.utils.ViewGroupUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.adapter.BaseVideoAdapter;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.ssp.bean.config.SspSdkConfig;
import com.cyvenor.ssp.feed.control.StandardVideoControlView;
import com.cyvenor.ssp.immersion.callback.PageAttachListener;
import com.cyvenor.ssp.immersion.callback.PageScrollListener;
import com.cyvenor.ssp.immersion.ui.ImmersionAdapter;
import com.cyvenor.ssp.immersion.ui.ViewPagerLayoutManager;
import com.cyvenor.ssp.net.FeedBaseHttpParamas;
import com.cyvenor.ssp.net.HttpSignHelper;
import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.play.playsdk.PlayerVideoInfo;
import com.cyvenor.ssp.viewcard.BaseVideoListView;
import com.cyvenor.ssp.widget.LoadMoreRecycleView;
import com.cyvenor.ssp.widget.VideoLoadingView;
import com.cyvenor.task.http.HttpParams;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ImmersionVideoView extends BaseVideoListView {
    private String TAG = "ImmersionVideoView";
    /**
     * Main-looper handler that holds this view only through a WeakReference, so queued messages do
     * not keep the view alive.
     */
    private Handler messageHandler;
    /**
     * Set true only in onLoadingFinished; until then the first-child attach path never plays. This
     * field is separate from the inherited isReady() check.
     */
    private boolean isReady;
    /**
     * Set when the attach path loads page 0; onLoadingFinished skips its own load of page 0 once
     * this is true.
     */
    private boolean autoStarted;
    private VideoLoadingView loadingView;

    public ImmersionVideoView(@NonNull Context context) {
        this(context, null);
    }

    public ImmersionVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersionVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.immer_list_view;
    }

    @Override
    protected void setupViews() {
        messageHandler = new ViewHandler(Looper.getMainLooper(), this);
        super.setupViews();
        loadingView = findViewById(R.id.loading);
        tipView = findViewById(R.id.tv_error);

        // One PlayerCore serves every page; loadPage detaches its display view and re-adds it to
        // the holder of the page being played.
        playerCore = new PlayerCore();
        // 建议在这里设置一下反馈入口模块名
        playerCore.setFrom(getModType());
        // 沉浸式不请求暂停广告
        playerCore.setRequestPauseAd(false);
        playerCore.init(activity);

        gestureController = new StandardVideoControlView(activity);
        playerCore.setVideoController(gestureController);
        ((ViewPagerLayoutManager) layoutManager).setPageListener(new PageScrollListener() {
            // Auto-play requires finished loading, a non-empty list, stateFlag from start(), the
            // inherited isReady() being false and the view really visible; autoStarted is marked
            // before page 0 loads.
            @Override
            public void onFirstChildAttached() {
                //流程一:loading页面加载完，自动播放
                if (!isReady) return;
                if (videoList == null || videoList.size() == 0) {
                    return;
                }
                if (stateFlag) {
                    if (!isReady() && getRealVisible()) {
                        autoStarted = true;
                        loadPage(0, false, false);
                    }
                }
            }

            @Override
            public void onPageDetached(boolean isNext, int position) {

            }

            @Override
            public void onPageSettled(int position, boolean isBottom) {
                // A settle on the position already handled is ignored, so settling again on the
                // same page does not restart playback.
                if (retryIndex == position) {
                    return;
                }
                loadPage(position, false, false);
            }

            @Override
            public void onPageDragging(int position) {
                // Dragging only pauses a playing video; the page that settles afterwards is loaded
                // by onPageSettled.
                reportExposure();
            }
        });
        initAccountCallback();
        ((ImmersionAdapter) adapter).setPlaybackListener(new BaseVideoAdapter.AdPlaybackListener() {
            @Override
            public void onAdStart(int position) {
            }

            @Override
            public void onAdFinish(int position) {
                // Moves one page on after an ad ends, clamped to the last index: with 5 items,
                // position 2 scrolls to 3, while position 4 gives 5, which is not below 5, so it
                // scrolls to 4.
                recyclerView.smoothScrollToPosition(position + 1 >= videoList.size() ? videoList.size() - 1 : position + 1);
            }
        });
        bindPlayerListeners();
        setFrom("immersion");
    }

    @Override
    public void onPrepare() {
        // Playback waits for onLoadingFinished, which startLoading2 calls at once or leaves to the
        // handler.
        startLoading2();
    }

    @Override
    protected LoadMoreRecycleView createRecyclerView() {
        return findViewById(R.id.rv);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new ImmersionAdapter(videoList);
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
    }

    @Override
    protected HttpParams createHttpParams() {
        return HttpSignHelper.addSignParams(new FeedBaseHttpParamas());
    }

    @Override
    protected String getUrl() {
        return HttpSignHelper.getDeviceInfoByType(4);
    }

    @Override
    protected void loadPage(int position, boolean forceUpdate, boolean animation) {
        super.loadPage(position, forceUpdate, animation);
        // retryIndex holds the last position handled. It is set before the item view lookup below,
        // so returning at any later check, except for a missing item view, still counts this position as handled.
        if (retryIndex == position || videoList == null || videoList.size() == 0) {
            return;
        }
        // The shared player is stopped and every adapter ad paused before switching, so the new
        // page is the only one that starts.
        playerCore.stop();
        ((BaseVideoAdapter) adapter).pauseAll();
        // position must be a valid index into videoList; get throws otherwise.
        VideoBean bean = videoList.get(position);
        // Kept so it can be restored below, letting a later call retry this position once its item
        // view is laid out.
        int handledIndex = this.retryIndex;
        this.retryIndex = position;
        if (bean == null) {
            videoInfo = null;
            ViewGroupUtils.removeFromParent(playerCore.getDisplayView());
            return;
        }
        // Only type 1 continues to video playback; any other type detaches the player view and
        // hands the page to the adapter's resumeAd.
        if (bean.getType() != 1) {
            videoInfo = null;
            ViewGroupUtils.removeFromParent(playerCore.getDisplayView());
            // the ad of this page plays; its end turns to the next page
            ((BaseVideoAdapter) adapter).resumeAd(position);
            return;
        }
        // findViewByPosition returns null while the page is not laid out.
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            this.retryIndex = handledIndex;
            return;
        }

        ImmersionAdapter.VideoHolder holder = null;
        if (null != itemView.getTag() && itemView.getTag() instanceof ImmersionAdapter.VideoHolder) {
            holder = (ImmersionAdapter.VideoHolder) itemView.getTag();
        }
        if (holder == null) {
            videoInfo = null;
            ViewGroupUtils.removeFromParent(playerCore.getDisplayView());
            return;
        }
        if (bean == null || bean.getVideo() == null) {
            videoInfo = null;
            return;
        }

        // Content id comes from the entrance info when present, else the app space id; the token
        // stays empty without entrance info, the same rules retryLoad uses.
        MediaInfo mediaInfo = new MediaInfo(entranceInfo != null ? entranceInfo.getContentId() : AppInfo.getSpaceId());
        mediaInfo.videoId = bean.getVideo().getPreviewVcode();

        String token = "";
        if (null != entranceInfo) {
            token = entranceInfo.getToken();
        }

        // videoInfo and currentVcode record the item now loaded into the player.
        videoInfo = bean.getVideo();
        playerCore.prepare(activity, mediaInfo, token);
        playerCore.setLob(bean.getVideo().getFdParams());
        playerCore.setPosition(position + "");
        currentVcode = bean.getVideo().getPreviewVcode();

        final ImmersionAdapter.VideoHolder finalHolder = holder;
        playerCore.setOnVideoPreparedListener(new PlayListener.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared() {
                PlayerVideoInfo videoInfo = playerCore.getCurrentVideoInfo();
                if (videoInfo != null) {
                    Map<Integer, Long> definitionSizeMap = videoInfo.mDefinitionSizeMap;
                    int currentResolution = playerCore.getCurrentResolution();
                    try {
                        if (definitionSizeMap != null) {
                            // Sizes are divided by 1024 twice to whole megabytes, e.g. 52428800
                            // gives 50. A resolution missing from the map unboxes null and throws,
                            // which the catch swallows, leaving the label unchanged.
                            int definitionSize = (int) (definitionSizeMap.get(currentResolution) / 1024 / 1024);
                            String htmlSizeStr = "<font color='" + "#FF4500" + "'>" + definitionSize + "</font>M";
                            String htmlFlowStr = htmlSizeStr + getContext().getString(R.string.liuliang);
                            finalHolder.statusButton.setText(Html.fromHtml(htmlFlowStr));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The display view leaves any previous page first; adding at index 0 puts it beneath the
        // holder's other children, such as the cover.
        ViewGroupUtils.removeFromParent(playerCore.getDisplayView());
        ((StandardVideoControlView) gestureController).resetComponents();
        gestureController.addControlComponent(holder.coverView, true);
        holder.coverView.setAutoPlayClickListener(new PageAttachListener() {
            @Override
            public void onPageAttached() {
                //如果用户手动点击播放循环视频时，默认不播放广告
                playerCore.setAutoPlayClicked(true);
            }
        });
        holder.container.addView(playerCore.getDisplayView(), 0);
        playerCore.setOnVideoCompleteListener(new PlayListener.OnVideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                PlayerVideoInfo videoInfo = playerCore.getCurrentVideoInfo();
                // A finished preview shows the error view with code 110108 and the player's auth
                // data and sets play state 16 instead of advancing; a full video scrolls to the
                // next page, clamped like the ad end.
                if (videoInfo != null && videoInfo.isPreview()) {
                    if (null != errorView) {
                        // Any earlier error view is removed first so the controller does not hold
                        // it twice.
                        gestureController.removeControlComponent(errorView);
                    }
                    showErrorView("110108", "");
                    errorView.setAuthData(playerCore.getAuthData());
                    errorView.rendUi("110108", "-1");
                    gestureController.addControlComponent(errorView, false);
                    playerCore.setPlayState(16);
                } else {
                    recyclerView.smoothScrollToPosition(position + 1 >= videoList.size() ? videoList.size() - 1 : position + 1);
                }
            }
        });
    }


    private void reportExposure() {
        // Pauses only while playing.
        if (playerCore.isPlaying()) {
            playerCore.pause();
        }
    }

    @Override
    public void onPause() {
        // The player goes to background first, then pause() stops it.
        super.onPause();
        if (playerCore != null) {
            playerCore.gotoBackground();
        }
        pause();
    }

    @Override
    public void pause() {
        System.out.println("ImmersionVideoFragment pause = " + playerCore);
        if (playerCore != null) {
            System.out.println("ImmersionVideoFragment onActivityStop");
            playerCore.onActivityStop();
        }
    }

    @Override
    public void onResume() {
        // The player returns to front and the current adapter ad resumes before resume() restarts
        // the video.
        super.onResume();
        if (playerCore != null) {
            playerCore.backTofront();
        }
        if (adapter instanceof BaseVideoAdapter) {
            ((BaseVideoAdapter) adapter).resumeCurrentAd(true);
        }
        resume();
    }

    @Override
    public void resume() {
        // Restarts only when the inherited isReady() holds and the view is really visible.
        if (playerCore != null && isReady() && getRealVisible()) {
            if (playerCore.getIsPausedByUser()) {
                // Passes false when the user had paused playback, true otherwise.
                playerCore.onActivityStart(false);
            } else {
                playerCore.onActivityStart(true);
            }
        }
    }

    @Override
    public void destroy() {
        // Besides the base teardown, the adapter is cleared and any pending loading message
        // removed.
        super.destroy();
        if (adapter instanceof BaseVideoAdapter) {
            ((BaseVideoAdapter) adapter).clearAll();
        }
        initTaskStarter();
    }

    @Override
    public void onViewConfigChanged(Configuration newConfig) {
    }

    @Override
    protected String getModType() {
        return "immersion";
    }

    @Override
    protected void retryLoad() {
        // Re-prepares the player for the item at retryIndex, which must index videoList and have a
        // video; the cover comes from the RecyclerView's first child.
        VideoBean bean = videoList.get(retryIndex);

        MediaInfo mediaInfo = new MediaInfo(entranceInfo != null ? entranceInfo.getContentId() : AppInfo.getSpaceId());
        mediaInfo.videoId = bean.getVideo().getPreviewVcode();

        String token = "";
        if (null != entranceInfo) {
            token = entranceInfo.getToken();
        }
        playerCore.prepare(activity, mediaInfo, token);

        ImmersionAdapter.VideoHolder holder = (ImmersionAdapter.VideoHolder) recyclerView.getChildAt(0).getTag();
        gestureController.addControlComponent(holder.coverView, true);
    }

    /**
     * What-code of the delayed message startLoading2 posts and initTaskStarter removes.
     */
    public static int LOADING_TIMEOUT_MSG = 100088;

    /**
     * Acts only on PlayerCore.START_PLAY messages, calling onLoadingFinished while the view is
     * still referenced.
     */
    private static class ViewHandler extends Handler {
        WeakReference<ImmersionVideoView> viewRef;

        public ViewHandler(Looper looper, ImmersionVideoView infoView) {
            super(looper);
            this.viewRef = new WeakReference(infoView);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The view may already be collected; then the message is dropped.
            if (null == viewRef || null == viewRef.get()) return;
            if (msg.what == PlayerCore.START_PLAY) {
                ImmersionVideoView sView = viewRef.get();
                if (null != sView) {
                    sView.onLoadingFinished();
                }
            }
        }
    }

    private void onLoadingFinished() {
        // Marks loading finished, then loads page 0 itself unless the attach path already did,
        // under the same stateFlag, isReady() and visibility checks.
        loadingView.setVisibility(GONE);
        isReady = true;
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        if (!autoStarted) {//说明此时trigger位置明已经走过，需要手动加载第一个
            if (stateFlag) {
                if (!isReady() && getRealVisible()) {
                    loadPage(0, false, false);
                }
            }
        }
    }


    /**
     * 显示加载框，按配置延时后结束加载
     */
    private void startLoading2() {
        // The configured title shows only when showLoading is 1. showLoading 0, a missing config
        // or a non-positive loading time finishes loading at once; a positive time posts
        // LOADING_TIMEOUT_MSG after that many milliseconds.
        loadingView.setVisibility(VISIBLE);
        SspSdkConfig sspSdkConfig = SspConfigStore.getInstance().getSdkConfig();
        if (null != sspSdkConfig && sspSdkConfig.getShowLoading() == 1) {
            loadingView.show(sspSdkConfig.getLoadingTitle(), "");
        }
        // 是否显示加载框 ，可以通过后台配置来选择1显示，0不显示
        if (null != sspSdkConfig && sspSdkConfig.getShowLoading() == 0) {
            onLoadingFinished();

        } else if (null != sspSdkConfig && sspSdkConfig.getLoadingTime() > 0) {
            //相应time毫秒GONE
            messageHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT_MSG,
                    sspSdkConfig.getLoadingTime());
        } else {
            onLoadingFinished();
        }

    }

    public void initTaskStarter() {
        // Only the pending loading message is removed; other queued messages stay.
        if (null != messageHandler) {
            messageHandler.removeMessages(LOADING_TIMEOUT_MSG);
        }
    }

    @Override
    public void start() {
        // stateFlag lets the attach and loading-finished paths auto-play; page 0 also loads here
        // when the list already has items and isReady() is false.
        stateFlag = true;
        //流程:start方法publishui的时候会向下调用，判断是否播放过，播放过滤，反之自动播放
        if (!isReady() && videoList != null && videoList.size() != 0) {
            loadPage(0, false, false);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (playerCore != null) {
            // The player hears of the change first; if it reports an interruption before an ad,
            // page 0 is loaded with forceUpdate true. Resume or pause then follows visibility,
            // only once isReady() holds.
            playerCore.onVisibilityChanged(isVisible);
            if (playerCore.isInterruptBeforeAd()){
                loadPage(0,true,false);
            }
            if (!isReady()) {
                return;
            }
            if (isVisible) {
                resume();
            } else {
                pause();
            }
        }
    }

    @Override
    public boolean onBackPress() {
        // Back presses are never consumed here.
        return false;
    }
}
