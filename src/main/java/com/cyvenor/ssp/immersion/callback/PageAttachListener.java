package com.cyvenor.ssp.immersion.callback;

/**
 * Single-method callback, onPageAttached, that reports a page was attached.
 */
public interface PageAttachListener {
    void onPageAttached();
}
