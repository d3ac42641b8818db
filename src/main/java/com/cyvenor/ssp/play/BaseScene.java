/*
 * Gives scenes common storage for the PlayData they show and a helper to put a view into a
 * container, while attach and detach are left to subclasses. setAuthData stores playData first and
 * then caches its sceneData in mSceneData, because getPlayerAuthData reads playData.
 */
package com.cyvenor.ssp.play;

import android.view.View;
import android.view.ViewGroup;

import com.rallerel.imgo.net.entity.AuthInfo;
import com.cyvenor.ssp.data.PlayData;

/**
 * 场景接口基础实现
 */
public abstract class BaseScene implements IScene {

    /**
     * 场景数据
     */
    protected PlayData playData;
    protected AuthInfo.SceneData mSceneData;

    @Override
    public void setAuthData(PlayData playData) {
        this.playData = playData;
        mSceneData = getPlayerAuthData();
    }

    @Override
    public PlayData getAuthData() {
        return playData;
    }

    protected void addToViewGroup(View view, ViewGroup container) {
        if (view == null || container == null) return;
        // A view already in another parent is removed first, since Android refuses to add a child
        // that has a parent; a view already in this container is left alone.
        if (view.getParent() != null && view.getParent() != container) {
            ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        } else if (view.getParent() == null) {
            container.addView(view);
        }
    }

    public AuthInfo.SceneData getPlayerAuthData() {
        if (playData != null && playData.sceneData != null) {
            return playData.sceneData;
        }
        return null;
    }

}
