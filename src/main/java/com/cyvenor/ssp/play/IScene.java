package com.cyvenor.ssp.play;

import android.view.ViewGroup;

import com.cyvenor.ssp.data.PlayData;

/**
 * 插播场景接口
 */
public interface IScene {
    /**
     * 传进去的{@link PlayData},包含ssp返回的场景信息
     */
    void setAuthData(PlayData playData);

    /**
     * 返回{@link PlayData}
     */
    PlayData getAuthData();

    /**
     * 添加到ViewGroup
     */
    void attach(ViewGroup viewGroup);

    /**
     * 从ViewGroup移除
     */
    void detach(ViewGroup viewGroup);


}
