package com.cyvenor.ssp.bean;

import com.google.gson.annotations.SerializedName;
import com.rallerel.imgo.util.AreaCodeManager;
import com.cyvenor.json.JsonInterface;
import com.cyvenor.ssp.utils.StringDecryptor;

import java.util.List;

/**
 * One video of the detail page: title, the intro lines and the links to the full app.
 */
public class VideoDetailInfoBean implements JsonInterface {

    @SerializedName("title")
    private String title;

    @SerializedName("vcode")
    private String vcode;

    @SerializedName("fdParams")
    private String fdParams;

    @SerializedName("actors")
    private String actors;

    /**
     * Kept as received and only exposed decrypted, through getReportH5.
     */
    @SerializedName("reportH5")
    private String reportH5;

    /**
     * Kept as received. getSchema returns it decrypted and getSchemaV2 returns it unchanged.
     */
    @SerializedName("schema")
    private String schema;

    @SerializedName("mgDownloadH5")
    private String mgDownloadH5;

    @SerializedName("schemaHint")
    private int schemaHint;

    @SerializedName("introList")
    private List<InfoBean> introList;

    public VideoDetailInfoBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVcode() {
        return vcode;
    }

    public String getFdParams() {
        return fdParams;
    }

    public String getActors() {
        return actors;
    }

    public String getReportH5() {
        // Same reading as VideoInfoBean.getReportH5.
        return StringDecryptor.decrypt(reportH5, "YOUR_DECRYPT_KEY").replace("__ABROAD__", AreaCodeManager.getAreaCodeText());
    }

    public String getSchema() {
        return StringDecryptor.decrypt(schema, "YOUR_DECRYPT_KEY");
    }

    public String getSchemaV2() {
        return schema;
    }

    public String getMgDownloadH5() {
        return mgDownloadH5;
    }

    public int getSchemaHint() {
        return schemaHint;
    }

    public List<InfoBean> getIntroList() {
        return introList;
    }

    /**
     * One intro line, shown as "name：val".
     */
    public static class InfoBean implements JsonInterface {
        public String name;
        public String val;
    }
}
