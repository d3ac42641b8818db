/*
 * Holds one subtitle choice (display name, numeric language code and two caption short names) as a
 * JSON-capable bean. It can be filled by `create` or by the setters, and `getAreaCode` turns the
 * language code into a separate area number.
 */
package com.cyvenor.ssp.play.bean;

import com.cyvenor.json.JsonInterface;

/**
 * 字幕选择数据
 */
public class SubTitleData implements JsonInterface {
    private String name;
    private int language;
    private String captionCountrySimpleName;
    private String captionSimpleName;

    /**
     * Sets all four fields in one call, replacing any earlier values, so an instance built with
     * the no-argument constructor can be filled without four setter calls.
     */
    public void create(String name, int language, String captionCountrySimpleName, String captionSimpleName) {
        this.name = name;
        this.language = language;
        this.captionCountrySimpleName = captionCountrySimpleName;
        this.captionSimpleName = captionSimpleName;
    }

    /**
     * 将字幕语言映射为区域码，未知语言返回 -1
     */
    public int getAreaCode() {
        // Fixed lookup from language code to area code: language 3 gives 23, language 5 gives 1
        // and language 4 gives 0. Any code not listed, such as 6, gives -1, so callers must check
        // for -1 before using the result.
        switch (language) {
            case 1:
                return 10;
            case 3:
                return 23;
            case 17:
                return 18;
            case 5:
                return 1;
            case 2:
                return 19;
            case 4:
                return 0;
            case 9:
                return 6;
            default:
                return -1;
        }
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaptionCountrySimpleName() {
        return captionCountrySimpleName;
    }

    public void setCaptionCountrySimpleName(String captionCountrySimpleName) {
        this.captionCountrySimpleName = captionCountrySimpleName;
    }

    public String getCaptionSimpleName() {
        return captionSimpleName;
    }

    public void setCaptionSimpleName(String captionSimpleName) {
        this.captionSimpleName = captionSimpleName;
    }
}
