/*
 * Confirmation dialog with one or two buttons: the constructor builds the view tree, callers set
 * title, button texts and a ClickListener through chained setters, and showSafely binds texts and
 * click handlers before showing. Fullscreen and status bar flags are applied in onCreate, which
 * runs when the dialog is first shown. Button clicks only forward to the listener and do not
 * dismiss by themselves; DismissClickListener adds that, and tapping the background view dismisses
 * directly.
 */
package com.rallerel.imgo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cyvenor.ssp.R;

import java.util.Objects;

/**
 * 封装一个dialog，同事支出点击和取消时的回调
 */
public class CommonDialog extends Dialog {
    /**
     * Found in initViews and public, so callers can change these views directly after
     * construction.
     */
    public LinearLayout oneButtonLayout, twoButtonLayout;
    public TextView singleRightButton, bigTitleView, titleView;
    public TextView rightButton, leftButton;
    /**
     * Held until showSafely, so texts can be set in any order before showing; null and empty both
     * count as absent.
     */
    @Nullable
    private CharSequence leftText, rightText;
    /**
     * Read at click time by the listeners set in bindAndShow, so replacing it after showing still
     * affects later clicks.
     */
    @Nullable
    private ClickListener callback;
    private View dialogBackground;

    public interface ClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public CommonDialog(Context context) {
        super(context, R.style.MGTransparentDialog);
        // Views are built here rather than in onCreate so setters called before showing find their
        // views.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();
        applyWindowFlags();
    }

    private void applyWindowFlags() {
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = getWindow().getDecorView();
                // The layout flag is ORed into the existing flags, so content can extend under the
                // now transparent status bar without clearing other flags.
                int uiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // From Android P, SHORT_EDGES lets the window extend into a display cutout
                    // along the short edges.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
                decorView.setSystemUiVisibility(uiOptions);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Before Lollipop there is no setStatusBarColor, so a translucent status bar flag
                // is used instead.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    private void setFullScreenFlags() {
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void initViews() {
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_commonexception);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        bigTitleView = findViewById(R.id.tv_big_title);
        titleView = findViewById(R.id.tv_title);
        oneButtonLayout = findViewById(R.id.ll_one_button);
        twoButtonLayout = findViewById(R.id.ll_two_button);
        singleRightButton = findViewById(R.id.right_button1);
        dialogBackground = findViewById(R.id.dialogBgOfBaseExtend);
        dialogBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击背景，拦截点击事件，防止继续触发底层事件，同时隐藏dialog
                dismiss();
            }
        });
        // Outside touches do not cancel by default; allowCancelOnTouchOutside can change this,
        // while taps reaching dialogBackground still dismiss through its own listener.
        this.setCanceledOnTouchOutside(false);
    }


    @Deprecated
    public CommonDialog setTitleRes(@StringRes int res) {
        return setTitleText(getString(res));
    }

    public CommonDialog setTitleText(CharSequence title) {
        if (null != titleView) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommonDialog setLeftTextRes(@StringRes int res) {
        return setLeftText(getString(res));
    }

    public CommonDialog setLeftText(String text) {
        this.leftText = text;
        return this;
    }

    public CommonDialog setRightTextRes(@StringRes int res) {
        return setRightText(getString(res));
    }

    public CommonDialog setRightText(String text) {
        this.rightText = text;
        return this;
    }

    public CommonDialog setCallback(ClickListener callback) {
        this.callback = callback;
        return this;
    }

    public CommonDialog allowCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    public CommonDialog allowCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }


    public boolean showSafely() {
        // For a finishing Activity nothing is bound or shown and false is returned; non-Activity
        // contexts skip this check.
        if ((getContext() instanceof Activity) && (((Activity) getContext()).isFinishing())) {
            return false;
        }
        return bindAndShow();
    }

    private boolean bindAndShow() {
        // Two-button mode needs both texts. With only right text the single button is used; with
        // only left text or neither, no button layout is touched, so the layout's own visibility
        // stays.
        if (TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText)) { // 单一按钮
            if (!TextUtils.isEmpty(rightText)) {
                twoButtonLayout.setVisibility(View.GONE);
                oneButtonLayout.setVisibility(View.VISIBLE);
                singleRightButton.setText(rightText);
                singleRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != callback) {
                            callback.onRightClick();
                        }
                    }
                });
            }
        } else {  // 双按钮
            twoButtonLayout.setVisibility(View.VISIBLE);
            oneButtonLayout.setVisibility(View.GONE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        callback.onLeftClick();
                    }
                }
            });
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        callback.onRightClick();
                    }
                }
            });
        }
        try {
            // An exception from show is printed and swallowed, so the method returns true once
            // show has been attempted.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @NonNull
    private String getString(@StringRes int res) {
        return getContext().getString(res);
    }

    /**
     * Null or hidden dialogs are ignored, so repeated calls do nothing after the first dismiss.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the given dialog on either button, then drops its reference, so later clicks pass
     * null to dismissDialog and do nothing.
     */
    public static class DismissClickListener implements CommonDialog.ClickListener {
        private CommonDialog dialog;

        public DismissClickListener(CommonDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onLeftClick() {
            dismissDialog(dialog);
            dialog = null;
        }

        @Override
        public void onRightClick() {
            dismissDialog(dialog);
            dialog = null;
        }
    }
}
