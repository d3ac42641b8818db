/*
 * Builds the buffer report's parameters: the common fields from CommonData, then act, uid, pt and
 * a landscape flag read from the given context.
 */
package com.rallerel.imgo.data;

import android.content.Context;
import android.content.res.Configuration;

import com.rallerel.imgo.net.RequestParams;

/**
 * Play stall (buffer) report; the caller adds idx, bftype, td and the play fields.
 */
public class BigDataBufferData extends CommonData {
	private String act = "buffer";
	private String uid;
	private int pt;

	/**
	 * pt is the play type: 3 for the special platform, 0 for vod.
	 */
	public BigDataBufferData(String ch, String uid, int pt) {
		setCh(ch);
		this.uid = uid;
		this.pt = pt;
		setBid("27.1.1.2");
	}

	/**
	 * isfull is 1 while the screen is in landscape.
	 */
	public RequestParams getRequestParams(Context context) {
		RequestParams ret = createBaseRequestParams();
		ret.put("act", act);
		ret.put("uid", uid);
		ret.put("pt", pt);
		boolean landscape = context != null
				&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// A null context reports 0, as does any orientation other than landscape.
		ret.put("isfull", landscape ? 1 : 0);
		return ret;
	}
}
