/*
 * Queries a cloud API server and posts feedback to a cloud ETL server over HTTP, wrapping each
 * exchange in a RetryServiceForUnknownHost whose executeCommunication receives the useKerberos,
 * stripPort and useIPOfCloud flags on every attempt. Query calls look up the server URL and base64
 * certificates from the registered cloud server, build a trust manager and HttpClient, rewrite the
 * URL with a default https port and an optional configured IP, post form parameters, and either
 * return the body text or parse it as JSON. Feedback is serialized to JSON, compressed into a byte
 * array, read back through a GZIPInputStream and sent as a multipart part. The two test methods
 * take a URL and certificates directly and report only true or false. The registry and connection
 * factory set through the setters are the shared state that every registry lookup relies on.
 */
package com.zenrivio.scor.cloud;

import com.google.gson.JsonParseException;
import com.zenrivio.epo.core.util.ServerConfiguration;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.orion.rs.shared.ServerRegistry;
import com.zenrivio.scor.cloud.auth.ScTrustManager;
import com.zenrivio.scor.cloud.feedback.CloudFeedback;
import com.zenrivio.scor.cloud.filter.QueryParams;
import com.zenrivio.scor.cloud.response.CloudHashResponse;
import com.zenrivio.scor.cloud.response.CloudPackageResponse;
import com.zenrivio.scor.cloud.response.CloudResponse;
import com.zenrivio.scor.cloud.response.CloudVersionResponse;
import com.zenrivio.scor.cloud.service.RetryServiceForUnknownHost;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.cloud.util.HttpClientUtil;
import com.zenrivio.scor.cloud.util.JsonUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.proxysettings.vo.ProxyServerVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Implements CloudHandler; the server registry and connection factory must be injected through the
 * setters before any method that resolves the cloud server runs, since they are read without null
 * checks.
 */
public class GTICloudHandler implements CloudHandler
{
    /**
     * Converts the caller's interval in seconds to the milliseconds the retry service takes, e.g.
     * an interval of 30 gives 30 * 1000 = 30000 ms; multiplying an int by this long yields a long,
     * so large intervals do not overflow int arithmetic.
     */
    private static final long MILLISECONDS_MULTIPLIER = 1000L;
    private ServerConfiguration serverConfig = null;
    private ExtensionInstaller extensionInstaller = null;
    /**
     * Used by getRegServerFromRegistry to find the cloud server; URL and certificate lookups fail
     * if it was never set.
     */
    private ServerRegistry serverRegistry = null;
    private ScorConnectionFactory scorConnectionFactory = null;

    private static final Logger logger = Logger.getLogger(GTICloudHandler.class);

    /**
     * Fetches file hash data: each attempt adds the SCFILES dataset, JSON format and gzip flag to
     * the filter's params, posts them to the API server and parses the reply into a
     * CloudHashResponse. What invoke yields once all attempts fail is decided by
     * RetryServiceForUnknownHost.
     */
    @Override
    public CloudHashResponse getHashResponse(final QueryParams filter, final ProxyServerVO proxyServer,
            final int numberOfAttempts, final int attemptsIntervalInSeconds)
    {
        final RetryServiceForUnknownHost<CloudHashResponse> retryService = new RetryServiceForUnknownHost<CloudHashResponse>(
                numberOfAttempts, attemptsIntervalInSeconds * MILLISECONDS_MULTIPLIER, proxyServer) {
            @Override
            public CloudHashResponse executeCommunication(final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud) {
                return processRequest(getQueryParams(DataSetType.SCFILES, FormatType.JSON, filter), CloudHashResponse.class, proxyServer, useKerberos, stripPort, useIPOfCloud);
            }
        };

        return retryService.invoke();
    }

    /**
     * Same flow as getHashResponse, but with the SCPACKGES dataset and a CloudPackageResponse
     * result.
     */
    @Override
    public CloudPackageResponse getPackageResponse(final QueryParams filter, final ProxyServerVO proxyServer,
            final int numberOfAttempts, final int attemptsIntervalInSeconds)
    {
        final RetryServiceForUnknownHost<CloudPackageResponse> retryService = new RetryServiceForUnknownHost<CloudPackageResponse>(
                numberOfAttempts, attemptsIntervalInSeconds * MILLISECONDS_MULTIPLIER, proxyServer) {
            @Override
            public CloudPackageResponse executeCommunication(final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud) {
                return processRequest(getQueryParams(DataSetType.SCPACKGES, FormatType.JSON, filter), CloudPackageResponse.class, proxyServer, useKerberos, stripPort, useIPOfCloud);
            }
        };

        return retryService.invoke();
    }

    /**
     * Typed request path: the URL and trust manager are re-read from the registered server on
     * every call, so each attempt sees the current configuration. A reply that cannot be parsed
     * into responseClazz is logged and yields null rather than an exception; unknown hosts become
     * CloudException, ScorException passes through unchanged, and anything else is wrapped in
     * CloudException.
     */
    private <T extends CloudResponse> T processRequest(final Map<String, String> params,
            final Class<T> responseClazz, final ProxyServerVO proxyServer, final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud)
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Cloud query params: " + params);
            }

            final String jsonResponse = exceuteRequest(getCloudApiServerURL(), getCloudAPIServerTrustManager(), params, proxyServer, useKerberos, stripPort, useIPOfCloud);
            logger.debug(jsonResponse);
            // JsonUtil maps the body onto responseClazz; a JsonParseException raised here is
            // caught below and turned into a null return.
            return JsonUtil.fromJson(jsonResponse, responseClazz);
        }
        catch (final UnknownHostException e)
        {
            throw new CloudException("Unknown Host Exception occurred while communicating with CloudURL.", e);
        }
        catch (final ScorException e)
        {
            logger.error("Solidcore specific error occured", e);
            throw e;
        }
        catch (final JsonParseException e)
        {
            logger.error("An error occurred in parsing the response.", e);
            return null;
        }
        catch (final Exception e)
        {
            logger.error("An error occured either in response recieved from GTI or while processing response for query params: " + params);
            throw new CloudException("An error in communication with the cloud ", e);
        }
    }

    /**
     * Untyped variant returning the raw body text, used by getHashList. Its exception mapping
     * matches the typed version, but with no JSON step there is no null-on-parse-error case,
     * although exceuteRequest itself can still return null.
     */
    private String processRequest(final Map<String, String> params, final ProxyServerVO proxyServer, final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud)
    {
        String jsonResponse;

        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Cloud query params: " + params);
            }

            jsonResponse = exceuteRequest(getCloudApiServerURL(), getCloudAPIServerTrustManager(), params, proxyServer, useKerberos, stripPort, useIPOfCloud);
            logger.debug(jsonResponse);
        }
        catch (final UnknownHostException e)
        {
            throw new CloudException("Could not communicate to CloudURL ", e);
        }
        catch (final ScorException e)
        {
            logger.error("Solidcore specific error occurred", e);
            throw e;
        }
        catch (final Exception e)
        {

            throw new CloudException("An error in communication with the cloud ", e);
        }

        return jsonResponse;
    }

    /**
     * Variant that takes the URL and trust manager from the caller instead of the registry, used
     * by testConnection. Here every exception, ScorException included, is wrapped in
     * CloudException.
     */
    private String processRequest(final String cloudURL, final ScTrustManager scTrustManager, final Map<String, String> params, final ProxyServerVO proxyServer, final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud)
    {
        String jsonResponse = null;

        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Cloud query params: " + params);
            }

            jsonResponse = exceuteRequest(cloudURL, scTrustManager, params, proxyServer, useKerberos, stripPort, useIPOfCloud);
            logger.debug(jsonResponse);
        }
        catch (final UnknownHostException e)
        {
            throw new CloudException("Could not communicate to CloudURL ", e);
        }
        catch (final Exception e)
        {
            throw new CloudException("An error in communication with the cloud ", e);
        }

        return jsonResponse;
    }

    /**
     * Builds a fresh HttpClient per call from the trust manager, proxy and the Kerberos and port
     * flags, rewrites the URL with getTargetCloudURL, and sends params as a UTF-8 form-encoded
     * POST body. BasicResponseHandler returns the body as a string and throws
     * HttpResponseException for status codes of 300 or above, which lands in the callers' generic
     * catch. If HttpClientUtil yields null, nothing is sent and null is returned.
     */
    private String exceuteRequest(final String cloudURL, final ScTrustManager scTrustManager, final Map<String, String> params, final ProxyServerVO proxyServer, final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud) throws Exception
    {
        logger.trace("Going to create HttClient");
        final HttpClient httpClient = HttpClientUtil.createHttpClient(scTrustManager, proxyServer, useKerberos, stripPort);

        final String targetCloudUrl = getTargetCloudURL(cloudURL, useIPOfCloud);
        final HttpPost httpPost = new HttpPost(targetCloudUrl);

        final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        for (final Map.Entry<String, String> param : params.entrySet())
        {
            paramList.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }

        final UrlEncodedFormEntity sendentity = new UrlEncodedFormEntity(paramList, "UTF-8");
        httpPost.setEntity(sendentity);

        HttpResponse response = null;

        if (null != httpClient)
        {
            response = httpClient.execute(httpPost);

            return new BasicResponseHandler().handleResponse(response);
        }

        return null;
    }

    private String getTargetCloudURL(final String cloudURL, final boolean useIPOfCloud)
    {
        logger.debug("going to get url with port using protocol: " + cloudURL);
        final String urlWithPort = getUrlWithPortSpecified(cloudURL);
        logger.debug("url with port: " + urlWithPort);
        logger.debug("useIPOfCloud: " + useIPOfCloud);
        final String urlWithIP = getURLWithIP(urlWithPort, useIPOfCloud);
        logger.debug("final URL: " + urlWithIP);
        return urlWithIP;
    }

    // Replaces the host name in the URL with the configured cloud IP address, keeping port and path.
    private String getURLWithIP(final String cloudURL, final boolean useIPOfCloud) {
        // Nothing is rewritten unless the attempt asks for the IP and ScorConfig.cloudIPAddress
        // holds a non-empty value.
        if(!useIPOfCloud || CommonUtilities.isNullOrEmpty(ScorConfig.cloudIPAddress.get())) {
            return cloudURL;
        }

        final String prefix = "//";
        // Without "//" there is no recognisable host part, so the URL is returned as given.
        if(CommonUtilities.isNullOrEmpty(cloudURL) || cloudURL.indexOf(prefix)<0){
            return cloudURL;
        }

        final int hostNameIndex = cloudURL.indexOf(prefix) + prefix.length();
        final String preHostName = cloudURL.substring(0, hostNameIndex);
        final String hostNameAndOthers = cloudURL.substring(hostNameIndex);

        String otherPart = "";
        // The kept suffix starts at the first ':' (port, path and all) when there is one,
        // otherwise at the first '/'; with neither, the suffix is empty and the result is just the
        // prefix plus the IP.
        final int colounIndex = hostNameAndOthers.indexOf(':');
        if(colounIndex>=0){
            otherPart = hostNameAndOthers.substring(colounIndex);
        }
        else{
            final int slashIndex = hostNameAndOthers.indexOf('/');
            if(slashIndex>=0){
                otherPart = hostNameAndOthers.substring(slashIndex);
            }
        }
        return preHostName+ScorConfig.cloudIPAddress.get()+otherPart;
    }

    // Adds the default port 443 to an https URL that has no explicit port.
    private String getUrlWithPortSpecified(final String cloudURL) {

        final String httpsPrefix = "https://";
        if(CommonUtilities.isNullOrEmpty(cloudURL) || cloudURL.indexOf(httpsPrefix)<0){
            return cloudURL;
        }

        String updatedURL = cloudURL;

        // The text after the prefix is split at the first '/' into host-and-port and the remaining
        // path, which is re-appended unchanged.
        final int hostNameIndex = httpsPrefix.length();
        updatedURL = updatedURL.substring(hostNameIndex);
        final int slashIndex = updatedURL.indexOf('/');

        String hostNamePort = null;
        String otherPart = "";

        if(slashIndex>0){
            hostNamePort = updatedURL.substring(0, slashIndex);
            otherPart = updatedURL.substring(slashIndex);

        }else{
            hostNamePort = updatedURL;
        }

        final String[] strarray = hostNamePort.split(":");
        if(strarray.length==1){
            hostNamePort = hostNamePort +":443";
        }

        updatedURL = httpsPrefix + hostNamePort + otherPart;
        return updatedURL;
    }

    public String getCloudApiServerURL() throws SQLException
    {
        return getCloudURL("cloudApiServerAddress");
    }

    /**
     * Reads the named parameter from the URI of the registered cloud server; a missing or empty
     * value raises ScorException instead of returning null, so callers never receive an empty URL.
     */
    public String getCloudURL(final String regServerParamKey) throws SQLException
    {
        final RegisteredServer cloudServer = getRegServerFromRegistry();
        final String cloudURL = cloudServer.getURI().getParam(regServerParamKey);

        if (CommonUtilities.isNullOrEmpty(cloudURL))
        {
            throw new ScorException("CloudURL for paramName " + regServerParamKey + " was not found in URI of Cloud Registered Server.");
        }
        return cloudURL;
    }

    /**
     * Uses the factory's current connection to list servers of type "scor.cloudServerType"; an
     * empty result raises ScorException, and when several exist only the first one the
     * collection's iterator returns is used.
     */
    @SuppressWarnings("unchecked")
    private RegisteredServer getRegServerFromRegistry() throws SQLException
    {
        final Connection conn = getScorConnectionFactory().getCurrentConnection();
        final Collection<RegisteredServer> servers = getServerRegistry().getServersOfType(conn, "scor.cloudServerType");
        if (CommonUtilities.isNullOrEmpty(servers))
        {
            throw new ScorException("Cloud Server has not been configured as Registered Server. Please configure it first.");
        }

        return servers.iterator().next();
    }

    public ScTrustManager getCloudAPIServerTrustManager() throws SQLException
    {
        return getTrustManager("cloudApiServerCertificate");
    }

    /**
     * The certificate parameter holds base64 text that CloudUtil turns into an X509Certificate
     * array, and the resulting ScTrustManager is handed to HttpClientUtil when the client is
     * built. Missing or empty text raises ScorException.
     */
    public ScTrustManager getTrustManager(final String regServerCloudCertiificateParamKey) throws SQLException
    {
        final RegisteredServer cloudServer = getRegServerFromRegistry();
        final String base64EncodedCerts = cloudServer.getURI().getParam(regServerCloudCertiificateParamKey);
        if (CommonUtilities.isNullOrEmpty(base64EncodedCerts))
        {
            throw new ScorException("The Cloud certificate for paramkey " + regServerCloudCertiificateParamKey +" was not found in the URI of Cloud Registered Server.");
        }

        final X509Certificate[] certs = CloudUtil.parseCertsFromBase64EncodedString(base64EncodedCerts);
        return new ScTrustManager(certs);
    }

    /**
     * Builds the request parameters: with a null filter a new empty map is used, otherwise entries
     * are put into the map the filter's getParams returns. The gzip, dataset and format keys are
     * always written last, so they replace any same-named values the filter supplied.
     */
    static Map<String, String> getQueryParams(final DataSetType dataset, final FormatType format, final QueryParams filter)
    {
        Map<String, String> params = null;
        if (filter == null)
        {
            params = new HashMap<String, String>();
        }
        else
        {
            params = filter.getParams();
        }

        params.put("gzip", Boolean.TRUE.toString());
        params.put("dataset", dataset.getType());
        params.put("format", format.toString());

        return params;
    }

    public ServerConfiguration getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(final ServerConfiguration serverConfig) {
        this.serverConfig = serverConfig;
    }

    public ExtensionInstaller getExtensionInstaller() {
        return extensionInstaller;
    }

    public void setExtensionInstaller(final ExtensionInstaller extensionInstaller) {
        this.extensionInstaller = extensionInstaller;
    }

    public ServerRegistry getServerRegistry() {
        return serverRegistry;
    }

    public void setServerRegistry(final ServerRegistry serverRegistry) {
        this.serverRegistry = serverRegistry;
    }

    public ScorConnectionFactory getScorConnectionFactory() {
        return scorConnectionFactory;
    }

    public void setScorConnectionFactory(final ScorConnectionFactory scorConnectionFactory) {
        this.scorConnectionFactory = scorConnectionFactory;

    }

    /**
     * Checks that the given URL and certificates work for an SCFILES query. Parameters are built
     * once outside the retry loop, while each attempt builds a new ScTrustManager from the
     * certificates. The reply body is ignored: true means an attempt completed without an
     * exception, and any exception escaping the retry service is logged and reported as false.
     */
    @Override
    public boolean testConnection(final String cloudURL, final QueryParams queryParams, final X509Certificate[] certificates,
            final ProxyServerVO proxyServer, final int numberOfAttempts, final int attemptsIntervalInSeconds) {
        try{

            final Map<String, String> params = getQueryParams(DataSetType.SCFILES, FormatType.JSON, queryParams);
            final RetryServiceForUnknownHost<Boolean> retryService = new RetryServiceForUnknownHost<Boolean>(
                    numberOfAttempts, attemptsIntervalInSeconds * MILLISECONDS_MULTIPLIER, proxyServer) {
                @Override
                public Boolean executeCommunication(final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud) {
                    processRequest(cloudURL, new ScTrustManager(certificates), params, proxyServer, useKerberos, stripPort, useIPOfCloud );
                    return true;
                }
            };

            return retryService.invoke();

        }catch(final Exception e){
            logger.error("Could not test communication with CLoud.", e);
            return false;
        }
    }

    /**
     * Posts one feedback string to the given URL as a multipart request with a single part named
     * "data" and the file name "feedbackfile". Catch order matters: UnknownHostException and
     * ClientProtocolException are both IOExceptions, so they must be caught first to become
     * CloudException; other IOExceptions become ScorException and anything else CloudException.
     * The finally block closes the byte stream on every path.
     */
    private String sendFeedback(final String etlURL, final String feedback,  final ScTrustManager trustManager,
            final ProxyServerVO proxyServer, final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud){
        logger.debug(feedback);
        ByteArrayInputStream is = null;

        try{
            logger.trace("going to create HttpClient");
            final HttpClient httpClient = HttpClientUtil.createHttpClient(trustManager, proxyServer, useKerberos, stripPort);
            final String targetCloudURL = getTargetCloudURL(etlURL, useIPOfCloud);
            final HttpPost httpPost = new HttpPost(targetCloudURL);

            // If compression fails, getzipedByteArray returns null and the ByteArrayInputStream
            // constructor then throws NullPointerException, which ends in the last catch as
            // CloudException.
            final byte[] barray = getzipedByteArray(feedback);

            is = new ByteArrayInputStream(barray);
            final GZIPInputStream zipIS = new GZIPInputStream(is);

            final MultipartEntity mpentity = new MultipartEntity();
            final InputStreamBody body = new InputStreamBody(zipIS, "application/zip", "feedbackfile");
            mpentity.addPart("data", body);

            httpPost.setEntity(mpentity);
            String responseStr = null;
            // A null client leaves responseStr null, so null is logged and returned without any
            // request being sent.
            if (null != httpPost && null != httpClient)
            {
                final HttpResponse response = httpClient.execute(httpPost);
                responseStr = new BasicResponseHandler().handleResponse(response);
            }

            logger.debug("Cloud feedback response: " + responseStr);
            return responseStr;
        }catch(final UnknownHostException e){
            throw new CloudException("Unknown Host Exception with Cloud.", e);
        }
        catch(final ClientProtocolException e){
            throw new CloudException("An cloud specific exception occurred in sending Feedback data to cloud.", e);
        }
        catch(final IOException e){
            throw new ScorException("An error occurred in sending Feedback data to cloud.", e);
        }
        catch(final Exception e){
            throw new CloudException("An error occurred in sending Feedback data to cloud.", e);
        }
        finally{
            CommonUtilities.closeStream(is);
        }
    }

    /**
     * Resolves the ETL server URL and its trust manager from the registered server on each call,
     * then delegates; an SQLException from that lookup is converted by JDBCExceptionHandler into a
     * ScorException.
     */
    private String sendFeedback(final String feedback, final ProxyServerVO proxyServer, final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud){
        try{
            final String cloudEtlURL = getCloudEtlServerURL();
            final ScTrustManager trustManager = getCloudEtlServerTrustManager();
            return sendFeedback(cloudEtlURL, feedback, trustManager, proxyServer, useKerberos, stripPort, useIPOfCloud);

        }catch (final SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Compresses the UTF-8 bytes of content with gzip. The stream is handed to
     * ScorUtilities.closeStream before toByteArray because gzip writes its trailer only when
     * finished or closed, so reading bos earlier would give incomplete data. Any failure is logged
     * and null is returned.
     */
    private byte[] getzipedByteArray(final String content){

        byte[] barray = null;
        try
        {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final GZIPOutputStream out = new GZIPOutputStream(bos);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            ScorUtilities.closeStream(out);
            barray = bos.toByteArray();

        }catch(final Exception e){
            logger.error("An error occurred in getting zipped byte array.", e);
        }
        return barray;
    }

    public String getCloudEtlServerURL() throws SQLException
    {
        return getCloudURL("cloudEtlServerAddress");
    }

    public ScTrustManager getCloudEtlServerTrustManager() throws SQLException
    {
        return getTrustManager("cloudEtlServerCertificate");
    }

    /**
     * Each attempt re-checks the internal-feedback marker file, sets the flag on the feedback's
     * data object, serializes the whole CloudFeedback to JSON and sends it to the ETL server; the
     * returned string is the server's reply body.
     */
    @Override
    public String sendFeedback(final CloudFeedback cloudFeedback, final ProxyServerVO proxyServer,
            final int numberOfAttempts, final int attemptsIntervalInSeconds)
    {

        final RetryServiceForUnknownHost<String> retryService = new RetryServiceForUnknownHost<String>(
                numberOfAttempts, attemptsIntervalInSeconds * MILLISECONDS_MULTIPLIER, proxyServer) {
            @Override
            public String executeCommunication(final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud) {
                final boolean isInternalFeedback = isInternalFeedback();
                cloudFeedback.getSolidcoreFeedbackData().setInternalFeedback(isInternalFeedback);
                final String feedbackData = JsonUtil.toJson(cloudFeedback);

                return sendFeedback(feedbackData, proxyServer, useKerberos, stripPort, useIPOfCloud);
            }

            // Feedback counts as internal exactly when a file exists at the path held in
            // ScorConfig.cloudInternalFeedbackMarker.
            private boolean isInternalFeedback() {
                final File file = new File(ScorConfig.cloudInternalFeedbackMarker.get());
                if(file.exists()){
                    return true;
                }
                return false;
            }
        };

        return retryService.invoke();
    }

    /**
     * Sends a fixed {"test":"test"} JSON payload to the given ETL URL with the given certificates;
     * true means an attempt completed, and any exception out of the retry service is logged and
     * gives false.
     */
    @Override
    public boolean testConnectionToCloudEtlURL(final String cloudEtlURL, final X509Certificate[] certificates,
            final ProxyServerVO proxyServer, final int numberOfAttempts, final int attemptsIntervalInSeconds)
    {

        try{
            final RetryServiceForUnknownHost<Boolean> retryService = new RetryServiceForUnknownHost<Boolean>(
                    numberOfAttempts, attemptsIntervalInSeconds * MILLISECONDS_MULTIPLIER, proxyServer) {
                @Override
                public Boolean executeCommunication(final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud) {
                    final String sampleFeedback = "{\"test\":\"test\"}";
                    sendFeedback(cloudEtlURL, sampleFeedback, new ScTrustManager(certificates), proxyServer, useKerberos, stripPort, useIPOfCloud);
                    return true;
                }
            };

            return retryService.invoke();

        }catch(final Exception e){
            logger.error("An error occurred while sending sample feedback data to cloud etl URL: "+ cloudEtlURL, e );
            return false;
        }
    }

    /**
     * Unlike the hash and package queries, the filter's params are sent as they are, without the
     * gzip, dataset or format keys, and filter must be non-null because getParams is called on it
     * in every attempt.
     */
    @Override
    public CloudVersionResponse getCloudVersionResponse(final QueryParams filter, final ProxyServerVO proxyServer, final int numberOfAttempts, final int attemptsIntervalInSeconds) {
        final RetryServiceForUnknownHost<CloudVersionResponse> retryService = new RetryServiceForUnknownHost<CloudVersionResponse>(
                numberOfAttempts, attemptsIntervalInSeconds * MILLISECONDS_MULTIPLIER, proxyServer) {
            @Override
            public CloudVersionResponse executeCommunication(final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud) {
                return processRequest(filter.getParams(), CloudVersionResponse.class, proxyServer, useKerberos, stripPort, useIPOfCloud);
            }
        };

        return retryService.invoke();
    }

    /**
     * Returns the raw reply body for the filter's params, again without the keys getQueryParams
     * adds; filter must be non-null for the same reason.
     */
    @Override
    public String getHashList(final QueryParams filter, final ProxyServerVO proxyServer, final int numberOfAttempts, final int attemptsIntervalInSeconds) {
        final RetryServiceForUnknownHost<String> retryService = new RetryServiceForUnknownHost<String>(
                numberOfAttempts, attemptsIntervalInSeconds * MILLISECONDS_MULTIPLIER, proxyServer) {
            @Override
            public String executeCommunication(final boolean useKerberos, final boolean stripPort, final boolean useIPOfCloud) {
                return processRequest(filter.getParams(), proxyServer, useKerberos, stripPort, useIPOfCloud);
            }
        };
        return retryService.invoke();
    }
}
