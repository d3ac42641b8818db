/*
 * Collects the fields of one on-demand play report through setters and, by overriding
 * createBaseRequestParams, adds them to every parameter set built from the object, on top of
 * CommonData's common fields. The constructor fills suuid from the session id and sets the bid, so
 * callers set only the play fields they know.
 */
package com.rallerel.imgo.data;

import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.util.AppInfo;

/**
 * On-demand play report (the vod twin of LiveAPlayData).
 */
public class VodAPlayData extends CommonData {
	/**
	 * Unlike the heartbeat report, this class has no setter for act, so it is always "aplay".
	 */
	private String act = "aplay";
	private String vid;
	private String fpid;
	private String fpn;
	/**
	 * The empty default matters only until the constructor replaces it with AppInfo's sessionId;
	 * setSuuid can change it again.
	 */
	private String suuid = "";
	private int pay;
	/**
	 * url, cdnip and cid start empty rather than null; all other string fields stay null, and int
	 * fields stay 0, until set.
	 */
	private String url = "";
	private String cdnip = "";
	private int ap;
	private int acp;
	private int pt;
	private int def;
	private String plid;
	private String cid = "";
	private int ct;
	private String fpa;
	private String cpn;
	private String bdid;
	private String bsid;
	private int isad;
	private String sumt;
	private String hsumt;
	private String firstt;
	private String adt;
	private String twot;
	private String threet;
	private String pret;
	private String isftm;
	private String isqs;
	private String isqst;
	private String isaps;
	private String cdtp;
	private String p2pt;
	private String mp;

	public VodAPlayData() {
		setSuuid(AppInfo.getInstance().sessionId);
		setBid("27.1.1.2");
	}

	/**
	 * Adds the vod play fields on top of the base parameters.
	 */
	@Override
	public RequestParams createBaseRequestParams() {
		RequestParams ret = super.createBaseRequestParams();
		// Every field is put whether it was set or not; unset ones are passed as null or 0.
		ret.put("act", act);
		ret.put("vid", vid);
		ret.put("fpid", fpid);
		ret.put("fpn", fpn);
		ret.put("suuid", suuid);
		ret.put("pay", pay);
		ret.put("url", url);
		ret.put("cdnip", cdnip);
		ret.put("ap", ap);
		ret.put("acp", acp);
		ret.put("pt", pt);
		ret.put("def", def);
		ret.put("plid", plid);
		ret.put("cid", cid);
		ret.put("ct", ct);
		ret.put("fpa", fpa);
		ret.put("cpn", cpn);
		ret.put("bdid", bdid);
		ret.put("bsid", bsid);
		ret.put("isad", isad);
		ret.put("sumt", sumt);
		ret.put("hsumt", hsumt);
		ret.put("firstt", firstt);
		ret.put("adt", adt);
		ret.put("twot", twot);
		ret.put("threet", threet);
		ret.put("pret", pret);
		ret.put("isftm", isftm);
		ret.put("isqs", isqs);
		ret.put("isqst", isqst);
		ret.put("isaps", isaps);
		ret.put("cdtp", cdtp);
		ret.put("p2pt", p2pt);
		ret.put("mp", mp);
		return ret;
	}

	/**
	 * The setters only store the value; it reaches the parameters on the next
	 * createBaseRequestParams call.
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setFpid(String fpid) {
		this.fpid = fpid;
	}

	public void setFpn(String fpn) {
		this.fpn = fpn;
	}

	public void setSuuid(String suuid) {
		this.suuid = suuid;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCdnip(String cdnip) {
		this.cdnip = cdnip;
	}

	public void setAp(int ap) {
		this.ap = ap;
	}

	public void setAcp(int acp) {
		this.acp = acp;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

	public void setDef(int def) {
		this.def = def;
	}

	public void setPlid(String plid) {
		this.plid = plid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public void setFpa(String fpa) {
		this.fpa = fpa;
	}

	public void setCpn(String cpn) {
		this.cpn = cpn;
	}

	public void setBdid(String bdid) {
		this.bdid = bdid;
	}

	public void setBsid(String bsid) {
		this.bsid = bsid;
	}

	public void setIsad(int isad) {
		this.isad = isad;
	}

	public void setSumt(String sumt) {
		this.sumt = sumt;
	}

	public void setHsumt(String hsumt) {
		this.hsumt = hsumt;
	}

	public void setFirstt(String firstt) {
		this.firstt = firstt;
	}

	public void setAdt(String adt) {
		this.adt = adt;
	}

	public void setTwot(String twot) {
		this.twot = twot;
	}

	public void setThreet(String threet) {
		this.threet = threet;
	}

	public void setPret(String pret) {
		this.pret = pret;
	}

	public void setIsftm(String isftm) {
		this.isftm = isftm;
	}

	public void setIsqs(String isqs) {
		this.isqs = isqs;
	}

	public void setIsqst(String isqst) {
		this.isqst = isqst;
	}

	public void setIsaps(String isaps) {
		this.isaps = isaps;
	}

	public void setCdtp(String cdtp) {
		this.cdtp = cdtp;
	}

	public void setP2pt(String p2pt) {
		this.p2pt = p2pt;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}
}
