package com.zenrivio.scor.cloud.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cert.Obfuscator;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.core.util.OrionUploadFileItem;
import com.zenrivio.scor.cloud.CloudService;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.URLConstants;
import com.zenrivio.scor.common.action.CommonWizardAction;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.gti.service.GTIReputationService;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CloudConfigurationAction extends CommonWizardAction {

	private static final Logger logger = Logger.getLogger(CloudConfigurationAction.class);

	/**
	 * Uploaded certificate files for the cloud API, cloud feedback (ETL) and GTI REST servers; a
	 * null item, or one without a name, counts as no upload.
	 */
	private OrionUploadFileItem cloudApiServerCertificate;
	private OrionUploadFileItem cloudEtlServerCertificate;
	private OrionUploadFileItem gtiRestServerCertificate;

	/**
	 * addRegisteredServer makes every certificate and the password required and written; otherwise
	 * each change flag selects only its own item.
	 */
	private boolean addRegisteredServer;
	private boolean changeCloudApiServerCertificate;
	private boolean changeCloudEtlServerCertificate;
	private boolean changeGtiRestServerCertificate;
	private boolean changeGtiRestServerPassword;

	private String cloudApiURL;
	private String cloudEtlURL;

	private X509Certificate[] apiServerCerts;
	private X509Certificate[] etlServerCerts;
	/**
	 * Chain that validateCommunicationWithGTIRestServer builds for the connection test, from a new
	 * upload or from the stored Base64 parameter; it is overwritten on each validation.
	 */
	private X509Certificate[] gtiRestServerCerts;

	private CloudService cloudService = null;
	/**
	 * Base64 forms set by getCertificateParametersFromFile and read by saveCloudParameters; null
	 * when nothing usable was uploaded.
	 */
	private String base64EncodedApiServerCert;
	private String base64EncodedEtlServerCert;
	private String base64EncodedGtiRestServerCert;

	private LicenseManager licenseManager;

	/**
	 * Turns the GTI password into the form stored in the URI parameters on save, and back into
	 * plain text when validation reuses the stored one.
	 */
	private Obfuscator obfuscator;

	private String gtiRestServerURL = null;
	private String gtiRestServerHostName = null;
	private String gtiRestServerUserName = null;
	private String gtiRestServerPasswd = null;

	private GTIReputationService gtiReputationService = null;

	@ScorActionResponse(responseType = Forward.class)
	public Response displayCloudConfiguration(HttpServletRequest request, HttpServletResponse response) {
		// Display is checked against the GTI server feature key, while updateCloudConfiguration
		// checks the cloud feature key.
		if (!getLicenseManager().isSupported("scor.awl.cloud.rs.gtiserver")) {
			return new Forward(URLConstants.WEB_APP_NAME, "/exceptions/ErrorPageRegServerFeatureNotSupportedException.jsp");
		}

		OrionURI uri = getRegisteredServerWizardState().getURI();
		Map<String, String> params = uri.getParams();
		if (params != null && !params.isEmpty()) {
			request.setAttribute("scorEnableChange", true);
			String gtiRestServerURL = params.get("gtiRestServerURL");
			String gtiRestServerHostName = params.get("gtiRestServerHostName");
			String gtiRestServerUserName = params.get("gtiRestServerUserName");

			request.setAttribute("gtiRestServerURL", gtiRestServerURL);
			request.setAttribute("gtiRestServerHostName", gtiRestServerHostName);
			request.setAttribute("gtiRestServerUserName", gtiRestServerUserName);
			request.setAttribute("gtiRestServerPasswd", "_fake_password_value_");
		} else {
			request.setAttribute("scorEnableChange", false);
		}

		return ActionResponse.forward(URLConstants.WEB_APP_NAME, "/cloud/CloudServerConfig.jsp");
	}

	@ScorActionResponse(responseType = Redirect.class)
	public Response updateCloudConfiguration(HttpServletRequest request, HttpServletResponse response) throws Exception {

		if (!getLicenseManager().isSupported("scor.awl.cloud")) {
			return new Forward(URLConstants.WEB_APP_NAME, "/exceptions/ErrorPageRegServerFeatureNotSupportedException.jsp");
		}

		// The uploaded certificates must be encoded before saving, because saveCloudParameters
		// reads the Base64 fields this sets.
		getCertificateParametersFromFile();
		saveCloudParameters();

		// The wizard moves on whether or not saveCloudParameters wrote anything.
		return nextDisplayPage(request);
	}

	/**
	 * Parses the uploaded cloud API, cloud feedback (ETL) and GTI certificates and stores their
	 * Base64 forms. A parse failure is only logged and leaves the field empty, so the save that
	 * follows skips writing.
	 */
	private void getCertificateParametersFromFile() {
		base64EncodedApiServerCert = getBase64EncodedCertFromFile(getCloudApiServerCertificate(), "cloudApiServerCertificate");
		base64EncodedEtlServerCert = getBase64EncodedCertFromFile(getCloudEtlServerCertificate(), "cloudEtlServerCertificate");
		base64EncodedGtiRestServerCert = getBase64EncodedCertFromFile(getGtiRestServerCertificate(), "gtiRestServerCertificate");
	}

	/**
	 * The Base64 form of an uploaded certificate, or null when none was uploaded or it cannot be
	 * parsed (logged).
	 */
	private static String getBase64EncodedCertFromFile(OrionUploadFileItem certificateFile, String fieldName) {
		// A missing upload is not an error here; saveCloudParameters decides whether the resulting
		// null blocks the save.
		if (certificateFile == null || certificateFile.getName() == null) {
			return null;
		}
		try {
			return CloudUtil.getBase64EncodedCert(CloudUtil.getCertificate(certificateFile));
		} catch (Exception e) {
			logger.error("exception occurred while getting certificate from " + fieldName + " fileItem.", e);
			return null;
		}
	}

	private void saveCloudParameters() throws Exception {
		// All-or-nothing guard: if either cloud URL is empty, or an item that must be persisted
		// has no value, no parameter is written. Example: adding a server with an API certificate
		// but no ETL certificate leaves base64EncodedEtlServerCert null, so the method returns and
		// the URI keeps its old parameters.
		if (CommonUtilities.isNullOrEmpty(getCloudApiURL()) || CommonUtilities.isNullOrEmpty(getCloudEtlURL())
				|| (apiServerCertToBePersisted() && CommonUtilities.isNullOrEmpty(base64EncodedApiServerCert))
				|| (etlServerCertToBePersisted() && CommonUtilities.isNullOrEmpty(base64EncodedEtlServerCert))
				|| (gtiServerCertToBePersisted() && CommonUtilities.isNullOrEmpty(base64EncodedGtiRestServerCert))
				|| (passwordToBePersisted() && CommonUtilities.isNullOrEmpty(getGtiRestServerPasswd()))) {
			return;
		}

		// Updates the wizard URI's own parameter map in place, or a new map when it has none, and
		// sets it back on the URI so later wizard steps read the new values.
		OrionURI uri = getRegisteredServerWizardState().getURI();
		Map<String, String> regServerParamMap = uri.getParams();
		if (regServerParamMap == null) {
			regServerParamMap = new HashMap<String, String>();
		}

		// persisting cloud api parameters
		regServerParamMap.put("cloudApiServerAddress", getCloudApiURL().trim());
		// Without the flag the key keeps whatever value the map already holds, so an edit that
		// does not replace a certificate leaves the stored one untouched.
		if (apiServerCertToBePersisted()) {
			regServerParamMap.put("cloudApiServerCertificate", base64EncodedApiServerCert);
		}
		// persisting cloud etl parameters
		regServerParamMap.put("cloudEtlServerAddress", getCloudEtlURL().trim());
		if (etlServerCertToBePersisted()) {
			regServerParamMap.put("cloudEtlServerCertificate", base64EncodedEtlServerCert);
		}

		// persisting GTI file server parameters
		regServerParamMap.put("gtiRestServerURL", getGtiRestServerURL().trim());
		regServerParamMap.put("gtiRestServerHostName", getGtiRestServerHostName().trim());
		regServerParamMap.put("gtiRestServerUserName", getGtiRestServerUserName().trim());

		if (gtiServerCertToBePersisted()) {
			regServerParamMap.put("gtiRestServerCertificate", base64EncodedGtiRestServerCert);
		}
		if (passwordToBePersisted()) {
			String obfuscatedPassword = getObfuscator().obfuscate(getGtiRestServerPasswd().trim());
			regServerParamMap.put("gtiRestServerPasswd", obfuscatedPassword);
		}
		uri.setParams(regServerParamMap);
	}

	@ScorActionResponse(responseType = ScorBeanResponse.class)
	@ConnectionScope
	public Response validateCloudConfiguration(HttpServletRequest request, HttpServletResponse response)
			throws IOException, CertificateException {

		// The final Result's result is success or failure, combining a file server result with a
		// certificate server result; here only the GTI REST server check fills
		// certServerConnResult.
		Result<String> fileServerConnResult = new Result<String>();
		Result<String> certServerConnResult = new Result<String>();
		Result<String> finalResult = new Result<String>();

		// validate GTI REST file server
		validateCommunicationWithGTIRestServer(certServerConnResult);
		// final result
		if (!CommonReturnCodes.SUCCESS.equals(fileServerConnResult.getReturnCode())
				&& !CommonReturnCodes.SUCCESS.equals(certServerConnResult.getReturnCode())) {
			// Both results failing yields the combined connection-failure code; exactly one
			// failing passes that result's own error through; otherwise the result is success.
			finalResult.setError(getResource(), getLocale(),
					ScorReturnCodes.CLOUD_CONN_FAILURE_TO_FILE_CERT_SERVER);
			finalResult.setResult("failure");
		} else if (CommonReturnCodes.SUCCESS.equals(fileServerConnResult.getReturnCode())
				&& !CommonReturnCodes.SUCCESS.equals(certServerConnResult.getReturnCode())) {
			finalResult = certServerConnResult;
			finalResult.setResult("failure");
		} else if (!CommonReturnCodes.SUCCESS.equals(fileServerConnResult.getReturnCode())
				&& CommonReturnCodes.SUCCESS.equals(certServerConnResult.getReturnCode())) {
			finalResult = fileServerConnResult;
			finalResult.setResult("failure");
		} else {
			finalResult.setResult("success");
		}
		// The TypeToken keeps the generic Result<String> type, which a plain class literal would
		// lose to erasure, for serializing the response.
		Type resultType = new TypeToken<Result<String>>() {
		}.getType();
		return new ScorBeanResponse(finalResult, resultType);

	}

	/**
	 * Checks run in order, and the first failure sets the error on result and returns, so at most
	 * one error is reported; the connection test runs only once the URL, certificate chain and
	 * password are all resolved.
	 */
	private void validateCommunicationWithGTIRestServer(Result<String> result) {
		OrionUser user = getUser();
		OrionURI uri = getRegisteredServerWizardState().getURI();

		if (CommonUtilities.isNullOrEmpty(getGtiRestServerURL())) {
			result.setError(getResource(), getUserLocale(user), CommonReturnCodes.VALIDATION_FAILURE);
			return;
		}
		// if new certificate is provided, get it from file and parse
		if (gtiServerCertToBePersisted() && getGtiRestServerCertificate() == null) {
			result.setError(getResource(), getUserLocale(user), CommonReturnCodes.VALIDATION_FAILURE);
			return;
		}
		if (gtiServerCertToBePersisted()) {
			X509Certificate gtiServerX509Cert;
			try {
				gtiServerX509Cert = CloudUtil.getCertificate(getGtiRestServerCertificate());
				// The uploaded file yields one certificate, so in this case the chain passed to
				// the connection test has length one.
				gtiRestServerCerts = new X509Certificate[] { gtiServerX509Cert };
			} catch (Exception e) {
				logger.debug("Error occured in parsing GTI REST server certificate from input.", e);
				result.setError(getResource(), getUserLocale(user),
						ScorReturnCodes.GTI_REST_SERVER_CERTIFICATE_NOT_VALID);
				return;
			}
		}
		// if new certificate is not provided, get it from existing regserver details
		if (!gtiServerCertToBePersisted()) {
			// Reuses the Base64 chain already stored for the registered server; an empty value is
			// reported as an internal error, not a validation failure.
			String base64EncodedX509Certs = uri.getParam("gtiRestServerCertificate");
			if (CommonUtilities.isNullOrEmpty(base64EncodedX509Certs)) {
				logger.error("No x509 certificate found for GTI Rest server in ePO database.");
				result.setError(getResource(), getUserLocale(user), ScorReturnCodes.INTERNAL_ERROR);
				return;
			}
			gtiRestServerCerts = CloudUtil.parseCertsFromBase64EncodedString(base64EncodedX509Certs);
		}
		logger.debug("Number of certs = " + gtiRestServerCerts.length);

		String gtiRestServerURL = getGtiRestServerURL();
		String gtiRestServerHostName = getGtiRestServerHostName();
		String gtiRestServerUserName = getGtiRestServerUserName();
		String gtiRestServerPasswd = getGtiRestServerPasswd();

		if (!passwordToBePersisted()) {
			String gtiRestServerPasswdObfuscated = uri.getParam("gtiRestServerPasswd");
			try {
				gtiRestServerPasswd = getObfuscator().unobfuscate(gtiRestServerPasswdObfuscated);
			} catch (Exception e) {
				logger.error("error while unobfuscating password", e);
				result.setError(getResource(), getUserLocale(user), ScorReturnCodes.INTERNAL_ERROR);
				return;
			}
		}

		logger.debug("going to validate gti URL: " + gtiRestServerURL + " gtiRestServerHostName: " + gtiRestServerHostName
				+ " gtiRestServerUserName: " + gtiRestServerUserName);

		// testConnection gets the resolved URL, host, user, plain password and certificate chain;
		// false is reported as a communication error, and true leaves result untouched.
		boolean validGTIServerDetail = getGtiReputationService().testConnection(gtiRestServerURL, gtiRestServerHostName,
				gtiRestServerUserName, gtiRestServerPasswd, gtiRestServerCerts);
		if (!validGTIServerDetail) {
			result.setError(getResource(), getUserLocale(getUser()),
					ScorReturnCodes.GTI_REST_SERVER_ERROR_IN_COMMUNICATION);
		}

	}

	public CloudService getCloudService() {
		return cloudService;
	}

	public void setCloudService(CloudService cloudService) {
		this.cloudService = cloudService;
	}

	public String getCloudApiURL() {
		return cloudApiURL;
	}

	public void setCloudApiURL(String cloudApiURL) {
		this.cloudApiURL = cloudApiURL;
	}

	public String getCloudEtlURL() {
		return cloudEtlURL;
	}

	public void setCloudEtlURL(String cloudEtlURL) {
		this.cloudEtlURL = cloudEtlURL;
	}

	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	public void setLicenseManager(LicenseManager licenseManager) {
		this.licenseManager = licenseManager;
	}

	public boolean isChangeCloudApiServerCertificate() {
		return changeCloudApiServerCertificate;
	}

	public void setChangeCloudApiServerCertificate(boolean changeCloudApiServerCertificate) {
		this.changeCloudApiServerCertificate = changeCloudApiServerCertificate;
	}

	public boolean isChangeCloudEtlServerCertificate() {
		return changeCloudEtlServerCertificate;
	}

	public void setChangeCloudEtlServerCertificate(boolean changeCloudEtlServerCertificate) {
		this.changeCloudEtlServerCertificate = changeCloudEtlServerCertificate;
	}

	public boolean isAddRegisteredServer() {
		return addRegisteredServer;
	}

	public void setAddRegisteredServer(boolean addRegisteredServer) {
		this.addRegisteredServer = addRegisteredServer;
	}

	/**
	 * Each ToBePersisted check is true when a server is being added or its own change flag is set;
	 * for example, an edit with only changeGtiRestServerPassword set saves the new password but
	 * keeps the stored certificates.
	 */
	public boolean apiServerCertToBePersisted() {
		return isAddRegisteredServer() || isChangeCloudApiServerCertificate();
	}

	public boolean etlServerCertToBePersisted() {
		return isAddRegisteredServer() || isChangeCloudEtlServerCertificate();
	}

	public boolean gtiServerCertToBePersisted() {
		return isAddRegisteredServer() || isChangeGtiRestServerCertificate();
	}

	public boolean passwordToBePersisted() {
		return isAddRegisteredServer() || isChangeGtiRestServerPassword();
	}

	public Obfuscator getObfuscator() {
		return obfuscator;
	}

	public void setObfuscator(Obfuscator obfuscator) {
		this.obfuscator = obfuscator;
	}

	public String getGtiRestServerURL() {
		return gtiRestServerURL;
	}

	public void setGtiRestServerURL(String gtiRestServerURL) {
		this.gtiRestServerURL = gtiRestServerURL;
	}

	public String getGtiRestServerHostName() {
		return gtiRestServerHostName;
	}

	public void setGtiRestServerHostName(String gtiRestServerHostName) {
		this.gtiRestServerHostName = gtiRestServerHostName;
	}

	public String getGtiRestServerUserName() {
		return gtiRestServerUserName;
	}

	public void setGtiRestServerUserName(String gtiRestServerUserName) {
		this.gtiRestServerUserName = gtiRestServerUserName;
	}

	public String getGtiRestServerPasswd() {
		return gtiRestServerPasswd;
	}

	public void setGtiRestServerPasswd(String gtiRestServerPasswd) {
		this.gtiRestServerPasswd = gtiRestServerPasswd;
	}

	public GTIReputationService getGtiReputationService() {
		return gtiReputationService;
	}

	public void setGtiReputationService(GTIReputationService gtiReputationService) {
		this.gtiReputationService = gtiReputationService;
	}

	public OrionUploadFileItem getCloudApiServerCertificate() {
		return cloudApiServerCertificate;
	}

	public void setCloudApiServerCertificate(OrionUploadFileItem cloudApiServerCertificate) {
		this.cloudApiServerCertificate = cloudApiServerCertificate;
	}

	public OrionUploadFileItem getCloudEtlServerCertificate() {
		return cloudEtlServerCertificate;
	}

	public void setCloudEtlServerCertificate(OrionUploadFileItem cloudEtlServerCertificate) {
		this.cloudEtlServerCertificate = cloudEtlServerCertificate;
	}

	public OrionUploadFileItem getGtiRestServerCertificate() {
		return gtiRestServerCertificate;
	}

	public void setGtiRestServerCertificate(OrionUploadFileItem gtiRestServerCertificate) {
		this.gtiRestServerCertificate = gtiRestServerCertificate;
	}

	public boolean isChangeGtiRestServerCertificate() {
		return changeGtiRestServerCertificate;
	}

	/**
	 * Together with addRegisteredServer, this decides whether validation and saving use the
	 * submitted password or the stored one.
	 */
	public boolean isChangeGtiRestServerPassword() {
		return changeGtiRestServerPassword;
	}

	public void setChangeGtiRestServerCertificate(boolean changeGtiRestServerCertificate) {
		this.changeGtiRestServerCertificate = changeGtiRestServerCertificate;
	}

	public void setChangeGtiRestServerPassword(boolean changeGtiRestServerPassword) {
		this.changeGtiRestServerPassword = changeGtiRestServerPassword;
	}

}
