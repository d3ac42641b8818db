package com.cyvenor.ssp;

/**
 * Result of MgSspSdk.init: code 0 with "success", or an error code.
 */
public interface MgSspInitCallback {
    void onResult(int code, String msg);
}
