/*
 * Builds the request parameters for a live-playback report. The constructor presets the session
 * id, build id and empty reference values, and callers fill the other fields through the setters.
 * createBaseRequestParams then adds these fields onto the common parameters from CommonData.
 * Fields with a "" initializer are sent as empty strings when never set; the rest stay null or 0.
 */
package com.rallerel.imgo.data;

import android.text.TextUtils;

import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.util.AppInfo;

/**
 * 直播播放上报请求参数
 * 
 */
public class LiveAPlayData extends CommonData {
	private String liveId; // 直播ID
	private String activeid;
	private int pay; // 是否付费标志
	private int def;
	private String fpn;
	private String fpid;
	private int ap;
	private String url = "";
	private String cid = "";
	private int pt;
	private String cpn;
	private String act;
	private int ct;
	private int et;
	private int td;
	private String ra;
	private String ref;
	private String suuid = "";
	private String lid;
	private String cdnip = "";
	private String pver;
	private String idfa = "";
	private int isad; // 是否需要广告
	private String fpa;
	private String mdid;
	private String refmdid;
	private String datano;
	private int acp;
	private String abt;
	private String tk;

	public LiveAPlayData() {
		setSuuid(AppInfo.getInstance().sessionId);

		setRef("");
		setBid("27.1.1.1");
		setDatano("");
		setRefmdid("");
	}

	@Override
	public RequestParams createBaseRequestParams() {
		// The common parameters come first, then this report's keys; idx is always the literal
		// "0".
		RequestParams ret = super.createBaseRequestParams();
		ret.put("liveId", liveId);
		ret.put("activeid", activeid);
		ret.put("pay", pay);
		ret.put("def", def);
		ret.put("fpn", fpn);
		ret.put("fpid", fpid);
		// The ap key is always the literal "0", whatever the ap field holds.
		ret.put("ap", "0");
		ret.put("url", url);
		ret.put("cid", cid);
		ret.put("pt", pt);
		ret.put("cpn", cpn);
		ret.put("act", act);
		ret.put("bid", bid);
		ret.put("ct", ct);
		ret.put("et", et);
		ret.put("td", td);
		ret.put("ra", ra);
		ret.put("ref", ref);
		// suuid is captured at construction, so a later session id change in AppInfo only reaches
		// the report if setSuuid is called again.
		ret.put("suuid", suuid);
		ret.put("lid", lid);
		ret.put("cdnip", cdnip);
		ret.put("idfa", idfa);
		ret.put("isad", isad);
		ret.put("fpa", fpa);
		ret.put("mdid", mdid);
		ret.put("refmdid", refmdid);
		ret.put("acp", acp);
		ret.put("abt", abt);
		ret.put("tk", tk);
		ret.put("pver", pver);
		ret.put("idx", "0");
		ret.put("isad", isad);
		return ret;
	}

	public void setActiveid(String activeid) {
		this.activeid = activeid;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	/**
	 * Reads and writes the inherited bid field directly; the constructor always sets it.
	 */
	@Override
	public String getBid() {
		return bid;
	}

	@Override
	public void setBid(String bid) {
		this.bid = bid;
	}

	public int getCt() {
		return ct;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public int getEt() {
		return et;
	}

	public void setEt(int et) {
		this.et = et;
	}

	public int getTd() {
		return td;
	}

	public void setTd(int td) {
		this.td = td;
	}

	public String getRa() {
		return ra;
	}

	public void setRa(String ra) {
		this.ra = ra;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getSuuid() {
		return suuid;
	}

	public void setSuuid(String suuid) {
		this.suuid = suuid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPt() {
		return pt;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public int getDef() {
		return def;
	}

	public void setDef(int def) {
		this.def = def;
	}

	public String getCdnip() {
		return cdnip;
	}

	public void setCdnip(String cdnip) {
		this.cdnip = cdnip;
	}

	public String getFpn() {
		return fpn;
	}

	public void setFpn(String fpn) {
		this.fpn = fpn;
	}

	public String getFpid() {
		return fpid;
	}

	public void setFpid(String fpid) {
		this.fpid = fpid;
	}

	public String getCpn() {
		return cpn;
	}

	public void setCpn(String cpn) {
		this.cpn = cpn;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public int getIsad() {
		return isad;
	}

	public void setIsad(int isad) {
		this.isad = isad;
	}

	public String getFpa() {
		return fpa;
	}

	public void setFpa(String fpa) {
		this.fpa = fpa;
	}

	public String getRefmdid() {
		return refmdid;
	}

	/**
	 * Null and empty input both store "", so getRefmdid never returns null; for example,
	 * setRefmdid(null) leaves refmdid as "".
	 */
	public void setRefmdid(String refmdid) {
		this.refmdid = refmdid;
		if (TextUtils.isEmpty(this.refmdid)) {
			this.refmdid = "";
		}
	}

	public String getDatano() {
		return datano;
	}

	/**
	 * Null or empty input stores "", the same rule as setRefmdid.
	 */
	public void setDatano(String datano) {
		this.datano = datano;
		if (TextUtils.isEmpty(this.datano)) {
			this.datano = "";
		}
	}

	public int getAcp() {
		return acp;
	}

	public void setAcp(int acp) {
		this.acp = acp;
	}

	public String getMdid() {
		return mdid;
	}

	public void setMdid(String mdid) {
		this.mdid = mdid;
	}

	public String getAbt() {
		return abt;
	}

	public void setAbt(String abt) {
		this.abt = abt;
	}

	public String getTk() {
		return tk;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}
}
