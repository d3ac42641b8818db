package com.cyvenor.task.http;

import java.security.GeneralSecurityException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts what the wrapped manager trusts, and also chains whose only fault is an expired
 * certificate: such a chain must still pass every other check at a time when it was valid.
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

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (!isExpiration(e)) {
                throw e;
            }
            // the delegate stops at the expired certificate: the whole chain is checked again at a
            // time when each of its certificates was valid
            checkWhenValid(chain, e);
        }
    }

    private void checkWhenValid(X509Certificate[] chain, CertificateException expired) throws CertificateException {
        List<X509Certificate> issuers = Arrays.asList(delegate.getAcceptedIssuers());
        // the path ends before the trusted certificate the server may send along
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        Date date = null;
        for (X509Certificate cert : chain) {
            if (issuers.contains(cert)) {
                break;
            }
            certs.add(cert);
            if (date == null || cert.getNotAfter().before(date)) {
                date = cert.getNotAfter();
            }
        }
        try {
            Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
            for (X509Certificate issuer : issuers) {
                anchors.add(new TrustAnchor(issuer, null));
            }
            PKIXParameters params = new PKIXParameters(anchors);
            params.setRevocationEnabled(false);
            params.setDate(date);
            CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(certs);
            CertPathValidator.getInstance("PKIX").validate(path, params);
        } catch (GeneralSecurityException e) {
            throw expired;
        }
    }

    private static boolean isExpiration(Throwable t) {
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
