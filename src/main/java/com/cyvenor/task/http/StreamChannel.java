/*
 * Supplies streams: HttpDiskCache reads openInput when saving and writes openOutput when loading.
 */
package com.cyvenor.task.http;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamChannel {
    @NonNull
    OutputStream openOutput();

    @NonNull
    InputStream openInput();
}
