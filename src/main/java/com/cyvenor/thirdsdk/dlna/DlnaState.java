/*
 * Holds the sources authorized for one DLNA video and picks which one to cast. updateDefinitions
 * sorts the sources highest definition first, keeps one per definition (preferring .m3u8) and
 * builds a parallel list of DlnaInfo entries. It then resolves a requested definition to an
 * available one. selectDefinition repeats that choice on the existing list, and the higher and
 * lower helpers step from the current value. setPlayUrl copies the chosen URL, definition and pay
 * flag into currentDlnaInfo for the controller's prepare callback.
 */
package com.cyvenor.thirdsdk.dlna;

import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.entity.PlayerAuthRouterEntity;
import com.cyvenor.ssp.play.dlnasdk.DlnaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DlnaState {
    private static String TAG = DlnaState.class.getName();

    /**
     * One DlnaInfo per entry of authEntities, in the same order, rebuilt whenever a definition is
     * chosen.
     */
    public List<DlnaInfo> infos = new ArrayList<>();
    public List<PlayerAuthRouterEntity> authEntities = new ArrayList<>();
    public PlayerAuthRouterEntity currentEntity;
    public DlnaInfo currentDlnaInfo;
    public List<String> urlList;
    public String currentUrl;
    /**
     * Always the definition of currentEntity once one has been chosen.
     */
    public int definition;

    public boolean hasLowerDefinition() {
        // Not a pure check: when a lower level exists it also moves currentEntity and definition
        // to it.
        return authEntities != null && authEntities.size() > 0 && selectLowerDefinition(definition, authEntities);
    }

    public boolean hasHigherDefinition() {
        // Also changes the selection on success, like hasLowerDefinition.
        return authEntities != null && authEntities.size() > 0 && selectHigherDefinition(definition, authEntities);
    }

    public void updateDefinitions(int now_defination, List<PlayerAuthRouterEntity> multiPlayerRouterEntities) {
        if (multiPlayerRouterEntities == null || multiPlayerRouterEntities.size() == 0) {
            return;
        }
        // Sorts the caller's list in place, highest definition first. Collections.sort is stable,
        // so entries of equal definition keep their incoming order.
        Collections.sort(multiPlayerRouterEntities, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                PlayerAuthRouterEntity a = (PlayerAuthRouterEntity) lhs;
                PlayerAuthRouterEntity b = (PlayerAuthRouterEntity) rhs;
                int ret = 0;
                if (a.definition > b.definition) {// 降序
                    ret = -1;
                } else if (a.definition == b.definition) {
                    ret = 0;
                } else {
                    ret = 1;
                }
                return ret;
            }
        });

        authEntities.clear();
        int prevDefinition = -1;
        // Counts kept entries, so j - 1 is always the index of the last entry, the one with the
        // current definition.
        int j = 0;
        for (PlayerAuthRouterEntity authRouterEntity : multiPlayerRouterEntities) {
            //每档清晰度先取第一项
            if (prevDefinition != authRouterEntity.definition) {
                prevDefinition = authRouterEntity.definition;
                authEntities.add(authRouterEntity);
                j++;
                continue;
            }
            //同一清晰度优先取m3u8
            if (authRouterEntity.type != null && authRouterEntity.type.equals(".m3u8")) {
                // Removing and re-adding the last entry keeps its position. Example: [4 .mp4, 4
                // .m3u8, 2] becomes [4 .m3u8, 2].
                authEntities.remove(j - 1);
                authEntities.add(authRouterEntity);
            }
        }

        infos.clear();
        for (PlayerAuthRouterEntity authRouterEntity : authEntities) {
            DlnaInfo dlnaInfo = new DlnaInfo();
            dlnaInfo.isVip = authRouterEntity.needPay == 1;
            dlnaInfo.resolution = authRouterEntity.definition;
            infos.add(dlnaInfo);
        }
        // 比当前最高清晰度高，默认选择最高清晰度
        for (int i = 0; i < authEntities.size(); i++) {
            if (now_defination > authEntities.get(0).definition) {
                currentEntity = authEntities.get(0);
                break;
            }
        }
        // 比当前最低清晰度低，选择最低清晰度
        for (int i = 0; i < authEntities.size(); i++) {
            if (now_defination < authEntities.get(authEntities.size() - 1).definition) {
                currentEntity = authEntities.get(authEntities.size() - 1);
                break;
            }
        }
        // 选中当前切换的清晰度项
        for (int i = 0; i < authEntities.size(); i++) {
            if (now_defination == authEntities.get(i).definition) {
                currentEntity = authEntities.get(i);
                break;
            }
        }
        //选择下一档
        for (int i = 0; i < authEntities.size() - 1; i++) {
            if (now_defination < authEntities.get(i).definition && now_defination > authEntities.get(i + 1).definition) {
                currentEntity = authEntities.get(i + 1);
                break;
            }
        }

        if (currentEntity != null) {
            definition = currentEntity.definition;
            // Updated in place once created, so the controller's callback sees the latest choice.
            if (currentDlnaInfo == null) {
                currentDlnaInfo = new DlnaInfo();
            }
            currentDlnaInfo.isVip = currentEntity.needPay == 1;
            currentDlnaInfo.resolution = definition;
            LogUtil.v(TAG, "CurrentDlnaInfo==" + currentEntity.toString(), true);
        }
    }

    /**
     * Requires a non-empty authEntities: get(0) throws on an empty list. Uses the same rules as
     * updateDefinitions but leaves currentDlnaInfo untouched until setPlayUrl runs.
     */
    public void selectDefinition(int now_defination) {
        infos.clear();
        for (PlayerAuthRouterEntity authRouterEntity : authEntities) {
            DlnaInfo dlnaInfo = new DlnaInfo();
            dlnaInfo.isVip = authRouterEntity.needPay == 1;
            dlnaInfo.resolution = authRouterEntity.definition;
            infos.add(dlnaInfo);
        }
        // 比当前最高清晰度高，默认选择最高清晰度
        if (now_defination > authEntities.get(0).definition) {
            currentEntity = authEntities.get(0);
        }
        // 比当前最低清晰度低，选择最低清晰度
        if (now_defination < authEntities.get(authEntities.size() - 1).definition) {
            currentEntity = authEntities.get(authEntities.size() - 1);
        }
        // 选中当前切换的清晰度项
        for (int i = 0; i < authEntities.size(); i++) {
            if (now_defination == authEntities.get(i).definition) {
                currentEntity = authEntities.get(i);
                break;
            }
        }
        //选择下一档
        for (int i = 0; i < authEntities.size() - 1; i++) {
            if (now_defination < authEntities.get(i).definition && now_defination > authEntities.get(i + 1).definition) {
                currentEntity = authEntities.get(i + 1);
                break;
            }
        }
        if (currentEntity != null) {
            definition = currentEntity.definition;
        }
    }

    /**
     * 获取高清晰度
     *
     * @param clarity 当前清晰度
     * @param list    清晰度列表
     */
    public boolean selectHigherDefinition(int clarity, List<PlayerAuthRouterEntity> list) {
        // The list is sorted descending, so the first match is the highest level, not the next
        // step up. Example with [4, 3, 1] and clarity 1: it picks 4.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).definition > clarity) {
                currentEntity = list.get(i);
                definition = list.get(i).definition;
                return true;
            }
        }
        return false;
    }

    /**
     * 获取低清晰度
     *
     * @param clarity 当前清晰度
     * @param list    清晰度列表
     */
    public boolean selectLowerDefinition(int clarity, List<PlayerAuthRouterEntity> list) {
        // With the descending order, the first level below clarity is the nearest one. Example
        // with [4, 3, 1] and clarity 4: it picks 3.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).definition < clarity) {
                currentEntity = list.get(i);
                definition = list.get(i).definition;
                return true;
            }
        }
        return false;
    }

    public void clearCurrentEntity() {
        currentEntity = null;
    }

    /**
     * Creates currentDlnaInfo if no definition update has done so yet.
     */
    public void setPlayUrl(String playUrl) {
        if (currentDlnaInfo == null) {
            currentDlnaInfo = new DlnaInfo();
        }
        currentDlnaInfo.playUrl = playUrl;
        // the URL is the current entity's, whichever way it was picked
        currentDlnaInfo.resolution = definition;
        // False when no entity is selected, such as right after pushToDevice clears it.
        currentDlnaInfo.isVip = currentEntity != null && currentEntity.needPay == 1;
    }
}
