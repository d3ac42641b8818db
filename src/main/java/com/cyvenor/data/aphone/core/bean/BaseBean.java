/*
 * Builds the key/value maps that analytics and player reports send. A constructor takes a snapshot
 * of device, app and session values from static helpers. It can also copy player values from a
 * caller's HashMap into public String fields. Each getter then copies a different subset of those
 * fields into a fresh HashMap keyed by KeysContants values, one subset per report kind. Some
 * values are normalised on the way through isNull, getStr or small code-mapping helpers. The
 * fields are public, so callers may change them between construction and a getter call, and
 * getParameter can later filter a finished map by key.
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
 * bean基类 提供公共上报参数
 */
public class BaseBean implements JsonInterface {

    public String did;//  设备ID
    public String aver;//  app版本号
    public String sver;//  系统版本号
    public String time;    //时间
    public String mf;//  手机制造商
    public String mac;//  mac地址
    public String mod;//  设备型号
    public String imei;//  imei
    public String bdsv;//  大数据sdk版本
    public String isdebug;    //是否是debug版本
    public String net;    //网络类型
    public String uuid;    //uuid
    public String gps;    //gps
    public String guid;    //guid
    public String ch;    //  渠道
    public String sid;    //  会话ID
    public String rdc;    //  Referrer		来路
    public String rch;    //  Referrer		来路渠道
    public String abroad;    //  国外访问标志 0-国内	1-国外
    public String p2p;    //  P2P开关
    public String runsid;    //  启动会话ID
    public String src;    //  入口
    public String bid;    //  业务ID

    //播放器通用字段
    public String video_session;//  视频会话
    public String pver;//  产品版本
    public String protocol_type;//  协议标注
    public String player_type;//	播放器类型
    public String plat;//	平台信息
    public String source_type;//	源播放格式
    /**
     * Besides being reported as-is, this value drives the servicePt entry in getPlayerCommon
     * through getPt.
     */
    public String video_type;//	播放分辨率清晰度
    /**
     * Besides being reported as-is, this value drives the p2p entry in getPlayerVvCommon through
     * getP2p.
     */
    public String proxy;//	传输协议类型
    public String resolution_change;//	分辨率	视频分辨率
    public String os;//	操作系统
    public String package_name;//	客户端包名
    public String retry_count;//	下载资源重试次数
    public String play_sessionid;//	播放器session id
    public String render_type;//	播放渲染器类型
    public String sdk_version;//	SDK版本号
    public String log_verison;//	日志版本号
    public String chip_type;//	芯片型号
    /**
     * Read from params under the lowercased BUFFER_KIND constant name. It is only reported after
     * getBfType converts it.
     */
    public String buffer_kind;//	卡顿类型

    public String renderview_type;//	playerview承载渲染的类型
    public String statics_num1;//	保留数值1
    public String statics_num2;//	保留数值2
    public String statics_num3;//	保留数值3
    public String statics_num4;//	保留数值4
    public String statics_num5;//	保留数值5


    /**播放器透传cms服务的字段*/
    public String service_bsid;//	码流id
    public String service_pay;//	是否付费
    public String service_fpid;//	视频首片播放id
    public String service_ap;//	当前播放的连续播放顺序
    public String service_td;//	当前播放的时长
    public String service_def;//	分辨率
    public String service_fpn;//	失败次数
    public String service_url;//	视频url
    public String service_pver;//	pver
    public String service_vid;//	影片vid
    public String service_cdnip;//	CDN服务器IP
    public String service_plid;//	专辑id
    public String service_fpa;//	从用户请求到开始播放的总耗时
    public String service_ct;//	视频播放总卡顿耗时
    public String service_cid;//	频道id
    public String service_et;//	错误代码
    public String service_istry;//	是否可试看
    /**
     * The TRUE/FALSE text is not sent directly; getPlayerVvCommon reports it as "1" or "0" through
     * getIsad.
     */
    public String service_isad;//	当前播放是否是广告	FALSE：否	TRUE：是
    public String service_pt;//	当前视频播放时间点
    public String service_cf;//	视频播放总卡顿次数
    public String service_vts;//	播放失败总异常次数
    public String service_switcher;//	码率切换次数
    public String service_submit;//  数据上报ip
    public String service_bdid;//  扩展字段
    public String service_cpn;//    默认传“”
    public String service_acp;//	拖拽跳转时间(s)
    public String service_refmdid;//  来源的id
    public String service_datano;//  码流展示的码率


    /**
     * Leaves every field null. Getters that copy fields raw then put null values, while those that
     * go through isNull, getStr or the mapping helpers put "" or a default code.
     */
    public BaseBean() {
    }

    /**
     * Fills only the device, app and session fields; every player and service field stays null.
     */
    public BaseBean(Context context) {
        setBigDataCommonParams(context);
    }

    /**
     * Device fields are set first, then the lowercase-keyed player fields, then the service
     * fields. params must be non-null because getMapValues calls containsKey on it, and any key it
     * lacks leaves its field as "".
     */
    public BaseBean(Context context, HashMap<String, String> params) {
        setBigDataCommonParams(context);
        setPlayerCommonParams(params);
        setPlayerCommon(params);
    }


    /**
     * 通用参数
     */
    public Map<String, String> getCommonParams() {
        // Values go in as stored, with no null or "none" filtering, unlike several of the player
        // getters below.
        Map<String, String> map = new HashMap<>();
        map.put(KeysContants.CommonParams.DID.getValue(), did);
        map.put(KeysContants.CommonParams.AVER.getValue(), aver);
        map.put(KeysContants.CommonParams.SVER.getValue(), sver);
        map.put(KeysContants.CommonParams.TIME.getValue(), time);
        map.put(KeysContants.CommonParams.NET.getValue(), net);
        map.put(KeysContants.CommonParams.GUID.getValue(), guid);
        map.put(KeysContants.CommonParams.SID.getValue(), sid);
        map.put(KeysContants.CommonParams.UUID.getValue(), uuid);
        map.put(KeysContants.CommonParams.GPS.getValue(), gps);
        map.put(KeysContants.CommonParams.ISDEBUG.getValue(), isdebug);
        map.put(KeysContants.CommonParams.MF.getValue(), mf);
        map.put(KeysContants.CommonParams.MOD.getValue(), mod);
        map.put(KeysContants.CommonParams.CH.getValue(), ch);
        map.put(KeysContants.CommonParams.IMEI.getValue(), imei);
        map.put(KeysContants.CommonParams.MAC.getValue(), mac);
        map.put(KeysContants.CommonParams.BDSV.getValue(), bdsv);
        map.put(KeysContants.CommonParams.P2P.getValue(), p2p);
        map.put(KeysContants.CommonParams.RUNSID.getValue(), runsid);
        map.put(KeysContants.CommonParams.SRC.getValue(), src);
        return map;
    }


    /**
     * 播放器通用参数
     */
    public Map<String, String> getPlayerCommonParams() {
        Map<String, String> map = new HashMap<>();
        // These entries are copied without filtering. A key whose value was null in the
        // constructor's params is therefore sent as the text "null".
        map.put(KeysContants.PlayerCommonParams.VIDEO_SESSION.getValue(), video_session);
        map.put(KeysContants.PlayerCommonParams.PVER.getValue(), pver);
        map.put(KeysContants.PlayerCommonParams.PROTOCOL_TYPE.getValue(), protocol_type);
        map.put(KeysContants.PlayerCommonParams.PLAYER_TYPE.getValue(), player_type);
        map.put(KeysContants.PlayerCommonParams.PLAT.getValue(), plat);
        map.put(KeysContants.PlayerCommonParams.SOURCE_TYPE.getValue(), source_type);
        map.put(KeysContants.PlayerCommonParams.VIDEO_TYPE.getValue(), video_type);
        map.put(KeysContants.PlayerCommonParams.PROXY.getValue(), proxy);
        map.put(KeysContants.PlayerCommonParams.RESOLUTION_CHANGE.getValue(), resolution_change);
        map.put(KeysContants.PlayerCommonParams.OS.getValue(), os);
        map.put(KeysContants.PlayerCommonParams.PACKAGE_NAME.getValue(), package_name);
        map.put(KeysContants.PlayerCommonParams.RETRY_COUNT.getValue(), retry_count);
        map.put(KeysContants.PlayerCommonParams.PLAY_SESSIONID.getValue(), play_sessionid);
        map.put(KeysContants.PlayerCommonParams.RENDER_TYPE.getValue(), render_type);
        map.put(KeysContants.PlayerCommonParams.SDK_VERSION.getValue(), sdk_version);
        map.put(KeysContants.PlayerCommonParams.LOG_VERISON.getValue(), log_verison);
        map.put(KeysContants.PlayerCommonParams.CHIP_TYPE.getValue(), chip_type);

        // From here on, getStr turns null, empty or "none" into "". For example, statics_num3 =
        // "none" is sent as "".
        map.put(KeysContants.PlayerCommonParams.RENDERVIEW_TYPE.getValue(), getStr(renderview_type));
        map.put(KeysContants.PlayerCommonParams.STATICS_NUM1.getValue(), getStr(statics_num1));
        map.put(KeysContants.PlayerCommonParams.STATICS_NUM2.getValue(), getStr(statics_num2));
        map.put(KeysContants.PlayerCommonParams.STATICS_NUM3.getValue(), getStr(statics_num3));
        map.put(KeysContants.PlayerCommonParams.STATICS_NUM4.getValue(), getStr(statics_num4));
        map.put(KeysContants.PlayerCommonParams.STATICS_NUM5.getValue(), getStr(statics_num5));
        return map;
    }

    /**
     * 播放器通用参数
     */
    public Map<String, String> getPlayerCommon() {
        Map<String, String> map = new HashMap<>();
        map.put(KeysContants.PlayerCommonParams.VIDEO_SESSION.getValue(), video_session);
        // VIP status is read live from AppInfo at call time, not from a field. It reflects the
        // state when this map is built, not when the bean was constructed.
        map.put(KeysContants.CommonParams.UVIP.getValue(), AppInfo.isVip() ? "1" : "0");
        map.put(KeysContants.PlayerCommonParams.serviceBsid.getValue(), isNull(service_bsid));
        map.put(KeysContants.PlayerCommonParams.servicePay.getValue(), isNull(service_pay));
        map.put(KeysContants.PlayerCommonParams.serviceAp.getValue(), isNull(service_ap));
        map.put(KeysContants.PlayerCommonParams.serviceDef.getValue(), isNull(service_def));
        map.put(KeysContants.PlayerCommonParams.serviceVid.getValue(), isNull(service_vid));
        map.put(KeysContants.PlayerCommonParams.servicePlid.getValue(), isNull(service_plid));
        map.put(KeysContants.PlayerCommonParams.serviceCid.getValue(), isNull(service_cid));
        map.put(KeysContants.PlayerCommonParams.serviceIstry.getValue(), isNull(service_istry));
        //由video_type得出
        map.put(KeysContants.PlayerCommonParams.servicePt.getValue(), isNull(getPt(video_type)));
        map.put(KeysContants.PlayerCommonParams.serviceBdid.getValue(), isNull(service_bdid));
        // The service_cpn field is ignored; this entry is always an empty string.
        map.put(KeysContants.PlayerCommonParams.serviceCpn.getValue(), "");
        return map;
    }

    /**
     * +vid使用数据
     */
    public Map<String, String> getPlayerAddVid() {
        Map<String, String> map = new HashMap<>();
        // Copied raw, so it is null for a bean built without params and "" when the params map
        // lacked the key.
        map.put(KeysContants.PlayerCommonParams.serviceVid.getValue(), service_vid);
        return map;
    }

    /**
     * 卡顿上报通用参数
     */
    public Map<String, String> getPlayerBufferCommon() {
        Map<String, String> map = new HashMap<>();
        // These four counters pass through isNull, so null, "null" and "none" are sent as "".
        // getPlayerHbCommon sends the same three of them (vts, cf, ct) without that filtering.
        map.put(KeysContants.PlayerCommonParams.serviceTd.getValue(), isNull(service_td));
        map.put(KeysContants.PlayerCommonParams.serviceVts.getValue(), isNull(service_vts));
        map.put(KeysContants.PlayerCommonParams.serviceCf.getValue(), isNull(service_cf));
        map.put(KeysContants.PlayerCommonParams.serviceCt.getValue(), isNull(service_ct));
        // getBfType turns buffer_kind "1" into "4" and anything else, including "" and null, into
        // "3".
        map.put(KeysContants.Buffer.BFTYPE.getValue(), isNull(getBfType(buffer_kind)));
        return map;
    }

    /**
     * vv上报通用参数
     */
    public Map<String, String> getPlayerVvCommon() {
        Map<String, String> map = new HashMap<>();
        // fpid, fpa, fpn, cdnip and acp are copied raw. A missing key shows up as "", and a null
        // entry in the constructor's params as the text "null".
        map.put(KeysContants.PlayerCommonParams.serviceFpid.getValue(), service_fpid);
        map.put(KeysContants.PlayerCommonParams.serviceUrl.getValue(), isNull(service_url));
        //固定写为0
        map.put(KeysContants.PlayerCommonParams.serviceEt.getValue(), "0");
        map.put(KeysContants.PlayerCommonParams.serviceFpa.getValue(), service_fpa);
        // Only the exact uppercase texts match. "TRUE" becomes "1", while "FALSE", "true", "" and
        // null all become "0".
        map.put(KeysContants.PlayerCommonParams.serviceIsad.getValue(), isNull(getIsad(service_isad)));
        map.put(KeysContants.PlayerCommonParams.serviceFpn.getValue(), service_fpn);
        map.put(KeysContants.PlayerCommonParams.serviceCdnip.getValue(), service_cdnip);
        //由proxy得出：为0时传0，其余传1
        map.put(KeysContants.CommonParams.P2P.getValue(), isNull(getP2p(proxy)));

        map.put(KeysContants.PlayerCommonParams.serviceRefmdid.getValue(), getStr(service_refmdid));
        map.put(KeysContants.PlayerCommonParams.serviceDatano.getValue(), getStr(service_datano));
        map.put(KeysContants.PlayerCommonParams.serviceAcp.getValue(), service_acp);
        return map;
    }


    /**
     * oflineVV通用
     */
    public Map<String, String> getPlayerOflineVvCommon() {
        Map<String, String> map = new HashMap<>();
        // Carries only pver, copied raw.
        map.put(KeysContants.PlayerCommonParams.PVER.getValue(), pver);
        return map;
    }

    /**
     * 心跳通用
     */
    public Map<String, String> getPlayerHbCommon() {
        Map<String, String> map = new HashMap<>();
        // All five heartbeat values are copied without isNull or getStr filtering.
        map.put(KeysContants.PlayerCommonParams.serviceSwitcher.getValue(), service_switcher);
        map.put(KeysContants.PlayerCommonParams.serviceSubmit.getValue(), service_submit);
        map.put(KeysContants.PlayerCommonParams.serviceVts.getValue(), service_vts);
        map.put(KeysContants.PlayerCommonParams.serviceCf.getValue(), service_cf);
        map.put(KeysContants.PlayerCommonParams.serviceCt.getValue(), service_ct);
        return map;
    }


    /**
     * Every helper is read once, at construction, so time is the construction moment, not the
     * moment a map is sent. Later changes to sessions, network or defaults do not reach an
     * existing bean.
     */
    private void setBigDataCommonParams(Context context) {
        did = AppInfo.getDeviceId();
        aver = AppInfo.getAppVersion();
        sver = AppInfo.getOsVersion();
        time = DateUtils.formatCompactDateTime(System.currentTimeMillis());
        mf = DeviceInfo.getDeviceManufacturer();
        mac = AppInfo.getMacAddress();
        mod = DeviceInfo.getDeviceModel();
        imei = AppInfo.getImei();
        bdsv = DeviceInfo.getSdkVersion();
        isdebug = DeviceInfo.getTagFlag();
        net = NetworkUtils.getNetworkType(context);
        // A non-empty DefaultParams override always wins over the looked-up value. With
        // defaultUuid empty, for example, uuid comes from AppInfo.getUuid().
        uuid = StringUtils.isEmpty(DefaultParams.defaultUuid) ? AppInfo.getUuid() : DefaultParams.defaultUuid;
        gps = StringUtils.isEmpty(DefaultParams.defaultGps) ? DeviceInfo.getDeviceId() : DefaultParams.defaultGps;
        guid = StringUtils.isEmpty(DefaultParams.defaultGuid) ? AppInfo.getGuid() : DefaultParams.defaultGuid;
        ch = StringUtils.isEmpty(DefaultParams.defaultCh) ? AppInfo.getChannel() : DefaultParams.defaultCh;
        sid = SessionTracker.getInstance().getSessionId();
        // rdc and rch are never null after this: an empty static default on CommonParamsBean
        // becomes "".
        rdc = StringUtils.isEmpty(CommonParamsBean.rdcDefault) ? "" : CommonParamsBean.rdcDefault;
        rch = StringUtils.isEmpty(CommonParamsBean.rchDefault) ? "" : CommonParamsBean.rchDefault;
        // An area code text of "-1" is stored as "0"; any other text is stored unchanged.
        abroad = AreaCodeManager.getAreaCodeText().equals("-1") ? "0" : AreaCodeManager.getAreaCodeText();
        p2p = ReportState.proxyMode;
        runsid = SessionTracker.getInstance().getRunsId();
        src = AppInfo.getSource();
    }


    private void setPlayerCommonParams(HashMap<String, String> params) {
        // Keys here are the KeysContants value lowercased, so the caller's map must use that exact
        // lowercase form. A key stored in any other case is not found and the field becomes "".
        // String.valueOf turns a null mapped value into the text "null".
        video_session = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.VIDEO_SESSION.getValue().toLowerCase()));
        pver = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PVER.getValue().toLowerCase()));
        protocol_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PROTOCOL_TYPE.getValue().toLowerCase()));
        player_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PLAYER_TYPE.getValue().toLowerCase()));
        plat = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PLAT.getValue().toLowerCase()));
        source_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.SOURCE_TYPE.getValue().toLowerCase()));
        video_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.VIDEO_TYPE.getValue().toLowerCase()));
        proxy = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PROXY.getValue().toLowerCase()));
        resolution_change = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.RESOLUTION_CHANGE.getValue().toLowerCase()));
        os = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.OS.getValue().toLowerCase()));
        package_name = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PACKAGE_NAME.getValue().toLowerCase()));
        retry_count = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.RETRY_COUNT.getValue().toLowerCase()));
        play_sessionid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.PLAY_SESSIONID.getValue().toLowerCase()));
        render_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.RENDER_TYPE.getValue().toLowerCase()));
        sdk_version = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.SDK_VERSION.getValue().toLowerCase()));
        log_verison = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.LOG_VERISON.getValue().toLowerCase()));
        chip_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.CHIP_TYPE.getValue().toLowerCase()));

        renderview_type = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.RENDERVIEW_TYPE.getValue().toLowerCase()));
        statics_num1 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM1.getValue().toLowerCase()));
        statics_num2 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM2.getValue().toLowerCase()));
        statics_num3 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM3.getValue().toLowerCase()));
        statics_num4 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM4.getValue().toLowerCase()));
        statics_num5 = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.STATICS_NUM5.getValue().toLowerCase()));
    }

    private void setPlayerCommon(HashMap<String, String> params) {
        // Unlike the block above, these lookups use each enum constant's declared name exactly,
        // such as serviceVid, not its getValue text. Callers must key their params by the constant
        // names.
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
        service_switcher = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceSwitcher.name()));
        service_submit = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceSubmit.name()));
        service_bdid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceBdid.name()));
        service_cpn = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceCpn.name()));
        service_acp = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceAcp.name()));
        // The one exception in this block: the key is the lowercased constant name, which is
        // "buffer_kind".
        buffer_kind = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.BUFFER_KIND.name().toLowerCase()));
        service_refmdid = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceRefmdid.name()));
        service_datano = String.valueOf(getMapValues(params, KeysContants.PlayerCommonParams.serviceDatano.name()));
    }


    /**
     * Returns "" when the key is absent but the stored value when present, and that value may be
     * null. The map must be non-null.
     */
    public String getMapValues(HashMap<String, String> map, String key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return "";
    }


    /**
     * Matching is exact and case-sensitive. The empty checks only guard the equals tests, since an
     * empty value falls through to "0" anyway.
     */
    private String getIsad(String value) {
        if (!TextUtils.isEmpty(value) && "FALSE".equals(value)) {
            return "0";
        } else if (!TextUtils.isEmpty(value) && "TRUE".equals(value)) {
            return "1";
        }
        return "0";
    }

    /**
     * Maps "1" to "0", "2" to "1" and "3" to "3". Every other value, including null, gives "0".
     */
    private String getPt(String value) {
        if (!TextUtils.isEmpty(value) && "1".equals(value)) {
            return "0";
        } else if (!TextUtils.isEmpty(value) && "2".equals(value)) {
            return "1";
        } else if (!TextUtils.isEmpty(value) && "3".equals(value)) {
            return "3";
        }
        return "0";
    }

    /**
     * Only the exact text "0" yields "0". For example, "00", " 0" or null all give "1".
     */
    private String getP2p(String value) {
        if (!TextUtils.isEmpty(value) && "0".equals(value)) {
            return "0";
        }
        return "1";
    }


    /**
     * Only the exact text "1" yields "4". Everything else, including null and "", yields "3".
     */
    private String getBfType(String value) {
        if (!TextUtils.isEmpty(value) && "1".equals(value)) {
            return "4";
        }
        return "3";
    }

    private String isNull(String value) {
        // Treats null, the text "null" and "none" as empty. An empty string passes through as "",
        // and other spellings such as "NULL" pass unchanged.
        return value == null || "null".equals(value) || "none".equals(value) ? "" : value;
    }

    public String getStr(String value) {
        // Treats null, "" and "none" as empty. The text "null" passes through unchanged, so it
        // differs from isNull on that input.
        return TextUtils.isEmpty(value) || "none".equals(value)? "" : value;
    }


    /**
     * 去掉key中含service的参数
     */
    public Map<String, String> getParameter(final Map<String, String> params) {
        // Builds a new map; the caller's map is not modified, and entries with null values are
        // kept. params must be non-null.
        Map<String, String> parameter = new HashMap<String, String>();

        for (String key : params.keySet()) {
            String value = params.get(key);
            // Case-sensitive substring test anywhere in the key. "service_vid" and "xservicey" are
            // dropped, while "Service_vid" and "did" are kept.
            if (key.indexOf("service") > -1) {
                continue;
            }
            parameter.put(key, value);
        }
        return parameter;
    }

}
