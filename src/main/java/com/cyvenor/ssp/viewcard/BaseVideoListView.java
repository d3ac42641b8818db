/*
 * Abstract FrameLayout view that pages a list of videos from a server endpoint into a
 * RecyclerView, reports exposures and page-load results, and links a player's authorization, error
 * and start-playing events to an error overlay. Construction requires an Activity, builds the task
 * starter and inflates the layout, which calls setupViews to get the list widget, adapter, layout
 * manager and request params from subclass factory methods. startLoading calls refresh, which sets
 * pageNum to 1 and calls requestPage, and the load-more listener calls loadNextPage. Responses go
 * through handleContentList into videoList and the adapter. Exposure reporting reads the same
 * videoList by adapter position, so list index and adapter position must match.
 */
package com.cyvenor.ssp.viewcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.imgo.util.ConfigManager2;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.ThreadManager;
import com.rallerel.imgo.util2.ToastUtils;
import com.cyvenor.ssp.MgSspLoginStatusReceiver;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.adapter.BaseVideoAdapter;
import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.authbase.UserTokenLoader;
import com.cyvenor.ssp.authbase.VipWebLauncher;
import com.cyvenor.ssp.bean.ContentListEntity;
import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.ssp.bean.VideoInfoBean;
import com.cyvenor.ssp.bean.config.SspSpaceConfig;
import com.cyvenor.ssp.callback.MgSspSdkCallback;
import com.cyvenor.ssp.control.GestureVideoController;
import com.cyvenor.ssp.fragment.BaseListFragment;
import com.cyvenor.ssp.play.PlayErrorView;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.widget.LoadMoreRecycleView;
import com.cyvenor.task.TaskExecutor;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 视频列表视图的抽象基类
 * 
 * 提供以下核心功能：
 * 1. 视频列表的分页加载和显示
 * 2. 视频播放器的集成和控制
 * 3. 手势控制和错误处理
 * 4. 账号授权和状态管理
 * 5. 生命周期管理和数据上报
 * 6. 抽象方法定义，由子类提供列表组件和请求参数
 */

public abstract class BaseVideoListView  extends BaseView {
    
    /**
     * 当前视频的唯一标识符
     */
    protected String currentVcode;
    
    /**
     * 视频列表的对象
     */
    protected List<VideoBean> videoList;

    /**
     * 列表recycleview
     */
    protected LoadMoreRecycleView recyclerView;
    /**
     * 适配器
     */
    protected RecyclerView.Adapter adapter;

    /**
     * Adapter的layoutManager
     */
    protected LinearLayoutManager layoutManager;
    /**
     * 自定义的http请求参数
     */
    protected HttpParams httpParams;

    // 状态管理
    private boolean dataLoaded;      // 数据是否已加载
    /**
     * Copied into the error overlay through setLandScreen each time showErrorView runs.
     */
    protected boolean landScape;     //是否横屏播放
    protected EntranceInfo entranceInfo;// 入口信息
    /**
     * 1-based page index sent as pageNum. refresh sets it to 1 and loadNextPage increments it. A
     * failed later page decrements it again, so the next load-more asks for the same page.
     */
    protected int pageNum;
    // UI 组件
    protected PlayErrorView errorView;// 播放错误视图
    protected TextView tipView;  // 没数据时显示提示文案

    // 播放相关
    protected VideoInfoBean videoInfo; // 视频信息
    protected PlayerCore playerCore;   // 播放器核心
    protected GestureVideoController gestureController;  // 手势控制器
    
    // 重试相关
    protected int retryIndex = -1;        // 当前重试索引
    // 回调接口
    protected MgSspAccountCallback accountCallback;  // 账号回调
    /**
     * Static, so every instance shares it. retryLoad passes it to loadPage as the page source.
     */
    public static int loadMode;
    private MgSspSdkCallback sdkCallback;
    private BaseListFragment.DataListener autoCallback;
    /**
     * Number of distinct vcodes that have started playing. Each successful start passes it to a
     * BaseVideoAdapter as its position.
     */
    protected int playedCount;
    /**
     * Vcodes already counted in playedCount, so replaying the same vcode does not count it twice.
     */
    private List<String> playedVcodes;
    // 全局页面数据
    public Activity activity;
    private TaskExecutor taskExecutor;
    private TaskStarter taskStarter;
    /**
     * Time of the last accepted tip click, used to drop clicks that come within 2000 ms of it.
     */
    long lastClickTime;


    /**
     * Both shorter constructors chain to the three-argument one, so the Activity check and the
     * setup always run.
     */
    public BaseVideoListView(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Throws unless the context is an Activity, which the task starter and the token refresh in
     * initAccountCallback receive. initTaskStarter inflates the layout and runs setupViews inside
     * this constructor, so the subclass factory methods run before any subclass field
     * initializers.
     */
    public BaseVideoListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Activity){
            this.activity = (Activity)context;
        }else{
            throw new IllegalArgumentException("context must be activity !!!");
        }
        playedVcodes = new ArrayList<>();
        initTaskStarter();
    }
    /**
     * These factory methods are called once, from setupViews. If the list view, adapter, layout
     * manager or params come back null, the list is not wired. requestPage then ends each load
     * through onLoadFinished without sending a request.
     */
    protected abstract LoadMoreRecycleView createRecyclerView();
    protected abstract RecyclerView.Adapter createAdapter();
    protected abstract LinearLayoutManager createLayoutManager();
    protected abstract HttpParams createHttpParams();
    protected abstract String getUrl();


    /**
     * 设置自动回调监听器
     * 首页数据加载成功时回调
     *
     * @param autoCallback 数据监听器
     */
    public void setmAutoCallback(BaseListFragment.DataListener autoCallback) {
        // onDataReady fires only after a first-page response that contains at least one item.
        this.autoCallback = autoCallback;
    }

    /**
     * 获取自动回调监听器
     *
     * @return 数据监听器
     */
    public BaseListFragment.DataListener getmAutoCallback() {
        return this.autoCallback;
    }

    /**
     * 设置 SDK 回调
     * 用于处理 SDK 相关的业务逻辑
     *
     * @param callback SDK 回调接口
     */
    public void setMgSspSdkCallback(MgSspSdkCallback callback) {
        // Login requests from the error overlay and from accountCallback go here. While it is
        // null, those requests do nothing.
        this.sdkCallback = callback;
    }


    /**
     * 设置视图组件
     * 初始化 RecyclerView、适配器、布局管理器等基础组件
     * 设置滚动监听器以实现曝光上报
     */
    @Override
    protected void setupViews() {
        // videoList starts empty and only handleContentList fills it, through replaceVideos or
        // appendVideos.
        videoList = new ArrayList<>();
        recyclerView = createRecyclerView();
        adapter = createAdapter();
        httpParams = createHttpParams();
        layoutManager = createLayoutManager();
        
        // 检查必要组件是否正确初始化
        if (recyclerView == null || adapter == null || layoutManager == null || httpParams == null) {
            return;
        }
        
        // 配置 RecyclerView
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Reaching the end of the list asks for the next page.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();  // 触发加载更多
            }
        });
        
        // 添加滚动监听器，处理曝光上报
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动停止时进行曝光上报
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Exposures are reported whenever scrolling comes to rest, as well as after
                    // each page is handled.
                    reportExposure();
                }
            }
        });
    }

    /**
     * 开始加载数据
     * 初始化页面状态，执行首次数据加载
     * 根据广告位配置设置自动播放
     */
    public void startLoading() {
        // 防止重复启动
        if (started){
            // Later calls return here, so startLoading sends the first-page request at most once
            // per instance. destroy clears ready but not started.
            return;
        }
        // onPrepare runs before the first request is built.
        onPrepare();        // 准备阶段回调
        refresh();          // 执行首次刷新
        started = true;

        // 配置广告位设置
        SspSpaceConfig spaceConfig = SspConfigStore.getInstance().getSpaceConfig();
        // Auto-play is enabled only when the space config's autoPlay is 1. A null config leaves
        // the global setting as it was.
        if (spaceConfig != null){
            ConfigManager2.getInstance().setAutoPlayEnabled(spaceConfig.autoPlay == 1);
        }
    }

    /**
     * 绑定播放器事件监听器
     * 处理授权结果、播放错误和视频播放状态变化
     */
    protected void bindPlayerListeners() {
        // Binds nothing unless playerCore already exists, so the player must be created before
        // this is called.
        if (playerCore != null) {
            // 设置授权结果监听器
            playerCore.setOnAuthorizeResultListener(new PlayListener.OnAuthorizeResultListener() {
                @Override
                public void onAuthorizeResult(String code, String errorMsg) {
                    // These two authorization codes are ignored. Any other code removes the
                    // current overlay from the gesture controller, creates or updates it through
                    // showErrorView, and adds it back full-size.
                    if ("110100".equals(code) || "110102".equals(code)) {
                        // 这两个结果码不显示错误页面
                    } else {
                        // 其他错误码显示错误页面
                        if (errorView != null) {
                            gestureController.removeControlComponent(errorView);
                        }
                        showErrorView(code, errorMsg);
                        // showErrorView always leaves errorView set, so it can be configured here.
                        errorView.setAuthData(playerCore.getAuthData());
                        
                        // 渲染错误页面
                        if (videoInfo != null) {
                            // The overlay gets the preview vcode of the current video, or "-1"
                            // when no videoInfo is known.
                            errorView.rendUi(code, videoInfo.getPreviewVcode());
                        } else {
                            errorView.rendUi(code, "-1");
                        }
                        
                        // 添加错误视图到手势控制器
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        );
                        // The overlay is added as a match-parent control component, then the
                        // player state is set to 16, as in the playback-error path.
                        gestureController.addControlComponent(params, errorView, false);
                        playerCore.setPlayState(16);
                    }
                }
            });

            // 设置播放错误监听器
            playerCore.setOnErrorListener(new PlayListener.OnErrorListener() {
                @Override
                public void onError(String error) {
                    // 处理 140105 开头的播放错误
                    boolean isPlayError = error != null && error.startsWith("140105_");
                    if (isPlayError) {
                        if (errorView != null) {
                            gestureController.removeControlComponent(errorView);
                        }
                        showErrorView(error, getResources().getString(R.string.sorry_play_faild));
                        errorView.setAuthData(playerCore.getAuthData());

                        // 渲染错误页面
                        if (videoInfo != null) {
                            errorView.rendUi(error, videoInfo.getPreviewVcode());
                        } else {
                            errorView.rendUi(error, "-1");
                        }
                        
                        // 添加错误视图到手势控制器
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        );
                        gestureController.addControlComponent(params, errorView, false);
                        playerCore.setPlayState(16);
                    }
                }
            });

            // 设置视频开始播放监听器
            playerCore.setOnVideoStartPlayingListener(new PlayListener.OnVideoStartPlayingListener() {
                @Override
                public void onVideoStartPlaying(boolean result) {
                    // Only successful starts count. For example, playing A, then B, then A again
                    // gives playedCount 2, and each successful start passes the current count to
                    // the adapter.
                    if (result) {
                        // 更新播放计数
                        if (!playedVcodes.contains(currentVcode)) {
                            playedVcodes.add(currentVcode);
                            playedCount++;
                        }
                        // 设置适配器播放位置
                        if (adapter instanceof BaseVideoAdapter) {
                            ((BaseVideoAdapter) adapter).setPosition(playedCount);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化任务执行器和启动器
     * 设置网络请求的执行环境，并加载布局
     */
    private void initTaskStarter() {
        // The constructor has already set activity or thrown, so on construction this always
        // builds the executor on the network thread pool, builds the starter, and inflates the
        // layout.
        if (this.activity != null) {
            this.taskExecutor = new TaskExecutor(ThreadManager.getNetWorkExecutorService(), false);
            this.taskStarter = new TaskStarter(this.activity, this.taskExecutor, null);
            this.inflateView(this.activity);
        }
    }


    /**
     * 获取任务启动器
     * 用于执行网络请求等异步任务
     *
     * @return 任务启动器实例
     */
    public TaskStarter getTaskStarter() {
        // destroy sets this to null.
        return this.taskStarter;
    }

    /**
     * 视图附加到窗口时的回调
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * 暂停播放
     * 根据子类需求实现具体的暂停逻辑
     */
    @Override
    public void pause(){

    }

    /**
     * 恢复播放
     * 根据子类需求实现具体的恢复逻辑
     */
    @Override
    public void resume() {
    }

    /**
     * 生命周期方法：恢复时调用
     * 由子类实现具体的恢复逻辑
     */
    @Override
    public void onResume() {
    }

    /**
     * 生命周期方法：暂停时调用
     * 由子类实现具体的暂停逻辑
     */
    @Override
    public void onPause() {
    }

    /**
     * 显示错误页面
     * 创建或更新错误视图，配置回调接口
     *
     * @param errorCode 错误码
     * @param message 错误信息
     * @return 错误视图实例
     */
    protected PlayErrorView showErrorView(String errorCode, String message) {
        // The overlay is created once and then reused. Later calls only update the landscape flag
        // and the message, so errorCode matters only on creation. onDismiss clears errorView, so
        // the next error builds a new overlay.
        if (errorView == null) {
            errorView = new PlayErrorView(getContext(), errorCode, message);
            errorView.setLandScreen(this.landScape);
            errorView.setViewClick(new PlayErrorView.OnErrorViewCallback() {
                @Override
                public void toVip(String url) {
                    // 处理开通VIP操作
                    AccountInfo info = new AccountInfo();
                    // Builds account info from the stored openId and token plus the VIP url, then
                    // starts the VIP web flow with the report ids and accountCallback.
                    // accountCallback stays null until initAccountCallback runs.
                    info.setOpenId(AppInfo.getOpenId());
                    info.setToken(AppInfo.getToken());
                    info.setVipurl(url);
                    authorizeAccount(getContext(), info,
                            VideoSDKReport.getInstance().getVideoId(),
                            VideoSDKReport.getInstance().getSourceVid(),
                            getModType(),
                            VideoSDKReport.getInstance().getProgramId(),
                            accountCallback);
                }

                @Override
                public void toLogin() {
                    // 处理登录操作
                    if (sdkCallback != null) {
                        sdkCallback.gotoLogin(new MgSspLoginStatusReceiver() {
                            @Override
                            public void result(int code, AccountInfo accountInfo) {
                                // On code 0 the returned openId and token are stored globally
                                // before retryLoad, so the retry uses the new account.
                                if (code == 0) {//登录成功
                                    AppInfo.setOpenId(accountInfo.getOpenId());
                                    AppInfo.setToken(accountInfo.getToken());
                                    retryLoad();
                                }
                            }
                        });
                    }
                }

                @Override
                public void retry() {
                    // 处理重试操作
                    retryLoad();
                }

                @Override
                public void onDismiss() {
                    // 处理关闭操作
                    if (errorView != null && gestureController != null) {
                        gestureController.removeControlComponent(errorView);
                        errorView = null;
                    }
                }

                @Override
                public void onBack() {
                    // 处理back按钮的返回事件
                    onBackPress();
                }

                @Override
                public boolean isFull() {
                    // Always reports that the overlay is not full-screen.
                    return false;
                }
            });
        } else {
            errorView.setLandScreen(this.landScape);
            errorView.setMsg(message);
        }
        return errorView;
    }

    /**
     * 初始化对象（刷新数据）
     * 重置页码并重新加载第一页数据
     */
    public void refresh() {
        // Resets to the first page, which makes handleContentList replace the list rather than
        // append to it.
        pageNum = 1;
        requestPage(); 
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPage() {
        // Incremented before the request is sent. If page 3 fails, onFailWithResult takes pageNum
        // back to 2, so the next load-more asks for page 3 again.
        pageNum++;

        requestPage();
    }

    /**
     * 请求页面数据
     * 构建请求参数，发起网络请求
     */
    protected void requestPage(){
        // Without params no request is sent, and the load ends at once through onLoadFinished.
        if (httpParams == null) {
            onLoadFinished();
            return;
        }

        // The one httpParams object is updated in place on every request. Page size is fixed at
        // 10, and pageNum carries the current page.
        httpParams.put("pageSize", 10);
        httpParams.put("pageNum", pageNum);
        // cxid is added only when an SDK config exists.
        if (SspConfigStore.getInstance().getSdkConfig() != null){
            httpParams.put("cxid", SspConfigStore.getInstance().getSdkConfig().getCxid());
        }
        httpParams.put("spaceId", AppInfo.getSpaceId());
        if (!TextUtils.isEmpty(this.currentVcode)) {
            httpParams.put("currVcode", this.currentVcode);
        }
        
        // lt is 2 when the flag is set, otherwise 1.
        httpParams.put("lt", AppInfo.isLtFlag() ? 2 : 1);
        // 设置是否允许推荐：1-允许，0-不允许
        httpParams.put("allowRc", AppInfo.isRecommendAllowed() ? 1 : 0);
        
        // 发起网络请求
        getTaskStarter().setEnabled(true).setTimeout(10000).startTask(getUrl(), httpParams,
                new ImgoHttpCallBack<ContentListEntity>() {

                    // Redelivered results are ignored; only deliverResult updates the list.
                    @Override
                    public void redeliverResult(ContentListEntity response) {
                        // 当前不使用
                    }

                    // handleContentList updates the list first, then onLoadFinished runs, then the
                    // first-page logic chooses between onDataReady, hiding the tip, and the empty
                    // tip.
                    @Override
                    public void deliverResult(ContentListEntity response) {
                        
                        // 处理返回数据
                        handleContentList(response);
                        onLoadFinished();
                        // On page 1 with no items, the empty tip shows only if videoList is still
                        // empty. replaceVideos keeps the old items when a refresh returns nothing,
                        // so in that case no tip appears.
                        if (pageNum == 1) {
                            // 判断是否有有效数据
                            boolean result = response.data != null && response.data.items != null && response.data.items.size() > 0;
                            
                            if ((null != autoCallback) && result){
                                autoCallback.onDataReady();
                            }
                            
                            if (result) {
                                if (tipView != null){
                                    tipView.setVisibility(GONE);
                                }
                            }else{
                                if (videoList == null || videoList.size() <= 0) {
                                    showTip(getResources().getString(R.string.page_empty));
                                }
                            }
                        }
                        
                        // 上报页面加载成功
                        if (pageNum == 1 && !dataLoaded) {
                            // ppv is reported once per load cycle: only for page 1, and only while
                            // dataLoaded is false. destroy resets dataLoaded.
                            reportPpv("ppv", true, null);
                        }
                        
                        // dataLoaded is set after both success and failure, so a later refresh
                        // does not report ppv again.
                        dataLoaded = true;
                    }

                    @Override
                    public void onFailWithResult(ContentListEntity response, int flag, int errorCode, String msg, Throwable ex) {
                        
                        // 上报页面加载失败
                        if (pageNum == 1 && !dataLoaded){
                            // The failure report carries the url, the error code, the serialized
                            // request parameters and the message.
                            ErrorData errorData = new ErrorData();
                            errorData.setUrl(getUrl());
                            errorData.setCode(errorCode + "");
                            errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                            errorData.setMsg(msg);
                            reportPpv("ppv", false, errorData);
                        }
                        
                        dataLoaded = true;
                        if (pageNum > 1) {
                            // Steps back to the page that failed so a later load-more asks for it
                            // again. Page 1 is never lowered.
                            pageNum--;
                        }

                        // Ends the load before the tip is shown, matching the order used on
                        // success.
                        onLoadFinished();

                        // 显示错误提示
                        if (videoList == null || videoList.size() <= 0) {
                            // When no items are shown, the tip distinguishes a network failure
                            // (no_network) from other load errors.
                            if (NetworkUtils.isNetworkConnected()) {
                                showTip(getResources().getString(R.string.mgplayer_error_message));
                            } else {
                                showTip(getResources().getString(R.string.no_network));
                            }
                        }
                    }
                });
    }

    /**
     * 处理内容列表数据
     * 解析数据并更新列表，控制加载更多状态
     *
     * @param result 内容列表实体
     */
    private void handleContentList(ContentListEntity result) {
        // The load-more indicator stops first. A response with data sets has-more from its page
        // info when present, replaces the list on page 1 or appends otherwise, and posts exposure
        // reporting so it reads positions after the adapter has been updated.
        stopLoadMore();
        boolean isRefresh = pageNum == 1;
        if (result != null && result.data != null) {
            if (result.data.page != null){
                setIsMore(result.data.page.getIsMore());
            }
            List<VideoBean> items = result.data.items;
            
            if (isRefresh) {
                replaceVideos(items);
            } else {
                appendVideos(items);
            }
            
            // 延迟上报曝光
            if (recyclerView != null){
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        reportExposure();
                    }
                });
            }
        } else {
            // With no data, has-more is set to 0. A no-more-data toast appears for pages after the
            // first only.
            if (recyclerView != null) {
                recyclerView.setHasMore(0); // 没有更多数据
            }
            if (!isRefresh) {
                ToastUtils.showShortToast(getResources().getString(R.string.no_more_data));
            }
        }
    }

    /**
     * 上报视频曝光
     * 遍历可见项目，上报未曝光过的视频
     */
    private void reportExposure() {
        // Reports nothing while the view is not really visible.
        if (!getRealVisible()){
            return;
        }
        
        if (layoutManager != null && videoList != null && !videoList.isEmpty()) {
            // Each visible position whose video has not been exposed is reported once and then
            // marked. The list index doubles as the reported position. For example, with positions
            // 3 to 6 visible and 5 items, positions 3 and 4 are checked and the loop stops at 5.
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            int listSize = videoList.size();
            
            // When the layout manager has no visible items, both positions are negative and
            // nothing is reported.
            if (start < 0 || end < 0) {
                return;
            }
            
            for (int i = start; i <= end; i++) {
                if (layoutManager.findViewByPosition(i) != null) {
                    if (i >= listSize) {
                        break;
                    }
                    VideoBean item = videoList.get(i);
                    if (item != null) {
                        VideoInfoBean videoInfo = item.getVideo();
                        if (videoInfo != null && !videoInfo.hasExposed()) {
                            LogUtil.i("exposure_log","曝光:ContentEvent.SHOW:"+videoInfo.getFdParams()
                                    +",position："+i,true);
                            VideoSDKReport.getInstance().reportShow(i, videoInfo.getPreviewVcode(),
                                    videoInfo.getFdParams(),
                                    getModType());
                            videoInfo.setExposed();
                        }
                    }
                }
            }
        }
    }

    /**
     * 停止加载更多动画
     */
    protected void stopLoadMore() {
        if(recyclerView != null) {
            recyclerView.setLoadingMore(false);
        }
    }

    /**
     * 替换视频列表数据
     * 用于刷新时重置数据
     *
     * @param videos 新的视频列表
     */
    public void replaceVideos(List<VideoBean> videos) {
        // A null or empty list leaves the current items in place.
        if (videos != null && !videos.isEmpty()) {
            this.videoList.clear();
            this.videoList.addAll(videos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 追加视频列表数据
     * 用于加载更多时添加新数据
     *
     * @param videos 要追加的视频列表
     */
    public void appendVideos(List<VideoBean> videos) {
        if (videos != null && !videos.isEmpty()) {
            // Inserts at the current end of the list. The start index and count are passed on to
            // notifyItemRangeInserted.
            this.insertVideos(this.videoList.size(), videos.size(), videos);
        }
    }

    /**
     * 在指定位置插入视频数据
     * 
     * @param startIndex 起始插入位置
     * @param itemCount 插入数量
     * @param videos 视频列表
     */
    private void insertVideos(int startIndex, int itemCount, List<VideoBean> videos) {
        if (videos != null && !videos.isEmpty()) {
            // A start of 0 means the list was empty, so inserting at 0 and appending give the same
            // list. For example, 10 existing items plus 10 new ones notifies positions 10 through
            // 19.
            if (startIndex == 0) {
                this.videoList.addAll(startIndex, videos);
            } else {
                this.videoList.addAll(videos);
            }

            this.adapter.notifyItemRangeInserted(startIndex, itemCount);
        }
    }

    /**
     * 销毁对象，释放所有资源
     * 包括任务执行器、播放器等
     */
    @Override
    public void destroy() {
        // Marks the view not ready, detaches the executor listener and drops taskStarter. An exit
        // click is reported only if a video was loaded.
        ready = false;

        // 释放网络请求执行器
        if (taskExecutor != null){
            taskExecutor.setListener(null);
        }
        taskStarter = null;
        
        // 上报退出点击事件
        if (videoInfo != null) {
            VideoSDKReport.getInstance().reportExitClick();
        }

        currentVcode = "";
        // Clearing dataLoaded lets the next first page report ppv again.
        dataLoaded = false;

        // 释放播放器资源
        if (null != playerCore) {
            playerCore.release();
            // The player is released and its reference dropped, so bindPlayerListeners and
            // initAccountCallback skip it until a new one is created.
            playerCore = null;
        }
    }

    /**
     * 设置是否有更多数据
     * 更新加载更多状态
     *
     * @param result 大于0时才更新加载更多状态
     */
    public void setIsMore(int result) {
        // Values of 0 or less are ignored. In this class, only handleContentList's no-data path
        // sets has-more to 0.
        if (recyclerView != null && result > 0){
            recyclerView.setHasMore(result);
        }
    }

    /**
     * 上报页面加载结果
     *
     * @param status 上报类型
     * @param result 加载结果，true为成功，false为失败
     * @param errorMessage 错误信息，失败时提供
     */
    protected void reportPpv(String status, boolean result, ErrorData errorMessage) {
        // The result is sent as "0" for success and "1" for failure, together with the module type
        // from getModType.
        VideoSDKReport.getInstance().reportError(status, result ? "0" : "1", errorMessage, getModType());
    }

    /**
     * 获取模块类型
     * 由子类实现具体的模块标识
     *
     * @return 模块类型字符串
     */
    protected abstract String getModType();


    /**
     * 获取入口信息
     *
     * @return 入口信息对象
     */
    public EntranceInfo getInfo() {
        return this.entranceInfo;
    }

    /**
     * 设置入口信息
     *
     * @param entranceInfo 入口信息对象
     */
    public void setInfo(EntranceInfo entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    /**
     * 加载数据完成回调
     * 由子类实现具体的完成处理逻辑
     */
    public void onLoadFinished() {
    }

    /**
     * 准备加载数据回调
     * 由子类实现具体的准备逻辑
     */
    public void onPrepare() {
    }

    /**
     * 上报视频退出事件
     * 仅在有视频信息时上报
     */
    protected void reportVideoExit(){
        // Does nothing until videoInfo is set.
        if (videoInfo != null) {
            VideoSDKReport.getInstance().reportClick();
        }
    }

    /**
     * 显示提示文案
     * 点击提示可重新加载
     *
     * @param tipInfo 提示文案
     */
    public void showTip(String tipInfo) {
        // Does nothing without tipView. Each call replaces the click listener. A click refreshes
        // from page 1 only if 2000 ms have passed since the last accepted click, so clicks at 0 ms
        // and 1500 ms give one refresh. Since lastClickTime starts at 0, the first click is always
        // accepted.
        if (tipView != null){
            tipView.setVisibility(VISIBLE);
            tipView.setText(tipInfo);
            
            // 添加点击事件用于重新加载
            tipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防止快速点击
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime >= 2000){
                        lastClickTime = currentTime;
                        refresh();
                    }
                }
            });
        }
    }

    /**
     * 授权账号
     * 启动VIP授权流程
     *
     * @param context 上下文
     * @param info 账号信息
     * @param vvid 视频ID
     * @param vid 原始视频ID
     * @param moduleType 模块类型
     * @param pageId 页面ID
     * @param callback 授权回调
     */
    public void authorizeAccount(Context context, AccountInfo info, String vvid, String vid, String moduleType, String pageId, MgSspAccountCallback callback){
        // A null context skips the VIP flow, and the callback is never called.
        if(null != context){
            VipWebLauncher.launchVipWeb(context, info, vvid, vid, moduleType, pageId, callback);
        }
    }

    /**
     * 重试加载
     * 重置重试索引并重新加载页面
     */
    protected void retryLoad() {
        // Calls loadPage with the static loadMode, forced and with loading shown. The base
        // loadPage in BaseView only sets ready.
        retryIndex = -1;  // 重置重试索引
        loadPage(loadMode, true, true);
    }

    /**
     * 检查view是否在屏幕顶部
     *
     * @param view 要检查的view
     * @return view可见区域的顶部是否不小于0
     */
    public boolean isViewAtTop(View view) {
        // getLocalVisibleRect fills rect with the visible part of the view in its own coordinates.
        // Its top is 0 when the view's top edge is visible and positive when the top is clipped.
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return rect.top >= 0;
    }

    /**
     * 页面显示时回调
     * 由子类实现具体的显示处理逻辑
     */
    protected void onShown() {
    }

    /**
     * 页面隐藏时回调
     * 由子类实现具体的隐藏处理逻辑
     */
    protected void onHidden() {
    }

    /**
     * 初始化账号回调
     * 设置账号授权相关的回调处理
     */
    protected void initAccountCallback() {
        // On error 0 the user token is refreshed, and the page is retried only if the refresh
        // reports success. Login requests go to sdkCallback when it is set.
        this.accountCallback = new MgSspAccountCallback() {
            @Override
            public void onResult(int error, String token) {
                if (error == 0){
                    UserTokenLoader.refreshUserToken(activity, new UserTokenLoader.ChangeListener() {

                        @Override
                        public void onChanged(boolean result) {
                            if (result){
                                // 重新加载页面
                                retryLoad();
                            }
                        }
                    });
                }
            }

            @Override
            public void gotoLogin(MgSspLoginStatusReceiver receiver) {
                if (sdkCallback != null){
                    sdkCallback.gotoLogin(receiver);
                }
            }
        };

        // The callback reaches the player only if playerCore already exists. A player created
        // later does not get it unless this runs again.
        if (this.playerCore != null) {
            this.playerCore.setSspAccountCallback(this.accountCallback);
        }

    }


    /**
     * 页面可见状态变化回调
     * 由子类实现具体的状态处理逻辑
     *
     * @param visible 是否可见
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * 设置页面来源
     * 传递给适配器
     *
     * @param from 页面来源标识
     */
    public void setFrom(String from) {
        // Adapters that are not a BaseVideoAdapter ignore the source.
        if (adapter instanceof BaseVideoAdapter) {
            ((BaseVideoAdapter) adapter).setFrom(from);
        }
    }

    /**
     * 可见性变化回调
     * 转交给onVisibilityChanged处理
     *
     * @param visible 是否可见
     */
    @Override
    public void visibleChanged(boolean visible) {
        // Forwards to onVisibilityChanged, which is empty in this class.
        this.onVisibilityChanged(visible);
    }

    /**
     * View可见性变化回调
     * 根据可见性状态执行对应的生命周期方法
     *
     * @param visibility 可见性状态
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE maps to onResume and any other visibility to onPause. Both are empty in this
        // class.
        if (visibility == View.VISIBLE) {
            onResume();
        } else {
            onPause();
        }
    }

}
