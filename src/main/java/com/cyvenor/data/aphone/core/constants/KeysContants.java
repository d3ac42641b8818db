/*
 * Names the request keys of each report kind, one enum per kind, and keys such as act, bid or lob
 * repeat across several of them. Each constant's name differs from its key (ACT sends act,
 * serviceBsid sends bsid), so only getValue() gives what the server receives. The only mutable
 * member, clickPos, is a static field.
 */
package com.cyvenor.data.aphone.core.constants;

/**
 * Parameter keys of the report beans. getValue() is the key sent to the server; the bean fields
 * carry the same names.
 */
public class KeysContants {

    /**
     * Click position the host may set; ClickEventBean copies it into pos.
     */
    public static String clickPos;

    /**
     * Keys shared by the player reports. PVER and servicePver both send pver, and BUFFER_KIND also
     * appears in PlayerBufferParams.
     */
    public enum PlayerCommonParams {
        ACT("act"),
        BID("bid"),
        VIDEO_SESSION("video_session"),
        PVER("pver"),
        PROTOCOL_TYPE("protocol_type"),
        PLAYER_TYPE("player_type"),
        PLAT("plat"),
        SOURCE_TYPE("source_type"),
        VIDEO_TYPE("video_type"),
        PROXY("proxy"),
        RESOLUTION_CHANGE("resolution_change"),
        OS("os"),
        PACKAGE_NAME("package_name"),
        RETRY_COUNT("retry_count"),
        PLAY_SESSIONID("play_sessionid"),
        RENDER_TYPE("render_type"),
        SDK_VERSION("sdk_version"),
        LOG_VERISON("log_verison"),
        CHIP_TYPE("chip_type"),
        BUFFER_KIND("buffer_kind"),
        RENDERVIEW_TYPE("renderview_type"),
        STATICS_NUM1("statics_num1"),
        STATICS_NUM2("statics_num2"),
        STATICS_NUM3("statics_num3"),
        STATICS_NUM4("statics_num4"),
        STATICS_NUM5("statics_num5"),
        serviceBsid("bsid"),
        servicePay("pay"),
        serviceFpid("fpid"),
        serviceAp("ap"),
        serviceTd("td"),
        serviceDef("def"),
        serviceFpn("fpn"),
        serviceUrl("url"),
        servicePver("pver"),
        serviceVid("vid"),
        serviceCdnip("cdnip"),
        servicePlid("plid"),
        serviceFpa("fpa"),
        serviceCt("ct"),
        serviceCid("cid"),
        serviceEt("et"),
        serviceIstry("istry"),
        serviceIsad("isad"),
        servicePt("pt"),
        serviceCf("cf"),
        serviceVts("vts"),
        serviceSwitcher("switcher"),
        serviceSubmit("submit"),
        serviceBdid("bdid"),
        serviceCpn("cpn"),
        serviceAcp("acp"),
        serviceRefmdid("refmdid"),
        serviceDatano("datano");

        private final String value;

        PlayerCommonParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Keys carried by every report. Of these, guid, gps, rdc and rch can be replaced through
     * setCommonInfo. runsid and sessionid pair with the two ids SessionTracker hands out.
     */
    public enum CommonParams {
        DID("did"),
        AVER("aver"),
        VER("ver"),
        SVER("sver"),
        TIME("time"),
        NET("net"),
        GUID("guid"),
        SID("sid"),
        SESSIONID("sessionid"),
        UUID("uuid"),
        GPS("gps"),
        ISDEBUG("isdebug"),
        MF("mf"),
        MOD("mod"),
        MODEL("model"),
        CH("ch"),
        IMEI("imei"),
        MAC("mac"),
        BDSV("bdsv"),
        P2P("p2p"),
        RUNSID("runsid"),
        SRC("src"),
        UVIP("uvip"),
        RDC("rdc"),
        RCH("rch"),
        ABROAD("abroad");

        private final String value;

        CommonParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Error-event keys: logtype, lob, ed and code are the fields reportJsEvent reads from a page's
     * error JSON.
     */
    public enum Crash {
        ACT("act"),
        EC("ec"),
        ED("ed"),
        ET("et"),
        BID("bid"),
        LOGTYPE("logtype"),
        CODE("code"),
        LOB("lob"),
        DID("did"),
        TERMID("termid"),
        VER("ver"),
        SVER("sver"),
        UUID("uuid"),
        SESSIONID("sessionid"),
        TIME("time"),
        ABROAD("abroad");

        private final String value;

        Crash(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * decode_type, codec_type and hard_decode appear again in PlayerEndParams and PlayerVvParams,
     * and ticket_time appears again in PlayerEndParams.
     */
    public enum PlayerErrParams {
        ET("et"),
        SC("sc"),
        EXR("exr"),
        DSC("dsc"),
        DECODE_TYPE("decode_type"),
        CODEC_TYPE("codec_type"),
        CURRENT_POSITION("current_position"),
        RESOLUTION("resolution"),
        FPS("fps"),
        VIDEO_RATE("video_rate"),
        HARD_DECODE("hard_decode"),
        TICKET_TIME("ticket_time");

        private final String value;

        PlayerErrParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * buffer_count and seek_count appear only in this enum.
     */
    public enum PlayerEndParams {
        END_TYPE("end_type"),
        DECODE_TYPE("decode_type"),
        CODEC_TYPE("codec_type"),
        RESOLUTION("resolution"),
        FPS("fps"),
        VIDEO_RATE("video_rate"),
        HARD_DECODE("hard_decode"),
        BUFFER_COUNT("buffer_count"),
        SEEK_COUNT("seek_count"),
        TICKET_TIME("ticket_time");

        private final String value;

        PlayerEndParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * cost_time and memory_play appear only in this enum.
     */
    public enum PlayerVvParams {
        CODEC_TYPE("codec_type"),
        COST_TIME("cost_time"),
        HARD_DECODE("hard_decode"),
        DECODE_TYPE("decode_type"),
        MEMORY_PLAY("memory_play");

        private final String value;

        PlayerVvParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * buffer_kind is the same key as in PlayerCommonParams.
     */
    public enum PlayerBufferParams {
        BUFFER_TYPE("buffer_type"),
        BUFFER_KIND("buffer_kind");

        private final String value;

        PlayerBufferParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * seek_type is the only key in this enum.
     */
    public enum PlayerSeekParams {
        SEEK_TYPE("seek_type");

        private final String value;

        PlayerSeekParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Click-event keys. pos is where the static clickPos is copied, and mod and runsid are also
     * keys of CommonParams.
     */
    public enum Click {
        ACT("act"),
        TYPE("type"),
        RUNSID("runsid"),
        LOGTYPE("logtype"),
        CNTP("cntp"),
        MOD("mod"),
        LOB("lob"),
        POS("pos"),
        LABEL("label"),
        DC("dc");

        private final String value;

        Click(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * lastp appears in no other enum.
     */
    public enum Pv {
        LOGTYPE("logtype"),
        LOB("lob"),
        CNTP("cntp"),
        LASTP("lastp");

        private final String value;

        Pv(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Keys of the st event that onSessionStart reports; stype pairs with DataCollector's
     * STYPE_START and STYPE_SWITCH values.
     */
    public enum St {
        ACT("act"),
        BODY("body"),
        RUNSID("runsid"),
        CTYPE("ctype"),
        STYPE("stype");

        private final String value;

        St(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * wip, wname, wmac and wls appear only in this enum.
     */
    public enum PhoneWifi {
        ACT("act"),
        WIP("wip"),
        WNAME("wname"),
        WMAC("wmac"),
        WLS("wls");

        private final String value;

        PhoneWifi(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * bid and list are also keys of OffLineHb.
     */
    public enum Appls {
        ACT("act"),
        BID("bid"),
        LIST("list");

        private final String value;

        Appls(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Aplay, Buffer and Hb each carry idx.
     */
    public enum Aplay {
        ACT("act"),
        BID("bid"),
        IDX("idx");

        private final String value;

        Aplay(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Buffer {
        ACT("act"),
        IDX("idx"),
        BFTYPE("bftype");

        private final String value;

        Buffer(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * isfull is also a key of OffLineHb.
     */
    public enum Hb {
        HT("ht"),
        IDX("idx"),
        ISFULL("isfull");

        private final String value;

        Hb(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum OffLineHb {
        BID("bid"),
        ISFULL("isfull"),
        LIST("list");

        private final String value;

        OffLineHb(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The only key here is act, which most enums share.
     */
    public enum Drm {
        ACT("act");

        private final String value;

        Drm(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
