/*
 * JSON mapping of one source. disp nests a PlayerRealUrlEntity for that source. toString prints
 * every field except m3u8 and disp.
 */
package com.rallerel.imgo.net.entity;

import com.cyvenor.json.JsonInterface;

/**
 * One playable source of the auth answer. url is a path appended to a video domain; the sizes and
 * fileStartTime are numbers sent as text.
 */
public class PlayerAuthRouterEntity implements JsonInterface {
    public int definition;
    public String name;
    public String url;
    public int needPay;
    public String type;
    public String videoformat;
    /**
     * Width, height and fileStartTime stay strings, so parse them before doing arithmetic.
     * Integer.parseInt on an empty or null one throws.
     */
    public String videoWidth;
    public String videoHeight;
    public String fileStartTime;
    public String m3u8;
    public PlayerRealUrlEntity disp;

    @Override
    public String toString() {
        return "PlayerAuthRouterEntity{" +
                "definition=" + definition +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", needPay=" + needPay +
                ", type='" + type + '\'' +
                ", videoformat='" + videoformat + '\'' +
                ", videoWidth='" + videoWidth + '\'' +
                ", videoHeight='" + videoHeight + '\'' +
                ", fileStartTime='" + fileStartTime + '\'' +
                '}';
    }
}
