// Stand-in for the ad SDK: the parameters of one ad request.
package com.mgmi.ssp;

public class TParams {

    private int position;
    private int vid;
    private String adParams;
    private String nid;
    private boolean isVip;
    private int ispreview;
    private int hid;
    private int ispay;
    private String from;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getVid() {
        return vid;
    }

    public void setAdParams(String adParams) {
        this.adParams = adParams;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setisVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean getISVip() {
        return isVip;
    }

    public void setIsppreview(int ispreview) {
        this.ispreview = ispreview;
    }

    public int getIspreview() {
        return ispreview;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public int getHid() {
        return hid;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
