/*
 * Plain record of one saved playback position, holding its key, identifiers, position, timestamp
 * and duration, which BreakPointDao fills and reads.
 */
package com.cyvenor.thirdsdk.playcore.a;

public class BreakPoint {

    private int vid;
    private String uid;
    private int pos;
    private long vdate;
    private String url;
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * A timestamp of 0 counts as unset and reads as the current time, so each call can return a
     * different value; e.g. after setVdate(0), two calls give two separate clock readings.
     */
    public long getVdate() {
        return vdate == 0 ? System.currentTimeMillis() : vdate;
    }

    public void setVdate(long vdate) {
        this.vdate = vdate;
    }

}
