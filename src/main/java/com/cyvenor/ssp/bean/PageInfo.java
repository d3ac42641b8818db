package com.cyvenor.ssp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Paging of a list response. Each value stays 0 when its key is missing.
 */
public class PageInfo {
    public int getPageSize() {
        return pageSize;
    }

    public int getIsMore() {
        return isMore;
    }

    public int getTotal() {
        return total;
    }

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("isMore")
    private int isMore;

    @SerializedName("total")
    private int total;
}
