package com.cyvenor.ssp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Only pageSize is mapped. It stays 0 when the key is missing.
 */
public class PageInfo {
    public int getPageSize() {
        return pageSize;
    }

    @SerializedName("pageSize")
    private int pageSize;
}
