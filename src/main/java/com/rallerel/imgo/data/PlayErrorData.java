/*
 * Builds a play-error report. The constructor presets the build id, the log type "sperr" and the
 * report code from AppInfo. getRequestParams adds the error fields onto the common parameters from
 * createBaseRequestParams.
 */
package com.rallerel.imgo.data;

import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.util.AppInfo;

/**
 * 播放错误上报数据
 * 
 */
public class PlayErrorData extends CommonData {
	private String logtype;// 日志类型
	private String cpn;
	private String sptype; // 错误类型
	private String vid; // 影片标志号
	private String isqs;
	private String spec;
	/**
	 * Unlike the preset values, suuid starts null and stays null until setSuuid is called.
	 */
	private String suuid;
	private String lob;

	public PlayErrorData() {
		setBid("27.4.2");
		setLogtype("sperr");
		setCpn(AppInfo.getInstance().getReportCode(false, true));
	}

	/**
	 * Eight keys follow the common ones; this class gives sptype, vid, isqs, spec and lob no
	 * defaults, so they are sent exactly as last set.
	 */
	public RequestParams getRequestParams() {
		RequestParams ret = createBaseRequestParams();
		ret.put("logtype", logtype);
		ret.put("cpn", cpn);
		ret.put("sptype", sptype);
		ret.put("vid", vid);
		ret.put("isqs", isqs);
		ret.put("spec", spec);
		ret.put("lob", lob);
		ret.put("suuid", suuid);
		return ret;
	}

	public String getLogtype() {
		return logtype;
	}

	public void setLogtype(String logtype) {
		this.logtype = logtype;
	}

	public String getCpn() {
		return cpn;
	}

	public void setCpn(String cpn) {
		this.cpn = cpn;
	}

	public String getSptype() {
		return sptype;
	}

	public void setSptype(String sptype) {
		this.sptype = sptype;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getIsqs() {
		return isqs;
	}

	public void setIsqs(String isqs) {
		this.isqs = isqs;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getSuuid() {
		return suuid;
	}

	public void setSuuid(String suuid) {
		this.suuid = suuid;
	}

	public String getLob() {
		return lob;
	}

	public void setLob(String lob) {
		this.lob = lob;
	}

}
