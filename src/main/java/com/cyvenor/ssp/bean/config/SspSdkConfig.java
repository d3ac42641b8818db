/*
 * Holds the ad SDK's settings as a JsonInterface bean: status, loading-screen options, VIP hint,
 * per-placement merge flags, playback flags, offline download limits and a nested DomainConfig of
 * service host names. Nearly every member is a field with a getter and setter that store and
 * return values unchanged, so no range or null check is made anywhere. The exception is
 * getReportH5, which keeps the value encrypted in its field and decodes it on each read. No call
 * order is required, though getGlobalConf returns null until setGlobalConf has been called.
 */
package com.cyvenor.ssp.bean.config;

import com.rallerel.imgo.util.AreaCodeManager;
import com.cyvenor.json.JsonInterface;
import com.cyvenor.ssp.utils.StringDecryptor;

public class SspSdkConfig implements JsonInterface {

    private String cxid;
    private int status; //  0-默认ssp,1-锦鲤聚合
    private String tokenA;
    private String pdata;
    private String rtype;

    /**
     * Loading-screen settings; showLoading is an int whose value is not checked here, and
     * loadingTime, declared further down, belongs with this group.
     */
    private int showLoading;
    private String loadingIcon;
    private String loadingTitle;

    private int render;
    private int lmFrontPid;
    private int supportVip;
    private String vipVideoHint;

    /**
     * Kept exactly as passed to setReportH5, still in encrypted form; only getReportH5 turns it
     * into usable text.
     */
    private String reportH5;

    /**
     * The three merge flags are documented as 0 or 1, but their setters accept any int and nothing
     * in this class clamps them.
     */
    private int vodInfMerge; // vod信息流广告位后续ssp请求并入开屏,0否,1是
    private int immersionInfMerge; // immersion信息流广告位后续ssp请求并入开屏,0否,1是
    private int cardInfMerge; // card信息流广告位后续ssp请求并入开屏,0否,1是

    /**
     * Non-static inner class, so each instance is tied to an enclosing SspSdkConfig; its public
     * String fields are read and written directly and stay null when not filled.
     */
    public class DomainConfig implements JsonInterface {
        // api域名
        public String apiDomain;
        public String bzDomain;
        public String cpDomain;
        public String dsunDomain;
        public String dataDomain;
        // 播放器日志域名
        public String playLogDomain;
        // v2事件埋点域名
        public String v2LogDomain;
        public String apperrLogDomain;
        // 支撑域名
        public String supportDomain;
        // api重试域名
        public String retryDomain;
        // 获取UUID域名
        public String guidDomain;
        public String getTokenDomain;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    /**
     * Declared after its accessors, which has no effect in Java; it is 0 until setLoadingTime
     * runs.
     */
    private long loadingTime;

    private int qmSdk;
    private int vodSoundOff; // vod默认静音
    private int saveBreakPoint = 0; // 是否保存播放历史，0不保存，其他-保存
    // 离线缓存配置
    private String downloadUrlHls;
    private String downloadUrlMp4;
    /**
     * Download limits are stored as given; 0 is just the int default and gets no special handling
     * in this class.
     */
    private int maxDownloadTaskNum;
    private int maxOfflineDownloadSpeedKB;
    private String downloadServerConfig;
    /**
     * Null until setGlobalConf is called; getGlobalConf returns this same object, so changes made
     * through it are visible here.
     */
    private DomainConfig globalConf;

    public String getCxid() {
        return cxid;
    }

    public void setCxid(String cxid) {
        this.cxid = cxid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTokenA() {
        return tokenA;
    }

    public void setTokenA(String tokenA) {
        this.tokenA = tokenA;
    }

    public String getPdata() {
        return pdata;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public int getShowLoading() {
        return showLoading;
    }

    public void setShowLoading(int showLoading) {
        this.showLoading = showLoading;
    }

    public String getLoadingIcon() {
        return loadingIcon;
    }

    public void setLoadingIcon(String loadingIcon) {
        this.loadingIcon = loadingIcon;
    }

    public String getLoadingTitle() {
        return loadingTitle;
    }

    public void setLoadingTitle(String loadingTitle) {
        this.loadingTitle = loadingTitle;
    }

    public int getRender() {
        return render;
    }

    public void setRender(int render) {
        this.render = render;
    }

    public int getLmFrontPid() {
        return lmFrontPid;
    }

    public void setLmFrontPid(int lmFrontPid) {
        this.lmFrontPid = lmFrontPid;
    }

    public int getSupportVip() {
        return supportVip;
    }

    public void setSupportVip(int supportVip) {
        this.supportVip = supportVip;
    }

    public String getVipVideoHint() {
        return vipVideoHint;
    }

    public void setVipVideoHint(String vipVideoHint) {
        this.vipVideoHint = vipVideoHint;
    }

    /**
     * Decrypts the stored value with the fixed key on every call, then replaces every __ABROAD__
     * in the result with the current area code text, because String.replace substitutes all
     * matches: a decrypted URL holding the token twice gets both filled. The result is never
     * cached, so a change of area code shows up on the next call.
     */
    public String getReportH5() {
        String h5 = StringDecryptor.decrypt(reportH5, "REPORT_H5_KEY_PLACEHOLDER");
        h5 = h5.replace("__ABROAD__", AreaCodeManager.getAreaCodeText());
        return h5;
    }

    /**
     * Takes the encrypted form; getReportH5 always runs whatever is stored here through the
     * decryptor.
     */
    public void setReportH5(String reportH5) {
        this.reportH5 = reportH5;
    }

    public int getVodInfMerge() {
        return vodInfMerge;
    }

    public void setVodInfMerge(int vodInfMerge) {
        this.vodInfMerge = vodInfMerge;
    }

    public int getImmersionInfMerge() {
        return immersionInfMerge;
    }

    public void setImmersionInfMerge(int immersionInfMerge) {
        this.immersionInfMerge = immersionInfMerge;
    }

    public int getCardInfMerge() {
        return cardInfMerge;
    }

    public void setCardInfMerge(int cardInfMerge) {
        this.cardInfMerge = cardInfMerge;
    }

    public int getQmSdk() {
        return qmSdk;
    }

    public void setQmSdk(int qmSdk) {
        this.qmSdk = qmSdk;
    }

    public int getVodSoundOff() {
        return vodSoundOff;
    }

    public void setVodSoundOff(int vodSoundOff) {
        this.vodSoundOff = vodSoundOff;
    }

    public String getDownloadUrlHls() {
        return downloadUrlHls;
    }

    public void setDownloadUrlHls(String downloadUrlHls) {
        this.downloadUrlHls = downloadUrlHls;
    }

    public String getDownloadUrlMp4() {
        return downloadUrlMp4;
    }

    public void setDownloadUrlMp4(String downloadUrlMp4) {
        this.downloadUrlMp4 = downloadUrlMp4;
    }

    public int getMaxDownloadTaskNum() {
        return maxDownloadTaskNum;
    }

    public void setMaxDownloadTaskNum(int maxDownloadTaskNum) {
        this.maxDownloadTaskNum = maxDownloadTaskNum;
    }

    public int getMaxOfflineDownloadSpeedKB() {
        return maxOfflineDownloadSpeedKB;
    }

    public void setMaxOfflineDownloadSpeedKB(int maxOfflineDownloadSpeedKB) {
        this.maxOfflineDownloadSpeedKB = maxOfflineDownloadSpeedKB;
    }

    public String getDownloadServerConfig() {
        return downloadServerConfig;
    }

    public void setDownloadServerConfig(String downloadServerConfig) {
        this.downloadServerConfig = downloadServerConfig;
    }

    public void setSaveBreakPoint(int saveBreakPoint) {
        this.saveBreakPoint = saveBreakPoint;
    }

    public int getSaveBreakPoint() {
        return saveBreakPoint;
    }

    public DomainConfig getGlobalConf() {
        return this.globalConf;
    }

    public void setGlobalConf(DomainConfig config) {
        this.globalConf = config;
    }
}
