/*
 * Builds Apache HttpClient instances for outbound HTTPS calls by pairing an SSLContext with a TLS
 * socket factory, a single-connection manager, optional SPNEGO authentication and optional proxy
 * routing. Each public createHttpClient overload first builds its own SSLContext and then hands it
 * to createCommonHttpClient, which picks the enabled protocol list from a flag. The
 * certificate-array overload trusts through GTITrustManager and sends no client key. The
 * ScTrustManager overload adds a client key store decoded from configuration. Creation errors are
 * logged rather than thrown, and createCommonHttpClient returns null when building fails.
 */
package com.zenrivio.scor.cloud.util;

import com.zenrivio.scor.cloud.TLSSocketFactory;
import com.zenrivio.scor.cloud.auth.ScKeyManager;
import com.zenrivio.scor.cloud.auth.ScTrustManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.gti.communication.auth.GTITrustManager;
import com.zenrivio.scor.proxysettings.vo.ProxyServerVO;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthSchemeProvider;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.auth.SPNegoSchemeFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.ProxyAuthenticationStrategy;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.log4j.Logger;

public final class HttpClientUtil {
    public static final String[] GTI_COMM_TLS_PROTOCOLS_VERSION= {"TLSv1"};
    
    /**
     * Enabled protocols when createCommonHttpClient gets full set to true, which only the
     * certificate-array overload passes.
     */
    public static final String[] GTI_COMM_TLS_PROTOCOLS_FULL_VERSION = {"TLSv1","TLSv1.1", "TLSv1.2" };
    /**
     * Algorithm name for SSLContext.getInstance in the ScTrustManager path; the protocols actually
     * offered are still narrowed by the socket factory.
     */
    public static final String GTI_COMM_TLS_PROTOCOL = "TLS";
    /**
     * Serves both as the SSLContext algorithm in the certificate path and as the only enabled
     * protocol when full is false.
     */
    public static final String GTI_COMM_TLS_1_2__PROTOCOL = "TLSv1.2";

    public static final String GTI_COMM_TLS_PROVIDER = "SunJSSE";
    public static final String GTI_COMM_SSL_PROTOCOL_FIPS = "SSL";

    private static final Logger logger = Logger
            .getLogger(HttpClientUtil.class);


    /**
     * With full true, the socket factory offers TLSv1, TLSv1.1 and TLSv1.2; with full false it
     * offers only TLSv1.2. Any exception during setup is logged and null is returned, so callers
     * must handle a null client.
     */
    private static HttpClient createCommonHttpClient(SSLContext sslContext, ProxyServerVO proxyServer, boolean useKerberos, boolean stripPort, boolean full) {

        CloseableHttpClient cl = null;
        try {
            HttpClientBuilder builder = HttpClientBuilder.create();
            TLSSocketFactory sslConnectionFactory =null;
            String[] enabledProtocols = null;
            if(full)
	            enabledProtocols = GTI_COMM_TLS_PROTOCOLS_FULL_VERSION;
	         else  enabledProtocols = new String[]{GTI_COMM_TLS_1_2__PROTOCOL}; 
            
            // Hostname checks use HttpClient's default verifier, so the server certificate must
            // match the requested host even when the trust manager accepts it.
            sslConnectionFactory = new TLSSocketFactory(sslContext,
                    enabledProtocols, null,
                    SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            
            builder.setSSLSocketFactory(sslConnectionFactory);
            // The same factory is registered for https because a client given its own connection
            // manager takes socket factories from that manager's registry, not from the builder.
            Registry<ConnectionSocketFactory> registry = RegistryBuilder
                    .<ConnectionSocketFactory>create()
                    .register("https", sslConnectionFactory)
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .build();

            // The basic manager keeps a single connection, so each client built here serves one
            // request at a time.
            HttpClientConnectionManager cm = new BasicHttpClientConnectionManager(
                    registry);
            builder.setConnectionManager(cm);
            // Leaves the builder's default auth registry untouched unless Kerberos is requested.
            registerAuthSchemes(builder, useKerberos, stripPort);
            if (proxyServer != null) {
                setProxyDetails(builder, proxyServer);
            }

            RequestConfig.Builder requestBuilder = RequestConfig.custom();
            // Read from configuration on every build, so a changed value affects only clients
            // created afterwards; only the socket timeout is set and the connect timeout keeps its
            // default.
            int socketTimeout = ScorConfig.socketTimeout.get().intValue();
            requestBuilder.setSocketTimeout(socketTimeout);
            builder.setDefaultRequestConfig(requestBuilder.build());

            cl = builder.build();
        } catch (Exception e) {
            logger.error("Error creating HTTPClient.", e);
        }

        return cl;
    }

    public static HttpClient createHttpClient(
            X509Certificate[] serverCertficates, ProxyServerVO proxyServer, boolean useKerberos, boolean stripPort) {
        // No key managers are supplied for this path, so no client certificate is presented; trust
        // decisions come only from GTITrustManager and the given certificates.
        TrustManager[] trustManagers = new TrustManager[]{new GTITrustManager(
                serverCertficates)};
        SSLContext sslContext = createSSLContext(trustManagers);
        return createCommonHttpClient(sslContext, proxyServer, useKerberos, stripPort, true);
    }

    public static HttpClient createHttpClient(
            ScTrustManager scTrustManager, ProxyServerVO proxyServer, boolean useKerberos, boolean stripPort) throws UnknownHostException {
        SSLContext sslContext = createSSLContext(scTrustManager);
        // Passes full as false, so this client offers only TLSv1.2 even though its context was
        // obtained as "TLS".
        return createCommonHttpClient(sslContext, proxyServer, useKerberos, stripPort, false);
    }

    private static SSLContext createSSLContext(
            TrustManager[] trustManager) {
        SSLContext sslContext = null;
        try {

        sslContext = SSLContext.getInstance(GTI_COMM_TLS_1_2__PROTOCOL);
            
            // Null key managers mean no client authentication, and a null SecureRandom makes the
            // context use its default source.
            sslContext.init(null, trustManager, null);
            logger.debug("SSL provider: " + sslContext.getProvider()
                    + ", provider class: "
                    + sslContext.getProvider().getClass()
                    + ", provider info: " + sslContext.getProvider().getInfo());
            logger.debug("Created ssl context successfully.");
        } catch (Exception e) {
            logger.error("Problem in creating ssl context.", e);
        }
        return sslContext;
    }


    private static SSLContext createSSLContext(
            ScTrustManager scTrustManager) {
        SSLContext sslContext = null;
        try {

            sslContext = SSLContext.getInstance(GTI_COMM_TLS_PROTOCOL);
            String certStoreBase64Encoded = ScorConfig.cloudClientCertStoreBase64Encoded.get();
            // The configured store is base64 text; it is decoded into an in-memory stream that
            // ScKeyManager reads together with the configured password.
            InputStream is = new ByteArrayInputStream(CommonUtilities.decodeFromBase64(certStoreBase64Encoded));
            // Client key store and its store password come from configuration
            sslContext.init(new KeyManager[]{new ScKeyManager(is, ScorConfig.cloudClientCertStorePassword.get().toCharArray())}, new TrustManager[]{scTrustManager}, null);
            logger.debug("SSL provider: " + sslContext.getProvider()
                    + ", provider class: "
                    + sslContext.getProvider().getClass()
                    + ", provider info: " + sslContext.getProvider().getInfo());
            logger.debug("Created ssl context successfully.");
        } catch (Exception e) {
            logger.error("Problem in creating ssl context.", e);
        }
        return sslContext;
    }


    /**
     * When useKerberos is true, the registry holds only SPNEGO and replaces the default scheme
     * registry; stripPort tells the SPNEGO factory whether to drop the port from the host name
     * when forming the service principal.
     */
    private static void registerAuthSchemes(HttpClientBuilder clBuilder, boolean useKerberos, boolean stripPort) {

        if (useKerberos) {
            logger.debug("Registering Auth schemes. Use kerberos = " + useKerberos + " strip port = " + stripPort);
            RegistryBuilder<AuthSchemeProvider> authSchemeRegistryBuilder = RegistryBuilder
                    .<AuthSchemeProvider>create();
            authSchemeRegistryBuilder.register(AuthSchemes.SPNEGO,
                    new SPNegoSchemeFactory(stripPort));

            Registry<AuthSchemeProvider> authSchemeRegistry = authSchemeRegistryBuilder
                    .build();
            clBuilder.setDefaultAuthSchemeRegistry(authSchemeRegistry);
        }
    }

    private static void setProxyDetails(HttpClientBuilder clientBuilder, ProxyServerVO proxyServer) throws UnknownHostException {

        if (logger.isDebugEnabled()) {
            logger.debug("Proxy server detail: " + proxyServer);
        }

        // A proxy is used only if it has a non-empty server name, a positive port and the
        // useEpoProxySettings flag is on; otherwise the builder is left without a proxy and
        // connects directly.
        if (proxyServer != null && !CommonUtilities.isNullOrEmpty(proxyServer.getServerName()) && proxyServer.getPort() > 0 && ScorConfig.useEpoProxySettings.get().booleanValue() == true) {
            // Returning here also skips setProxy, so a proxy that needs authentication but has no
            // user name results in a direct connection rather than an unauthenticated proxy
            // attempt.
            if (proxyServer.getAuthenticationNeeded() && CommonUtilities.isNullOrEmpty(proxyServer.getUserName())) {
                logger.debug("Proxy server needs authentication is required but user name is null or empty.");
                return;
            }

            HttpHost host = new HttpHost(proxyServer.getServerName(), proxyServer.getPort());
            clientBuilder.setProxy(host);
            // The route planner uses the same host, so every request goes through the proxy.
            DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(host);
            clientBuilder.setRoutePlanner(routePlanner);

            if (proxyServer.getAuthenticationNeeded()) {
                String hostname = proxyServer.getServerName();
                int port = proxyServer.getPort();
                String userid = proxyServer.getUserName();
                String password = proxyServer.getPassword();

                CredentialsProvider credsProvider = new BasicCredentialsProvider();
                // Credentials are scoped to the proxy host and port, so they are offered only to
                // that proxy's challenges.
                credsProvider.setCredentials(
                        new AuthScope(hostname, port),
                        new UsernamePasswordCredentials(userid, password));

                // A "DOMAIN\\user" name also gets NTLM credentials
                if (CommonUtilities.isNotEmpty(userid) && userid.indexOf('\\') >= 0) {
                    // The split takes a regex that matches one backslash; for "CORP\\svc", domain
                    // becomes "CORP" and username "svc", and any further backslash-separated parts
                    // are ignored.
                    String[] username_domain = userid.split("\\\\");
                    String domain = username_domain[0];
                    String username = username_domain[1];
                    String workstation = CommonUtilities.getLocalHostName();
                    NTCredentials ntcreds = new NTCredentials(username, password, workstation, domain);
                    // The NT credentials are limited to the NTLM scheme, while the plain username
                    // and password stay available for other schemes at the same host and port.
                    credsProvider.setCredentials(
                            new AuthScope(hostname, port, AuthScope.ANY_REALM, AuthSchemes.NTLM), ntcreds);
                }
                // This strategy is what answers the proxy's authentication challenges using the
                // credentials provider set below.
                clientBuilder.setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy());
                clientBuilder.setDefaultCredentialsProvider(credsProvider);
            }

        } else {
            // Also reached when proxyServer is null.
            logger.debug("Will not use proxy server as proxy server details are invalid or useEpoProxySettings = false in solidcore settings.");
        }

    }

}
