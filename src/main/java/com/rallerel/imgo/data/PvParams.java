/*
 * Gathers the fields of one page-view report and turns them into a RequestParams map. The
 * constructor fills device, app and user values from AppInfo, NetworkUtils, PreferencesUtil,
 * PlayFlags and AreaCodeManager. The caller then sets page fields such as cpn, fpn, cpid or bdid
 * through the setters, and calls getRequestParams last. That method reads the fields and picks one
 * of two layouts by newPv. The new layout folds the page details into a single URL-encoded lob
 * value built by LobParams. The legacy layout sends every field as its own parameter.
 */
package com.rallerel.imgo.data;

import android.content.Context;

import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.DateUtil;
import com.rallerel.imgo.util2.DeviceInfo;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.PreferencesUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PvParams {

    /**
     * 公共参数
     */
    private String action;
    // 时间
    private String pvTime = DateUtil.formatTime(System.currentTimeMillis());
    // 用户标识
    private String guid;
    // 设备id
    private String did;
    // uuid
    private String uuid;
    // 网络类型
    private int net;
    // debug标识
    private int isDebug = 0;
    // 设备厂商
    private String mobileFactory = AppInfo.getManufacturer();
    // 设备model
    private String model = AppInfo.getModel();
    // SDK版本
    private String sdkVer;
    // 投放版本号
    private String appVer;
    // gps
    private String gps;
    // 渠道id
    private String channelId;
    private String fromSource;
    /**
     * Read from the pref_key_rdc and pref_key_rch preferences at construction, empty when unset,
     * and sent under the same names in both layouts.
     */
    private String rdc;
    private String rch;

    /**
     * Shared by every instance; yields a 14-digit stamp from year down to second with no
     * separators, which the constructor stores in pvTime.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    /**
     * Each value is captured once here, so a network change or a preference write after
     * construction is not seen by this instance. Only the values that getRequestParams looks up
     * itself are current at send time: isdebug, abroad, the device ids, p2p, channel name and src.
     */
    public PvParams(final Context context) {
        setAct("pvs");
        setGuid(AppInfo.getGuid());
        setDid(AppInfo.getDeviceId());
        setNet(NetworkUtils.getNetworkQuality());
        setSdkVer(AppInfo.getOsVersion());
        setAppVer(AppInfo.getVersionName());
        setGps(PreferencesUtil.getStringOrDefault("PREF_GPS_MSG", ""));
        setChannel(AppInfo.getChannelId());
        setUuid(AppInfo.getUuid());
        setMobileFactory(AppInfo.getManufacturer());
        setModel(AppInfo.getModel());
        setPvTime(DateUtil.formatNow(dateFormat));
        // Stored as 1 when the TAG_D preference is true and 0 otherwise; the legacy layout reads
        // the same preference again when it is built.
        setDebug((PreferencesUtil.getBoolean("TAG_D", false)) ? 1 : 0);
        // uvip is 1 when PlayFlags is enabled and 0 otherwise, and both layouts send it.
        setUvip((PlayFlags.getInstance().isEnabled()) ? 1 : 0);
        // Takes the channel id from the util AppInfo instance, a different class from the util2
        // AppInfo used for ch above. The value is stored in sid and sent as stid.
        setStid(com.rallerel.imgo.util.AppInfo.getInstance().channelId);
        setFromSource(AreaCodeManager.getAreaCodeText());
        setRdc(PreferencesUtil.getStringOrDefault("pref_key_rdc", ""));
        setRch(PreferencesUtil.getStringOrDefault("pref_key_rch", ""));
        // This bid goes out only in the legacy layout; the new layout puts its own fixed bid.
        setBid("27.1.2");
    }

    private String idfa = "";
    private String plid = "";
    private String bdid;// 影片id
    private String bsid;// 剧集id
    private String cma;// 内容Mac地址
    private String datano;// 运营位ID
    private int fsf;// 启动来源首度
    private String sid;
    /**
     * Selects the layout in getRequestParams: true for the logtype=pv layout with the lob value,
     * false (the default) for the flat legacy layout.
     */
    private boolean newPv;
    private String runsid = "";
    private String bid;

    public void setNewPv(boolean newPv) {
        this.newPv = newPv;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setUvip(int uvip) {
        this.uvip = uvip;
    }

    public void setPvTime(String pvTime) {
        this.pvTime = pvTime;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public void setDebug(int debug) {
        this.isDebug = debug;
    }

    public void setMobileFactory(String mobileFactory) {
        this.mobileFactory = mobileFactory;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setChannel(String channel) {
        this.channelId = channel;
    }

    /**
     * Sent as sessionid in the new layout and as sid in the legacy one; the sid field is separate
     * and carries stid.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The constructor sets pvs; the action is sent only in the legacy layout, as act.
     */
    public void setAct(String act) {
        this.action = act;
    }

    // 子流程Id
    private String sessionId;

    public String getFpn() {
        return fpn;
    }

    /**
     * Sent as lastp in the new layout and as fpn in the legacy one.
     */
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

    /**
     * Sent as cntp in the new layout and as cpn in the legacy one.
     */
    public void setCpn(String cpn) {
        this.cpn = cpn;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    /**
     * Only the legacy layout sends cma; the new layout leaves it out.
     */
    public void setCma(String cma) {
        this.cma = cma;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    public void setBdid(String bdid) {
        this.bdid = bdid;
    }

    public void setBsid(String bsid) {
        this.bsid = bsid;
    }

    public void setCtl(String ctl) {
        this.ctl = ctl;
    }

    public void setFpt(String fpt) {
        this.fpt = fpt;
    }

    public void setFtl(String ftl) {
        this.ftl = ftl;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRunsid(String runsid) {
        this.runsid = runsid;
    }

    // 落地参数（前一页）
    private String fpn = "";// 页面名称
    private String fpid = "";// 页面id

    /**
     * Page-detail payload of the new layout: getRequestParams copies fields into a fresh instance
     * and sends the result of encode as the single lob parameter.
     */
    public static class LobParams {
        public String cpid = "'";
        public String fpid = "";
        public String fcv = "";
        public String bdid;
        public String bsid;
        public String ftl;
        public String ctl;
        public String pt;
        public String fpt;
        public String fpa;
        public String refmdid;
        public String plid = "";
        public String skw;
        public String idfa = "";
        public String datano;
        public String abt;
        public String stid;
        public String spid;
        public int fsf;
        public int isfull;
        public int auto;
        public String tImei;
        public String aId;
        public String cid = "";

        /**
         * Joins every field as key=value pairs separated by & in a fixed order, then URL-encodes
         * the whole string once with the platform default charset. A null String appears as the
         * text null, and int fields appear as decimals. For example, cpid a and an empty fpid
         * begin as cpid=a&fpid=& and leave as cpid%3Da%26fpid%3D%26.
         */
        public String encode() {
            StringBuilder sb = new StringBuilder();
            sb.append("cpid=").append(cpid);
            sb.append("&fpid=").append(fpid);
            sb.append("&fcv=").append(fcv);
            sb.append("&bdid=").append(bdid);
            sb.append("&bsid=").append(bsid);
            sb.append("&ftl=").append(ftl);
            sb.append("&ctl=").append(ctl);
            sb.append("&pt=").append(pt);
            sb.append("&fpt=").append(fpt);
            sb.append("&fpa=").append(fpa);
            sb.append("&refmdid=").append(refmdid);
            sb.append("&plid=").append(plid);
            sb.append("&skw=").append(skw);
            sb.append("&idfa=").append(idfa);
            sb.append("&datano=").append(datano);
            sb.append("&abt=").append(abt);
            sb.append("&stid=").append(stid);
            sb.append("&spid=").append(spid);
            sb.append("&fsf=").append(fsf);
            sb.append("&isfull=").append(isfull);
            sb.append("&auto=").append(auto);
            // The keys t_imei and a_id are spelled differently from the fields tImei and aId.
            sb.append("&t_imei=").append(tImei);
            sb.append("&a_id=").append(aId);
            sb.append("&cid=").append(cid);
            return URLEncoder.encode(sb.toString());
        }
    }

    // 当前页面参数
    private String cpn = "";// 页面名称
    private String cpid = "'";// 页面id
    private String cid = "";// 功能位置

    private String fpa;
    private String skw;// 搜索词
    private String spid;
    private String ftl;
    private String ctl;

    private String pt;// 页面类型

    private String fpt;
    private String refmdid;
    /**
     * Turns null into the empty string so the key is still sent with an empty value; fields passed
     * to params without it go in as they are, null included.
     */
    private String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
    /**
     * Stores into sid, which goes out as stid; the session id uses the separate sessionId field.
     */
    public void setStid(String sid) {
        this.sid = sid;
    }

    public void setRefmdid(String refmdid) {
        this.refmdid = refmdid;
    }

    public void setDatano(String datano) {
        this.datano = datano;
    }

    public void setAutoPlay(int autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAbt(String abt) {
        this.abt = abt;
    }

    private String abt;
    private int autoPlay;

    private int uvip;

    /**
     * 是否全屏播放
     */
    private int fullScreen;

    public void setFullScreen(int fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setRdc(String rdc) {
        this.rdc = rdc;
    }

    public void setRch(String rch) {
        this.rch = rch;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Builds a fresh RequestParams on each call from the current fields, so setters must run
     * before it to be reflected.
     */
    public RequestParams getRequestParams(final Context context) {
        RequestParams params = new RequestParams();
        System.out.println("pvs  getRequestParams cpn " + cpn+" isNewPv = "+newPv);
        // newPv true gives the page-view layout with a lob payload; false gives the flat legacy
        // layout.
        if(newPv) {
            params.put("logtype", "pv");
            params.put("bid", "30.1.2");
            params.put("cntp", nullToEmpty(cpn));
            params.put("lastp", nullToEmpty(fpn));

            // cpid, fpid, refmdid, plid, datano, stid, spid and cid are made empty when null. The
            // other lob fields keep null and so encode as the text null.
            LobParams lob = new LobParams();
            lob.cpid = nullToEmpty(cpid);
            lob.fpid = nullToEmpty(fpid);
            lob.fcv = "";
            lob.bdid = bdid;
            lob.bsid = bsid;
            lob.ftl = ftl;
            lob.ctl = ctl;
            lob.pt = pt;
            lob.fpt = fpt;
            lob.fpa = fpa;
            lob.refmdid = nullToEmpty(refmdid);
            lob.plid = nullToEmpty(plid);
            lob.skw = skw;
            lob.idfa = idfa;
            lob.datano = nullToEmpty(datano);
            lob.abt = abt;
            lob.stid = nullToEmpty(sid);
            lob.spid = nullToEmpty(spid);
            lob.fsf = fsf;
            lob.isfull = fullScreen;
            lob.auto = autoPlay;
            lob.tImei = DeviceInfo.getInstance().getImei();
            lob.aId = DeviceInfo.getInstance().getOaid();
            lob.cid = nullToEmpty(cid);

            // The encoded lob is already URL-escaped as one value.
            params.put("lob", lob.encode());

            params.put("time", nullToEmpty(pvTime));
            params.put("did", nullToEmpty(did));
            params.put("uuid", nullToEmpty(uuid));
            params.put("sessionid", nullToEmpty(sessionId));
            params.put("net", net);
            params.put("mf", nullToEmpty(mobileFactory));
            params.put("model", nullToEmpty(model));
            params.put("sver", nullToEmpty(sdkVer));
            params.put("ver", nullToEmpty(appVer));
            params.put("gps", nullToEmpty(gps));
            params.put("ch", nullToEmpty(channelId));
            params.put("uvip", uvip);
            params.put("rdc", nullToEmpty(rdc));
            params.put("rch", nullToEmpty(rch));
            // abroad is looked up from AreaCodeManager at call time, not stored at construction.
            params.put("abroad", AreaCodeManager.getAreaCode());
            // runsid starts as the empty string and is passed without nullToEmpty, so a null given
            // to setRunsid reaches params as null.
            params.put("runsid", runsid);
            // 1 when p2p is enabled in AppInfo, else 0.
            params.put("p2p", AppInfo.isP2pEnabled() ? 1 : 0);
            params.put("$channel", AppInfo.getChannelName());
            params.put("src", AppInfo.getSrc());
            params.put("pt", pt);
        }else{
            // Legacy layout: every field is its own top-level key, and the keys mod and aver take
            // the place of model and ver.
            params.put("time", nullToEmpty(pvTime));
            params.put("guid", nullToEmpty(guid));
            params.put("did", nullToEmpty(did));
            params.put("uuid", nullToEmpty(uuid));
            params.put("net", net);
            // Read from the TAG_D preference at call time, so a change after construction is
            // reflected here.
            params.put("isdebug", (PreferencesUtil.getBoolean("TAG_D", false)) ? 1 : 0);
            params.put("mf", nullToEmpty(mobileFactory));
            params.put("mod", nullToEmpty(model));
            params.put("sver", nullToEmpty(sdkVer));
            params.put("aver", nullToEmpty(appVer));
            params.put("gps", nullToEmpty(gps));
            params.put("ch", nullToEmpty(channelId));
            params.put("act", nullToEmpty(action));
            params.put("sid", nullToEmpty(sessionId));
            params.put("fpn", nullToEmpty(fpn));
            params.put("fpid", nullToEmpty(fpid));
            params.put("cpn", nullToEmpty(cpn));
            params.put("cpid", nullToEmpty(cpid));
            params.put("cid", nullToEmpty(cid));
            params.put("plid", nullToEmpty(plid));
            // From fpa on, several page fields are put without nullToEmpty, so any field never set
            // reaches params as null.
            params.put("fpa", fpa);
            params.put("cma", cma);
            params.put("ftl", ftl);
            params.put("ctl", ctl);
            params.put("fpt", fpt);
            params.put("pt", pt);
            params.put("bdid", bdid);
            params.put("bsid", bsid);
            params.put("runsid", runsid);
            params.put("idfa", idfa);
            params.put("uvip", uvip);
            params.put("stid", nullToEmpty(sid));
            params.put("abroad", AreaCodeManager.getAreaCode());
            params.put("spid", nullToEmpty(spid));
            params.put("rdc", nullToEmpty(rdc));
            params.put("rch", nullToEmpty(rch));
            params.put("datano", nullToEmpty(datano));
            params.put("refmdid", nullToEmpty(refmdid));
            params.put("isfull", fullScreen);
            params.put("skw", skw);
            params.put("auto", autoPlay);
            params.put("fsf", fsf);
            params.put("abt", abt);
            params.put("t_imei", DeviceInfo.getInstance().getImei());
            params.put("a_id", DeviceInfo.getInstance().getOaid());
            params.put("bid", bid);
            params.put("src", AppInfo.getSrc());
            params.put("$channel", AppInfo.getChannelName());
        }
        return params;
    }
}
