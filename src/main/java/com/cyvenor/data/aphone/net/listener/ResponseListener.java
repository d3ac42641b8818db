package com.cyvenor.data.aphone.net.listener;

import com.cyvenor.data.aphone.response.Response2;

/**
 * Receives the outcome of one upload.
 */
public interface ResponseListener {
    void onResponse(Response2 response);
}
