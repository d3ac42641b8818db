/*
 * Builds a buffer event report. BaseBean's constructor fills the shared fields, the caller
 * supplies an index, and getBufferParams merges act and idx with the common, player and buffer
 * maps inherited from BaseBean.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;

import java.util.HashMap;
import java.util.Map;

public class BufferBean extends BaseBean {
	/**
	 * act copies this public static value when each bean is created, so changing it later affects
	 * only beans built afterwards.
	 */
	public static String ACT_BUFFER = "buffer";

	public String act = ACT_BUFFER;
	public String idx;

	public BufferBean(Context context, HashMap<String, String> params, String idx) {
		super(context, params);
		this.idx = idx;
	}
	
	/**
	 * Maps are added in order, so any key a later map repeats replaces the value set before it,
	 * act and idx included.
	 */
	public Map<String, String> getBufferParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(KeysContants.Buffer.ACT.getValue(), act);
		map.put(KeysContants.Buffer.IDX.getValue(), idx);
		map.putAll(getCommonParams());
		map.putAll(getPlayerCommon());
		map.putAll(getPlayerBufferCommon());
		return map;
	}
}
