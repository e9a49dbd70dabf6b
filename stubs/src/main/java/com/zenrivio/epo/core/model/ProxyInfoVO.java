package com.zenrivio.epo.core.model;

/** Stand-in for the host's proxy settings of the server (the row of EPOServerProxySettings). */
public class ProxyInfoVO {

    /** No proxy is used. */
    public static final int PROXY_TYPE_NONE = 0;
    /** The proxy is configured manually. */
    public static final int PROXY_TYPE_MANUAL = 2;

    private int proxyType;
    private String manualProxy_HttpServer;
    private int manualProxy_HttpServerPort;
    private int manualProxy_HttpServerAddressType;
    private boolean httpProxyAuth;
    private String httpProxyAuthUser;
    private String httpProxyAuthPassword;

    public int getProxyType() {
        return proxyType;
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    public String getManualProxy_HttpServer() {
        return manualProxy_HttpServer;
    }

    public void setManualProxy_HttpServer(String server) {
        this.manualProxy_HttpServer = server;
    }

    public int getManualProxy_HttpServerPort() {
        return manualProxy_HttpServerPort;
    }

    public void setManualProxy_HttpServerPort(int port) {
        this.manualProxy_HttpServerPort = port;
    }

    public int getManualProxy_HttpServerAddressType() {
        return manualProxy_HttpServerAddressType;
    }

    public void setManualProxy_HttpServerAddressType(int addressType) {
        this.manualProxy_HttpServerAddressType = addressType;
    }

    public boolean getHttpProxyAuth() {
        return httpProxyAuth;
    }

    public void setHttpProxyAuth(boolean httpProxyAuth) {
        this.httpProxyAuth = httpProxyAuth;
    }

    public String getHttpProxyAuthUser() {
        return httpProxyAuthUser;
    }

    public void setHttpProxyAuthUser(String user) {
        this.httpProxyAuthUser = user;
    }

    public String getHttpProxyAuthPassword() {
        return httpProxyAuthPassword;
    }

    public void setHttpProxyAuthPassword(String password) {
        this.httpProxyAuthPassword = password;
    }
}
