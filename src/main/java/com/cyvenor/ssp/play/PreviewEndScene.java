/*
 * Builds a full-size overlay inside a container: a background image chosen by screen orientation,
 * and a vertical, centred column of title, subtitle, button and link components taken from
 * mSceneData. attach creates or reuses the two views, loads the background and rebuilds the
 * column, while detach removes them but keeps them for the next attach. Components are grouped by
 * line_num: a line with one component is added directly, and a line of two buttons becomes a
 * horizontal row, with one-shot layout listeners adjusting button widths and offsets once sizes
 * are known. Clicks go through onComponentAction, which either opens the action URL or builds a
 * cashier URL in launchPay, and both paths hand off to the callback set by setOnViewClick. Show
 * and click tracking URLs are posted through ReportSender.
 */
package com.cyvenor.ssp.play;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.imgo.net.entity.AuthInfo;
import com.rallerel.imgo.report.ReportSender;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.JumpHelper;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.authbase.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreviewEndScene extends BaseScene {

    private ImageView mBgView;
    private LinearLayout mCenterLayout;
    /**
     * Base of every URL built by launchPay; query parameters are appended straight after it. Being
     * static final, it is read once, when the class is initialised.
     */
    private static final String URL_VIP_CASHIER = AccountInfo.defaultVipUrl;
    /**
     * Receives toVip and toLogin requests. While it is null, launchPay builds its URL but delivers
     * it nowhere, tag 10010 does nothing, and a URL that JumpHelper cannot open is dropped.
     */
    PlayErrorView.OnErrorViewCallback clicked;

    @Override
    public void attach(ViewGroup container) {
        // A null container is ignored, so no views are created and nothing is reported.
        if (container == null) {
            return;
        }
        // Views are created only once and kept across detach/attach cycles; only their content is
        // refreshed on each attach.
        if (mBgView == null) {
            mBgView = new ImageView(container.getContext());
            mBgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The background is added first and the centre column second, both at full size.
        addToViewGroup(mBgView, container);
        if (mCenterLayout == null) {
            mCenterLayout = new LinearLayout(container.getContext());
            mCenterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCenterLayout.setOrientation(LinearLayout.VERTICAL);
            mCenterLayout.setGravity(Gravity.CENTER);
        }
        addToViewGroup(mCenterLayout, container);
        // Each attach reloads the background and rebuilds the column, which also posts the show
        // tracking URLs again.
        loadBg(container.getContext());
        fillCenterLayout(container.getContext());
    }

    @Override
    public void detach(ViewGroup container) {
        if (container == null) {
            return;
        }
        // The view instances are kept after removal, so a later attach reuses them.
        if (mBgView != null) {
            container.removeView(mBgView);
        }
        if (mCenterLayout != null) {
            container.removeView(mCenterLayout);
        }
    }

    private void loadBg(Context context) {
        // A null context counts as portrait, so the portrait drawable and URL are used.
        boolean isPortrait = isPortrait(context);
        int defaultResId = isPortrait ? R.drawable.vg_portrait_bg : R.drawable.vg_landspace_bg;
        // Without scene data or a bg block, only the bundled drawable is shown; otherwise it stays
        // as Glide's placeholder while the orientation-specific URL loads.
        if (mSceneData == null || mSceneData.bg == null) {
            mBgView.setImageResource(defaultResId);
            return;
        }
        String url = isPortrait ? mSceneData.bg.vertical_mode_bg : mSceneData.bg.wide_mode_bg;
        Glide.with(context).load(url).placeholder(defaultResId).into(mBgView);
    }

    private void fillCenterLayout(Context context) {
        // Clears the previous content so that repeated attaches do not stack duplicate components.
        mCenterLayout.removeAllViews();
        // With no components, the bundled default layout is inflated instead, with no background
        // tint and no show reporting.
        if (mSceneData == null || mSceneData.components == null || mSceneData.components.isEmpty()) {
            mCenterLayout.setBackground(null);
            LayoutInflater.from(context).inflate(R.layout.vg_preview_end_view_default, (ViewGroup) mCenterLayout, true);
            return;
        }
        List<String> showIds = new ArrayList<>();
        // A translucent black tint is drawn behind the components only when a remote background
        // exists.
        if (mSceneData.bg != null) {
            mCenterLayout.setBackgroundColor(Color.parseColor("#BF000000"));
        } else {
            mCenterLayout.setBackground(null);
        }
        List<AuthInfo.Component> components = mSceneData.components;
        // components grouped by the line they are shown on
        SparseArray<List<AuthInfo.Component>> sparseArray = new SparseArray<>();
        // Null entries are skipped. Show URLs from every component are collected, even those whose
        // code later yields no view.
        for (AuthInfo.Component component : components) {
            if (component == null) {
                continue;
            }
            List<AuthInfo.Component> sameLineComponents = sparseArray.get(component.line_num);
            if (sameLineComponents == null) {
                sameLineComponents = new ArrayList<>();
                sparseArray.put(component.line_num, sameLineComponents);
            }
            sameLineComponents.add(component);
            if (null != component.show && component.show.size() > 0) {
                showIds.addAll(component.show);
            }
        }
        for (int i = 0; i < sparseArray.size(); i++) {
            List<AuthInfo.Component> sameLineComponents = sparseArray.valueAt(i);
            if (sameLineComponents.size() == 1) {
                addSingleView(context, sameLineComponents.get(0));
            } else if (sameLineComponents.size() > 1) {
                addMultipleView(context, sameLineComponents);
            }
        }
        // Posts the collected show URLs once per rebuild.
        reportVip(showIds);
    }

    private void addSingleView(Context context, AuthInfo.Component component) {
        // createView returns null for a null component or an unknown code, and then nothing is
        // added.
        View view = createView(context, mCenterLayout, component);
        if (view == null) return;
        mCenterLayout.addView(view);
        if (null == component) {
            return;
        }
        // Only buttons need adjusting after layout, because their final offset depends on measured
        // widths.
        if ("button".equals(component.code)) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Runs after the first layout pass, once measured widths are available.
                        int indexOfChild = mCenterLayout.indexOfChild(view);
                        TextView tvBtn = view.findViewById(R.id.tv_btn);
                        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) tvBtn.getLayoutParams();
                        if (indexOfChild >= 1) {
                            // match the width of a two-button row directly above
                            View view2 = mCenterLayout.getChildAt(indexOfChild - 1);
                            if (view2 instanceof ViewGroup && ((ViewGroup) view2).getChildCount() > 1) {
                                TextView tv1 = ((ViewGroup) view2).getChildAt(0).findViewById(R.id.tv_btn);
                                TextView tv2 = ((ViewGroup) view2).getChildAt(1).findViewById(R.id.tv_btn);
                                // The 16dp gap matches the left margin given to the second button
                                // in addMultipleView, so a single button spans the full width of
                                // the pair above it.
                                btnParams.width = tv1.getMeasuredWidth() + tv2.getMeasuredWidth() + dp2px(context, 16f);
                                tvBtn.setLayoutParams(btnParams);
                            }
                        }
                        // Centres the button inside its row. For example, a row 300px wide with a
                        // 200px button gets a 50px left margin.
                        rootParams.leftMargin = (view.getMeasuredWidth() - tvBtn.getMeasuredWidth()) / 2;
                        view.setLayoutParams(rootParams);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    // Removed in every case, even after an exception, so the adjustment runs only
                    // once.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void addMultipleView(Context context, List<AuthInfo.Component> components) {
        // Only a line whose first two components are both buttons gets a view; any other
        // multi-component line adds nothing. Components beyond the second are ignored.
        if ("button".equals(components.get(0).code) && "button".equals(components.get(1).code)) {
            final LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp2px(context, 20f);
            params.rightMargin = params.leftMargin;
            layout.setLayoutParams(params);
            // The first button has no margin and the second gets a 16dp left margin as the gap
            // between them.
            for (int i = 0; i < components.size() && i <= 1; i++) {
                View view = createView(context, layout, components.get(i));
                if (view == null) continue;
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    if (i > 0) {
                        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(dp2px(context, 16f), 0, 0, 0);
                    } else {
                        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, 0);
                    }
                }
                layout.addView(view);
            }
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        TextView tvBtn1 = layout.getChildAt(0).findViewById(R.id.tv_btn);
                        TextView tvBtn2 = layout.getChildAt(1).findViewById(R.id.tv_btn);
                        // Left padding is the row width minus both button widths minus the 16dp
                        // gap. For example, 400px - 150 - 150 - 32 (16dp at density 2.0) gives
                        // 68px. A bottom padding of 2dp is also set.
                        int paddingRight = layout.getMeasuredWidth() - tvBtn1.getMeasuredWidth() - tvBtn2.getMeasuredWidth() - dp2px(context, 16f);
                        layout.setPadding(paddingRight, 0, 0, dp2px(context, 2f));
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            mCenterLayout.addView(layout);
        }
    }

    /**
     * Maps component.code to a view factory. Any code other than the four listed yields null, and
     * callers skip it.
     */
    private View createView(Context context, ViewGroup parent, AuthInfo.Component component) {
        if (component == null) {
            return null;
        }
        switch (component.code) {
            case "title":
                return createTitleTextView(context, component);
            case "subtitle":
                return createSubTitleTextView(context, component);
            case "button":
                return createButtonView(context, parent, component);
            case "link":
                return createLinkView(context, parent, component);
        }
        return null;
    }

    private View createTitleTextView(Context context, AuthInfo.Component component) {
        TextView tvTitle = new TextView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp2px(context, 10f);
        tvTitle.setLayoutParams(params);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(16f);
        tvTitle.setText(component.text);
        return tvTitle;
    }

    private View createSubTitleTextView(Context context, AuthInfo.Component component) {
        TextView tvSubTitle = new TextView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp2px(context, 10f);
        tvSubTitle.setLayoutParams(params);
        tvSubTitle.setGravity(Gravity.CENTER);
        tvSubTitle.setTextColor(Color.parseColor("#CCFFFFFF"));
        tvSubTitle.setTextSize(12f);
        tvSubTitle.setText(component.text);
        return tvSubTitle;
    }

    private View createButtonView(final Context context, ViewGroup parent, final AuthInfo.Component component) {
        // Inflated with the row as parent but not attached, so the layout's params apply and the
        // caller decides where to add it.
        View view = LayoutInflater.from(context).inflate(R.layout.vg_button_view, parent, false);
        TextView tvBtn = view.findViewById(R.id.tv_btn);
        TextView tvBubble = view.findViewById(R.id.tv_bubble);
        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvBtn.setText(component.text);
        // selected == 1 gives black text on the selected background; any other value gives gold
        // text on the unselected background.
        tvBtn.setTextColor(component.selected == 1 ? Color.BLACK : Color.parseColor("#DBB361"));
        tvBtn.setBackgroundResource(component.selected == 1 ? R.drawable.vg_selected_btn_bg : R.drawable.vg_unselected_btn_bg);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a component without an action do nothing here, even though
                // onComponentAction has its own null-action path.
                if (component == null || component.action == null) {
                    return;
                }
                // The action runs before the click tracking URLs are posted.
                onComponentAction(context, PreviewEndScene.this, component.action);
                reportVipClick(component);
            }
        });
        // The superscript bubble and the tips line are hidden when their text is null or empty.
        if (TextUtils.isEmpty(component.superscript)) {
            tvBubble.setVisibility(View.GONE);
        } else {
            tvBubble.setVisibility(View.VISIBLE);
            tvBubble.setText(component.superscript);
        }
        if (TextUtils.isEmpty(component.tips)) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(component.tips);
        }
        return view;
    }

    private View createLinkView(final Context context, ViewGroup parent, final AuthInfo.Component component) {
        // A link whose action tag is 10010 gets no view at all. That tag is the one
        // onComponentAction routes to toLogin.
        if (null != component.action && component.action.tag == 10010) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.vg_link_view, parent, false);
        TextView tvLink = view.findViewById(R.id.tv_link);
        tvLink.setText(component.text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (component == null || component.action == null) {
                    return;
                }
                onComponentAction(context, PreviewEndScene.this, component.action);
                reportVipClick(component);
            }
        });
        return view;
    }

    private boolean isPortrait(Context context) {
        if (context == null) {
            return true;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private int dp2px(Context context, float dpVal) {
        // Converts dp to pixels with the display density and truncates the result. For example,
        // 16dp is 32px at density 2.0 and 24px at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    public void setOnViewClick(PlayErrorView.OnErrorViewCallback callback) {
        clicked = callback;
    }

    public void onComponentAction(Context context, IScene scene, AuthInfo.Action action) {
        // With no action, the clocation depends on whether the scene is this class: "20302" if so,
        // otherwise "20301".
        if (null == action) {
            String clocation = scene instanceof PreviewEndScene ? "20302" : "20301";
            launchPay(IapType.OPEN_VIP, clocation, null);
            return;
        }
        // A non-empty URL takes precedence over the tag. The tag switch is used only when no URL
        // is given.
        if (TextUtils.isEmpty(action.url)) {
            switch (action.tag) {
                case 10001:
                    launchPay(IapType.OPEN_VIP, "20302", action);
                    break;
                case 10002:
                    launchPay(IapType.PAY_SINGLE_VID, "20303", action);
                    break;
                case 10003:
                    launchPay(IapType.PAY_VIP_TIP, "1", action);
                    break;
                // Tag 10004 is accepted but triggers nothing.
                case 10004:
                    break;
                case 10010:
                    if (clicked != null) clicked.toLogin();
                    break;
                // Unknown tags fall back to OPEN_VIP with clocation "1".
                default:
                    launchPay(IapType.OPEN_VIP, "1", action);
                    break;
            }
        } else {
            // JumpHelper is tried first. If it returns false, the raw action URL is passed to
            // toVip instead.
            if (!JumpHelper.openUrl(context, action.url, false) && clicked != null) {
                clicked.toVip(action.url);
            }
        }
    }

    private void launchPay(String iapType, String clocation, AuthInfo.Action action) {
        // Parameters are appended without URL encoding. The video fields are added only when
        // playData is set; vid is written twice, under the names vid and videoId.
        StringBuilder sb = new StringBuilder();

        sb.append(URL_VIP_CASHIER);
        final String lcid = "";
        if (playData != null) {
            sb.append("&plid=").append(playData.plid);
            sb.append("&clipid=").append(playData.clipId);
            sb.append("&vid=").append(playData.vid);
            sb.append("&videoId=").append(playData.vid);
            sb.append("&iapType=").append(iapType);
            sb.append("&lcid=").append(lcid);
        }
        // tag_ext is appended as-is after an "&", so it must already be in key=value query form.
        if (action != null && !TextUtils.isEmpty(action.tag_ext)) {
            sb.append("&").append(action.tag_ext);
        }

        String sdkVersion = "2.1.2";
        String ftype = "3";
        // bid, ftype and clocation are always appended. For example, the URL then ends in
        // "&ftype=3&clocation=20302".
        sb.append("&bid=").append(AppInfo.getBid());
        sb.append("&ftype=").append(ftype);
        sb.append("&clocation=").append(clocation);

        // The finished URL is only delivered through the callback; this class does not open it
        // itself.
        if (null != clicked) {
            clicked.toVip(sb.toString());
        }
    }

    /**
     * Values passed as the iapType query parameter in launchPay. PAY_SINGLE_ONLY is not used in
     * this class.
     */
    public static final class IapType {
        public static final String OPEN_VIP = "VIPFirst"; //开通VIP
        public static final String PAY_VIP_TIP = "VIPOnly"; //开通/购买VIP
        public static final String PAY_SINGLE_VID = "SingleFirst"; //单集
        public static final String PAY_SINGLE_ONLY = "SingleOnly"; //单集
    }

    private void reportVipClick(AuthInfo.Component component) {
        if (component != null && component.click != null) {
            reportVip(component.click);
        }
    }

    /**
     * Each non-empty URL is posted with an empty parameter map. Null or empty lists are ignored.
     */
    private void reportVip(List<String> vipList) {
        if (vipList != null && vipList.size() > 0) {
            for (String url : vipList) {
                if (!TextUtils.isEmpty(url)) {
                    ReportSender.getInstance().postMap(url, new HashMap<String, String>());
                }
            }
        }
    }
}
