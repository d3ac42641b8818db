/*
 * Player control layer that shows either an error screen or a VIP preview-end scene, chosen by the
 * error code. In rendUi, isShowVip (which can also rewrite code and msg) sends code 110108 with
 * auth data to a PreviewEndScene hosted in mParent. Any code except 110100 gets an inflated error
 * layout with message, optional feedback link, back button and retry tap, and getRealView later
 * returns whichever of the two applies. onPlayStateChanged then shows or hides that view, and user
 * actions go out through OnErrorViewCallback. setAuthData and setViewClick need to come before
 * rendUi, since the choice of view and the landscape state read them.
 */
package com.cyvenor.ssp.play;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.AppJumpUtils;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.ScreenUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.data.PlayData;
import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.control.PlayControlLayer;
import com.cyvenor.ssp.control.PlayerControlHost;
import com.cyvenor.thirdsdk.playcore.utils.SafeViewUtils;

public class PlayErrorView implements PlayControlLayer {


    public Context mContext;
    public FrameLayout mParent;
    private View mErrorView;
    private TextView mTvMSG;
    private OnErrorViewCallback viewClicked;
    private String msg;
    private String default_error;
    private ImageView mIvBack;
    /**
     * code selects which view and click behaviour rendUi builds; videoId replaces __VCODE__ in the
     * report page URL and is "-1" when rendUi gets only a code.
     */
    private String code,videoId;
    private TextView mTvFeedBack;
    /**
     * Rendering only ever turns this on, by OR-ing it with isFull; only setLandScreen and
     * screenChange can set it back to false.
     */
    private boolean isLandScreen;
    /**
     * 当前ui场景
     **/
    private PreviewEndScene mCurrentScene;

    public void setAuthData(PlayData authData) {
        this.authData = authData;
    }

    private PlayData authData;


    public PlayErrorView(@NonNull Context context, String code, String msg) {
        mContext = context;
        mParent = new FrameLayout(context);
        this.code = code;
        this.msg = msg;
        default_error = context.getResources().getString(R.string.more_goto_manguotv);
    }

    @Override
    public void attach(@NonNull PlayerControlHost playerControl) {
    }

    @Nullable
    @Override
    public View getView() {
        return getRealView();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // State 16 shows the view on top; 5, 9 and 10 leave it as it is; any other state hides it
        // and calls onDismiss each time, even if it was already hidden.
        switch (playState) {
            case 16:
                View rootView = getRealView();
                if (rootView != null) {
                    rootView.setVisibility(View.VISIBLE);
                    rootView.bringToFront();
                }
                break;
            case 5:
            case 9:
            case 10:
                break;
            default:
                View view = getRealView();
                if (view != null) {
                    view.setVisibility(View.GONE);
                    if (viewClicked != null) {
                        viewClicked.onDismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    /**
     * 设置文案
     **/
    public void setTvMSG(String msg) {
        if (mTvMSG != null) {
            mTvMSG.setText(msg);
        }
    }

    public void setViewClick(OnErrorViewCallback viewClicked) {
        this.viewClicked = viewClicked;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 创建对应的emptyView
     */
    public void rendUi(String code) {
        rendUi(code, "-1");
    }

    public void rendUi(String code, String videoId) {
        this.code = code;
        this.videoId = videoId;
        // isShowVip runs first because it may turn 110108 into 110111 and set msg, which changes
        // the branch below.
        if (isShowVip()) {
            getVipView();
            return;
        }
        // For 110100 no new view is built, so mErrorView keeps whatever an earlier call left,
        // possibly null.
        if (!"110100".equals(code)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                msg = mContext.getString(R.string.no_network);
            }
            // getErrorView must run before the next two calls, which do nothing while mErrorView
            // and mTvMSG are unset.
            getErrorView();
            setClickListener();
            setTvMSG(msg);
        }
    }


    private View getErrorView() {
        mErrorView = LayoutInflater.from(mContext).inflate(R.layout.error_play, null);
        mTvMSG = mErrorView.findViewById(R.id.tv_msg);
        if ("110111".equals(code)) {
            mErrorView.findViewById(R.id.iv_continue_icon).setVisibility(View.VISIBLE);
        }
        // Codes starting with 140105_ show a feedback link; these codes also get no retry tap on
        // the whole view.
        if (code != null && code.startsWith("140105_")) {
            //举报反馈
            mTvFeedBack = mErrorView.findViewById(R.id.tv_feedback);

            if (mTvFeedBack != null && mContext != null) {
                mTvFeedBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SspCommonWebActivity.class);
                        String reportH5 = SspConfigStore.getInstance().getSdkConfig().getReportH5();
                        // The report page template has __VCODE__ replaced by the current video id,
                        // so "v=__VCODE__" with id 123 gives "v=123".
                        String url = reportH5.replace("__VCODE__",videoId);
                        intent.putExtra("webUrl", url);
                        AppJumpUtils.startIntent(mContext, intent);
                    }
                });
                mTvFeedBack.setVisibility(View.VISIBLE);
            }
        }
        if (viewClicked != null) {
            // A host reporting full screen forces the back button visible; a host that is not full
            // keeps the landscape flag already set.
            isLandScreen = viewClicked.isFull() || isLandScreen;
        }
        mIvBack = mErrorView.findViewById(R.id.imgv_error_back);
        // The back button hides itself before calling onBack; screenChange may show it later.
        if (isLandScreen) {
            SafeViewUtils.setVisibilitySafely(mIvBack, View.VISIBLE);
        }
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClicked != null) {
                    SafeViewUtils.setVisibilitySafely(mIvBack, View.GONE);
                    viewClicked.onBack();
                }
            }
        });

        return mErrorView;
    }

    /**
     * vip试看
     */
    private View getVipView() {

        PreviewEndScene scene = new PreviewEndScene();
        if (scene == null) return null;
        if (authData != null) {
            scene.setAuthData(authData);
        }
        if (viewClicked != null) {
            isLandScreen = viewClicked.isFull() || isLandScreen;
        }
        mIvBack = new ImageView(mContext);
        // Only in landscape is the 25dp back button added to mParent and given a click handler.
        if (isLandScreen) {
            SafeViewUtils.setVisibilitySafely(mIvBack, View.VISIBLE);
            int width = ScreenUtils.dp2px(mContext, 25.0F);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
            mParent.addView(mIvBack, layoutParams);
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewClicked != null) {
                        SafeViewUtils.setVisibilitySafely(mIvBack, View.GONE);
                        viewClicked.onBack();
                    }
                }
            });
        }
        if (null != mCurrentScene) {
            mCurrentScene.detach(mParent);
        }
        scene.attach(mParent);
        mCurrentScene = scene;
        scene.setOnViewClick(viewClicked);
        return mParent;
    }

    private View getRealView() {
        if (isShowVip()) {
            return mParent;
        } else {
            return mErrorView;
        }
    }

    private boolean isShowVip() {
        // Code 110108 has three outcomes. Without VIP support it becomes 110111 with the VIP
        // message, or default_error when that is empty, and the method returns false. With auth
        // data the method returns true. Otherwise msg becomes the change-video text. Other codes
        // return false unchanged. Because getRealView also calls this, the rewrite can happen
        // there too, and once code is 110111 later calls return false.
        if (!AppInfo.isVipSupported() && "110108".equals(code)) {
            code = "110111";
            msg = AppInfo.getVipMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = default_error;
            }
            return false;
        }
        if ("110108".equals(code) && authData != null) {
            return true;
        }
        if ("110108".equals(code)) {
            msg = mContext.getResources().getString(R.string.error_change_video);
        }
        return false;
    }

    private boolean needReactClick(String code) {
        // Tapping the whole view retries for every code except 110111 and any 140105_ code, so
        // "140105_2" returns false; callers must pass a non-null code.
        if (!"110111".equals(code) && !code.startsWith("140105_")) {
            return true;
        }
        return false;
    }

    private void setClickListener() {
        if (mErrorView == null) {
            return;
        }
        if (code != null && needReactClick(code)) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewClicked != null) {
                        viewClicked.retry();
                    }
                }
            });
        } else {
            mErrorView.setOnClickListener(null);
        }
    }

    public void setLandScreen(boolean isLandScreen) {
        this.isLandScreen = isLandScreen;
    }

    public void screenChange(boolean isLandScreen) {
        // Stores the orientation for the next render and shows the back button in landscape,
        // hiding it otherwise.
        this.isLandScreen = isLandScreen;
        if (isLandScreen) {
            SafeViewUtils.setVisibilitySafely(mIvBack, View.VISIBLE);
        } else {
            SafeViewUtils.setVisibilitySafely(mIvBack, View.GONE);
        }
    }

    /**
     * view event
     */
    public interface OnErrorViewCallback {
        /**
         * 重试
         */
        void retry();

        /**
         * Called by either back button after it hides itself.
         */
        void onBack();

        /**
         * Called each time onPlayStateChanged hides a built view.
         */
        void onDismiss();

        /**
         * Read during rendering; true forces the back button visible.
         */
        boolean isFull();

        void toVip(String msg);

        void toLogin();
    }

}
