/*
 * Holds the shared state of a video list page: player, data key, video list, current video and
 * position. onDestroy tears it down by sending an exit report when a current video is set,
 * resetting the key and loaded flag, and releasing and dropping the player.
 */
package com.cyvenor.ssp.fragment;

import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.ssp.bean.VideoInfoBean;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends BaseHttpFragment {
    protected PlayerCore playerCore;
    protected String dataKey;
    protected List<VideoBean> videoList = new ArrayList<>();
    protected VideoInfoBean videoInfo;
    //当前页面中视频的位置
    protected int currentPosition = -1;
    
    //page 页面数据是否申请到
    private boolean loaded;
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoInfo != null) {
            // The exit report is sent only when a current video was set.
            VideoSDKReport.getInstance().reportExitClick();
        }
        dataKey = "";
        loaded = false;
        if (null != playerCore) {
            playerCore.release();
            // Nulled after release so a repeated onDestroy skips the release.
            playerCore = null;
        }
    }
    
    public interface DataListener {
        
        void onDataReady();
        
    }
}
