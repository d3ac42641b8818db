/*
 * Accepts a TLS session only when three conditions all hold for the first certificate the peer
 * presents. The session's peer host must equal the requested host. That certificate's subject name
 * must have a component starting with "CN" that contains "examplehost". Any exception while
 * reading the session counts as rejection.
 */
package mgtv.analytics;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String host, SSLSession sslSession) {
        try {
            String hostName = sslSession.getPeerHost();
            X509Certificate[] peerCertificates = (X509Certificate[]) sslSession
                    .getPeerCertificates();
            for(X509Certificate peerCertificate : peerCertificates) {
                String dname = peerCertificate.getSubjectX500Principal()
                        .getName();
                // getSubjectX500Principal().getName() returns RFC 2253 text, so the common name
                // appears as a "CN=value" piece after splitting on commas.
                String[] dnameArr = dname.split(",");
                for(String s : dnameArr) {
                    if(s.startsWith("CN")) {
                        // The identity comparison with peerCertificates[0] limits a match to the
                        // leaf certificate. Later certificates in the array are scanned but can
                        // never return true.
                        if(hostName.equals(host)&&s.contains("examplehost")
                                &&peerCertificate == peerCertificates[0]) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
