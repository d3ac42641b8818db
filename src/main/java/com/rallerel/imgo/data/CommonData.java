/*
 * Every report subclass starts its parameters from createBaseRequestParams, which combines the
 * per-report fields (bid, ch, sid, p2p) with values read from AppInfo, DateUtil and NetworkUtils
 * when the set is built.
 */
package com.rallerel.imgo.data;

import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.DateUtil;
import com.rallerel.imgo.util2.NetworkUtils;

/**
 * Fields every report carries: the business id, the device and app, and the channel.
 */
public class CommonData {
	protected String bid;
	private int p2p;
	private String sid;
	/**
	 * Taken from AppInfo when the object is created; subclass constructors that call setCh
	 * overwrite it.
	 */
	private String ch = AppInfo.getChannel();

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setP2p(int p2p) {
		this.p2p = p2p;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	/**
	 * Builds a new parameter set with the common fields; subclasses add their own on top.
	 */
	public RequestParams createBaseRequestParams() {
		RequestParams ret = new RequestParams();
		ret.put("bid", bid);
		// Stamped when the parameters are built, so two calls on the same object give different
		// times.
		ret.put("time", DateUtil.formatTime(System.currentTimeMillis()));
		ret.put("did", AppInfo.getDeviceId());
		ret.put("uuid", AppInfo.getUuid());
		ret.put("guid", AppInfo.getGuid());
		ret.put("net", NetworkUtils.getNetworkQuality());
		ret.put("mf", AppInfo.getManufacturer());
		ret.put("mod", AppInfo.getModel());
		ret.put("sver", AppInfo.getOsVersion());
		ret.put("aver", AppInfo.getVersionName());
		ret.put("ch", ch);
		ret.put("sid", sid);
		// p2p is 0 and sid is null unless their setters were called.
		ret.put("p2p", p2p);
		ret.put("src", AppInfo.getSrc());
		return ret;
	}
}
