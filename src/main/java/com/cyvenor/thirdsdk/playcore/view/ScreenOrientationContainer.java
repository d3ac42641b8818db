/*
 * Tracks screen orientation, drives the host Activity's requested orientation, and resizes itself
 * to fill the screen in landscape or a 16:9 box in portrait. Configuration changes, from
 * onConfigurationChanged or onConfigurationChangedCompat, are posted and compared with the stored
 * orientation and rotation before refreshLayoutForOrientation resizes the view and notifies the
 * listener. A content observer on the system auto-rotate setting, plus one posted call at start,
 * runs setScreenOrientationAutoMode to pin or free rotation. A manual full-screen toggle enters
 * chaos mode, where an OrientationEventListener waits for the device to reach the forced side and
 * then returns to sensor rotation. Hosts drive resume, pause and destroy.
 */
package com.cyvenor.thirdsdk.playcore.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.DeviceHelper;
import com.rallerel.imgo.util2.ScreenUtils;

import java.lang.ref.WeakReference;

public class ScreenOrientationContainer extends FrameLayout {
    private static final String TAG = "ScreenOrientationContainer";

    /**
     * 当前屏幕方向
     */
    public int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Rotation in degrees (0, 90, 180 or 270) from getDisplayRotation. Comparing it lets a 90→270
     * flip that stays landscape still trigger a layout refresh.
     */
    protected int mCurrentRotation = 0;


    /**是否锁屏*/
    public boolean isAppLocked; // 是否上锁
    /**
     * Written only by setScreenOrientationAutoMode from the auto-rotate setting. It decides
     * whether setPortrait and setLandScape just pin the orientation or enter chaos mode.
     */
    private boolean isSystemLocked; // 是否系统锁
    /**
     * When false, setOrientation never requests an orientation, and both changeFullScreenState and
     * setScreenOrientationAutoMode return early.
     */
    private boolean canChangeOrientation = true; // 可以自由转变角度

    /**是否需要根据竖屏转换横屏来自动转换视频模式*/
    private boolean needChangeScreenMode = true;

    /**
     * 屏幕旋转监听
     */
    protected OrientationEventListener mOrientationEventListener;

    /**
     * 用来监听系统旋转模式是否切换
     */
    private final InnerContentObserver observer = new InnerContentObserver(this, null);

    /**
     * Receives the rotation degrees after each layout refresh.
     */
    private OnScreenOrientationChangeListener mOrientationChangeListener;

    public ScreenOrientationContainer(Context context) {
        super(context);
        init(context);
    }

    public ScreenOrientationContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOrientationChangeListener(OnScreenOrientationChangeListener orientationChangeListener) {
        mOrientationChangeListener = orientationChangeListener;
    }
    /**
     * The observer is built with a null Handler, so onChange can arrive off the main thread.
     * Posting moves the settings read and orientation request onto the view's thread.
     */
    private void handleChange() {
        ScreenOrientationContainer.this.post(new Runnable() {
            @Override
            public void run() {
                setScreenOrientationAutoMode();
            }
        });
    }

    private void init(Context context) {
        // The layout preview returns here before touching the Activity or settings, which leaves
        // mOrientationEventListener null in that mode.
        boolean isPreview = isInEditMode();
        if (isPreview) {
            return;
        }

        // Only an explicit SCREEN_ORIENTATION_LANDSCAPE request starts the view as landscape; any
        // other requested value keeps the portrait default.
        if ((context instanceof Activity) && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        mCurrentRotation = getDisplayRotation();

        // Deferred to a later message, so the first auto-mode check and the observer registration
        // happen after construction completes. destroy undoes the registration.
        post(new Runnable() {
            @Override
            public void run() {
                //初始化需要更新一下状态
                setScreenOrientationAutoMode();
                getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor (Settings.System.ACCELEROMETER_ROTATION), true, observer);
            }
        });

        /**
         *  乱序模式下监听设备方向，转到目标方向后恢复为自由转动
         */
        mOrientationEventListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles are bucketed into bands. Within 45° of 90 or 270 counts as landscape (100
                // gives |100-90| = 10), and below 45 or above 315 counts as portrait (330
                // qualifies). Angles in neither band are ignored.
                if(isInChaosMode){ //只有自由转动scope的时候才检查方向
                    if (Math.abs(orientation - 90) < 45 || Math.abs(orientation - 270) < 45) {
                        // A landscape reading ends chaos mode only when landscape was the forced
                        // side. The DeviceHelper check skips the delayed sensor request in the
                        // multi-window case, but chaos mode still ends either way.
                        if(!isChaosPortrait) { // 启动乱序模式 横屏的时候才监听角度
                            //横屏  处理当手机 0度 横屏 或者180度 横屏的时候 非全屏模式不对的问题需要监听方向
                            if (!DeviceHelper.isLargeScreenCached(getContext()) || !DeviceHelper.isHuaweiOrHonor() || !DeviceHelper.isMagicWindow(getContext())) {
                                //处于多窗模式中就不用重新设置方向
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After one second the Activity goes back to free sensor
                                        // rotation, now that the device is physically on the
                                        // forced side.
                                        setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    }
                                }, 1000);
                            }
                            //乱序模式关闭
                            isInChaosMode = false;
                            //关闭自由转动
                            mOrientationEventListener.disable();
                        }
                    } else if(orientation < 45 || orientation > 315){
                        // Mirrors the landscape case: a portrait reading ends chaos mode only if
                        // portrait was forced.
                        if(isChaosPortrait){ //是否竖屏乱序
                            if (!DeviceHelper.isLargeScreenCached(getContext()) || !DeviceHelper.isHuaweiOrHonor() || !DeviceHelper.isMagicWindow(getContext())) {
                                //处于多窗模式中就不用重新设置方向
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setOrientation(getContext(),ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    }
                                }, 1000);
                            }
                            //乱序模式关闭
                            isInChaosMode = false;
                            //关闭自由转动
                            mOrientationEventListener.disable();
                        }
                    }
                }
            }
        };

    }

    /**
     * Pins the orientation to the current full-screen state and suspends chaos tracking. Setting
     * isAppLocked also blocks configuration handling, the full-screen toggle and auto mode until
     * unlockScreen.
     */
    public void lockScreen() {
        if (!isAppLocked) {
            isAppLocked = true;
            autoFixedOrientation();
            if(isInChaosMode) mOrientationEventListener.disable();
        }
    }

    /**
     * If chaos mode is pending, unlocking resumes tracking. Otherwise sensor rotation comes back,
     * but only when the system auto-rotate setting is not locked.
     */
    public void unlockScreen() {
        if (isAppLocked) {
            isAppLocked = false;
            //解锁之后为自由转动
            if(isInChaosMode) mOrientationEventListener.enable();
            //恢复到原来的没有上锁之前的状态
            else if (!isSystemLocked) setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public boolean isFullScreen() {
        return currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Toggles between landscape full screen and portrait through setPortrait or setLandScape; does
     * nothing while locked or when changes are disabled.
     */
    public void changeFullScreenState() {
        if (isAppLocked || !canChangeOrientation()) {
            return;
        }
        if (isFullScreen()) {
            setPortrait();
        } else {
            setLandScape();
        }
    }

    /**
     * Re-enables angle tracking only while a chaos-mode toggle is still waiting for the device to
     * turn.
     */
    public void resume() {
        if(isInChaosMode)
            mOrientationEventListener.enable();
    }

    public void pause() {
        if(isInChaosMode)
            mOrientationEventListener.disable();
    }

    /**
     * Clears chaos mode, so later resume, lock and unlock calls stop touching the angle listener.
     */
    public void stop(){
        isInChaosMode = false;
    }

    /**
     * Pairs with the registration posted from init.
     */
    public void destroy() {
        //释放系统旋转监听器
        getContext().getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mOrientationEventListener.disable();
    }

    /**
     * Calls super only for direct children (see contain), so removing a foreign or nested view is
     * a no-op.
     */
    @Override
    public void removeView(View view) {
        if (contain(view)) {
            super.removeView(view);
        }
    }

    /**
     * 设置屏幕方向
     */
    private void setOrientation(Context context, int orientation) {
        // On API 19 a wrapped context is unwrapped to reach the Activity. Requesting portrait
        // there resets system UI visibility flags to 0, clearing any full-screen flags.
        if (Build.VERSION.SDK_INT == 19 && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null
                && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            context = ((ContextWrapper) context).getBaseContext();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        // Non-Activity contexts, or canChangeOrientation being false, make the request a no-op.
        if (context instanceof Activity && canChangeOrientation()) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }

    /**
     * 判断控件时候属于自己身上，不包含子孙
     */
    private boolean contain(View view) {
        int index = indexOfChild(view);
        return index >= 0;
    }

    @SuppressWarnings("deprecation")
    /**
     *  方向转换之后需要重新计算 播放器的父view需要占满全屏 来实现占满全屏的功能
     *
     */
    protected void refreshLayoutForOrientation() {
        // isIgnoreScreenChange is static, so setting it freezes resizing and listener notification
        // for every instance.
        if (isIgnoreScreenChange) {
            // ignore changing
            return;
        }
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //私有化清空margin链接
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            if(lp instanceof MarginLayoutParams){
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams)lp;
                // Margins are saved only on the first landscape pass, so repeated landscape
                // refreshes never overwrite the originals with the zeros set below.
                if (!mMarginSaved) {
                    mMarginLeft = marginLayoutParams.leftMargin;
                    mMarginTop = marginLayoutParams.topMargin;
                    mMarginRight = marginLayoutParams.rightMargin;
                    mMarginBottom = marginLayoutParams.bottomMargin;
                    mMarginSaved = true;
                }
                marginLayoutParams.bottomMargin = 0;
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.topMargin = 0;
                marginLayoutParams.leftMargin = 0;
            }
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(lp);
            //如果需要修改屏幕模式
            if(needChangeScreenMode){
                //如果当前环境是activity则将状态模式切换为全屏
                if(getContext() instanceof Activity){
                    ScreenUtils.setFullScreen((Activity)getContext(),true);
                }
            }
        } else {
            // Portrait restores the saved margins and clears the flag, so the next landscape pass
            // saves fresh values.
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            if(lp instanceof  MarginLayoutParams){
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams)lp;
                marginLayoutParams.leftMargin = mMarginLeft;
                marginLayoutParams.topMargin = mMarginTop;
                marginLayoutParams.rightMargin = mMarginRight;
                marginLayoutParams.bottomMargin = mMarginBottom;
                mMarginSaved = false;
            }

            int w = ScreenUtils.getScreenWidth(getContext());
            // Under this DeviceHelper check the width cap comes from the parent's width instead of
            // the screen width.
            if(DeviceHelper.isLargeScreenCached(getContext()) && DeviceHelper.isHuaweiOrHonor()){
                View parent = (View)getParent();
                w = parent.getWidth();
            }
            ViewParent viewParent = getParent();
            int parentWith = -1;
            int parentHeight = -1;
            if(viewParent instanceof  View){
                parentWith = ((View) viewParent).getWidth();
                parentHeight = ((View) viewParent).getHeight();
            }

            // With a measured parent, width is min(parent width, w) and height is 9/16 of that.
            // For example, parent 1080 and w 1080 give 1080 x 607, since 1080*9/16 = 607.5
            // truncates.
            if(parentWith > 0 && parentHeight > 0) {
                lp.width = Math.min(parentWith, w);
                lp.height = lp.width * 9/16;
            }else {
                //拿不到父布局宽高时按屏幕尺寸计算
                int h = Math.min(ScreenUtils.getScreenHeight(getContext()), w) * 9/16;
                // Without parent size, screen height also caps the width. For example, screen
                // height 2340 and w 1080 give width 1080 and height 607.
                lp.width = Math.min(ScreenUtils.getScreenHeight(getContext()), w);
                lp.height = h;
            }
            this.setLayoutParams(lp);
            //如果需要修改屏幕模式
            if(needChangeScreenMode){
                //如果当前环境是activity则将状态模式切换为非全屏
                if(getContext() instanceof Activity){
                    ScreenUtils.setFullScreen((Activity)getContext(),false);
                }
            }
        }
        // Every completed refresh reports the stored rotation, whichever branch ran.
        notifyListener();
    }

    /**
     * 竖向屏
     */
    public void setPortrait() {
        // With system rotation locked, portrait is simply pinned. Otherwise chaos mode forces
        // portrait and the angle listener waits for the device to reach a portrait angle.
        if (isSystemLocked) {
            setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isInChaosMode = true;
            isChaosPortrait = true;
            setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //自由转动打开
            mOrientationEventListener.enable();
        }
    }

    /**
     * 横向屏
     */
    public void setLandScape() {
        // The locked case uses SENSOR_LANDSCAPE so either landscape side works. The chaos case
        // forces one landscape side and lets the listener release it once the device matches.
        if (isSystemLocked) {
            setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            isInChaosMode = true;
            isChaosPortrait = false;
            setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //自由转动打开
            mOrientationEventListener.enable();
        }
    }

    /**
     * @return 当前屏幕旋转角度：0、90、180 或 270
     */
    protected int getDisplayRotation() {
        // Falls back to 0 when the context is not an Activity, when the display reports an
        // unexpected value, or when the lookup throws.
        Context context = getContext();
        if (Build.VERSION.SDK_INT == 19 && context != null && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null
                && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            try {
                switch (((Activity)context).getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        return 0;
                    case Surface.ROTATION_90:
                        return 90;
                    case Surface.ROTATION_180:
                        return 180;
                    case Surface.ROTATION_270:
                        return 270;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * 根据系统模式是否开启了自动旋转模式来设置屏幕自动旋转模式
     */

    public void setScreenOrientationAutoMode() {
        // Runs at start and on every auto-rotate setting change. It is skipped for non-Activity
        // contexts, while the app lock is held, or when changes are disabled.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if(isAppLocked || !canChangeOrientation()){
            return;
        }
        // Refreshed on every call, so setPortrait and setLandScape always see the latest system
        // setting.
        isSystemLocked = ScreenUtils.isAutoRotationDisabled(getContext());
        if (isSystemLocked){
            //只要系统处于锁屏就固定当前方向
            autoFixedOrientation();
        }else {
            //这个时候要切换为自由转向
            setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Ignored while app-locked. Otherwise the comparison is posted so it runs after the current
     * configuration dispatch finishes.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(isAppLocked) {
            return;
        }
        ScreenOrientationContainer.this.post(new Runnable() {
            @Override
            public void run() {
                postOnConfigurationChanged(newConfig);
            }
        });
    }

    /**
     * 主动调用代替onConfigurationChanged。
     */
    public void onConfigurationChangedCompat(final Configuration newConfig) {
        // Same path as onConfigurationChanged, for hosts that handle configuration changes
        // themselves and pass them down.
        if(isAppLocked) {
            return;
        }
        ScreenOrientationContainer.this.post(new Runnable() {
            @Override
            public void run() {
                postOnConfigurationChanged(newConfig);
            }
        });
    }

    protected void postOnConfigurationChanged(Configuration newConfig) {
        int newRotation = getDisplayRotation();
        // A refresh happens when either orientation or rotation differs. For example, stored
        // landscape at 90 followed by landscape at 270 still refreshes.
        if (newConfig.orientation != currentOrientation || mCurrentRotation != newRotation) {
            currentOrientation = newConfig.orientation;
            mCurrentRotation = newRotation;

            // 处理当前视频窗口大小
            AppInfo.setLandscape(currentOrientation == Configuration.ORIENTATION_LANDSCAPE);

            //  处理横竖屏转换的视频大小
            if (DeviceHelper.isLargeScreenCached(getContext()) && DeviceHelper.isHuaweiOrHonor()) {
                // Under this DeviceHelper check the refresh is posted once more, so it runs after
                // messages already queued; other devices refresh immediately.
                ScreenOrientationContainer.this.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayoutForOrientation();
                    }
                });
            } else {
                refreshLayoutForOrientation();
            }
        }
    }

    private void notifyListener() {
        if (mOrientationChangeListener != null) {
            mOrientationChangeListener.onScreenOrientationChange(mCurrentRotation);
        }
    }

    /**
     * 将屏幕方向校验到全屏时候的方向
     */
    private void autoFixedOrientation() {
        // Full screen maps to SENSOR_LANDSCAPE, which keeps both landscape sides; otherwise plain
        // portrait.
        if (isFullScreen()) { //是否处于全屏状态
            setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }



    /**
     * 这是乱序模式标志 属于额外添加模式 该模式中 我们将会手动去通知页面调整横竖屏界面问题
     */
    private boolean isInChaosMode; // 是否在乱序启动模式中

    /**
     * Which side chaos mode forced, so the angle listener knows which band ends it.
     */
    private boolean isChaosPortrait; // 乱序模式下是否是竖屏全屏


    /**
     * 全屏前保存的外边距
     */
    int mMarginLeft;
    int mMarginTop;
    int mMarginRight;
    int mMarginBottom;
    /**
     * Marks that the margin fields hold pre-landscape values, which guards them against being
     * overwritten.
     */
    private boolean mMarginSaved;

    /**
     * Called after each layout refresh with the rotation in degrees.
     */
    public interface OnScreenOrientationChangeListener {
        void onScreenOrientationChange(int currentRotation);
    }

    /**
     * Holding the view only weakly means the registered observer does not keep it reachable; once
     * collected, change events are dropped.
     */
    private static class InnerContentObserver extends ContentObserver {

        private final WeakReference<ScreenOrientationContainer> mWeakReference;

        InnerContentObserver(ScreenOrientationContainer container, Handler handler) {
            super(handler);
            mWeakReference = new WeakReference<>(container);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            final ScreenOrientationContainer container = mWeakReference.get();
            if (container == null) {
                return;
            }
            container.handleChange();
        }
    }

    /**
     * Static and public, so one write affects every container's refreshLayoutForOrientation.
     */
    public static boolean isIgnoreScreenChange = false;

    public void setSupportChangeOrientation(boolean canChangeOrientation){
        this.canChangeOrientation = canChangeOrientation;
    }

    private boolean canChangeOrientation(){
        return canChangeOrientation;
    }

    /**
     * 设置是否需要根据竖屏转换横屏来自动转换视频模式
     */
    public void setNeedChangeScreenMode(boolean needChangeScreenMode) {
        // When false, refreshLayoutForOrientation still resizes the view but skips
        // ScreenUtils.setFullScreen on the Activity.
        this.needChangeScreenMode = needChangeScreenMode;
    }
}
