/*
 * Builds a click event report. BaseBean fills the shared fields from the context, the caller's map
 * is kept as given, and getClickParams returns runsid plus every caller entry, with the abroad
 * value rewritten through getStr.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.session.SessionTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * @quickstart BigdataStat
 * @purpose Click Bean
 */
public class ClickBean extends BaseBean {

	public String runsid;

	public HashMap<String, String> param;

	public ClickBean(Context context, HashMap<String, String> param) {
		// Uses the context-only BaseBean constructor. param is stored by reference, so later
		// changes to the caller's map appear in getClickParams, and a null map throws there at
		// putAll.
		super(context);
		this.param = param;
		runsid = SessionTracker.getInstance().getRunsId();
	}

	public Map<String, String> getClickParams() {
		Map<String, String> clickParams = new HashMap<String, String>();
		clickParams.put(KeysContants.Click.RUNSID.getValue(), runsid);
		clickParams.putAll(param);
		// Caller entries are copied after runsid and override it on a shared key. String.valueOf
		// turns a missing abroad entry into the text "null", and that text is what getStr
		// receives.
		clickParams.put(KeysContants.CommonParams.ABROAD.getValue(),
				getStr(String.valueOf(param.get(KeysContants.CommonParams.ABROAD.getValue()))));
		return clickParams;
	}
}
