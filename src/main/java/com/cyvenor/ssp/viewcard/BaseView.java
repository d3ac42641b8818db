/*
 * Abstract FrameLayout base that inflates a subclass layout into itself once, then calls
 * setupViews. It tracks started and ready flags, plus a realVisible flag that follows attach and
 * detach of the inflated content or is set directly. Subclasses supply the layout id and
 * setupViews. The base loadPage only marks the view ready.
 */
package com.cyvenor.ssp.viewcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.util2.AppJumpUtils;
import com.cyvenor.ssp.SspViewInterface;

/**
 * @Description: 所有Ssp view的抽象基类
 */
public abstract class BaseView extends FrameLayout implements SspViewInterface {
    protected boolean started;
    protected boolean ready;
    /**
     * Attach sets it from the content's visibility, detach clears it, and setRealVisible overrides
     * it.
     */
    protected boolean realVisible;

    public BaseView(@NonNull Context context) {
        super(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Of the three constructors, only this one initializes AppJumpUtils.
     */
    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化AppJumpUtils
        AppJumpUtils.init(getContext());
    }

    /**
     * 加载页面
     */
    protected void loadPage(int pageSource, boolean force, boolean showLoading){ready = true;}

    protected boolean getRealVisible(){
        return realVisible;
    };

    protected boolean stateFlag = false;

    public boolean isReady() {
        return ready;
    }

    protected abstract void setupViews();

    protected abstract int getLayoutResId();
    
    protected View contentView;

    /**
     * 加载布局并初始化视图，只执行一次
     * @param context
     * @return
     */
    public View inflateView(Context context) {
        // The null check makes inflation and setupViews run once. Inflating with attach set to
        // true returns this FrameLayout, so contentView is this view and its visibility is read on
        // attach.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
            contentView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    BaseView.this.realVisible = BaseView.this.contentView.getVisibility() == View.VISIBLE;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    BaseView.this.realVisible = false;
                }
            });
            setupViews();
        }
        return contentView;
    }

    /**
     * 修改可见设置
     * @param realVisible
     */
    public void setRealVisible(boolean realVisible) {
        this.realVisible = realVisible;
    }
}
