package com.zenrivio.scor.gti;

import java.security.cert.X509Certificate;

/**
 * The cloud reputation (GTI REST) server as registered: its address, the host name it answers
 * to, the account the plug-in signs in with (password in clear) and the certificates it is
 * trusted by.
 */
public class GTIServerInfo {

    private String targetURL;
    private String hostName;
    private String userName;
    private String password;
    /**
     * Null when no certificate is registered. The array is stored and returned without a copy, so
     * changes by either side are shared.
     */
    private X509Certificate[] x509Certificates;

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public X509Certificate[] getX509Certificates() {
        return x509Certificates;
    }

    public void setX509Certificates(X509Certificate[] x509Certificates) {
        this.x509Certificates = x509Certificates;
    }
}
