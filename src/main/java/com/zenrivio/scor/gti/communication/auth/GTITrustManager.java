package com.zenrivio.scor.gti.communication.auth;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server only when its chain, each certificate signed by the next from its own certificate on,
 * reaches one of the cloud reputation server's registered certificates, or a certificate signed by
 * one of them. With no registered certificate nothing is
 * trusted.
 */
public class GTITrustManager implements X509TrustManager {

    private final X509Certificate[] trustedCertificates;

    public GTITrustManager(X509Certificate[] trustedCertificates) {
        // Copied, so later changes to the caller's array do not change what is trusted. Null means
        // nothing is trusted.
        this.trustedCertificates = trustedCertificates == null ? new X509Certificate[0] : trustedCertificates.clone();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // This manager only checks servers; every client chain is refused.
        throw new CertificateException("Client certificates are not accepted.");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("The server sent no certificate.");
        }
        // Walks from the server's own certificate upward. From the second step on, the previous
        // certificate must be signed by this one and within its dates.
        for (int i = 0; i < chain.length; i++) {
            X509Certificate presented = chain[i];
            if (i > 0) {
                try {
                    chain[i - 1].verify(presented.getPublicKey());
                    chain[i - 1].checkValidity();
                } catch (Exception brokenLink) {
                    // After a broken link the rest of the chain cannot vouch for the server, so
                    // the search stops and the chain is refused.
                    break;
                }
            }
            for (X509Certificate trusted : trustedCertificates) {
                if (trusted == null) {
                    continue;
                }
                // An exact copy of a registered certificate is accepted as it is, without a check
                // of its dates.
                if (trusted.equals(presented)) {
                    return;
                }
                try {
                    // Otherwise the certificate is accepted when it is signed by this registered
                    // certificate and within its own validity dates.
                    presented.verify(trusted.getPublicKey());
                    presented.checkValidity();
                    return;
                } catch (Exception notSignedByThis) {
                    // try the next registered certificate
                }
            }
        }
        throw new CertificateException("The server's certificate is not one of the registered GTI server certificates.");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Copied, so callers cannot change the trusted set.
        return trustedCertificates.clone();
    }
}
