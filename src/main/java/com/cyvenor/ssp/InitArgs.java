package com.cyvenor.ssp;

/**
 * What the host passes to MgSspSdk.init: its media id and the token issued with it.
 */
public class InitArgs {
    public String mid;
    public String cToken;
}
