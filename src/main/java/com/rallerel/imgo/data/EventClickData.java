/*
 * Holds one click event's fields, all set in the constructor except cpid, and appends them to
 * CommonData's base parameters in getRequestParams.
 */
package com.rallerel.imgo.data;

import com.rallerel.imgo.net.RequestParams;

/**
 * Click event report, e.g. act "downdiver" for a jump or download link.
 */
public class EventClickData extends CommonData {
	private String logid;
	private String act;
	private String click;
	private String ext;
	private String soinfo;
	/**
	 * Starts empty rather than null, so an unset cpid is sent as an empty string.
	 */
	private String cpid = "";

	/**
	 * @param logid  a new random id for this event
	 * @param ext    the url-encoded link the click led to
	 * @param soinfo where the link came from
	 */
	public EventClickData(String logid, String act, String click, String ext, String soinfo) {
		this.logid = logid;
		this.act = act;
		this.click = click;
		this.ext = ext;
		this.soinfo = soinfo;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public RequestParams getRequestParams() {
		// The base bid stays null unless a caller uses setBid.
		RequestParams ret = createBaseRequestParams();
		ret.put("logid", logid);
		ret.put("act", act);
		ret.put("click", click);
		ret.put("ext", ext);
		ret.put("soinfo", soinfo);
		ret.put("cpid", cpid);
		return ret;
	}
}
