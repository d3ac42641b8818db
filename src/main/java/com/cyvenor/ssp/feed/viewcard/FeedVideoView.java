/*
 * Runs a vertical feed of videos and ads in a RecyclerView and moves one shared PlayerCore from
 * item to item, so only the item at retryIndex plays. In portrait, loadPage attaches the player's
 * display view to the chosen VideoHolder container. In landscape, startPlayInLandScreen places
 * that view, or a full-screen ad view, straight into the activity's content view. onShown and
 * onHidden switch orientation and move the display view between the item and the content view.
 * Scroll, tap, ad-finish, ad-close and video-complete callbacks choose targetPosition and send it
 * down one of the two play paths, sharing retryIndex, loadMode, forcePlay and the landscape
 * carry-over flags.
 */
package com.cyvenor.ssp.feed.viewcard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.AppJumpUtils;
import com.rallerel.imgo.util2.JumpHelper;
import com.rallerel.imgo.util2.ScreenUtils;
import com.rallerel.imgo.util2.ThreadManager;
import com.cyvenor.thirdsdk.playcore.utils.ViewGroupUtils;
import com.mgmi.ssp.NativeExpressADView;
import com.cyvenor.ssp.PlayerLifecycleListener;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.ssp.adapter.AdHolder;
import com.cyvenor.ssp.adapter.BaseHolder;
import com.cyvenor.ssp.adapter.BaseVideoAdapter;
import com.cyvenor.ssp.adapter.listener.OnItemChildClickListener;
import com.cyvenor.ssp.adapter.listener.VideoInfoListener;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.ssp.bean.VideoInfoBean;
import com.cyvenor.ssp.bean.config.SspSdkConfig;
import com.cyvenor.ssp.feed.adapter.FeedRecyclerViewAdapter;
import com.cyvenor.ssp.feed.adapter.FeedRecyclerViewAdapter.VideoHolder;
import com.cyvenor.ssp.feed.control.FeedVideoController;
import com.cyvenor.ssp.fragment.BaseListFragment;
import com.cyvenor.ssp.immersion.callback.PageAttachListener;
import com.cyvenor.ssp.net.FeedBaseHttpParamas;
import com.cyvenor.ssp.net.HttpSignHelper;
import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.play.playsdk.PlayerVideoInfo;
import com.cyvenor.ssp.viewcard.BaseVideoListView;
import com.cyvenor.ssp.widget.FeedVodBottomControlView;
import com.cyvenor.ssp.widget.GestureView;
import com.cyvenor.ssp.widget.LoadMoreRecycleView;
import com.cyvenor.ssp.widget.VideoLoadingView;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.utils.SafeViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * feed视频流，包含playerView的复用、滑动自播等功能
 */
public class FeedVideoView extends BaseVideoListView implements OnItemChildClickListener {

    /**
     * Tag passed to LogUtil for the messages logged when playback lands on an ad item.
     */
    private String logTag = "FeedFragment";
    /**
     * Page-level loading indicator found in setupViews; onPrepare shows it and onLoadFinished
     * hides it.
     */
    private VideoLoadingView loadingView;
    /**
     * Control bar added to the gesture controller in initPlayer; its title and orientation state
     * are refreshed for each prepared video, and bindPosition ties it to the holder's adPosition
     * whenever the display view moves.
     */
    private FeedVodBottomControlView bottomControl;
    // 是否在广告交互中
    private boolean interacting;
    /**
     * -1 means no target position; scroll handling then falls back to retryIndex.
     */
    private int targetPosition = -1;
    /**
     * Set when a full-screen ad view has been placed in or removed from the content view in
     * landscape; onHidden clears it and, while it is set, refreshes every item instead of sending
     * one pending notice.
     */
    private boolean isAdShowed;
    /**
     * -999 means no system UI flags have been captured yet; saveUiVisibility stores the decor
     * view's flags only while it still holds this value.
     */
    private int savedUiVisibility = -999;
    /**
     * Last item view found fully visible or chosen for playback; onHidden falls back to it when
     * the layout manager has no view for retryIndex.
     */
    private View currentItemView;
    /**
     * Rebuilt for each prepared video; its videoId is passed as the pv value to the download
     * jumps, and an empty string is sent before anything is prepared.
     */
    private MediaInfo mediaInfo;
    /**
     * Copied from the player's playing state in onHidden so that scheduleResumeAfterScroll can
     * restart playback once after the realign scroll, then cleared there.
     */
    private boolean wasPlayingBeforeLandscape;
    /**
     * Set when a video or ad finishes in landscape and playback moves on; onHidden then realigns
     * the list to retryIndex instead of restoring the old play or pause state.
     */
    private boolean pendingLandscapeStart;
    /**
     * Set when smoothMoveToPosition has to scroll to an item beyond the last attached child.
     */
    private boolean pendingScroll;
    /**
     * Set just before loadPage when the scroll listener settles on a fully visible item or the
     * user taps an item.
     */
    private boolean autoScrolled;

    /**
     * Scroller used by scrollViewTo; it is created in setupViews from the activity, and
     * scrollViewTo does nothing while it is null.
     */
    private MyRecycleScrollTopScroller smoothScroller;

    /**
     * Set true by onShown whenever landscape is entered.
     */
    private boolean landscapeRequested;
    /**
     * Set when onHidden moves a full-screen ad back into its item; scheduleResumeAfterScroll then
     * resumes that ad instead of the video and clears the flag.
     */
    private boolean adReattached;

    /**
     * One-shot override. loadPage and startPlayInLandScreen ignore a request for the current
     * retryIndex unless this is true, and reset it to false as soon as they pass that check. Taps,
     * ad close, landscape retry and an interrupted-before-ad visibility change set it.
     */
    private boolean forcePlay;

    /**
     * Delegates with no attributes; the chain ends in the three-argument constructor.
     */
    public FeedVideoView(@NonNull Context context) {
        this(context, null);
    }

    public FeedVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * All setup work happens in the superclass constructor and the overridden factory and setup
     * methods below.
     */
    public FeedVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Brings position to the top of the list. Before the first attached child it smooth-scrolls to
     * the position. Inside the attached range it scrolls by that child's top: with first 4 and
     * position 6 it reads child index 2 and scrolls by its top offset. Past the last child it
     * smooth-scrolls there and sets pendingScroll.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        System.out.println("eeee smoothMoveToPosition position = " + position);
        // Layout positions of the first and last attached children decide which of the three
        // branches applies.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
        }
    }

    @Override
    protected LoadMoreRecycleView createRecyclerView() {
        // The list is looked up in the inflated layout from getLayoutResId rather than created in
        // code.
        return findViewById(R.id.list_rv);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter shares videoList, which loadPage and hasIntactVcode also index by list
        // position.
        return new FeedRecyclerViewAdapter(videoList);
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // Runs from setupViews during the superclass constructor; vertical scrolling is never
        // disabled, including in landscape.
        if (layoutManager == null) {
            // An anonymous subclass is needed to override canScrollVertically; the manager is
            // created once and returned again on later calls.
            layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
        }
        return layoutManager;
    }

    @Override
    protected HttpParams createHttpParams() {
        // Request parameters are the feed base parameters with signing parameters added by
        // HttpSignHelper.
        return HttpSignHelper.addSignParams(new FeedBaseHttpParamas());
    }

    @Override
    protected String getUrl() {
        return HttpSignHelper.getDeviceInfoByType(3);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_list_view;
    }

    @Override
    protected void setupViews() {
        // If the superclass leaves recyclerView null, no player, listeners or scroller are set up.
        super.setupViews();
        if (recyclerView == null) {
            return;
        }
        // Captures the system UI flags before any full-screen change is made below.
        saveUiVisibility();
        loadingView = (VideoLoadingView) findViewById(R.id.loading);
        tipView = (TextView) findViewById(R.id.tv_error);
        // init player
        initPlayer();
        // initPlayer has just created playerCore, so the calls that follow can wire listeners to
        // it.
        initAccountCallback();
        bindPlayerListeners();
        //item信息
        ((FeedRecyclerViewAdapter) adapter).setInteractionListener(new VideoInfoListener() {
            // Card info callbacks: a ready video info opens the app-download jump, and an error
            // opens the report page in SspCommonWebActivity.
            @Override
            public void onVideoInfoReady(VideoInfoBean videoInfo) {
                // Playback exit is reported before the download jump; pv falls back to an empty
                // string when no media has been prepared.
                reportVideoExit();
                String from = "v_card";
                String pv = mediaInfo != null ? mediaInfo.videoId : "";
                JumpHelper.openDownload(activity, videoInfo.getIntactSchema(), videoInfo.getMgDownloadH5(), videoInfo.getSchemaHint(), from, pv, "card");
            }

            @Override
            public void onVideoInfoError(VideoInfoBean videoInfo) {
                // With no activity there is nothing to start the web page from, so the error is
                // dropped.
                if (activity != null) {
                    Intent intent = new Intent(activity, SspCommonWebActivity.class);
                    intent.putExtra("webUrl", videoInfo.getReportH5());
                    AppJumpUtils.startActivity(activity, intent);
                }
            }
        });
        //item 点击事件
        ((FeedRecyclerViewAdapter) adapter).setChildClickListener(this);

        // Only detach events matter; attach is left empty because loadPage inserts the player
        // itself.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // player container detach
                FrameLayout container = view.findViewById(R.id.player_container);
                if (null == container) {
                    return;
                }
                View view1 = container.getChildAt(0);
                if (view1 != null && playerCore != null && view1 == playerCore.getDisplayView()) {
                    detachPlayer();
                }
            }
        });
        ((FeedRecyclerViewAdapter) adapter).setPlaybackListener(new BaseVideoAdapter.AdPlaybackListener() {
            @Override
            public void onAdFinish(int adIndex) {
                // A finished ad moves playback to the next item. In landscape the list scrolls
                // there and the start is marked pending for onHidden. In portrait the index is
                // clamped to the last item: an ad at 9 in a 10-item list gives 10, clamped to 9.
                targetPosition = adIndex + 1;
                if (landScape) {
                    pendingLandscapeStart = true;
                    scrollToPosition(targetPosition, true, false);
                } else {
                    loadPage(targetPosition >= videoList.size() ? videoList.size() - 1 : targetPosition, true, false);
                }
                interacting = false;
            }

            @Override
            public void onAdStart(int adIndex) {
                // While an ad plays, the video player is stopped and its display view removed, and
                // interacting stays true until onAdFinish.
                interacting = true;
                stopAndResetPlayer();
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Set on a user drag and cleared on portrait idle, so scrollToFullyVisibleHolder plays
            // an item only after a drag; scrolls started from code go through settling and do not
            // set it.
            boolean scrollStart = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Every scroll state change is forwarded to the adapter before any play decision.
                if (null != adapter && adapter instanceof BaseVideoAdapter) {
                    ((BaseVideoAdapter) adapter).onRecyclerScrolled(recyclerView, newState);
                }


                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollStart = true;
                }

                // In landscape each state change tries to start the target item. With no target
                // the current retryIndex is used. If checkPositionVisible reports true it starts
                // at once, otherwise it retries after 500 ms if still in landscape;
                // startPlayInLandScreen drops repeats for the same index unless forcePlay is set.
                if (landScape) {

                    if (targetPosition == -1) {
                        targetPosition = retryIndex;
                    }

                    System.out.println("eeee onScrollStateChanged 22  mCurPos = " + retryIndex + "; " + targetPosition + " ; " + !forcePlay);

                    if (checkPositionVisible(targetPosition, true, false)) {
                        if (landScape) {
                            startPlayInLandScreen(targetPosition, false, false);
                        }
                    } else {
                        ThreadManager.post(new Runnable() {
                            @Override
                            public void run() {
                                if (landScape) {
                                    startPlayInLandScreen(targetPosition, false, false);
                                }
                            }
                        }, 500);
                    }

                } else {
                    System.out.println("eeee onScrollStateChanged 22  mCurPos = " + retryIndex + " ; " + !forcePlay);
                    // In portrait only the idle state matters: the first fully visible item is
                    // played, then the drag flag is cleared for the next gesture.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        scrollToFullyVisibleHolder(recyclerView);
                        scrollStart = false;
                    }
                }
            }


            // Walks attached children in layout order and takes the first whose holder root is
            // fully visible, meaning its local visible rect runs from 0 to its full height. A 600
            // px item showing only 0 to 420 is skipped. Nothing is loaded unless a drag started
            // this scroll.
            private void scrollToFullyVisibleHolder(RecyclerView recyclerView) {

                if (recyclerView == null) return;
                int childCount = recyclerView.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View childView = recyclerView.getChildAt(i);
                    if (childView != null) {

                        // 从tag中获取holder对象
                        BaseHolder holder = null;

                        // Children whose tag is not a BaseHolder, such as footer views, are passed
                        // over.
                        if (childView.getTag() instanceof BaseHolder) {
                            holder = (BaseHolder) childView.getTag();

                            Rect rect = new Rect();
                            holder.rootView.getLocalVisibleRect(rect);
                            int itemHeight = holder.rootView.getHeight();

                            //判断整个holder是否全屏可见
                            if (rect.top != 0 || rect.bottom != itemHeight) {
                                // 不是完全可见则跳过
                                continue;
                            }
                            // 找到了第一个全屏可见的holder
                            if (!scrollStart) {
                                return;
                            }
                            autoScrolled = true;
                            // holder.adPosition is used as the list position to play; loadPage
                            // itself ignores it if it equals retryIndex.
                            loadPage(holder.adPosition, false, false);
                            break;
                        }
                    }
                }
            }


        });

        // When data arrives, the first item is loaded in a runnable posted to the list, and only
        // if start has already set stateFlag, no player is ready and the view is really visible.
        setmAutoCallback(new BaseListFragment.DataListener() {
            @Override
            public void onDataReady() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stateFlag && !isReady()) {
                            if (getRealVisible()) {
                                loadPage(0, true, false);
                            }
                        }
                    }
                });
            }
        });


        ((FeedRecyclerViewAdapter) adapter).setInteractionListener(new BaseVideoAdapter.AdInteractionListener() {
            // Ad interaction callbacks route the ad's back and full-screen buttons to the same
            // handlers as the bottom bar and report full screen from landScape.
            @Override
            public void onClickBackButton2(int pos) {
                onBackPress();
            }

            @Override
            public void onClickFullScreenButton2(int pos) {
                toggleScreenOrientation();
            }

            @Override
            public boolean isFullScreen2() {
                return landScape;
            }

            @Override
            public void onAdClosed(final int pos, final View vieww) {
                // Only acts in landscape, where startPlayInLandScreen put the ad view into the
                // content view.
                if (landScape) {
                    // After 200 ms, the closed ad's view is removed from the content view. The
                    // next item is then forced to play, even if it is already retryIndex.
                    ThreadManager.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup decorView1 = (ViewGroup) activity.findViewById(android.R.id.content);
                            SafeViewUtils.removeViewSafely(decorView1, vieww);
                            forcePlay = true;
                            targetPosition = pos + 1;
                            startPlayInLandScreen(targetPosition, false, false);
                        }
                    }, 200);
                }
            }
        });

        // The activity is locked to portrait when the view is set up; onShown requests landscape
        // later.
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Built here because the activity is needed; scrollViewTo skips scrolling until it exists.
        smoothScroller = new MyRecycleScrollTopScroller(activity);


        // Same source tag that getModType reports to the player.
        setFrom("card");

    }

    /**
     * Exists only when the SDK config has showLoading set to 1, which is why setVideoLoadingText
     * checks it for null.
     */
    private VideoLoadingView controlLoadingView;

    /**
     * Builds the single PlayerCore used for every item and its controller: a bottom bar, a gesture
     * layer and, when configured, a loading view are added as control components before the
     * controller is set on the player. Also installs the completion listener that advances the
     * feed and the ad-control listener that maps ad show and hide onto orientation changes.
     */
    protected void initPlayer() {
        playerCore = new PlayerCore();
        playerCore.setViewRendType("");
        gestureController = new FeedVideoController(activity);
        playerCore.setFrom(getModType());
        playerCore.setRequestPauseAd(false);
        // init takes the activity, so activity must already be set when setupViews calls this
        // method.
        playerCore.init(activity);
        // 底部控制栏的事件回调
        bottomControl = new FeedVodBottomControlView(activity);
        bottomControl.setViewCallback(new FeedVodBottomControlView.ViewCallback() {
            @Override
            public void onFullScreenClick() {
                if (activity != null) {
                    toggleScreenOrientation();
                }
            }

            @Override
            public void onOpenAppClick(int adPosition) {
                reportVideoExit();
                String from = "v_card";
                String pv = mediaInfo != null ? mediaInfo.videoId : "";
                if (adapter instanceof FeedRecyclerViewAdapter) {
                    VideoBean videoBean = ((FeedRecyclerViewAdapter) adapter).getVideoBean(adPosition);
                    if (videoBean == null || videoBean.getVideo() == null) {
                        return;
                    }
                    VideoInfoBean videoInfo = videoBean.getVideo();
                    if (videoInfo != null) {
                        JumpHelper.openDownload(activity, videoInfo.getIntactSchema(), videoInfo.getMgDownloadH5(), videoInfo.getSchemaHint(), from, pv, "card");
                    }
                }

            }

            @Override
            public void onReportClick(int adPosition) {
                if (activity != null && adapter instanceof FeedRecyclerViewAdapter) {
                    VideoBean videoBean = ((FeedRecyclerViewAdapter) adapter).getVideoBean(adPosition);
                    if (videoBean == null || videoBean.getVideo() == null) {
                        return;
                    }
                    VideoInfoBean videoInfo = videoBean.getVideo();
                    if (videoInfo != null) {
                        Intent intent = new Intent(activity, SspCommonWebActivity.class);
                        intent.putExtra("webUrl", videoInfo.getReportH5());
                        AppJumpUtils.startActivity(activity, intent);
                    }
                }
            }

            @Override
            public void onBackClick(int adPosition) {
                onBackPress();
            }

        });

        // Components are added in order: bottom bar, gesture view, then the optional loading view.
        gestureController.addControlComponent(bottomControl);
        GestureView gestureView = new GestureView(getContext());
        gestureController.addControlComponent(gestureView);
        SspSdkConfig sdkConfig = SspConfigStore.getInstance().getSdkConfig();
        if (null != sdkConfig && sdkConfig.getShowLoading() == 1) {
            controlLoadingView = new VideoLoadingView(getContext());
            gestureController.addControlComponent(controlLoadingView);
        }

        playerCore.setVideoController(gestureController);
        playerCore.setOnVideoCompleteListener(new PlayListener.OnVideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                if (playerCore == null) {
                    return;
                }
                PlayerVideoInfo currentVideoInfo = playerCore.getCurrentVideoInfo();
                // An ended preview shows the error view instead of advancing: any earlier
                // errorView is taken off the controller, then showErrorView must leave errorView
                // set, because it is filled with auth data and added full size right after.
                if (currentVideoInfo != null && currentVideoInfo.isPreview()) {

                    if (errorView != null) {
                        gestureController.removeControlComponent(errorView);
                    }

                    showErrorView("110108", "");

                    errorView.setAuthData(playerCore.getAuthData());
                    errorView.rendUi("110108");
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                    gestureController.addControlComponent(layoutParams, errorView, false);
                    playerCore.setPlayState(16);


                } else {
                    // Otherwise playback advances to the item after loadMode, which mirrors
                    // retryIndex. After the last item, loadPage returns because the position equals
                    // the list size.
                    targetPosition = BaseVideoListView.loadMode + 1;
                    if (landScape) {
                        pendingLandscapeStart = true;
                        scrollToPosition(targetPosition, true, false);
                    } else {
                        loadPage(targetPosition, true, false);
                    }
                }
            }
        });
        // When the ad layer shows while in landscape the view drops to portrait, and when it hides
        // while in portrait the view goes full screen; each switch is reported as the matching
        // click.
        playerCore.setAdControlListener(new PlayerLifecycleListener() {
            @Override
            public void onShow() {
                if (landScape) {
                    onHidden();
                    VideoSDKReport.getInstance().reportPortraitClick();
                }

            }

            @Override
            public void onHide() {
                if (!landScape) {
                    onShown();
                    VideoSDKReport.getInstance().reportFullClick();
                }
            }

            @Override
            public void onVisibilityChanged(boolean b) {

            }

            @Override
            public void onDestroy() {

            }
        });
    }

    /**
     * Landscape shows the lock button and pads the controller by 40 dp on both sides; portrait
     * hides the button and removes the padding. The parameter shadows the landScape field.
     */
    private void updateLockButton(boolean landScape) {
        if (gestureController != null) {
            if (landScape) {
                gestureController.setLockButtonVisibility(View.VISIBLE);
                int padding = ScreenUtils.dp2px(getContext(), 40f);
                gestureController.setPadding(padding, 0, padding, 0);
            } else {
                gestureController.setLockButtonVisibility(View.GONE);
                gestureController.setPadding(0, 0, 0, 0);
            }
        }
    }


    /**
     * The player is sent to background first, then stopped through pause().
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playerCore != null) {
            playerCore.gotoBackground();
        }
        pause();
    }

    /**
     * Also used by onVisibilityChanged when the view becomes hidden.
     */
    @Override
    public void pause() {
        if (playerCore != null) {
            playerCore.onActivityStop();
        }
    }

    public void backToFront() {
        if (playerCore != null) {
            playerCore.backTofront();
        }
    }

    /**
     * Order: player brought back to front, current ad resumed (after 500 ms in landscape),
     * landscape orientation and full screen reapplied, then resume() restarts playback if allowed.
     */
    @Override
    public void onResume() {
        super.onResume();

        backToFront();

        if (landScape) {
            // 延迟恢复当前广告
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter instanceof BaseVideoAdapter) {
                        ((BaseVideoAdapter) adapter).resumeCurrentAd(true);
                    }
                }
            }, 500);

        } else {
            if (adapter instanceof BaseVideoAdapter) {
                ((BaseVideoAdapter) adapter).resumeCurrentAd(true);
            }
        }


        // Failures while reapplying orientation are swallowed so that resume() still runs.
        try {
            if (landScape) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ScreenUtils.setFullScreen(activity, true);
            }
        } catch (Throwable e) {

        }
        resume();
    }

    /**
     * Acts only when a player is ready and the view is really visible. A player the user paused is
     * started without removing the render; otherwise onActivityStart receives needRemoveRender.
     */
    @Override
    public void resume() {
        if (playerCore != null) {
            if (isReady() && getRealVisible()) {
                if (playerCore.getIsPausedByUser()) {
                    playerCore.onActivityStart(false);
                } else {
                    // needRemoveRender is false only when the error view exists, is VISIBLE and is
                    // attached to a window, so a shown error stays in place.
                    boolean needRemoveRender = (errorView == null || errorView.getView() == null || errorView.getView().getVisibility() != View.VISIBLE) || !errorView.getView().isAttachedToWindow();
                    playerCore.onActivityStart(needRemoveRender);
                }
            }
        }
    }


    /**
     * A tap plays even the current item, since forcePlay passes the same-index guard; refreshUi
     * scrolls it to the top and the player records the click.
     */
    @Override
    public void onItemChildClick(int position) {
        // 用户点击时设置为强制播放
        forcePlay = true;
        autoScrolled = true;
        loadPage(position, true, false);
        if (playerCore != null) {
            playerCore.setPlayClicked(true);
        }
    }

    @Override
    public void onItemChildClick(Object childView) {

    }


    /**
     * Shows the configured loading title with this video's title, only when loading is enabled and
     * the loading component exists.
     */
    private void setVideoLoadingText(VideoInfoBean videoInfoBean) {
        SspSdkConfig sdkConfig = SspConfigStore.getInstance().getSdkConfig();
        if (null != sdkConfig && sdkConfig.getShowLoading() == 1) {
            if (null != controlLoadingView) {
                controlLoadingView.show(sdkConfig.getLoadingTitle(), videoInfoBean.getTitle());
            }
        }
    }


    /**
     * Portrait play path. It returns with no player, for the current index unless forcePlay, and
     * for pos at or past the list size. A video holder gets the player. An ad holder either skips
     * to pos+1 when closed or stops the player and resumes the ad. For a video the player is
     * stopped, prepared with a new MediaInfo, its display view put at index 0 of the container,
     * and the list scrolled when refreshUi is set.
     */
    @Override
    protected void loadPage(int pos, boolean refreshUi, boolean showLoading) {
        if (playerCore == null) {
            return;
        }
        // Same-index guard; forcePlay is reset right after, so only one repeat gets through.
        if (retryIndex == pos && !forcePlay) {
            return;
        }
        // 只允许加载一次就关掉
        forcePlay = false;
        // Both size checks return before any state changes, so retryIndex stays on the last valid
        // item.
        if (pos == videoList.size()) {
            return;
        }
        if (pos > videoList.size()) {
            return;
        }
        // retryIndex and loadMode are updated before the view lookup. They move to pos even when the
        // item is not laid out yet and nothing starts playing.
        super.loadPage(pos, refreshUi, showLoading);
        retryIndex = pos;
        loadMode = retryIndex;
        View view = layoutManager.findViewByPosition(pos);
        if (view == null) {
            return;
        }

        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int itemHeight = view.getHeight();
        // currentItemView is updated only for a fully visible item; the top check further down
        // decides whether playback starts.
        if (rect.top == 0 && rect.bottom == itemHeight) {
            // 完全展示
            currentItemView = view;
        }
        // 真正开始播放
        VideoHolder holder = null;
        if (null != view.getTag() && view.getTag() instanceof VideoHolder) {
            holder = (VideoHolder) view.getTag();
            // Ads in other items are paused before a video takes over.
            if (adapter instanceof BaseVideoAdapter) {
                ((BaseVideoAdapter) adapter).pauseAll();
            }
            System.out.println("eeee  startPlay   mCurPos " + retryIndex + " parent " + holder.container + " /n VideoHolder itemView " + view);

        } else if (null != view.getTag() && view.getTag() instanceof AdHolder) {
            // 当前是在播放广告条目的情况下
            // 滑动切走时要停止
            try {
                boolean isAdClosed = false;
                if (adapter instanceof BaseVideoAdapter) {
                    isAdClosed = ((BaseVideoAdapter) adapter).isAdClosed(pos);
                }
                // A closed ad is skipped by recursing to pos+1. forcePlay is already false, but
                // the call goes on because retryIndex now holds pos, not pos+1.
                if (isAdClosed) {
                    try {
                        loadPage(pos + 1, refreshUi, false);
                        return;
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } else {
                    stopAndResetPlayer();
                    if (adapter instanceof BaseVideoAdapter) {
                        ((BaseVideoAdapter) adapter).resumeAd(pos);
                    }
                    LogUtil.i(logTag, "在播放广告item ", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An ad item never reaches the player setup below.
            return;
        }
        // A tag of any other type clears the inherited videoInfo and stops.
        if (holder == null) {
            videoInfo = null;
            return;
        }
        VideoBean videoBean = videoList.get(pos);
        VideoInfoBean videoInfo = videoBean.getVideo();
        // A bean with no video moves on to the next item only when it carries an ad.
        if (videoBean == null || videoBean.getVideo() == null) {
            //视频为空时跳到下一条
            if (null != videoBean.getAd()) {
                try {
                    loadPage(pos + 1, refreshUi, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return;
        }
        // MediaInfo is keyed by the entrance content id when an entrance is set, otherwise by the
        // app space id; the video id is the preview vcode.
        mediaInfo = new MediaInfo(entranceInfo != null ? entranceInfo.getContentId() : AppInfo.getSpaceId());
        mediaInfo.videoId = videoBean.getVideo().getPreviewVcode();
        String token = "";
        if (entranceInfo != null) {
            token = entranceInfo.getToken();
        }
        VideoHolder finalHolder = holder;
        // An item that isViewAtTop rejects does not play; the player is stopped and detached
        // instead.
        if (!isViewAtTop(view)) {
            stopAndResetPlayer();
            return;
        }

        // Mute is only pushed when the app is muted; otherwise the player's own setting is left
        // alone.
        if (AppInfo.isMute()) {
            playerCore.setMute(AppInfo.isMute());
        }

        // The previous item's playback is stopped before the new media is prepared on the same
        // player.
        playerCore.stop();
        playerCore.prepare(activity, mediaInfo, token);
        playerCore.setLob(videoInfo.getFdParams());
        playerCore.setPosition(pos + "");

        // The inherited videoInfo field is set here, while the local of the same name feeds the
        // loading text and title.
        this.videoInfo = videoBean.getVideo();
        setVideoLoadingText(videoInfo);

        bottomControl.setTitle(videoInfo.getTitle());
        if (landScape) {
            // 横屏
            bottomControl.onPlayerStateChanged(11);
        } else {
            // 竖屏
            bottomControl.onPlayerStateChanged(10);
        }

        // Once prepared, the size for the current resolution is read from the definition size map
        // and shown in whole MB before the M suffix and a string resource; for example 157286400
        // bytes gives 157286400 / 1024 / 1024 = 150. Any failure while reading is caught and
        // printed.
        playerCore.setOnVideoPreparedListener(new PlayListener.OnVideoPreparedListener() {

            @Override
            public void onVideoPrepared() {
                PlayerVideoInfo videoInfo = playerCore.getCurrentVideoInfo();
                if (videoInfo != null) {
                    Map definitionSizeMap = videoInfo.mDefinitionSizeMap;
                    int definition = playerCore.getCurrentResolution();
                    try {
                        if (definitionSizeMap != null) {
                            long videoSize = (Long) definitionSizeMap.get(definition);
                            int size = (int) (videoSize / 1024 / 1024);
                            String str = "<font color='#FF4500'>" + size + "</font>" + "M" + getContext().getString(R.string.liuliang);
                            finalHolder.statusBtn.setText(Html.fromHtml(str));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The display view leaves any earlier parent first, since Android throws when adding a
        // view that still has a parent.
        ViewGroupUtils.removeFromParent(playerCore.getDisplayView());
        // The holder's cover view becomes a controller component, and its auto-play click marks
        // the player as auto-play clicked.
        gestureController.addControlComponent(holder.coverView, true);
        holder.coverView.setAutoPlayClickListener(new PageAttachListener() {
            @Override
            public void onPageAttached() {
                if (playerCore != null) {
                    playerCore.setAutoPlayClicked(true);
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        // Index 0 places the display view under the container's other children; the detach
        // listener checks this same index.
        holder.container.addView(playerCore.getDisplayView(), 0, layoutParams);

        // The scroll runs only after the player is attached, and only when refreshUi is set.
        if (refreshUi) {
            if (pos != -1) {
                smoothMoveToPosition(recyclerView, pos);
            } else {
                smoothMoveToPosition(recyclerView, pos + 1);
            }
        }
    }


    /**
     * Landscape play path with loadPage's guards. A video item has the previous index's
     * full-screen ad removed, the display view moved into the content view on black, and the
     * player prepared. A video-type ad with a cached view is shown full screen. Any other ad state
     * sets targetPosition to the next index and scrolls there, and the scroll listener then calls
     * this method again.
     */
    protected void startPlayInLandScreen(int pos, boolean refreshUi, boolean showLoading) {
        if (playerCore == null) {
            return;
        }
        if (retryIndex == pos && !forcePlay) {
            return;
        }
        // 只允许加载一次就关掉
        forcePlay = false;
        if (pos == videoList.size()) {
            return;
        }
        if (pos > videoList.size()) {
            return;
        }
        // super.loadPage runs even when the item view turns out not to be laid out.
        super.loadPage(pos, refreshUi, showLoading);
        View view = layoutManager.findViewByPosition(pos);
        if (view == null) {
            return;
        }
        // Unlike loadPage, retryIndex and loadMode change only once the item view exists.
        retryIndex = pos;
        loadMode = retryIndex;
        // 真正开始播放
        VideoHolder holder = null;
        if (null != view.getTag() && view.getTag() instanceof VideoHolder) {
            // 移除上一条全屏显示的广告view
            HashMap expressViews = ((BaseVideoAdapter) adapter).getExpressViews();
            // If the previous index has a cached ad view, it is taken out of the content view, and
            // isAdShowed tells onHidden to refresh every item later.
            if (expressViews != null && expressViews.containsKey(retryIndex - 1)) {
                if (null != expressViews.get(retryIndex - 1)) {
                    NativeExpressADView mNativeView = (NativeExpressADView) expressViews.get(retryIndex - 1);
                    if (mNativeView != null) {
                        View adView = mNativeView.getView();
                        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                        decorView.removeView(adView);
                        isAdShowed = true;
                    }
                }
            }

            holder = (VideoHolder) view.getTag();
            // 横屏模式
            SafeViewUtils.removeViewSafely(holder.container, playerCore.getDisplayView());
            // The bar is bound to the holder's adPosition in full-screen mode, together with
            // whether that item has an intact vcode.
            bottomControl.bindPosition(holder.adPosition, true, hasIntactVcode(holder.adPosition));
            ScreenUtils.setFullScreen(activity, true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            SafeViewUtils.addViewSafely(decorView, playerCore.getDisplayView(), layoutParams);
            playerCore.getDisplayView().setBackgroundColor(Color.BLACK);
            if (adapter instanceof BaseVideoAdapter) {
                ((BaseVideoAdapter) adapter).pauseAll();
            }
            currentItemView = view;
            System.out.println("eeee startPlayInLandScreen VideoHolder " + retryIndex + "; " + pos + " ; " + !forcePlay);

        } else if (null != view.getTag() && view.getTag() instanceof AdHolder) {

            AdHolder adholder = (AdHolder) view.getTag();
            System.out.println("eeee startPlayInLandScreen AdHolder " + retryIndex + "; " + pos + " ; " + !forcePlay);
            HashMap expressViews = ((BaseVideoAdapter) adapter).getExpressViews();
            // Only a cached, non-null, video-type ad goes full screen; each other case sets
            // targetPosition to retryIndex + 1 and scrolls there without smoothing.
            if (expressViews.containsKey(retryIndex)) {
                if (null != expressViews.get(retryIndex)) {
                    NativeExpressADView mNativeView = (NativeExpressADView) expressViews.get(retryIndex);
                    if (mNativeView != null && mNativeView.isVideoType()) {
                        currentItemView = view;
                        // 全屏显示广告
                        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                        if (adholder.adContainer != null) {
                            // The ad view is cleared out of the item container before it is added
                            // to the content view, since a view can have only one parent.
                            adholder.adContainer.removeAllViews();
                        }
                        View adView = mNativeView.getView();
                        SafeViewUtils.removeViewSafely(decorView, playerCore.getDisplayView());

                        if (playerCore.getDisplayView() != null) {
                            playerCore.getDisplayView().setBackgroundColor(Color.TRANSPARENT);
                        }

                        ((BaseVideoAdapter) adapter).noticeScreenChanged(retryIndex, true);
                        // Added full size over the content after the adapter is told this index is
                        // now full screen.
                        SafeViewUtils.addViewSafely(decorView, adView, new FrameLayout.LayoutParams(-1, -1));
                        isAdShowed = true;
                        try {
                            // The video player is stopped and detached so that only the ad plays.
                            stopAndResetPlayer();
                            if (adapter instanceof BaseVideoAdapter) {
                                ((BaseVideoAdapter) adapter).resumeAd(pos);
                            }
                            LogUtil.i(logTag, "在播放广告item ", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    } else {

                        targetPosition = retryIndex + 1;
                        scrollToPosition(targetPosition, false, false);
                        return;
                    }
                } else {
                    targetPosition = retryIndex + 1;
                    scrollToPosition(targetPosition, false, false);
                    return;
                }
            } else {
                targetPosition = retryIndex + 1;
                scrollToPosition(targetPosition, false, false);
                return;
            }


        }


        if (holder == null) {
            videoInfo = null;
            return;
        }
        VideoBean videoBean = videoList.get(pos);
        VideoInfoBean videoInfo = videoBean.getVideo();

        // As in loadPage, a bean with no video moves on only when it carries an ad, and the
        // inherited videoInfo is cleared.
        if (videoBean == null || videoBean.getVideo() == null) {
            //视频为空时跳到下一条
            if (null != videoBean.getAd()) {
                try {
                    loadPage(pos + 1, refreshUi, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.videoInfo = null;
            return;
        }

        mediaInfo = new MediaInfo(entranceInfo != null ? entranceInfo.getContentId() : AppInfo.getSpaceId());
        mediaInfo.videoId = videoBean.getVideo().getPreviewVcode();

        String token = "";
        if (entranceInfo != null) {
            token = entranceInfo.getToken();
        }

        playerCore.stop();
        // The fetcher reads landScape on every call, so it follows later orientation changes.
        playerCore.setScreenStatus(new PlayerCore.ScreenStatusFetcher() {
            @Override
            public int isFull() {
                return landScape ? 1 : 0;
            }
        });
        playerCore.prepare(activity, mediaInfo, token);
        playerCore.setLob(videoInfo.getFdParams());
        playerCore.setPosition(pos + "");

        this.videoInfo = videoBean.getVideo();
        setVideoLoadingText(videoInfo);

        // The display view already sits in the content view, so unlike loadPage no container
        // insert or scroll follows.
        bottomControl.setTitle(videoInfo.getTitle());

    }


    /**
     * Called when the player's item is detached; also takes the player out of its own full-screen
     * mode if set.
     */
    private void detachPlayer() {
        if (playerCore == null) {
            return;
        }
        stopAndResetPlayer();
        if (playerCore.isFullScreen()) {
            playerCore.switchFullScreen(false);
        }
    }

    /**
     * Removes the display view from whatever parent holds it, stops the player and sets play state
     * 0; callers use it before an ad plays or when an item should not play.
     */
    private void stopAndResetPlayer() {
        if (playerCore == null) {
            return;
        }
        ViewGroupUtils.removeFromParent(playerCore.getDisplayView());
        playerCore.stop();
        playerCore.setPlayState(0);
    }

    /**
     * Superclass teardown runs first, then the adapter's cached ad views are cleared.
     */
    @Override
    public void destroy() {
        super.destroy();
        // 清除所有广告view对象缓存
        if (adapter instanceof BaseVideoAdapter) {
            ((BaseVideoAdapter) adapter).clearAll();
        }
    }

    @Override
    protected String getModType() {
        return "card";
    }

    /**
     * Marks the view started and loads the first item only when no player is ready and the list
     * has data; with empty data, the data callback set in setupViews does the first load because
     * stateFlag is now true.
     */
    @Override
    public void start() {
        stateFlag = true;
        if (isReady()) {
            return;
        }
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        loadPage(0, true, false);
    }

    /**
     * The player is told first. If it was interrupted before an ad, the current item is reloaded
     * with forcePlay. A ready player is then resumed or paused, and the adapter's current ad
     * follows the new visibility.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (playerCore != null) {
            playerCore.onVisibilityChanged(visible);
            if (playerCore.isInterruptBeforeAd()) {
                forcePlay = true;
                loadPage(retryIndex, true, false);
            }
            if (isReady()) {
                if (visible) {
                    resume();
                } else {
                    pause();
                }
            }

            if (adapter instanceof BaseVideoAdapter) {
                ((BaseVideoAdapter) adapter).resumeCurrentAd(visible);
            }
        }
    }

    @Override
    public void onLoadFinished() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the page loader and, when loading is enabled, the configured title with an empty
     * subtitle.
     */
    @Override
    public void onPrepare() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);

            SspSdkConfig sdkConfig = SspConfigStore.getInstance().getSdkConfig();
            if (null != sdkConfig && sdkConfig.getShowLoading() == 1) {
                loadingView.show(sdkConfig.getLoadingTitle(), "");
            }
        }
    }


    /**
     * Enter landscape. The flags and player screen status are set first. When retryIndex has a
     * laid-out video item, landscape is requested, the display view moves from its container into
     * the content view on black, and the lock button and padding are applied.
     */
    @Override
    protected void onShown() {
        if (playerCore == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        landScape = true;

        landscapeRequested = true;

        playerCore.setScreenStatusValue(true);
        AppInfo.setLandscape(true);

        currentItemView = layoutManager.findViewByPosition(retryIndex);
        View view = currentItemView;
        if (view == null) {
            return;
        }

        if (null == view.getTag() || !(view.getTag() instanceof VideoHolder)) {
            return;
        }

        bottomControl.onPlayerStateChanged(11);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        VideoHolder holder = (VideoHolder) view.getTag();
        System.out.println("eeee  toLandScreen   mCurPos " + retryIndex + " parent " + holder.container + " /n VideoHolder itemView " + view);
        SafeViewUtils.removeViewSafely(holder.container, playerCore.getDisplayView());
        bottomControl.bindPosition(holder.adPosition, true, hasIntactVcode(holder.adPosition));
        ScreenUtils.setFullScreen(activity, true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        SafeViewUtils.addViewSafely(decorView, playerCore.getDisplayView(), layoutParams);
        if (playerCore.getDisplayView() != null) {
            playerCore.getDisplayView().setBackgroundColor(Color.BLACK);
        }


        updateLockButton(true);
    }

    /**
     * Back to portrait. Orientation and full screen are reverted, then the current item view, or
     * currentItemView when none is laid out, gets back the display view if it is a video, or its
     * cached ad view if it is an ad.
     */
    @Override
    protected void onHidden() {
        if (playerCore == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        landScape = false;

        // Captured before the display view is moved, so the earlier state can be restored
        // afterward.
        boolean wasPlaying = playerCore.isPlaying();

        bottomControl.onPlayerStateChanged(10);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        ScreenUtils.setFullScreen(activity, false);

        View view = layoutManager.findViewByPosition(retryIndex);

        if (view == null) {
            view = currentItemView;
        }
        // portrait
        playerCore.setScreenStatusValue(false);
        updateLockButton(false);
        if (view != null && null != view.getTag() && view.getTag() instanceof VideoHolder) {
            SafeViewUtils.removeViewSafely(decorView, playerCore.getDisplayView());

            // portrait for ad and video view
            VideoHolder holder = (VideoHolder) view.getTag();

            System.out.println("eeee  toPortrait   mCurPos " + retryIndex + " parent " + holder.container + " /n VideoHolder itemView " + view);

            bottomControl.bindPosition(holder.adPosition, false, hasIntactVcode(holder.adPosition));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            SafeViewUtils.addViewSafely(holder.container, playerCore.getDisplayView(), layoutParams);

            if (playerCore.getDisplayView() != null) {
                playerCore.getDisplayView().setBackgroundColor(Color.BLACK);
            }

            playerCore.setScreenStatus(new PlayerCore.ScreenStatusFetcher() {
                @Override
                public int isFull() {
                    return landScape ? 1 : 0;
                }
            });

            // After a full-screen ad the whole adapter is told about portrait; otherwise only the
            // next index's pending change is applied.
            if (isAdShowed) {
                isAdShowed = false;
                System.out.println("eeee  toPortrait   notifyDataSetChanged  isAdShowed " + retryIndex + " parent " + holder.container + " /n VideoHolder itemView " + view);
                ((BaseVideoAdapter) adapter).noticeAllScreenChanged(false);
            } else {
                System.out.println("eeee  toPortrait   noticeLoadScreenChanged   " + retryIndex + " parent " + holder.container + " /n VideoHolder itemView " + view);


                ((BaseVideoAdapter) adapter).noticeScreenChangedIfPending(retryIndex + 1, false);
            }


            // Stored for scheduleResumeAfterScroll, which reads it once the realign scroll has
            // finished.
            wasPlayingBeforeLandscape = wasPlaying;
            // After an advance in landscape, the list is re-aligned to retryIndex 100 ms later.
            // Otherwise the earlier play or pause state is restored on the next message-loop pass.
            if (pendingLandscapeStart) {
                pendingLandscapeStart = false;
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToPosition(retryIndex, false, true);
                    }
                }, 100);
            } else {
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        // wasPlaying is effectively final, so the runnable sees the state from
                        // before the switch, not the current one.
                        if (wasPlaying) {
                            if (!playerCore.isPlaying()) {
                                playerCore.play();
                            }
                        } else {
                            playerCore.pause();
                        }
                    }
                });
            }
        } else if (view != null && null != view.getTag() && view.getTag() instanceof AdHolder) {
            // 当前是在播放广告条目的情况下
            // 滑动切走时要停止
            // portrait for ad and video view
            AdHolder holder = (AdHolder) view.getTag();

            // An ad item in portrait needs the feed adapter to look up the bean when the ad has to
            // be loaded again.
            FeedRecyclerViewAdapter feedRecyclerViewAdapter = (FeedRecyclerViewAdapter) adapter;


            HashMap expressViews = ((BaseVideoAdapter) adapter).getExpressViews();
            // The cached ad view is moved from the content view back into the item's ad container
            // after the adapter is told about portrait, and the list is realigned 100 ms later;
            // adReattached makes that follow-up resume the ad. A null cache entry reloads the ad
            // into the holder instead.
            if (holder.adContainer != null && expressViews != null && expressViews.containsKey(retryIndex)) {
                if (null != expressViews.get(retryIndex)) {
                    NativeExpressADView mNativeView = (NativeExpressADView) expressViews.get(retryIndex);
                    if (mNativeView != null) {
                        SafeViewUtils.removeViewSafely(decorView, mNativeView.getView());
                        holder.adContainer.removeAllViews();
                        ((BaseVideoAdapter) adapter).noticeScreenChanged(retryIndex, false);
                        View adView = mNativeView.getView();
                        // The ad view is removed from its current parent, whatever that is, before
                        // addView, because a view can have only one parent.
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        SafeViewUtils.removeViewSafely(parent, adView);
                        holder.adContainer.addView(adView);
                        adReattached = true;
                        ThreadManager.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToPosition(retryIndex, false, true);
                            }
                        }, 100);

                        return;
                    } else {
                        VideoBean videoBean = feedRecyclerViewAdapter.getVideoBean(retryIndex);
                        ((BaseVideoAdapter) adapter).loadAd(videoBean, retryIndex, holder);
                    }
                } else {
                    VideoBean videoBean = feedRecyclerViewAdapter.getVideoBean(retryIndex);
                    ((BaseVideoAdapter) adapter).loadAd(videoBean, retryIndex, holder);
                }

            }
            // Reached when no cached ad was moved back: the player is stopped, the adapter
            // refreshed, and the ad at retryIndex resumed.
            try {
                stopAndResetPlayer();
                if (adapter instanceof BaseVideoAdapter) {
                    if (isAdShowed) {
                        isAdShowed = false;
                        feedRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        ((BaseVideoAdapter) adapter).noticeScreenChangedIfPending(retryIndex + 1, false);
                    }
                    ((BaseVideoAdapter) adapter).resumeAd(retryIndex);

                }
                LogUtil.i(logTag, "在播放广告item ", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Captures the flags once; skipped for a finishing or destroyed activity, and a failure leaves
     * -999 so a later call can try again.
     */
    private void saveUiVisibility() {
        if (savedUiVisibility != -999) return;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        try {
            savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reports the click and switches orientation according to the current landScape flag.
     */
    private void toggleScreenOrientation() {
        if (landScape) {
            bottomControl.onPlayerStateChanged(11);
            VideoSDKReport.getInstance().reportPortraitClick();
            onHidden();
        } else {
            bottomControl.onPlayerStateChanged(10);
            VideoSDKReport.getInstance().reportFullClick();
            onShown();
        }

    }

    /**
     * Consumes back only in landscape: flags are cleared, portrait is reported and onHidden
     * restores the list layout; in portrait it returns false so the host handles back.
     */
    @Override
    public boolean onBackPress() {
        if (landScape) {
            landScape = false;
            VideoSDKReport.getInstance().reportPortraitClick();
            AppInfo.setLandscape(false);
            onHidden();
            return true;
        }
        return false;
    }

    // 检查item是否屏幕内全部展示
    public boolean checkPositionVisible(int pos, boolean refreshUi, boolean showLoading) {
        // The scan starts at pos when pos is at or after the first visible item, otherwise at the
        // first visible item. It returns false when that start lies past the last visible item,
        // for example pos 7 with items 3 to 5 on screen.
        int first = layoutManager.findFirstVisibleItemPosition();
        if (pos != -1 && pos >= first) {
            first = pos;
        }

        int last = layoutManager.findLastVisibleItemPosition();
        if (first > last) {
            return false;
        }

        // Fully visible items that have a player container become currentItemView as the scan
        // passes, and reaching pos among them returns true.
        for (int i = first; i <= last; i++) {
            if (i == -1 || i >= videoList.size()) {
                continue;
            }
            ViewGroup view = (ViewGroup) layoutManager.findViewByPosition(i);
            if (view != null) {

                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                int itemHeight = view.getHeight();
                if (rect.top == 0 && rect.bottom == itemHeight) {
                    // 完全展示
                    currentItemView = view;
                    FrameLayout container = view.findViewById(R.id.player_container);
                    if (container == null) {
                        continue;
                    }
                    if (i == pos) {
                        return true;
                    }


                }
            }
        }
        return true;

    }


    /**
     * At or above the first visible item it runs scrollViewTo and schedules a resume. Inside the
     * visible range the offset is the child's top minus 80 dp; at density 2 a top of 300 px gives
     * 300 - 160 = 140. smoothScroll scrolls by that offset, otherwise scrollViewTo is used and the
     * resume is scheduled only if the offset is at most 0. Below the range it scrolls to the
     * position.
     */
    private void scrollToPosition(int pos, boolean smoothScroll, boolean autoPlay) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        System.out.println("eeee scrollToPosition pos = " + pos + " firstItem = " + firstItem + " lastItem = " + lastItem);
        if (pos <= firstItem) {
            scrollViewTo(pos);
            scheduleResumeAfterScroll();
        } else if (pos <= lastItem) {
            // Child index pos - firstItem relies on attached children following in order from the
            // first visible item.
            if (recyclerView.getChildAt(pos - firstItem) != null) {
                int top = recyclerView.getChildAt(pos - firstItem).getTop();
                int offset = top - ScreenUtils.dp2px(getContext(), 40f) * 2;
                if (smoothScroll) {
                    recyclerView.smoothScrollBy(0, offset);
                } else {
                    scrollViewTo(pos);
                    if (offset <= 0) {
                        scheduleResumeAfterScroll();
                    }
                }
            }
        } else {
            if (smoothScroll) {
                recyclerView.smoothScrollToPosition(pos);
            } else {
                scrollViewTo(pos);
            }
        }
    }


    /**
     * After 500 ms it resumes either a reattached ad or, if the video was playing before
     * landscape, restarts it; each flag is consumed once.
     */
    private void scheduleResumeAfterScroll() {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                if (adReattached) {
                    adReattached = false;
                    if (adapter instanceof BaseVideoAdapter) {
                        ((BaseVideoAdapter) adapter).resumeAd(retryIndex);
                    }
                } else if (wasPlayingBeforeLandscape) {
                    wasPlayingBeforeLandscape = false;
                    if (playerCore != null && !playerCore.isPlaying()) {
                        System.out.println("eeee scrollToPosition pos <= firstItem  mWrapper.play() 22 " + retryIndex);
                        playerCore.play();
                    }
                }
            }
        }, 500);
    }


    /**
     * False for a null list, a position at or past the size, a missing bean or video, or an empty
     * intact vcode.
     */
    private boolean hasIntactVcode(int position) {
        if (videoList == null || position >= videoList.size()) {
            return false;
        }
        VideoBean videoBean = videoList.get(position);
        if (videoBean == null) {
            return false;
        }
        VideoInfoBean videoInfo = videoBean.getVideo();
        if (videoInfo == null) {
            return false;
        }
        return !TextUtils.isEmpty(videoInfo.getIntactVcode());
    }

    /**
     * In landscape a retry replays loadMode through the landscape path, with forcePlay so that the
     * same index passes the guard.
     */
    @Override
    protected void retryLoad() {
        if (landScape) {
            targetPosition = loadMode;
            forcePlay = true;
            startPlayInLandScreen(targetPosition, false, false);
        } else {
            super.retryLoad();
        }
    }

    /**
     * Negative targets are ignored; the shared scroller gets a new target before each
     * startSmoothScroll, and any error is only printed.
     */
    private void scrollViewTo(int point) {
        if (point < 0) {
            return;
        }
        if (smoothScroller != null) {
            try {
                smoothScroller.setTargetPosition(point);
                layoutManager.startSmoothScroll(smoothScroller);
            } catch (Throwable e) {
                System.out.println("eeee scrollViewTo e " + e.getMessage());
            }
        }
    }

    @Override
    public void onRetryItemChildClick() {

    }

    /**
     * Pushes the current landScape flag to every adapter item on a configuration change.
     */
    @Override
    public void onViewConfigChanged(Configuration newConfig) {
        if (adapter instanceof BaseVideoAdapter) {
            ((BaseVideoAdapter) adapter).noticeAllScreenChanged(landScape);
        }

    }
}
