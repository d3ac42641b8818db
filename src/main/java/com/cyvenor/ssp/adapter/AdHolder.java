/*
 * Holds the views of one ad card in the video list: the card frame, the top bar that shows the
 * countdown text, and the container that the loaded ad view is added to. BaseVideoAdapter fills
 * these during binding and calls applyBottomMargin to give a shown ad some space below it, or to
 * remove that space once the ad is closed.
 */
package com.cyvenor.ssp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.adview.AdTopBar;
import com.rallerel.imgo.util2.ScreenUtils;
import com.cyvenor.ssp.R;

/**
 * 广告在列表中的ViewHolder。
 */
public class AdHolder extends BaseHolder {

    public FrameLayout cardLayout;
    public AdTopBar topBar;
    public FrameLayout adContainer;
    int bottomMargin;  //控制底部距离

    public AdHolder(@NonNull View rootView) {
        super(rootView);
        cardLayout = rootView.findViewById(R.id.card_p);
        adContainer = rootView.findViewById(R.id.ad_container);
        topBar = rootView.findViewById(R.id.ad_top);
        // 12dp is converted to pixels once here, because layout margins are set in pixels.
        bottomMargin = ScreenUtils.dp2px(BaseApplication.getContext(), 12.0F);
        // Tagging the item view with its holder lets code that only has the view get back to these
        // fields.
        itemView.setTag(this);
    }

    // 控制底部的距离
    public void applyBottomMargin(boolean reset ) {
        // The card is looked up by id in the constructor, so it can be null if the inflated layout
        // lacks card_p.
        if (cardLayout == null) {
            return;
        }
        try {

            if (reset) {
                ViewGroup.LayoutParams cardLayoutParams = cardLayout.getLayoutParams();
                // The margin is only changed when the card's params are RecyclerView.LayoutParams,
                // that is, when the card itself is the list item.
                if (cardLayoutParams != null && cardLayoutParams instanceof RecyclerView.LayoutParams) {
                    ((RecyclerView.LayoutParams) cardLayoutParams).bottomMargin = 0;
                }
            } else {
                // If the conversion gave zero or less, a fixed 40 pixels is used instead.
                if (bottomMargin <= 0) {
                    bottomMargin = 40;
                }

                ViewGroup.LayoutParams cardLayoutParams = cardLayout.getLayoutParams();
                if (cardLayoutParams != null && cardLayoutParams instanceof RecyclerView.LayoutParams) {
                    ((RecyclerView.LayoutParams) cardLayoutParams).bottomMargin = bottomMargin;
                }
            }
        } catch (Throwable ignore) {

        }
    }

}
