package com.cyvenor.ssp.immersion.callback;

/**
 * Interface for listening viewPager state more specifically.
 */
public interface PageScrollListener {
    
    /**
     * ViewPagerLayoutManager calls this only while one child is laid out and the page is not the
     * last.
     */
    void onPageDragging(int position);
    
    /**
     * 页面滑动停止；
     * isLast 判断是否滑到最后一屏
     */
    void onPageSettled(int position, boolean isLast);
    
    //只有一个子View时，子View被添加到窗口
    void onFirstChildAttached();
    
    //页面移出窗口，isBottom 表示向下滑动
    void onPageDetached(boolean isBottom, int position);
    
}
