package com.cyvenor.ssp;

/**
 * Result of MgSspSdk.requestMgtvJumpData: true with the button title, or false with a message.
 */
public interface MgtvJumpDataCallback {
    void onResult(boolean success, String msg);
}
