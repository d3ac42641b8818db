/*
 * Recycler adapter for the immersive video feed, built on BaseVideoAdapter. createItemHolder
 * inflates one item layout into a VideoHolder, and bindVideoHolder fills its UGC name, title and
 * subtitle from the VideoInfoBean of the item at that position. Ad items use their own layout id,
 * supplied through getAdLayoutId. The item count is the size of the inherited videoBeans list.
 */
package com.cyvenor.ssp.immersion.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.ssp.R;
import com.cyvenor.ssp.adapter.BaseHolder;
import com.cyvenor.ssp.adapter.BaseVideoAdapter;
import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.ssp.bean.VideoInfoBean;
import com.cyvenor.ssp.widget.ImmerCoverView;

import java.util.List;

public class ImmersionAdapter extends BaseVideoAdapter {
    
    
    public ImmersionAdapter(List<VideoBean> data) {
        super(data);
    }
    
    @Override
    public int getAdLayoutId() {
        return R.layout.item_immer_ad_layout;
    }
    
    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mgplayer_immersion_item, parent, false);
        VideoHolder holder = new VideoHolder(v);
        return holder;
    }
    
    @Override
    public void bindVideoHolder(BaseHolder vh, int position) {
        if (vh instanceof VideoHolder) {
            // Only VideoHolder instances are bound here; this method leaves any other holder
            // untouched.
            bindVideo(vh, position, videoBeans.get(position));
        }
    }
    
    private void bindVideo(BaseHolder vh, int position, VideoBean bean) {
        final VideoInfoBean videoBean = bean.getVideo();
        // Items without video info return before anything is set, so a recycled holder keeps its
        // previous texts, visibility and positions.
        if (videoBean == null) {
            return;
        }
        if (vh instanceof VideoHolder) {
            VideoHolder holder = (VideoHolder) vh;
            // Because the holder is also stored as the item view's tag, code that has only the
            // view can read this position.
            holder.position = position;
            
            // The local names differ from the getters: the UGC name goes to ugcNameView, getTitle
            // goes to titleView and getSubTitle goes to subTitleView.
            String title = videoBean.getUgcName();
            String name = videoBean.getTitle();
            String content = videoBean.getSubTitle();
            
            // Each text view is hidden when its string is null or empty and shown otherwise, so a
            // recycled holder never keeps a stale visibility from an earlier item.
            if (TextUtils.isEmpty(title)) {
                holder.ugcNameView.setVisibility(View.GONE);
            } else {
                holder.ugcNameView.setVisibility(View.VISIBLE);
                holder.ugcNameView.setText(title);
            }
            if (TextUtils.isEmpty(name)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(name);
            }
            if (TextUtils.isEmpty(content)) {
                holder.subTitleView.setVisibility(View.GONE);
            } else {
                holder.subTitleView.setVisibility(View.VISIBLE);
                holder.subTitleView.setText(content);
            }
            // adPosition receives the same adapter position as the holder's own position field.
            vh.adPosition = position;
            
        }
    }
    
    @Override
    public void scheduleCloseAd(int position) {
        super.scheduleCloseAd(position);
    }
    
    @Override
    public int getItemCount() {
        return videoBeans.size();
    }
    
    /**
     * Caches the item's views. All of them except container are looked up inside coverView rather
     * than the item root, so the cover layout must contain them. bindVideo does not set thumbView
     * or statusButton.
     */
    public static class VideoHolder extends BaseHolder {
        public ImageView thumbView;
        public ImmerCoverView coverView;
        public FrameLayout container;
        public int position;
        public TextView ugcNameView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView statusButton;
        
        VideoHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.tiktok_View);
            thumbView = coverView.findViewById(R.id.iv_thumb);
            container = itemView.findViewById(R.id.container);
            ugcNameView = coverView.findViewById(R.id.tv_ugc_name);
            titleView = coverView.findViewById(R.id.tv_title);
            subTitleView = coverView.findViewById(R.id.tv_des);
            statusButton = coverView.findViewById(R.id.status_btn);
            // Tags the item view with its holder so the holder can be recovered from the view
            // alone.
            itemView.setTag(this);
        }
    }
}
