package com.zenrivio.orion.core.cert;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;

/** Stand-in for the host's certificate encoder. */
public final class CertEncoder {

    private CertEncoder() {
    }

    /** The certificate in PEM form: its DER bytes in Base64, 64 to a line, CRLF line ends. */
    public static String makePEM(X509Certificate cert) throws CertificateEncodingException {
        String body = Base64.getMimeEncoder(64, "\r\n".getBytes()).encodeToString(cert.getEncoded());
        return "-----BEGIN CERTIFICATE-----\r\n" + body + "\r\n-----END CERTIFICATE-----\r\n";
    }
}
