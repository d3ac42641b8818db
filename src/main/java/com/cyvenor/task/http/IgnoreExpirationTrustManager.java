/*
 * Wraps an X509TrustManager, forwarding client checks and accepted issuers unchanged and filtering
 * only the outcome of server checks.
 */
package com.cyvenor.task.http;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the wrapped manager trusts, and also chains whose only fault is an expired
 * certificate.
 */
public class IgnoreExpirationTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    public IgnoreExpirationTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    /**
     * Any CertificateException from the delegate is rethrown unless a CertificateExpiredException
     * appears somewhere in its cause chain, in which case the method returns normally.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (!isExpiration(e)) {
                throw e;
            }
        }
    }

    private static boolean isExpiration(Throwable t) {
        // Follows getCause until it is null, so a wrapped expiry several levels deep still
        // matches.
        for (; t != null; t = t.getCause()) {
            if (t instanceof CertificateExpiredException) {
                return true;
            }
        }
        return false;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
