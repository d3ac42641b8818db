/*
 * Resolves the final DLNA play URL for the current definition of a DlnaState. startPlayback checks
 * that the current entity has a URL, and requestSegment then tries the domains in urlList one
 * request at a time until one returns a usable address. That address is written into the matching
 * info and the state, and the listener gets status 2. segmentIndex and segmentCount are shared by
 * these calls and the callbacks, and each failed request advances the index.
 */
package com.cyvenor.thirdsdk.dlna.task;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.DlnaRenderSource;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.util2.CollectionUtils;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.thirdsdk.dlna.DlnaState;
import com.cyvenor.thirdsdk.dlna.callback.PlayResultListener;
import com.cyvenor.thirdsdk.playcore.flowreport.FlowReportManager;

public class DlnaSourceLoader {

    private static String logTag = DlnaSourceLoader.class.getName();
    private DlnaState playInfo;
    private TaskStarter httpClient;
    private PlayResultListener listener;//监听播放器状态，回调网络请求结果
    private int segmentIndex = 0;//视频地址列表的下标
    private int segmentCount;//视频地址列表总数目

    public DlnaSourceLoader(DlnaState playInfo, Context context) {
        this.playInfo = playInfo;
        httpClient = new TaskStarter(context);
    }

    public void setListener(PlayResultListener listener) {
        this.listener = listener;
    }

    public void startPlayback() {
        startPlayback(new HashSet<Integer>());
    }

    /**
     * With no usable entity URL, the definition is added to triedDefinitions and the method
     * recurses while a lower or higher definition exists; Set.add returns false for a definition
     * already tried, which ends the recursion with 070705.
     */
    private void startPlayback(Set<Integer> triedDefinitions) {
        if (playInfo.currentEntity == null || playInfo.currentEntity.url == null || playInfo.currentEntity.url.trim().equals("")) {
            if (triedDefinitions.add(playInfo.definition)
                    && (playInfo.hasLowerDefinition() || playInfo.hasHigherDefinition())) {
                startPlayback(triedDefinitions);
            } else {
                //没有可供播放的视频源
                listener.onError("070705");
            }
        } else {
            // Each playback starts at the first domain; when urlList is empty, segmentCount keeps
            // its old value, but requestSegment still reports 070703 through its emptiness check.
            segmentIndex = 0;
            if (!CollectionUtils.isEmpty(playInfo.urlList)) {
                segmentCount = playInfo.urlList.size();
            }
            requestSegment();
        }
    }

    public void requestSegment() {
        if (httpClient == null) {
            return;
        }
        // Ends once every domain has failed: with 3 domains, failures push segmentIndex from 0 to
        // 1, 2 and 3, and at 3 the listener gets 070703.
        if (segmentIndex >= segmentCount || CollectionUtils.isEmpty(playInfo.urlList)) {
            if (listener != null) {
                listener.onError("070703");
            }
            return;
        }
        String playUrl;
        // For ".m3u8" entities the entity URL is appended to the current domain, so attempt i
        // requests urlList[i] followed by url; any other type uses the entity URL unchanged on
        // every attempt.
        if (!TextUtils.isEmpty(playInfo.currentEntity.type) && (playInfo.currentEntity.type.equals(".m3u8"))) {
            playUrl = playInfo.urlList.get(segmentIndex) + playInfo.currentEntity.url;
        } else {
            playUrl = playInfo.currentEntity.url;
        }
        LogUtil.v(logTag, "type==" + playInfo.currentEntity.type, true);
        LogUtil.v(logTag, "URL==" + playUrl, true);
        playUrl = FlowReportManager.packSecondLayerUrl(playUrl);
        httpClient.setCacheable(true)
                .startRequest(playUrl, new HttpParams(), new ImgoHttpCallBack<DlnaRenderSource>() {
                    @Override
                    public void deliverResult(DlnaRenderSource entity) {
                    }

                    @Override
                    public void redeliverResult(DlnaRenderSource data) {
                        // A null body or an empty info ends with 070703 without trying the next
                        // domain; only onFailWithResult moves on to another domain.
                        if (data == null) {
                            if (listener != null) {
                                listener.onError("070703");
                            }
                            return;
                        }
                        String dlnaUrl = data.getInfo();
                        if (TextUtils.isEmpty(dlnaUrl)) {
                            if (listener != null) {
                                listener.onError("070703");
                            }
                            return;
                        }
                        dlnaUrl=FlowReportManager.packThirdLayerUrl(dlnaUrl);
                        // Only the first info whose resolution equals the current definition gets
                        // the address, and setPlayUrl runs only then, yet status 2 is sent even
                        // when no info matches.
                        if (playInfo.infos != null) {
                            for (int i=0;i<playInfo.infos.size();i++) {
                                if(playInfo.infos.get(i)!=null && playInfo.definition == playInfo.infos.get(i).resolution) {
                                    playInfo.infos.get(i).playUrl = dlnaUrl;
                                    playInfo.setPlayUrl(dlnaUrl);
                                    break;
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onStatus(2);
                        }
                    }

                    @Override
                    public void onFailWithResult(DlnaRenderSource data,
                                  int httpStatus, int errCode, String errMsg,
                                  Throwable tr) {
                        // super runs first, then the next domain is tried, and the bounds check at
                        // the top of requestSegment ends the chain.
                        super.onFailWithResult(data, httpStatus, errCode, errMsg, tr);
                        segmentIndex++;
                        requestSegment();
                    }
                });

    }

}
