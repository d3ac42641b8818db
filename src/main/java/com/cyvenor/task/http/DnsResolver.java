/*
 * A lazily created, process-wide OkHttp Dns that sends every lookup straight to the system
 * resolver. An unresolvable name therefore surfaces as UnknownHostException from the client call.
 */
package com.cyvenor.task.http;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * DNS of the shared client; names are resolved by the system resolver.
 */
public class DnsResolver implements Dns {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile DnsResolver instance;

    public static DnsResolver getInstance(Context context) {
        if (instance == null) {
            synchronized (DnsResolver.class) {
                if (instance == null) {
                    instance = new DnsResolver();
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
