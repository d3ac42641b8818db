package com.cyvenor.ssp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks for its next page when it is scrolled to its last item, while no load runs and
 * more remain: fewer items than the total given by setTotalCount, or else as setHasMore said.
 */
public class LoadMoreRecycleView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore;
    private boolean hasMore;
    private int totalCount;

    public LoadMoreRecycleView(@NonNull Context context) {
        super(context);
    }

    public LoadMoreRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * More than 0 means more pages remain.
     */
    public void setHasMore(int isMore) {
        this.hasMore = isMore > 0;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        if (onLoadMoreListener == null || loadingMore || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        boolean more = totalCount > 0 ? adapter.getItemCount() < totalCount : hasMore;
        if (!more || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
