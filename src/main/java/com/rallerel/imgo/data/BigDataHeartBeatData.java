/*
 * Holds a heartbeat report's act and uid and adds them to CommonData's base parameters; act stays
 * "hb" until setAct changes it.
 */
package com.rallerel.imgo.data;

import com.rallerel.imgo.net.RequestParams;

/**
 * Play heartbeat report; the caller adds ht, idx and the play fields to its parameters.
 */
public class BigDataHeartBeatData extends CommonData {
	private String act = "hb";
	private String uid;

	public BigDataHeartBeatData(String ch, String uid) {
		setCh(ch);
		this.uid = uid;
		// Live heartbeats replace both act and bid.
		setBid("27.1.1.2");
	}

	/**
	 * Affects only parameter sets built after this call.
	 */
	public void setAct(String act) {
		this.act = act;
	}

	public RequestParams getRequestParams() {
		RequestParams ret = createBaseRequestParams();
		ret.put("act", act);
		ret.put("uid", uid);
		return ret;
	}
}
