// Stand-in for the native media player SDK: the play report parameters the player carries.
package com.rallerel.media.report;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportParams {

    public enum VideoType {
        VOD,
        LOCAL
    }

    public enum ProxyType {
        NO_PROXY,
        ONLY_P2P,
        LOCAL_PROXY
    }

    // named values in the order they were first set
    private final Map<String, Object> values = new LinkedHashMap<>();
    private ProxyType proxyType = ProxyType.NO_PROXY;

    private void put(String key, Object value) {
        values.put(key, value);
    }

    public void setVid(String vid) {
        put("vid", vid);
    }

    public void setPlid(String plid) {
        put("plid", plid);
    }

    public void setCid(String cid) {
        put("cid", cid);
    }

    public void setBsid(String bsid) {
        put("bsid", bsid);
    }

    public void setBdid(String bdid) {
        put("bdid", bdid);
    }

    public void setCpn(String cpn) {
        put("cpn", cpn);
    }

    public void setCdnip(String cdnip) {
        put("cdnip", cdnip);
    }

    public void setDef(String def) {
        put("def", def);
    }

    public void setIstry(String istry) {
        put("istry", istry);
    }

    public void setAp(String ap) {
        put("ap", ap);
    }

    public void setAcp(String acp) {
        put("acp", acp);
    }

    public void setRefmdid(String refmdid) {
        put("refmdid", refmdid);
    }

    public void setDatano(String datano) {
        put("datano", datano);
    }

    public void setAbt(String abt) {
        put("abt", abt);
    }

    public void setUrl(String url) {
        put("url", url);
    }

    public void setSwitcher(String switcher) {
        put("switcher", switcher);
    }

    public void setSubmit(String submit) {
        put("submit", submit);
    }

    public void setRetryIndex(int retryIndex) {
        put("retryIndex", retryIndex);
    }

    public void setSptp(int sptp) {
        put("sptp", sptp);
    }

    public void setLastErrorCodeExtra(int lastErrorCodeExtra) {
        put("lastErrorCodeExtra", lastErrorCodeExtra);
    }

    public void setVideoSession(String videoSession) {
        put("videoSession", videoSession);
    }

    public void setDownloadSDKVersion(String version) {
        put("downloadSDKVersion", version);
    }

    public void setVideoType(VideoType videoType) {
        put("videoType", videoType);
    }

    public void setProxyType(ProxyType proxyType) {
        this.proxyType = proxyType;
        put("proxyType", proxyType);
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    @Override
    public String toString() {
        return "ReportParams" + values;
    }
}
