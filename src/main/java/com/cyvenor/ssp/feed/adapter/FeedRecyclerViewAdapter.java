/*
 * Binds video entries, as opposed to ad entries whose layout comes from getAdLayoutId, into a card
 * with a cover, poster images, two title lines, a duration and two optional buttons.
 * createItemHolder inflates one layout for every view type, and VideoHolder looks up its views.
 * bindVideoHolder then fills them from the VideoInfoBean of the list entry at that position. Taps
 * on the detail button reach the VideoInfoListener as onVideoInfoReady, and taps on the report
 * area reach it as onVideoInfoError. Taps on the player container reach the
 * OnItemChildClickListener with the holder's stored position. That container click is wired only
 * if its listener was set before the holder was built.
 */
package com.cyvenor.ssp.feed.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.adapter.BaseHolder;
import com.cyvenor.ssp.adapter.BaseVideoAdapter;
import com.cyvenor.ssp.adapter.listener.OnItemChildClickListener;
import com.cyvenor.ssp.adapter.listener.VideoInfoListener;
import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.ssp.bean.VideoInfoBean;
import com.cyvenor.ssp.widget.CoverView;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;

import java.util.List;

public class FeedRecyclerViewAdapter extends BaseVideoAdapter {

    private String tag = "FeedRecyclerViewAdapter";
    /**
     * Read when each VideoHolder is constructed, so only holders created after this is set get
     * container clicks.
     */
    private OnItemChildClickListener childClickListener;
    private VideoInfoListener videoInfoListener;

    public FeedRecyclerViewAdapter(List<VideoBean> videoBeans) {
        super(videoBeans);
    }

    @Override
    public int getAdLayoutId() {
        return R.layout.item_feed_ad_layout;
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
        // Every non-ad view type gets this same layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void bindVideoHolder(BaseHolder holder, int position) {
        // Indexes the base class list directly with the adapter position; the bean's video info is
        // used without a null check.
        final VideoBean bean = videoBeans.get(position);
        final VideoInfoBean info = bean.getVideo();
        if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            // The wide poster always loads into the cover thumbnail, with a gray placeholder until
            // it arrives.
            Glide.with(videoHolder.container.getContext())
                    .load(info.getImgX())
                    .placeholder(android.R.color.darker_gray)
                    .into(videoHolder.thumbImage);
            //如果有竖的海报图  则展示竖的  否则 展示横的
            if (!TextUtils.isEmpty(info.getIntactImgY())) {
                Glide.with(videoHolder.container.getContext())
                        .load(info.getIntactImgY())
                        .placeholder(android.R.color.darker_gray)
                        .into(videoHolder.smallImage);
            } else if (!TextUtils.isEmpty(info.getIntactImgX())) {
                Glide.with(videoHolder.container.getContext())
                        .load(info.getIntactImgX())
                        .placeholder(android.R.color.darker_gray)
                        .into(videoHolder.smallImage);
            }
            videoHolder.titleTx.setText(info.getTitle());
            // The bottom strip shows when any of four fields (intact vertical image, intact
            // horizontal image, intact title, title) is non-empty. The first line prefers the
            // intact title and falls back to title; if both are empty, the first line's text is
            // not set.
            if (!TextUtils.isEmpty(info.getIntactImgY()) || !TextUtils.isEmpty(info.getIntactImgX()) ||
                    !TextUtils.isEmpty(info.getIntactTitle()) || !TextUtils.isEmpty(info.getTitle())) {
                videoHolder.bottomLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(info.getIntactTitle())) {
                    if (!TextUtils.isEmpty(info.getTitle())) {
                        videoHolder.titleFirst.setText(info.getTitle());
                    }
                } else {
                    videoHolder.titleFirst.setText(info.getIntactTitle());
                }
                // Joins year and short type with a middle dot, so "2019" and "Drama" give
                // "2019·Drama". Either value alone is shown by itself, and with neither the line
                // is set to empty.
                if (!TextUtils.isEmpty(info.getYear()) && !TextUtils.isEmpty(info.getShortType())) {
                    videoHolder.titleSecond.setText(info.getYear() + "·" + info.getShortType());
                } else if (!TextUtils.isEmpty(info.getYear()) && TextUtils.isEmpty(info.getShortType())) {
                    videoHolder.titleSecond.setText(info.getYear());
                } else if (TextUtils.isEmpty(info.getYear()) && !TextUtils.isEmpty(info.getShortType())) {
                    videoHolder.titleSecond.setText(info.getShortType());
                } else {
                    videoHolder.titleSecond.setText("");
                }
            } else {
                videoHolder.bottomLayout.setVisibility(View.GONE);
            }
            int duration = info.getDuration();
            if (duration > 0) {
                // Duration is treated as seconds and converted to milliseconds for formatting, so
                // 90 becomes 90000. A zero or negative duration leaves the text as it was.
                videoHolder.durationTx.setText(PlayerUtil.formatTimeMs(duration * 1000));
            }
            // Records the bound position so a later container tap can report it to the child click
            // listener.
            holder.adPosition = position;
            // The detail button appears only when an intact vcode exists; its tap passes this
            // item's info to the interaction listener.
            if (!TextUtils.isEmpty(info.getIntactVcode())) {
                videoHolder.toDetail.setVisibility(View.VISIBLE);
                videoHolder.toDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onVideoClicked(info);
                    }
                });
            } else {
                videoHolder.toDetail.setVisibility(View.GONE);
            }
            // The report area shows only when a report H5 value exists. Otherwise it is INVISIBLE,
            // which keeps its space in the layout, unlike the detail button, which uses GONE.
            if (!TextUtils.isEmpty(info.getReportH5())) {
                videoHolder.threeDdLayout.setVisibility(View.VISIBLE);
                videoHolder.threeDdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onReportClicked(info);
                    }
                });
            } else {
                videoHolder.threeDdLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing when no interaction listener has been set.
     */
    private void onVideoClicked(VideoInfoBean info) {
        if (videoInfoListener != null) {
            videoInfoListener.onVideoInfoReady(info);
        }
    }

    /**
     * A report tap is delivered through onVideoInfoError, so the listener tells the two buttons
     * apart by which method is called.
     */
    private void onReportClicked(VideoInfoBean info) {
        if (videoInfoListener != null) {
            videoInfoListener.onVideoInfoError(info);
        }
    }

    /**
     * An inner, non-static class, so each holder can read the adapter's childClickListener both at
     * construction and on each click.
     */
    public class VideoHolder extends BaseHolder implements View.OnClickListener {

        public FrameLayout container;
        public ImageView thumbImage;
        public TextView titleTx;
        public TextView durationTx;
        public TextView statusBtn;
        public CoverView coverView;
        public ImageView smallImage;
        public TextView titleFirst;
        public TextView titleSecond;
        public RelativeLayout bottomLayout;
        public TextView toDetail;
        public FrameLayout threeDdLayout;

        VideoHolder(View view) {
            super(view);
            container = (FrameLayout) view.findViewById(R.id.player_container);
            coverView = (CoverView) view.findViewById(R.id.prepare_view);
            // Title, duration, thumbnail and status button are looked up inside the cover view;
            // the remaining views come from the item root.
            titleTx = coverView.findViewById(R.id.tv_title);
            durationTx = coverView.findViewById(R.id.tv_time);
            thumbImage = coverView.findViewById(R.id.thumb);
            statusBtn = coverView.findViewById(R.id.status_btn);
            bottomLayout = view.findViewById(R.id.layout_bottom);
            titleFirst = view.findViewById(R.id.title_tx_frist);
            titleSecond = view.findViewById(R.id.title_tx_second);
            smallImage = view.findViewById(R.id.image_small);
            toDetail = view.findViewById(R.id.to_detail);
            threeDdLayout = view.findViewById(R.id.three_dd);
            // The container click is registered only if a listener already exists, so setting one
            // later has no effect on holders already built.
            if (childClickListener != null) {
                container.setOnClickListener(this);
            }
            view.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // Handles only taps on the player container; this holder is not registered on any
            // other view.
            if (v.getId() == R.id.player_container) {
                if (childClickListener != null) {
                    childClickListener.onItemChildClick(adPosition);
                }
            }
        }
    }

    @Override
    public void clearAll() {
        // Clears only the base class's expressViews; the video list itself is left unchanged.
        expressViews.clear();
    }

    /**
     * 列表状态滚动
     */
    @Override
    public void onRecyclerScrolled(RecyclerView recyclerView, int scrollState) {
        super.onRecyclerScrolled(recyclerView, scrollState);
    }

    /**
     * Affects only holders constructed after this call, because the container click is wired in
     * the VideoHolder constructor.
     */
    public void setChildClickListener(OnItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * May be set at any time; both button taps check for this listener when they fire.
     */
    public void setInteractionListener(VideoInfoListener videoInfoListener) {
        this.videoInfoListener = videoInfoListener;
    }

}
