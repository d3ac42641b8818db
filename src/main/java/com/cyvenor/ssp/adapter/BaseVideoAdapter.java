/*
 * Drives a RecyclerView of video items mixed with ad items: beans of type 2 become AdHolder cards,
 * and every other type is built and bound by a subclass. The first bind of an ad card calls
 * loadAd, which requests an ad through NativeExpressAD. The loaded view is cached in expressViews
 * under the list position, and the item is then refreshed so that the next bind attaches the view.
 * Close, render-failure and no-fill callbacks mark the bean's ad as closed and drop the cached
 * entries, so later binds skip the request and leave the card empty. Countdown ticks arrive as a
 * partial payload that only updates the top bar; pauseAll, resumeAd and the notice methods reach
 * the SDK objects through adRefs.
 */
package com.cyvenor.ssp.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.imgo.adview.AdTopBar;
import com.rallerel.imgo.data.MgtvPlayerConstants;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.AppJumpUtils;
import com.mgmi.ssp.ADSize;
import com.mgmi.ssp.AdError;
import com.mgmi.ssp.NativeExpressAD;
import com.mgmi.ssp.NativeExpressADListener;
import com.mgmi.ssp.NativeExpressADView;
import com.mgmi.ssp.TParams;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.thirdsdk.playcore.utils.MainThread;
import com.cyvenor.thirdsdk.playcore.utils.SafeViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频列表适配器，RecyclerView的适配器基类。
 */
public abstract class BaseVideoAdapter extends RecyclerView.Adapter<BaseHolder> {
    
    private static final String TAG = "BaseVideoAdapter";

    /**
     * The constructor stores the caller's list itself, so clearAll and markAdClosed change the
     * list the caller holds too.
     */
    protected List<VideoBean> videoBeans;
    // 缓存的，以position为key的 预加载的广告view
    protected HashMap<Integer, NativeExpressADView> expressViews = new HashMap<>();
    // 缓存的，以position为key的 预加载的 NativeExpressAD。
    protected HashMap<Integer, WeakReference<NativeExpressAD>> adRefs = new HashMap<>();
    //缓存的，广告的position。
    protected List<Integer> adPositions = new ArrayList<>();
    public boolean pendingUpdate = false;
    /**
     * This value is passed as the payload of notifyItemChanged and compared with the first payload
     * in bindHolder.
     */
    public static String countDownPayload = "update_countDown";
    /**
     * This field is separate from the position parameters of the methods. loadAd sends it as the
     * TParams position, and resumeCurrentAd resumes the ad stored under it. It starts at 1.
     */
    public int position = 1;
    /**
     * Set by each successful load and consumed once by noticeScreenChangedIfPending.
     */
    private boolean screenChangePending; // 全屏改变的等待中
    private String fromTag = ""; // T.from
    ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  // 广告大小 的设置
    /**
     * There is one value for the whole adapter, so it holds the last count reported by any ad.
     * Binding skips the text while it is negative.
     */
    private int countDownSeconds;  // 广告剩余秒数
    AdInteractionListener interactionListener;
    AdPlaybackListener playbackListener;

    public BaseVideoAdapter(List<VideoBean> videoBeans) {
        this.videoBeans = videoBeans;
    }

    /**
     * Returns null for a null list or an index at or beyond the size; a negative index still
     * reaches get and throws.
     */
    public VideoBean getVideoBean(int position) {
        if (videoBeans == null) {
            return null;
        }
        if (position < videoBeans.size()) {
            return videoBeans.get(position);
        }
        return null;
    }

    @NonNull
    public BaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;

        if (2 == viewType) {  // 2 -绘制广告item 视图
            View rootView = LayoutInflater.from(parent.getContext()).inflate(getAdLayoutId(), parent, false);
            holder = new AdHolder(rootView);
        } else {
            // Every other view type, including 1 and the default 0 from getItemViewType, is built
            // by the subclass.
            holder = createItemHolder(parent,viewType) ;
        }

        return holder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The inflated layout must contain card_p, ad_container and ad_top, because AdHolder looks up
     * those ids.
     */
    public abstract int getAdLayoutId();

    public abstract BaseHolder createItemHolder(ViewGroup parent,  int viewType);

    public abstract void bindVideoHolder(BaseHolder holder, int position);

    //holder 绑定 数据和view
    public void bindHolder(@NonNull BaseHolder holder, final int position, @NonNull List<Object> payloads) {
        // The bean is read before the holder type is checked, so the position must lie within
        // videoBeans.
        VideoBean bean = videoBeans.get(position);
        if (holder instanceof AdHolder) { // 绑定广告view
            AdHolder adHolder = (AdHolder) holder;
            adHolder.adPosition = position;
            AdTopBar topbar = adHolder.topBar;
            if (payloads == null || payloads.size() == 0) {    //payloads ： 更新view的具体原因列表。 默认没有就是更新整个view。
                // A recycled holder may still show another position's ad, so the container is
                // emptied before a full bind.
                adHolder.adContainer.removeAllViews();
                // There are three cases: no entry means no request has finished yet, a null entry
                // comes from onNoAd, and a view means a loaded ad is ready to attach. The first
                // two cases both go to loadAd.
                if (expressViews.containsKey(position)) {
                    if (null != expressViews.get(position)) {

                        NativeExpressADView expressADView = expressViews.get(position);
                        if (expressADView != null) {
                            adHolder.adContainer.removeAllViews();
                            View adView = expressADView.getView();
                            // The cached view may still be attached to the container of an earlier
                            // holder, and addView throws if the child already has a parent.
                            SafeViewUtils.removeViewSafely((ViewGroup) adView.getParent(), adView);
                            if (interactionListener != null) {
                                // The SDK is told the current screen mode before its view is
                                // attached again.
                                noticeScreenChanged(position, interactionListener.isFullScreen2());
                            }
                            adHolder.applyBottomMargin(false);
                            adHolder.adContainer.addView(adView);
                        } else {

                            loadAd(bean, position, adHolder);
                        }
                    } else {
                        // For the null entry left by onNoAd, loadAd returns at its isClosed check
                        // once the deferred close has run.
                        loadAd(bean, position, adHolder);
                    }
                } else {
                    loadAd(bean, position, adHolder);
                }
            } else {  // payloads 有更新某个view的列表。
                // Only the first payload is examined, and only the countdown payload has an
                // effect; it refreshes the top bar text without touching the ad view.
                if (countDownPayload.equals(payloads.get(0)) && topbar != null && countDownSeconds >= 0) {
                    topbar.setTvAdCountDownText(countDownSeconds);
                    topbar.setTvAdSkipText(topbar.getContext().getString(R.string.ad_left_time));
                }
            }
        } else {  // 绑定普通视频类型的view
            System.out.println("eeee onBindViewHolder position = " + position);
            bindVideoHolder(holder, position);
        }
    }

    public void bindItem(BaseHolder holder, int position) {
        // An empty payload list makes bindHolder perform a full bind.
        bindHolder(holder, position, new ArrayList<>());
    }

    public void loadAd(VideoBean bean, int position, BaseHolder holder) {
        if (holder == null || holder.rootView == null) {
            return;
        }
        // 一、 创建请求广告需要参数的对象TParams
        TParams tParams = new TParams();
        tParams.setNid(AppInfo.getNid());    // T.nid
        // The adapter's position field is sent here, not the list position passed to this method.
        tParams.setPosition(this.position);   // T.position
        tParams.setFrom(this.fromTag); // T.from
        String ppid = MgtvPlayerConstants.MGSDK_PPID;
        String aid = bean.getAd().aid;
        // A closed ad is never requested again, which is what keeps a closed card empty when it is
        // rebound.
        if (bean.getAd().isClosed) {
            return;
        }
        // 获取context对象，传给NativeExpressAD构造函数
        Activity activity = AppJumpUtils.getActivity(holder.rootView.getContext());

        // 二、创建广告对象 NativeExpressAD，用来拉取广告bean。  1.构造函数 NativeExpressAD 2.cp 广告初步信息的监听接口：NativeExpressADListener
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, ppid, aid, new NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {  // cp 广告请求成功，广播广告bean动态更新cp view列表
                System.out.println("eeee onADLoaded ");
                if (list != null && list.size() > 0) {
                    screenChangePending = true;
                    // Only the first returned view is kept. The refresh below rebinds this item
                    // with no payload, and that bind finds the entry and attaches the view.
                    expressViews.put(position, list.get(0));
                    updateRange(position, position);  // RecyclerView动态更新当前位置的item数据
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) { //cp 广告渲染失败，移除广告view
                LogUtil.i("sspdebug", "onRenderFail", true);
                // Removal is deferred through removeAdDelayed, and the subclass hook is told false
                // for this position.
                removeAdDelayed(position);
                onFullScreenChanged(false, position);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) { // cp 广告渲染成功
                LogUtil.i("sspdebug", "onRenderSuccess", true);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) { //cp 广告开始曝光
                LogUtil.i("sspdebug", "onADExposure", true);
                // On exposure the subclass hook receives true for this position.
                onFullScreenChanged(true, position);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {  //cp 广告被点击时的回调
            }

            @Override
            public void onADClosed(NativeExpressADView adView) { //cp 广告被关闭，在列表中保留其位置
                try {
                    // The containsKey check means a second close for the same position does
                    // nothing.
                    if (expressViews.containsKey(position)) {
                        markAdClosed(position);
                        // The bottom margin is cleared before the refresh, so the empty card takes
                        // no extra space.
                        if (holder instanceof AdHolder) {
                            ((AdHolder) holder).applyBottomMargin(true);
                        }
                        // The callback's argument is replaced by the cached view that was removed,
                        // which is null if onNoAd had stored a null entry.
                        adView = expressViews.remove(position);
                        adRefs.remove(position);
                        // the closed ad keeps its slot in videoBeans: the card is redrawn empty
                        notifyItemChanged(position);
                        if (interactionListener != null && adView != null) {
                            interactionListener.onAdClosed(position, adView.getView());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNoAd(AdError adError) {   //cp 广告加载失败
                LogUtil.i("sspdebug", "adError:", true);
                // Storing null keeps containsKey true while get returns null, which bindHolder
                // treats like a missing ad.
                expressViews.put(position, null);
                scheduleCloseAd(position);
            }
        }, 5, tParams);

        // 三、 开始加载广告
        nativeExpressAD.loadAd(1);
        // 四、设置 ADListenerPro 回调。
        nativeExpressAD.setADListenerPro(new NativeExpressADListener.ADListenerPro() {
            @Override
            public void onVideoADStart() {  // cp 广告展示
                onAdStart(position); // 广播当前position 的广告view：开始播放
            }

            @Override
            public void onADFinish() {  //广告播放了--调用cp的播放完成广告回调
                onAdFinish(position);
                LogUtil.i(TAG, "onADFinish", true);
            }

            @Override
            public void onUpdateAdTime(int dur) { // cp 更新广告倒计时
                // The count is stored first, because the payload bind reads countDownSeconds
                // rather than the payload.
                countDownSeconds = dur;
                notifyItemChanged(position, countDownPayload);
            }

            @Override
            public void onClickFullScreenButton() { // cp 全屏回调
                if (interactionListener != null) {
                    interactionListener.onClickFullScreenButton2(position);
                }
            }

            @Override
            public void onClickBackButton() { // cp 返回回调
                if (interactionListener != null) {
                    interactionListener.onClickBackButton2(position);
                }
            }

            @Override
            public boolean isFullScreen() { //cp 用于获取播放器当前状态，是否全屏
                // Reports not full screen when no interaction listener is set.
                return interactionListener != null && interactionListener.isFullScreen2();
            }
        });
        LogUtil.i("sspdebug", "nativeAd:position " + position + "@@nativeAd", true);
        // Only a weak reference is kept, so pause, resume and the notice methods skip ads that
        // have already been collected.
        adRefs.put(position, new WeakReference<>(nativeExpressAD));  //缓存 以position为key 的nativeExpressAD
        // A position is appended on every request, so it can appear more than once if loadAd runs
        // again for it.
        adPositions.add(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Bean types 1 and 2 are used directly as view types; any other type falls back to the
        // default of 0.
        int type = videoBeans.get(position).getType();
        if (1 == type) {
            return 1;
        } else if (2 == type) {  // 2 -绘制广告item 视图
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return null == videoBeans ? 0 : videoBeans.size();
    }

    // 清空videoBeans列表和缓存adview和NativeExpressAD
    public void clearAll() {
        // The position-keyed caches are cleared together with the beans, because their keys would
        // no longer match new data.
        expressViews.clear();
        adRefs.clear();
        videoBeans.clear();
    }

    // RecyclerView ：更新范围 当前位置的cp数据和view
    public void updateRange(int positionStart, int positionEnd) {
        System.out.println("eeee updateRange " + positionStart + " " + positionEnd);
        // A negative or reversed range refreshes the whole list.
        if (positionStart < 0 || positionEnd < 0 || positionStart > positionEnd) {
            notifyDataSetChanged();
            return;
        }
        if (positionStart == positionEnd) {
            notifyItemChanged(positionStart);
        } else {
            // The count is inclusive: updateRange(3, 5) calls notifyItemRangeChanged(3, 3) for
            // items 3, 4 and 5.
            notifyItemRangeChanged(positionStart, positionEnd - positionStart + 1);
        }
    }

    public void onRecyclerScrolled(RecyclerView recyclerView, int dx) {
    }

    //延迟标记广告为已关闭
    public void scheduleCloseAd(final int position) {

        // Marking is deferred by 10L through MainThread.postDelayed instead of running inside the
        // SDK callback.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // markAdClosed only sets the closed flag. It does not touch expressViews, so
                    // the null entry from onNoAd stays in place.
                    if (videoBeans != null) {
                        markAdClosed(position);
                    }
                } catch (Throwable ignore) {
                }
            }
        }, 10L);
    }

    //移除 目标 广告
    public void removeAdDelayed(final int position) {

        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only positions that still have a cache entry, including a null one, are
                    // marked closed and refreshed, so a second call does nothing.
                    if (expressViews.containsKey(position)) {
                        markAdClosed(position);
                        expressViews.remove(position);
                        adRefs.remove(position);
                        // The rebind finds no cached view and calls loadAd, which returns because
                        // the ad is now closed.
                        notifyItemChanged(position);
                    }

                } catch (Throwable ignore) {
                }
            }
        }, 10L);
    }

    //广告内部播放完成
    public void onAdFinish(int position) {
        // The callback is dropped when no playback listener is set.
        if (playbackListener != null) {
            playbackListener.onAdFinish(position);
        }
    }

    //广告内部 开始播放
    public void onAdStart(int position) {
        if (playbackListener != null) {
            playbackListener.onAdStart(position);
        }
    }

    // 子类可覆盖，默认不处理
    public void onFullScreenChanged(boolean fullscreen, int position) {
    }

    // 监听广告的接口：开始播放 和 播放完成
    public interface AdPlaybackListener {
        //广告内部播放完成
        void onAdFinish(int position);

        //广告内部 开始播放
        void onAdStart(int position);
    }

    // 设置播放状态监听接口：开始播放 和 播放完成
    public void setPlaybackListener(AdPlaybackListener adPlaybackListener) {
        this.playbackListener = adPlaybackListener;
    }

    //暂停所有播放的广告
    public void pauseAll() {
        try {
            // Every cached SDK object that is still reachable is paused, whether or not it is on
            // screen.
            Set<Map.Entry<Integer, WeakReference<NativeExpressAD>>> referenceSet = adRefs.entrySet();
            for (Map.Entry<Integer, WeakReference<NativeExpressAD>> adRefEntry : referenceSet) {
                WeakReference<NativeExpressAD> value = adRefEntry.getValue();
                if (null != value && value.get() != null) {
                    value.get().paused();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resumeAd(int position) {
        try {
            // Does nothing if no ad was requested for this position or if its SDK object has been
            // collected.
            WeakReference<NativeExpressAD> adWeakRef = adRefs.get(position);
            if (null != adWeakRef && adWeakRef.get() != null) {
                Log.v(this.getClass().getSimpleName(), "resume@ postion =" + position);
                adWeakRef.get().resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resumes the ad stored under the adapter's position field, and only when the flag is true.
     */
    public void resumeCurrentAd(boolean isAdResume) {
        if (isAdResume) {
            resumeAd(position);
        }
    }

    /**
     * Returns the live map itself, so changes made by the caller affect later binds.
     */
    public HashMap<Integer, NativeExpressADView> getExpressViews() {
        return expressViews;
    }

    public interface AdInteractionListener {
        void onAdClosed(int position, View view);

        void onClickFullScreenButton2(int position);

        void onClickBackButton2(int position);

        boolean isFullScreen2();
    }

    public void setInteractionListener(AdInteractionListener adInteractionListener) {
        this.interactionListener = adInteractionListener;
    }

    /**
     * isLand true calls noticeFullScreen; false calls noticeHarlfScreen.
     */
    public void noticeScreenChanged(int position, boolean isLand) {
        try {
            WeakReference<NativeExpressAD> adWeakRef = adRefs.get(position);
            if (null != adWeakRef && adWeakRef.get() != null) {
                System.out.println("eeee noticeScreenChanged@ postion =" + position + " isLand = " + isLand);
                if (isLand) {
                    adWeakRef.get().noticeFullScreen();
                } else {
                    adWeakRef.get().noticeHarlfScreen();
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void noticeScreenChangedIfPending(int foceposition, boolean isLand) {
        // The flag is cleared before the lookup, so only one notice follows each load, even when
        // no ad is stored at the given position.
        if (screenChangePending) {
            screenChangePending = false;
            try {
                WeakReference<NativeExpressAD> adWeakRef = adRefs.get(foceposition);
                if (null != adWeakRef && adWeakRef.get() != null) {
                    System.out.println("eeee noticeScreenChanged@ i =" + foceposition + " isLand = " + isLand);
                    if (isLand) {
                        adWeakRef.get().noticeFullScreen();
                    } else {
                        adWeakRef.get().noticeHarlfScreen();
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public void noticeAllScreenChanged(boolean isLand) {
        try {
            // Each recorded position is looked up in adRefs, and positions whose entry was removed
            // or collected are skipped.
            int size = adPositions.size();
            for (int i = 0; i < size; i++) {
                Integer postion = adPositions.get(i);
                if (postion != null) {
                    WeakReference<NativeExpressAD> adWeakRef = adRefs.get(postion);
                    if (null != adWeakRef && adWeakRef.get() != null) {
                        if (isLand) {
                            adWeakRef.get().noticeFullScreen();
                        } else {
                            adWeakRef.get().noticeHarlfScreen();
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private void markAdClosed(int position) {
        try {
            // Exceptions are swallowed, so a null list or an out-of-range position leaves
            // everything unchanged.
            if (videoBeans.get(position).getAd() != null) {
                videoBeans.get(position).getAd().isClosed = true;
            }
        } catch (Throwable e) {

        }
    }

    public boolean isAdClosed(int positon) {
        // Returns the bean's closed flag. A bean without ad data, an invalid position or any
        // exception gives false.
        boolean result = true;
        try {
            if (videoBeans.get(positon).getAd() != null) {
                result = videoBeans.get(positon).getAd().isClosed;
            } else {
                result = false;
            }
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    public void setFrom(String from) {
        this.fromTag = from;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position, @NonNull List<Object> payloads) {
        // Payload binds and full binds both go through bindHolder; the two-argument overload
        // passes an empty list.
        bindHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
