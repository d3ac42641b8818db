/*
 * Holds one video's data as parsed from JSON: each private field is bound by @SerializedName to a
 * key of the same name and exposed through getters and setters. Most accessors pass values through
 * unchanged, but getReportH5 and getIntactSchema decrypt the stored string on every call, and
 * getReportH5 also fills in the area code. A separate exposure flag is changed only by setExposed
 * and read by hasExposed.
 */
package com.cyvenor.ssp.bean;

import com.google.gson.annotations.SerializedName;
import com.rallerel.imgo.util.AreaCodeManager;
import com.cyvenor.json.JsonInterface;
import com.cyvenor.ssp.utils.StringDecryptor;

/*
 *******************
 *   视频数据     *
 *******************
 */
public class VideoInfoBean implements JsonInterface {

    /**
     * Every key here matches its field name, so renaming a field does not change the JSON key it
     * reads.
     */
    @SerializedName("title")
    private String title;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName("imgX")
    private String imgX;

    @SerializedName("imgY")
    private String imgY;

    @SerializedName("duration")
    private int duration;
    @SerializedName("hasClip")
    private int hasClip;

    @SerializedName("previewVcode")
    private String previewVcode;
    @SerializedName("intactVcode")
    private String intactVcode;
    @SerializedName("ugcName")
    private String ugcName;
    @SerializedName("clipName")
    private String clipName;

    @SerializedName("shortType")
    private String shortType;

    @SerializedName("year")
    private String year;

    @SerializedName("intactTitle")
    private String intactTitle;

    @SerializedName("intactImgX")
    private String intactImgX;
    @SerializedName("intactImgY")
    private String intactImgY;

    /**
     * Kept as received; getIntactSchema decrypts it, while getIntactSchemaV2 returns it unchanged.
     */
    @SerializedName("intactSchema")
    private String intactSchema;
    @SerializedName("mgDownloadH5")
    private String mgDownloadH5;

    @SerializedName("schemaHint")
    private int schemaHint; // 弹窗
    /**
     * Kept as received and only decrypted when getReportH5 is called.
     */
    @SerializedName("reportH5")
    private String reportH5;

    @SerializedName("vcode")
    private String vcode;
    @SerializedName("fdParams")
    private String fdParams;

    @SerializedName("releaseTime")
    private String releaseTime;

    /**
     * Like the other int fields, this stays 0 when the key is missing from the JSON.
     */
    @SerializedName("isPay")
    private int isPay;

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    // 是否已经曝光，已经曝光为true 否则默认为false
    private boolean alreadyExposed = false;

    /**
     * Starts false; once setExposed runs it stays true for the life of this object, since nothing
     * here resets it.
     */
    public boolean hasExposed() {
        return alreadyExposed;
    }

    public void setExposed() {
        alreadyExposed = true;
    }

    /**
     * First decrypts the stored value, then replaces every "__ABROAD__" with the current area code
     * text. Example: a decrypted "x?a=__ABROAD__" with area text "1" gives "x?a=1". The
     * replacement happens on each call, so a later area change shows up on the next read.
     */
    public String getReportH5() {
        return StringDecryptor.decrypt(reportH5,"YOUR_DECRYPT_KEY").replace("__ABROAD__", AreaCodeManager.getAreaCodeText());
    }

    public void setReportH5(String reportH5) {
        this.reportH5 = reportH5;
    }

    public int getSchemaHint() {
        return schemaHint;
    }

    public void setSchemaHint(int schemaHint) {
        this.schemaHint = schemaHint;
    }

    public void setIntactImgX(String intactImgX) {
        this.intactImgX = intactImgX;
    }

    public void setIntactImgY(String intactImgY) {
        this.intactImgY = intactImgY;
    }

    public String getIntactImgX() {
        return intactImgX;
    }

    public String getIntactImgY() {
        return intactImgY;
    }

    /**
     * Decrypts on each call and returns a new string; the field itself stays encrypted.
     */
    public String getIntactSchema() {
        return StringDecryptor.decrypt(intactSchema, "YOUR_DECRYPT_KEY");
    }

    /**
     * Returns the schema exactly as received, without decryption.
     */
    public String getIntactSchemaV2() {
        return intactSchema ;
    }

    public void setIntactSchema(String intactSchema) {
        this.intactSchema = intactSchema;
    }

    public String getMgDownloadH5() {
        return mgDownloadH5;
    }

    public void setMgDownloadH5(String mgDownloadH5) {
        this.mgDownloadH5 = mgDownloadH5;
    }

    public String getPreviewVcode() {
        return previewVcode;
    }

    public void setPreviewVcode(String previewVcode) {
        this.previewVcode = previewVcode;
    }

    public String getIntactVcode() {
        return intactVcode;
    }

    public void setIntactVcode(String intactVcode) {
        this.intactVcode = intactVcode;
    }

    /**
     * Passed through untouched; no decoding happens here.
     */
    public String getFdParams() {
        return fdParams;
    }

    public void setFdParams(String fdParams) {
        this.fdParams = fdParams;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImgX() {
        return imgX;
    }

    public void setImgX(String imgX) {
        this.imgX = imgX;
    }

    public String getImgY() {
        return imgY;
    }

    public void setImgY(String imgY) {
        this.imgY = imgY;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHasClip() {
        return hasClip;
    }

    public void setHasClip(int hasClip) {
        this.hasClip = hasClip;
    }

    public String getUgcName() {
        return ugcName;
    }

    public void setUgcName(String ugcName) {
        this.ugcName = ugcName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getShortType() {
        return shortType;
    }

    public void setShortType(String shortType) {
        this.shortType = shortType;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getIntactTitle() {
        return intactTitle;
    }

    public void setIntactTitle(String intactTitle) {
        this.intactTitle = intactTitle;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }


    /**
     * vcode is stored separately from previewVcode and intactVcode; each of the three is set
     * independently.
     */
    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
