/*
 * Both public calls go through post, which sends a JSON body of public key SHA-1s, sets up
 * certificate pinning and basic auth, and returns the response body as a UTF-8 string for
 * GTIReputationServiceHelper to parse. getCertReputation reads the address, credentials and
 * certificates from the registered server through the injected helper, which must be set first.
 * testConnection takes the same settings as arguments and sends an empty key list. Failures in
 * either call are logged and come back as a failed VO or false rather than as exceptions.
 */
package com.zenrivio.scor.gti.service;

import com.google.gson.Gson;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.gti.GTIRegisteredServerInfoHelper;
import com.zenrivio.scor.gti.GTIServerInfo;
import com.zenrivio.scor.gti.communication.auth.GTITrustManager;
import com.zenrivio.scor.gti.service.vo.GTICertResponseVO;
import com.zenrivio.scor.gti.service.vo.message.GTICertReputationResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.log4j.Logger;

/**
 * The plug-in's client of the cloud reputation (GTI REST) service. A certificate query is a POST
 * of {"pubKeySha1s":[...]} to {@code <target URL>/cert/reputation}, signed in with HTTP basic auth;
 * over https the server must present one of its registered certificates.
 */
public class GTIReputationService {

    private static final Logger logger = SCLogger.getLogger();

    static final String CERT_REPUTATION_PATH = "/cert/reputation";

    /**
     * Applied to both the connect and the read timeout, so a stalled server can hold a call for 30
     * s to connect and again for each read that blocks.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private GTIRegisteredServerInfoHelper gtiRegisteredServerInfoHelper;

    /**
     * Asks the registered service for the reputations of the given public key SHA-1s. Never
     * throws: a failure comes back as an unsuccessful VO whose error wraps the cause.
     */
    public GTICertResponseVO getCertReputation(List<String> pubKeySHA1s) {
        // Created before the try so that the catch can mark it failed; on failure its reputation
        // list stays the empty list it starts with.
        GTICertResponseVO certResponseVO = new GTICertResponseVO();
        try {
            GTIServerInfo serverInfo = getGtiRegisteredServerInfoHelper().getGTIServerInfo();
            if (serverInfo == null) {
                // An unregistered server goes through the same catch as a network error, so the
                // caller gets the one communication error with this message as its cause.
                throw new ScorException("The GTI REST server is not registered.");
            }
            String json = post(serverInfo.getTargetURL(), serverInfo.getHostName(), serverInfo.getUserName(),
                    serverInfo.getPassword(), serverInfo.getX509Certificates(), pubKeySHA1s);
            GTICertReputationResponse response = (GTICertReputationResponse) GTIReputationServiceHelper
                    .parseJsonResponseToObject(GTICertReputationResponse.class, json);
            // Gson reads an empty body as null, and convertGTIResponseToVO then gives an
            // unsuccessful, safe-mode VO with every key marked safe mode and no error set.
            GTIReputationServiceHelper.convertGTIResponseToVO(response, pubKeySHA1s, certResponseVO);
        } catch (Exception e) {
            logger.error("The certificate reputation could not be fetched from GTI.", e);
            certResponseVO.setSuccess(false);
            certResponseVO.setError(new ScorException("Error in communication with the GTI REST server.", e));
        }
        return certResponseVO;
    }

    /**
     * True when the service at the given address, with these credentials and certificates, answers
     * an (empty) certificate query.
     */
    public boolean testConnection(String targetURL, String hostName, String userName, String password,
            X509Certificate[] certificates) {
        try {
            String json = post(targetURL, hostName, userName, password, certificates, Collections.<String>emptyList());
            // The connection counts as working only when a 200 body parses to a non-null answer,
            // so an empty 200 body still gives false.
            return GTIReputationServiceHelper.parseJsonResponseToObject(GTICertReputationResponse.class, json) != null;
        } catch (Exception e) {
            logger.error("Test connection to the GTI REST server " + targetURL + " failed.", e);
            return false;
        }
    }

    private String post(String targetURL, final String hostName, String userName, String password,
            X509Certificate[] certificates, List<String> pubKeySHA1s) throws Exception {
        // Checked before the URL is built; otherwise a null address would become
        // "null/cert/reputation" and fail with a MalformedURLException.
        if (CommonUtilities.isNullOrEmpty(targetURL)) {
            throw new ScorException("No GTI REST server address.");
        }
        URL url = new URL(targetURL + CERT_REPUTATION_PATH);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Only https connections get the pinned trust manager and the host check; a plain http
        // address is used without either.
        if (connection instanceof HttpsURLConnection) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean that no client certificate is offered, and a null random
            // source means the default one is used; a new trust manager is built from the
            // registered certificates on every call.
            sslContext.init(null, new TrustManager[] { new GTITrustManager(certificates) }, null);
            HttpsURLConnection https = (HttpsURLConnection) connection;
            https.setSSLSocketFactory(sslContext.getSocketFactory());
            // The certificate is pinned by the trust manager; it must also name the host it is
            // reached by, the address or the registered host name.
            final DefaultHostnameVerifier verifier = new DefaultHostnameVerifier();
            // When no host name is registered, only the host in the URL can match the certificate.
            https.setHostnameVerifier((name, session) -> verifier.verify(name, session)
                    || (!CommonUtilities.isNullOrEmpty(hostName) && verifier.verify(hostName, session)));
        }
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod("POST");
        // Must be set before getOutputStream, which otherwise refuses to open a body for writing.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // With no user name no Authorization header is sent; a null password is sent as empty, so
        // user "u" is encoded as "u:".
        if (!CommonUtilities.isNullOrEmpty(userName)) {
            String credentials = userName + ":" + (password == null ? "" : password);
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(CommonConstants.charsetUtf8)));
        }
        // Keys ["ab","cd"] are sent as {"pubKeySha1s":["ab","cd"]}, and the test call sends
        // {"pubKeySha1s":[]}.
        Map<String, List<String>> body = Collections.singletonMap("pubKeySha1s", pubKeySHA1s);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(CommonConstants.charsetUtf8));
        }
        // Sends the request and reads the status; any status other than 200, including other 2xx
        // codes, is thrown without the body being read.
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("The GTI REST server answered HTTP " + status);
        }
        // The whole body is read into memory and decoded as UTF-8 whatever charset the server
        // names, and the connection is disconnected once it has been read.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new String(bytes.toByteArray(), CommonConstants.charsetUtf8);
        } finally {
            connection.disconnect();
        }
    }

    public GTIRegisteredServerInfoHelper getGtiRegisteredServerInfoHelper() {
        return gtiRegisteredServerInfoHelper;
    }

    public void setGtiRegisteredServerInfoHelper(GTIRegisteredServerInfoHelper gtiRegisteredServerInfoHelper) {
        this.gtiRegisteredServerInfoHelper = gtiRegisteredServerInfoHelper;
    }
}
