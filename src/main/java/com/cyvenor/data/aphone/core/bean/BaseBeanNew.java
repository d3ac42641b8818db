/*
 * Gathers the fields of a statistics report and hands them out as separate string maps, one per
 * report kind. The constructors fill the public fields. Device, app and session values come from
 * static providers, and player and service values are copied out of the caller's map. Each getter
 * builds a fresh HashMap from the fields as they are at call time and recodes a few values on the
 * way (ad flag, play type, buffer type, p2p). The fields are public, so anything assigned after
 * construction shows up in later getter calls.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.session.SessionTracker;
import com.cyvenor.data.aphone.core.util.DateUtils;
import com.cyvenor.data.aphone.core.util.DeviceInfo;
import com.cyvenor.data.aphone.core.util.NetworkUtils;
import com.cyvenor.data.aphone.core.util.StringUtils;
import com.cyvenor.data.aphone.params.DefaultParams;
import com.cyvenor.data.aphone.report.ReportState;
import com.cyvenor.json.JsonInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * @quickstart BigdataStat
 * @purpose BigdataBaseBean
 */
public class BaseBeanNew implements JsonInterface {

	// Common Params
	public String did; // did
	public String ver; // 版本
	public String sver; // 平台版本
	public String time; // 时间
	public String net; // 网络使用状态
	/**
	 * Holds "1" or "0" once setBigDataCommonParams has run. getCommonParams sends this field, but
	 * getPlayerCommon asks AppInfo.isVip() again at call time.
	 */
	public String uvip;
	public String model;
	public String uuid;
	public String isdebug; // 是否debug
	public String bid;
	public String gps;

	// playerCommon
	public String player_type;
	/**
	 * getPlayerCommon sends this recoded by getPt as the service pt value. For example, "2" goes
	 * out as "1".
	 */
	public String video_type;
	public String retry_count;
	public String os;
	public String package_name;
	public String sdk_version;
	public String video_session;
	public String pver;
	public String protocol_type;
	public String plat;
	public String source_type;
	/**
	 * getPlayerVvCommon sends this recoded by getP2p. Only "0" stays "0"; any other value becomes
	 * "1", including "" for an absent key.
	 */
	public String proxy;
	public String resolution_change;
	public String play_sessionid;
	public String render_type;
	public String log_verison;
	public String chip_type;
	public String renderview_type;
	/**
	 * These five and renderview_type pass through getStr on the way out, so "none" and empty
	 * values are sent as "".
	 */
	public String statics_num1;
	public String statics_num2;
	public String statics_num3;
	public String statics_num4;
	public String statics_num5;

	// Service Common
	public String service_bsid;
	public String service_pay;
	public String service_ap;
	public String service_def;
	public String service_vid;
	public String service_plid;
	public String service_ct;
	public String service_cid;
	public String service_istry;
	public String service_pt;
	public String service_bdid;
	public String service_cpn;
	// Buffer Common
	public String service_td;
	public String service_vts;
	public String service_cf;
	// Vv Common
	public String service_fpid;
	public String service_url;
	public String service_fpa;
	public String service_isad;
	public String service_fpn;
	public String service_cdnip;
	public String service_et;
	// Hb Common
	public String service_switcher;
	public String service_submit;
	public String mf;
	/**
	 * Read under the lowercased enum name, unlike the service fields. getPlayerBufferCommon turns
	 * it into the buffer type.
	 */
	public String buffer_kind;
	public String ch;
	public String bdsv;
	public String rdc;
	public String rch;
	public String abroad;// 境外来源
	/**
	 * Copied from ReportState.proxyMode for the common map. The vv map sends its own p2p value,
	 * derived from proxy, under the same key.
	 */
	public String p2p;
	public String runsid;// 单次ID
	public String src;
	public String service_refmdid;
	public String service_datano;
	public String service_acp;
	public String service_pver;
	public String guid;
	public String sessionid;

	/**
	 * Leaves every field null, so most getters then store null values. uvip in getCommonParams is
	 * the exception: string concatenation turns it into the text "null".
	 */
	public BaseBeanNew() {
	}

	/**
	 * Fills only the device, app and session fields; all player and service fields stay null.
	 */
	public BaseBeanNew(Context context) {
		setBigDataCommonParams(context);
	}

	/**
	 * Fills the common fields first, then the player fields by lowercased key, then the service
	 * fields by enum name. After this, every player and service field is non-null, and "" when its
	 * key is absent. A null map throws at the first lookup.
	 */
	public BaseBeanNew(Context context, HashMap<String, String> map) {
		setBigDataCommonParams(context);
		setPlayerCommonParams(map);
		setPlayerCommon(map);
	}

	/**
	 * Builds the device, app and session map from the current fields. A null field is stored as a
	 * null value, except uvip: it is concatenated with "" and so arrives as "null".
	 */
	public Map<String, String> getCommonParams() {
		Map<String, String> commonParams = new HashMap<String, String>();
		commonParams.put(KeysContants.CommonParams.DID.getValue(), did);
		commonParams.put(KeysContants.CommonParams.VER.getValue(), ver);
		commonParams.put(KeysContants.CommonParams.UVIP.getValue(), uvip + "");
		commonParams.put(KeysContants.CommonParams.SVER.getValue(), sver);
		commonParams.put(KeysContants.CommonParams.TIME.getValue(), time);
		commonParams.put(KeysContants.CommonParams.NET.getValue(), net);
		commonParams.put(KeysContants.CommonParams.GUID.getValue(), guid);
		commonParams.put(KeysContants.CommonParams.SESSIONID.getValue(), sessionid);
		commonParams.put(KeysContants.CommonParams.UUID.getValue(), uuid);
		commonParams.put(KeysContants.CommonParams.GPS.getValue(), gps);
		commonParams.put(KeysContants.CommonParams.MF.getValue(), mf);
		commonParams.put(KeysContants.CommonParams.MODEL.getValue(), model);
		commonParams.put(KeysContants.CommonParams.CH.getValue(), ch);
		commonParams.put(KeysContants.CommonParams.BDSV.getValue(), bdsv);
		commonParams.put(KeysContants.CommonParams.RDC.getValue(), rdc);
		commonParams.put(KeysContants.CommonParams.RCH.getValue(), rch);
		commonParams.put(KeysContants.CommonParams.ABROAD.getValue(), abroad);
		commonParams.put(KeysContants.CommonParams.P2P.getValue(), p2p);
		commonParams.put(KeysContants.CommonParams.RUNSID.getValue(), runsid);
		commonParams.put(KeysContants.CommonParams.SRC.getValue(), src);
		return commonParams;
	}

	/**
	 * Only renderview_type and the statics numbers are filtered through getStr. The rest go out
	 * exactly as read, which is "" for a key the constructor map lacked.
	 */
	public Map<String, String> getPlayerCommonParams() {
		Map<String, String> playerCommonParams = new HashMap<String, String>();
		playerCommonParams.put(KeysContants.PlayerCommonParams.VIDEO_SESSION.getValue(), video_session);
		playerCommonParams.put(KeysContants.PlayerCommonParams.PVER.getValue(), pver);
		playerCommonParams.put(KeysContants.PlayerCommonParams.PROTOCOL_TYPE.getValue(), protocol_type);
		playerCommonParams.put(KeysContants.PlayerCommonParams.PLAYER_TYPE.getValue(), player_type);
		playerCommonParams.put(KeysContants.PlayerCommonParams.PLAT.getValue(), plat);
		playerCommonParams.put(KeysContants.PlayerCommonParams.SOURCE_TYPE.getValue(), source_type);
		playerCommonParams.put(KeysContants.PlayerCommonParams.VIDEO_TYPE.getValue(), video_type);
		playerCommonParams.put(KeysContants.PlayerCommonParams.PROXY.getValue(), proxy);
		playerCommonParams.put(KeysContants.PlayerCommonParams.RESOLUTION_CHANGE.getValue(), resolution_change);
		playerCommonParams.put(KeysContants.PlayerCommonParams.OS.getValue(), os);
		playerCommonParams.put(KeysContants.PlayerCommonParams.PACKAGE_NAME.getValue(), package_name);
		playerCommonParams.put(KeysContants.PlayerCommonParams.RETRY_COUNT.getValue(), retry_count);
		playerCommonParams.put(KeysContants.PlayerCommonParams.PLAY_SESSIONID.getValue(), play_sessionid);
		playerCommonParams.put(KeysContants.PlayerCommonParams.RENDER_TYPE.getValue(), render_type);
		playerCommonParams.put(KeysContants.PlayerCommonParams.SDK_VERSION.getValue(), sdk_version);
		playerCommonParams.put(KeysContants.PlayerCommonParams.LOG_VERISON.getValue(), log_verison);
		playerCommonParams.put(KeysContants.PlayerCommonParams.CHIP_TYPE.getValue(), chip_type);
		playerCommonParams.put(KeysContants.PlayerCommonParams.RENDERVIEW_TYPE.getValue(), getStr(renderview_type));
		playerCommonParams.put(KeysContants.PlayerCommonParams.STATICS_NUM1.getValue(), getStr(statics_num1));
		playerCommonParams.put(KeysContants.PlayerCommonParams.STATICS_NUM2.getValue(), getStr(statics_num2));
		playerCommonParams.put(KeysContants.PlayerCommonParams.STATICS_NUM3.getValue(), getStr(statics_num3));
		playerCommonParams.put(KeysContants.PlayerCommonParams.STATICS_NUM4.getValue(), getStr(statics_num4));
		playerCommonParams.put(KeysContants.PlayerCommonParams.STATICS_NUM5.getValue(), getStr(statics_num5));
		return playerCommonParams;
	}

	/**
	 * Mixes stored fields with two computed values. The vip flag is read from AppInfo at call
	 * time, and service pt comes from getPt(video_type) rather than from service_pt. The UVIP key
	 * is the same one getCommonParams uses, so if both maps are merged, the later putAll wins.
	 */
	public Map<String, String> getPlayerCommon() {
		Map<String, String> playerCommon = new HashMap<String, String>();
		playerCommon.put(KeysContants.PlayerCommonParams.VIDEO_SESSION.getValue(), video_session);
		playerCommon.put(KeysContants.CommonParams.UVIP.getValue(), AppInfo.isVip() ? "1" : "0");
		playerCommon.put(KeysContants.PlayerCommonParams.serviceBsid.getValue(), service_bsid);
		playerCommon.put(KeysContants.PlayerCommonParams.servicePay.getValue(), service_pay);
		playerCommon.put(KeysContants.PlayerCommonParams.serviceAp.getValue(), service_ap);
		playerCommon.put(KeysContants.PlayerCommonParams.serviceDef.getValue(), service_def);
		playerCommon.put(KeysContants.PlayerCommonParams.serviceVid.getValue(), service_vid);
		playerCommon.put(KeysContants.PlayerCommonParams.servicePlid.getValue(), service_plid);
		playerCommon.put(KeysContants.PlayerCommonParams.serviceCt.getValue(), service_ct);
		playerCommon.put(KeysContants.PlayerCommonParams.serviceCid.getValue(), service_cid);
		playerCommon.put(KeysContants.PlayerCommonParams.serviceIstry.getValue(), service_istry);
		playerCommon.put(KeysContants.PlayerCommonParams.servicePt.getValue(), getPt(video_type));
		playerCommon.put(KeysContants.PlayerCommonParams.serviceBdid.getValue(), service_bdid);
		playerCommon.put(KeysContants.PlayerCommonParams.serviceCpn.getValue(), service_cpn);
		return playerCommon;
	}

	/**
	 * Single-entry map holding only service_vid, under the same key that getPlayerCommon uses for
	 * it.
	 */
	public Map<String, String> getPlayerAddVid() {
		Map<String, String> result = new HashMap<String, String>();
		result.put(KeysContants.PlayerCommonParams.serviceVid.getValue(), service_vid);
		return result;
	}

	/**
	 * Sends three service fields as stored, plus a buffer type from getBfType. For example,
	 * buffer_kind "1" gives "4", while "" or "2" gives "3".
	 */
	public Map<String, String> getPlayerBufferCommon() {
		Map<String, String> bufferCommon = new HashMap<String, String>();
		bufferCommon.put(KeysContants.PlayerCommonParams.serviceTd.getValue(), service_td);
		bufferCommon.put(KeysContants.PlayerCommonParams.serviceVts.getValue(), service_vts);
		bufferCommon.put(KeysContants.PlayerCommonParams.serviceCf.getValue(), service_cf);
		bufferCommon.put(KeysContants.Buffer.BFTYPE.getValue(), getBfType(buffer_kind));
		return bufferCommon;
	}

	/**
	 * The end time is always sent as "0", whatever service_et holds. isad is recoded by getIsad,
	 * p2p is derived from proxy, and the two reference fields go through getStr.
	 */
	public Map<String, String> getPlayerVvCommon() {
		Map<String, String> vvCommonParams = new HashMap<String, String>();
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceFpid.getValue(), service_fpid);
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceUrl.getValue(), service_url);
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceEt.getValue(), "0");
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceFpa.getValue(), service_fpa);
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceIsad.getValue(), getIsad(service_isad));
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceFpn.getValue(), service_fpn);
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceCdnip.getValue(), service_cdnip);
		// Uses the same key as the common p2p field, but the value is computed from proxy. Merging
		// this map with getCommonParams therefore keeps whichever was put last.
		vvCommonParams.put(KeysContants.CommonParams.P2P.getValue(), getP2p(proxy));
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceRefmdid.getValue(), getStr(service_refmdid));
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceDatano.getValue(), getStr(service_datano));
		vvCommonParams.put(KeysContants.PlayerCommonParams.serviceAcp.getValue(), service_acp);
		return vvCommonParams;
	}

	/**
	 * The offline vv map carries only the player version.
	 */
	public Map<String, String> getPlayerOflineVvCommon() {
		Map<String, String> vvParams = new HashMap<String, String>();
		vvParams.put(KeysContants.PlayerCommonParams.PVER.getValue(), pver);
		return vvParams;
	}

	/**
	 * Heartbeat map. vts and cf are the same values the buffer map sends.
	 */
	public Map<String, String> getPlayerHbCommon() {
		Map<String, String> hbCommonParams = new HashMap<String, String>();
		hbCommonParams.put(KeysContants.PlayerCommonParams.serviceSwitcher.getValue(), service_switcher);
		hbCommonParams.put(KeysContants.PlayerCommonParams.serviceSubmit.getValue(), service_submit);
		hbCommonParams.put(KeysContants.PlayerCommonParams.serviceVts.getValue(), service_vts);
		hbCommonParams.put(KeysContants.PlayerCommonParams.serviceCf.getValue(), service_cf);
		return hbCommonParams;
	}

	/**
	 * Reads every value once, at construction, so time records when the bean was created, not when
	 * the report is sent.
	 */
	private void setBigDataCommonParams(Context context) {
		did = AppInfo.getDid();
		ver = AppInfo.getVersion();
		sver = AppInfo.getPlatformVersion();
		time = DateUtils.formatCompactDateTime(System.currentTimeMillis());
		mf = DeviceInfo.getDeviceManufacturer();
		model = DeviceInfo.getDeviceModel();
		bdsv = DeviceInfo.getSdkVersion();
		isdebug = DeviceInfo.getTagFlag();
		net = NetworkUtils.getNetworkType(context);
		// Each of these four prefers the DefaultParams value and falls back to the provider only
		// when StringUtils.isEmpty reports the override empty. For example, a set defaultCh means
		// AppInfo.getChannel() is never asked.
		uuid = !StringUtils.isEmpty(DefaultParams.defaultUuid) ? DefaultParams.defaultUuid : AppInfo.getUuid();
		gps = !StringUtils.isEmpty(DefaultParams.defaultGps) ? DefaultParams.defaultGps : DeviceInfo.getDeviceId();
		guid = !StringUtils.isEmpty(DefaultParams.defaultGuid) ? DefaultParams.defaultGuid : AppInfo.getGuid();
		ch = !StringUtils.isEmpty(DefaultParams.defaultCh) ? DefaultParams.defaultCh : AppInfo.getChannel();
		sessionid = SessionTracker.getInstance().getSessionId();
		// rdc and rch fall back to "" rather than staying null when CommonParamsBean has no
		// default.
		rdc = !StringUtils.isEmpty(CommonParamsBean.rdcDefault) ? CommonParamsBean.rdcDefault : "";
		rch = !StringUtils.isEmpty(CommonParamsBean.rchDefault) ? CommonParamsBean.rchDefault : "";
		// The area code text is sent only when it is neither "-1" nor empty; otherwise abroad is
		// "0".
		abroad = (!AreaCodeManager.getAreaCodeText().equals("-1") && !StringUtils.isEmpty(AreaCodeManager.getAreaCodeText())) ? AreaCodeManager
				.getAreaCodeText() : "0";
		p2p = ReportState.proxyMode;
		runsid = SessionTracker.getInstance().getRunsId();
		src = AppInfo.getSrc();
		uvip = (AppInfo.isVip() ? "1" : "0");
	}

	/**
	 * Looks up each player key by the lowercased getValue() of its enum constant. An absent key
	 * yields "" from getMapValues, and a key present with a null value becomes "null" through
	 * String.valueOf, so no field stays null.
	 */
	private void setPlayerCommonParams(HashMap<String, String> params) {
		video_session = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.VIDEO_SESSION.getValue()
				.toLowerCase()));
		pver = String
				.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PVER.getValue().toLowerCase()));
		protocol_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PROTOCOL_TYPE
				.getValue().toLowerCase()));
		player_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PLAYER_TYPE.getValue()
				.toLowerCase()));
		plat = String
				.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PLAT.getValue().toLowerCase()));
		source_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.SOURCE_TYPE.getValue()
				.toLowerCase()));
		video_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.VIDEO_TYPE.getValue()
				.toLowerCase()));
		proxy = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PROXY.getValue()
				.toLowerCase()));
		resolution_change = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.RESOLUTION_CHANGE
				.getValue().toLowerCase()));
		os = String
				.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.OS.getValue().toLowerCase()));
		package_name = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PACKAGE_NAME
				.getValue().toLowerCase()));
		retry_count = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.RETRY_COUNT.getValue()
				.toLowerCase()));
		play_sessionid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PLAY_SESSIONID
				.getValue().toLowerCase()));
		render_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.RENDER_TYPE.getValue()
				.toLowerCase()));
		sdk_version = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.SDK_VERSION.getValue()
				.toLowerCase()));
        log_verison = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.LOG_VERISON.getValue()
                .toLowerCase()));
        chip_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.CHIP_TYPE.getValue()
				.toLowerCase()));
        renderview_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.RENDERVIEW_TYPE.getValue()
                .toLowerCase()));
		statics_num1 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM1.getValue()
                .toLowerCase()));
		statics_num2 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM2.getValue()
                .toLowerCase()));
		statics_num3 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM3.getValue()
                .toLowerCase()));
		statics_num4 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM4.getValue()
                .toLowerCase()));
		statics_num5 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM5.getValue()
                .toLowerCase()));
	}

	/**
	 * Service keys are looked up by the enum constant's name(), not getValue(), so the caller's
	 * map must use those names; buffer_kind alone uses the lowercased name. service_et and
	 * service_pt are stored here, but under their keys getPlayerVvCommon sends a constant and
	 * getPlayerCommon sends a getPt result.
	 */
	private void setPlayerCommon(HashMap<String, String> params) {
		service_bsid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceBsid.name()));
		service_pay = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.servicePay.name()));
		service_fpid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceFpid.name()));
		service_ap = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceAp.name()));
		service_td = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceTd.name()));
		service_def = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceDef.name()));
		service_fpn = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceFpn.name()));
		service_url = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceUrl.name()));
		service_pver = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.servicePver.name()));
		service_vid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceVid.name()));
		service_cdnip = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceCdnip.name()));
		service_plid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.servicePlid.name()));
		service_fpa = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceFpa.name()));
		service_ct = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceCt.name()));
		service_cid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceCid.name()));
		service_et = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceEt.name()));
		service_istry = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceIstry.name()));
		service_isad = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceIsad.name()));
		service_pt = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.servicePt.name()));
		service_cf = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceCf.name()));
		service_vts = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceVts.name()));
		service_switcher = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceSwitcher
				.name()));
		service_submit = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceSubmit.name()));
		service_bdid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceBdid.name()));
		service_cpn = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceCpn.name()));
		service_acp = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceAcp.name()));
		buffer_kind = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.BUFFER_KIND.name()
				.toLowerCase()));
		service_refmdid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceRefmdid.name()));
		service_datano = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceDatano.name()));
	}

	/**
	 * Returns "" instead of null for an absent key, while a key mapped to null still returns null.
	 * A null map throws NullPointerException.
	 */
	public String getMapValues(HashMap<String, String> params, String key) {
		if (params.containsKey(key)) {
			return params.get(key);
		}
		return "";
	}

	/**
	 * 是否广告：0， false。 1，true。
	 */
	private String getIsad(String isad) {
		// The match is case-sensitive. Only "TRUE" yields "1"; "FALSE", "true", null and "" all
		// yield "0".
		if (!TextUtils.isEmpty(isad) && "FALSE".equals(isad)) {
			return "0";
		} else if (!TextUtils.isEmpty(isad) && "TRUE".equals(isad)) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * Recodes the video type: "1" becomes "0", "2" becomes "1" and "3" stays "3". Anything else,
	 * including "" from an absent key, becomes "0".
	 */
	private String getPt(String vt) {
		if (!TextUtils.isEmpty(vt) && "1".equals(vt)) {
			return "0";
		} else if (!TextUtils.isEmpty(vt) && "2".equals(vt)) {
			return "1";
		} else if (!TextUtils.isEmpty(vt) && "3".equals(vt)) {
			return "3";
		} else {
			return "0";
		}
	}

	/**
	 * p2p
	 * 
	 * 0:cdn。 1:p2p
	 */
	private String getP2p(String value) {
		// Empty or null counts as p2p, so a missing proxy value reports "1".
		if (!TextUtils.isEmpty(value) && "0".equals(value)) {
			return "0";
		} else {
			return "1";
		}
	}

	private String getBfType(String bufferKind) {
		if (!TextUtils.isEmpty(bufferKind) && "1".equals(bufferKind)) {
			return "4";
		} else {
			return "3";
		}
	}

	/*
	 * 判断是否设置该参数
	 */
	public String getStr(String str) {
		// Treats the literal "none" like an empty value, so unset parameters go out as "" rather
		// than "none" or null.
		if (!TextUtils.isEmpty(str) && !"none".equals(str)) {
			return str;
		}
		return "";
	}

	/**
	 * Copies the given map without any entry whose key contains "service" anywhere; the input map
	 * is left unchanged. The match is case-sensitive, so "serviceVid" is dropped while a key
	 * spelled "Service" would be kept.
	 */
	public Map<String, String> getParameter(Map<String, String> params) {
		Map<String, String> parameters = new HashMap<String, String>();
		for (String key : params.keySet()) {
			String value = params.get(key);
			if (key.indexOf("service") > -1) {
				continue;
			}
			parameters.put(key, value);
		}
		return parameters;
	}
}
