// Stand-in for the ad SDK: the error handed to onNoAd / onAdError.
package com.mgmi.ssp;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
