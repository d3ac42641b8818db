/*
 * Static getters over preference flags that MobileConfigLoader writes, with different defaults:
 * the P2P delay stays off until a value is stored, and TCP keep-alive stays on until one is
 * stored.
 */
package com.cyvenor.thirdsdk.config;

import com.rallerel.imgo.util2.PreferencesUtil;

/**
 * 全局开关集合类
 */

public class SwitchConfig {

    // 是否开启延迟P2P（华为机型）
    public static boolean isP2pDelayEnabled() {
        if (PreferencesUtil.getBoolean("p2p_delay", false)) {
            return true;
        }
        return false;
    }

    public static boolean isTcpAliveEnabled(){
        if (PreferencesUtil.getBoolean("tcp_alive", true)){
            return true;
        }
        return false;
    }



}
