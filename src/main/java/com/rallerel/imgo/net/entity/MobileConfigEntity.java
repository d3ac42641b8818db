/*
 * JSON mapping with nested Data and P2p. The switches keep the types they arrive in, mixing a
 * long, ints and strings.
 */
package com.rallerel.imgo.net.entity;

/**
 * Answer of the mobile config request: the player switches under data.
 */
public class MobileConfigEntity extends JsonEntity {
    public Data data;

    public static class Data {
        public long play_merge;
        public String huawei_p2p_lazy;
        public String tcp_keeplive;
        public P2p p2p;
    }

    public static class P2p {
        public int wifi;
        public int cn;
    }
}
