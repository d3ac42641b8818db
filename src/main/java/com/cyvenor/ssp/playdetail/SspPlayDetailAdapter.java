/*
 * Backs a RecyclerView of ChannelItem rows, where each row's type field picks one of four row
 * kinds: video description, ad slot, recommended video, or empty/retry. getItemViewType returns
 * item.type, createHolder inflates the matching layout and wraps it in a holder, and bindHolder
 * dispatches on the same type to a bind method. All ad rows share one view that ensureAdView
 * inflates on first use. The showTitle and showEmpty flags, set by callers, decide at bind time
 * whether the title text and the empty row are filled. Taps on recommend rows and on the retry
 * button are forwarded to the OnItemChildClickListener.
 */
package com.cyvenor.ssp.playdetail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util2.ScreenUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.ChannelItem;
import com.cyvenor.ssp.adapter.BaseHolder;
import com.cyvenor.ssp.adapter.listener.OnItemChildClickListener;
import com.cyvenor.ssp.bean.VideoDetailInfoBean;
import com.cyvenor.ssp.bean.VideoInfoBean;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;
import com.cyvenor.thirdsdk.playcore.utils.SafeViewUtils;

import java.util.List;

public class SspPlayDetailAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * The activity given to the constructor, later used for Glide requests, string resources and
     * the nested info list's layout manager.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * These codes must equal the numbers stored in ChannelItem.type, because getItemViewType
     * returns that field directly and both createHolder and bindHolder compare it against these
     * constants.
     */
    public static int TYPE_EMPTY = 0;
    public static int TYPE_DESC = 1;
    public static int TYPE_AD = 2;
    public static int TYPE_RECOMMEND = 3;

    /**
     * A null list is treated as empty by getItemCount and getItem.
     */
    public List<ChannelItem> items;
    /**
     * While this is null, recommend-row taps and retry taps do nothing.
     */
    private OnItemChildClickListener itemChildClickListener;

    /**
     * Keeps the caller's list itself and redraws every row; later edits to the same list only
     * appear after another notify call.
     */
    public void setItems(List<ChannelItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public SspPlayDetailAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
        this.context = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls through to the default view type 0, which equals TYPE_EMPTY, so it
        // gets an empty holder; bindHolder then skips it because the item is null.
        ChannelItem item = items.get(position);
        if (item != null) {
            return item.type;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;
        // For TYPE_DESC the result is not used, since that branch inflates the same description
        // layout directly.
        int layoutId = layoutForType(viewType);
        if (viewType == TYPE_DESC) {
            View view = inflater.inflate(R.layout.layout_video_desc, parent, false);
            holder = new DescHolder(view);
        } else if (viewType == TYPE_RECOMMEND) {
            View rootView = inflater.inflate(layoutId, parent, false);
            holder = new RecommendHolder(rootView);
        } else if (viewType == TYPE_AD) {
            // the ad item reuses a single pre-inflated view
            ensureAdView();
            View rootView = adView;
            // adView stays null only when the inflated ad root is not a ViewGroup; in that case a
            // fresh item_detail_ad view is inflated for this holder.
            if (rootView == null) {
                rootView = inflater.inflate(layoutId, parent, false);
            }
            holder = new AdHolder2(rootView);
        } else if (viewType == TYPE_EMPTY) {
            View rootView = inflater.inflate(layoutId, parent, false);
            holder = new EmptyHolder(rootView);
        } else {
            // Any type outside the four constants gets a plain BaseHolder over item_detail_ad,
            // because that is layoutForType's default, and bindHolder leaves it unbound.
            View rootView = inflater.inflate(layoutId, parent, false);
            holder = new BaseHolder(rootView);
        }
        return holder;
    }

    private @LayoutRes
    int layoutForType(int viewType) {
        if (viewType == TYPE_DESC) {
            return R.layout.layout_video_desc;
        }
        if (viewType == TYPE_RECOMMEND) {
            return R.layout.item_detail_recommend;
        }
        if (viewType == TYPE_EMPTY) {
            return R.layout.item_empty;
        }
        return R.layout.item_detail_ad;
    }

    /**
     * Created at most once per adapter and reused by every ad holder; adContainer is the
     * view_ad_container found inside it.
     */
    private ViewGroup adView;
    private CardView adContainer;

    /**
     * Inflates with a null parent only on the first call, so the root gets no layout params from a
     * parent. Every call returns the container found inside the root, not adView itself.
     */
    public ViewGroup ensureAdView() {
        if (adView == null) {
            View view = inflater.inflate(R.layout.item_detail_ad, null);
            if (view instanceof ViewGroup)
                adView = (ViewGroup) view;
            adContainer = view.findViewById(R.id.view_ad_container);
        }
        return adContainer;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Returns null instead of throwing when the list is null or the position is at or past its
     * size.
     */
    public ChannelItem getItem(int position) {
        if (items == null)
            return null;
        if (position >= items.size())
            return null;
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Null items and unknown types are left exactly as createHolder built them; TYPE_AD rows are
     * never bound.
     */
    public void bindHolder(@NonNull BaseHolder holder, int position) {
        ChannelItem channelItem = getItem(position);
        if (channelItem != null) {
            int type = channelItem.type;
            if (type == TYPE_DESC) {
                bindVideoInfo(holder, channelItem);
            } else if (type == TYPE_AD) {
                // ad items need no binding
            } else if (type == TYPE_RECOMMEND) {
                bindRecommend(holder, channelItem);
            } else if (type == TYPE_EMPTY) {
                bindEmptyItem(holder, channelItem);
            }
        }
    }

    /**
     * Controls only whether the title text is written; the title's visibility is still set on
     * every bind.
     */
    boolean showTitle = false;

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Fills the description row from item.videoDetailInfo and returns early on a null item, null
     * info or a holder without a root view.
     */
    private void bindVideoInfo(BaseHolder holder, ChannelItem item) {
        System.out.println("bindVideoInfo ");
        if (item == null) return;
        if (item.videoDetailInfo == null) return;
        if (holder == null || holder.rootView == null) return;
        DescHolder descHolder = (DescHolder) holder;
        VideoDetailInfoBean infoBean = item.videoDetailInfo;
        if (infoBean != null) {
            // An enabled item hides the whole expand block and skips the title and intro handling.
            if (item.enabled) {
                SafeViewUtils.setVisibilitySafely(descHolder.expandLayout, View.GONE);
            } else {
                List<VideoDetailInfoBean.InfoBean> list = infoBean.getIntroList();
                boolean hasTitle = false;
                if (TextUtils.isEmpty(infoBean.getTitle())) {
                    // INVISIBLE rather than GONE keeps the title's space in the layout when the
                    // title is empty.
                    SafeViewUtils.setVisibilitySafely(descHolder.titleText, View.INVISIBLE);
                } else {
                    hasTitle = true;
                    SafeViewUtils.setVisibilitySafely(descHolder.titleText, View.VISIBLE);
                    if (showTitle && descHolder.titleText != null) {
                        String title = infoBean.getTitle();
                        descHolder.titleText.setText(title);
                    }
                }
                // With a null intro list, the expand block and bottom line keep whatever
                // visibility the recycled holder last had.
                if (list != null) {

                    // Worked case: a title with an empty intro list shows the block but makes it
                    // unclickable and hides the expand tips; no title and no intro hides both the
                    // block and the bottom line.
                    boolean hasIntro = list.size() > 0;
                    if (!hasIntro && !hasTitle) {
                        SafeViewUtils.setVisibilitySafely(descHolder.expandLayout, View.GONE);
                        SafeViewUtils.setVisibilitySafely(descHolder.bottomLine, View.GONE);
                    } else {
                        SafeViewUtils.setVisibilitySafely(descHolder.expandLayout, View.VISIBLE);
                        SafeViewUtils.setVisibilitySafely(descHolder.bottomLine, View.VISIBLE);
                        if (descHolder.expandLayout != null) {
                            descHolder.expandLayout.setClickable(hasIntro);
                        }
                        if (hasIntro) {
                            SafeViewUtils.setVisibilitySafely(descHolder.expandTipsLayout, View.VISIBLE);
                        } else {
                            SafeViewUtils.setVisibilitySafely(descHolder.expandTipsLayout, View.GONE);
                        }
                    }
                    // Only a non-empty list reaches the nested adapter; otherwise that adapter
                    // keeps whatever list it held before.
                    if (hasIntro) {
                        ((DescHolder) holder).desAdapter.setInfos(list);
                    }
                }
            }
        }
    }


    /**
     * When false, bindEmptyItem changes nothing, so the empty row keeps its layout as inflated.
     */
    boolean showEmpty;

    /**
     * Shows the empty message and hides the progress bar, but only while showEmpty is true.
     */
    private void bindEmptyItem(BaseHolder holder, ChannelItem item) {
        if (holder != null && showEmpty) {
            SafeViewUtils.setVisibilitySafely(((EmptyHolder) holder).emptyLayout, View.VISIBLE);
            SafeViewUtils.setVisibilitySafely(((EmptyHolder) holder).progressBar, View.GONE);
            if (((EmptyHolder) holder).emptyText != null && item != null) {
                // An empty label leaves the text the view already has.
                if (!TextUtils.isEmpty(item.label)) {
                    ((EmptyHolder) holder).emptyText.setText(item.label);
                }
            }
        }
    }


    /**
     * Fills a recommend row and returns early when the item, its videoBean or the holder's root
     * view is missing, or when the holder is not a RecommendHolder.
     */
    private void bindRecommend(BaseHolder holder, ChannelItem item) {
        if (item == null) return;
        if (item.videoBean == null) return;
        if (!(holder instanceof RecommendHolder)) return;
        if (holder.rootView == null) return;
        RecommendHolder recommendHolder = (RecommendHolder) holder;
        // Binding the item first means a tap on this row always reports the item shown now, even
        // when the video info below is null.
        recommendHolder.bindItem(item);
        VideoInfoBean videoInfoBean = item.videoBean.getVideo();
        if (videoInfoBean != null) {
            recommendHolder.descText.setText(videoInfoBean.getSubTitle());
            // With no release time, the time text is cleared.
            if (!TextUtils.isEmpty(videoInfoBean.getReleaseTime())) {
                // The release time is added after the localized publish-time prefix string.
                recommendHolder.timeText.setText(context.getResources().getString(R.string.publish_time) + videoInfoBean.getReleaseTime());
            } else {
                recommendHolder.timeText.setText("");
            }
            // The see-again text is shown only for items marked selected.
            if (item.selected) {
                SafeViewUtils.setVisibilitySafely(((RecommendHolder) holder).seeAgainText, View.VISIBLE);
            } else {
                SafeViewUtils.setVisibilitySafely(((RecommendHolder) holder).seeAgainText, View.GONE);
            }
            // The corner radius falls back to 12 px when there is no application context;
            // otherwise it is the pixel value ScreenUtils.dp2px returns for 6 dp.
            int corners = 12;
            Context topContext = BaseApplication.getContext();
            if (topContext == null) {
                corners = 12;
            } else {
                corners = ScreenUtils.dp2px(topContext, 6.0F);
            }
            // imgX is preferred and imgY is the fallback; when both are empty no load is started,
            // so a recycled cover keeps its previous image.
            if (!TextUtils.isEmpty(videoInfoBean.getImgX())) {
                Glide.with(context).load(videoInfoBean.getImgX()).placeholder(android.R.color.white)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(corners)))
                        .into(recommendHolder.cover);
            } else if (!TextUtils.isEmpty(videoInfoBean.getImgY())) {
                Glide.with(context).load(videoInfoBean.getImgY()).placeholder(android.R.color.white)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(corners)))
                        .into(recommendHolder.cover);
            }
            recommendHolder.durationText.setText(PlayerUtil.formatSeconds(videoInfoBean.getDuration()));
            // Only the value 1 shows the VIP text; every other value hides it.
            if (videoInfoBean.getIsPay() == 1) {
                SafeViewUtils.setVisibilitySafely(recommendHolder.vipText, View.VISIBLE);
            } else {
                SafeViewUtils.setVisibilitySafely(recommendHolder.vipText, View.GONE);
            }
        }
    }

    /**
     * Takes effect at once for existing holders, because their click handlers read this field when
     * tapped.
     */
    public void setItemChildClickListener(
            OnItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    /**
     * Does not notify the adapter, so the new value is seen only at the next bind of an empty row.
     */
    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    /**
     * Description row: a title, an expand header, and a nested non-scrolling list of info lines
     * fed by its own SspPlayDetailDesAdapter.
     */
    private class DescHolder extends BaseHolder {
        public LinearLayout expandLayout;
        public LinearLayout expandTipsLayout;
        public TextView titleText;
        public RecyclerView infoList;
        public ImageView expandIcon;
        public SspPlayDetailDesAdapter desAdapter;
        public View bottomLine;

        public DescHolder(@NonNull View itemView) {
            super(itemView);
            if (rootView != null) {
                expandLayout = rootView.findViewById(R.id.lay_des_expend);
                expandTipsLayout = rootView.findViewById(R.id.lay_des_expend_tips);
                titleText = rootView.findViewById(R.id.tv_v_title);
                infoList = rootView.findViewById(R.id.rv_info_list);
                expandIcon = rootView.findViewById(R.id.iv_expend);
                // Each tap toggles the info list between visible and gone and swaps the expand
                // icon to match.
                expandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoList.getVisibility() == View.VISIBLE) {
                            SafeViewUtils.setVisibilitySafely(infoList, View.GONE);
                            expandIcon.setImageResource(R.drawable.icon_system_more_unflod);
                        } else {
                            SafeViewUtils.setVisibilitySafely(infoList, View.VISIBLE);
                            expandIcon.setImageResource(R.drawable.icon_system_more_flod);
                        }
                    }
                });
                // Each description holder gets its own nested adapter; bindVideoInfo fills it
                // through setInfos.
                desAdapter = new SspPlayDetailDesAdapter(inflater);
                infoList.setAdapter(desAdapter);
                // Turning off vertical scrolling stops the nested list from scrolling on its own
                // inside the outer list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                infoList.setLayoutManager(layoutManager);
                bottomLine = rootView.findViewById(R.id.view_bottom_line);
                rootView.setTag(this);
            }
        }
    }

    /**
     * Needs no view lookups; its root may be the shared adView.
     */
    private class AdHolder2 extends BaseHolder {
        public AdHolder2(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class RecommendHolder extends BaseHolder {
        public RecommendHolder(@NonNull View itemView) {
            super(itemView);
            if (rootView != null) {
                cover = rootView.findViewById(R.id.img_recommend);
                descText = rootView.findViewById(R.id.tv_re_des);
                timeText = rootView.findViewById(R.id.tv_re_time);
                durationText = rootView.findViewById(R.id.tv_duration);
                vipText = rootView.findViewById(R.id.tv_vip);
                seeAgainText = rootView.findViewById(R.id.tv_see_again);
                // Reports the item last given to bindItem, so a tap before any bind reports null.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickListener != null) {
                            itemChildClickListener.onItemChildClick(item);
                        }
                    }
                });
                rootView.setTag(this);
            }
        }

        public ImageView cover;
        public TextView descText;
        public TextView timeText;
        public TextView durationText;
        public TextView vipText;
        public TextView seeAgainText;

        private ChannelItem item;

        public void bindItem(ChannelItem item) {
            this.item = item;
        }
    }

    /**
     * Empty/retry row: a message, a progress bar, and a retry button whose tap goes to
     * onRetryItemChildClick.
     */
    private class EmptyHolder extends BaseHolder {
        public TextView emptyText;
        public ProgressBar progressBar;
        public LinearLayout emptyLayout;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            if (rootView != null) {
                emptyText = rootView.findViewById(R.id.textView_empty);
                progressBar = rootView.findViewById(R.id.recommend_progressBar);
                emptyLayout = rootView.findViewById(R.id.lay_empty);
                rootView.findViewById(R.id.tv_error_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickListener != null) {
                            itemChildClickListener.onRetryItemChildClick();
                        }
                    }
                });
            }
        }
    }
}
