/*
 * Refreshes the first registered server of type "scor.cloudServerType" from ScorConfig and saves
 * it back through the DAO. Name and description are reset from resources. The API and feedback
 * certificates are merged rather than replaced: the latest certificate is appended with a
 * delimiter unless a matching one is already stored. Server addresses and every REST connection
 * param are simply overwritten. The DAO and the resource are injected through setters.
 */
package com.zenrivio.scor.cloud.command;

import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rs.db.dao.RegisteredServerDAO;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class AddCloudServerCommandHelper {

	private static final Logger logger = SCLogger.getLogger();

	private RegisteredServerDAO registeredServerDAO;
	private Resource resource;

	/**
	 * Returns FALSE without writing anything when no server of the type exists, and TRUE once the
	 * first one has been updated and saved.
	 */
	public Boolean updateCloudServer() {
		List<RegisteredServer> regServerList = this.getRegisteredServerDAO()
				.getRegisteredServerOfType("scor.cloudServerType");
		if (CommonUtilities.isNullOrEmpty(regServerList)) {
			logger.debug("Cloud Registered server is not present. Hence not updating certificates.");
			return Boolean.FALSE;
		}

		// Only the first server in the list is updated; any further servers of the same type are
		// left as they are.
		RegisteredServer cloudServer = regServerList.get(0);
		cloudServer.setName(this.getResource().getString("scor.cloud.defaultCloudServer.name", Locale.getDefault()));
		cloudServer.setDescription(
				this.getResource().getString("scor.cloud.defaultCloudServer.description", Locale.getDefault()));
		this.addCWLServerDetailsToGTICloudRegServer(cloudServer);
		this.addRESTServerDetailToGTICloudRegServer(cloudServer);
		this.getRegisteredServerDAO().addOrUpdate(cloudServer);

		return Boolean.TRUE;
	}

	/**
	 * Certificates are merged before the addresses are written, and both kinds of change go into
	 * the same params map from the server's URI.
	 */
	private void addCWLServerDetailsToGTICloudRegServer(RegisteredServer cloudServer) {
		OrionURI cloudRegServerURI = cloudServer.getURI();
		Map<String, String> params = cloudRegServerURI.getParams();
		this.addServerCertToParams("cloudApiServerCertificate",
				ScorConfig.cloudAPIServerLatestCert.get(), params);
		this.addServerCertToParams("cloudEtlServerCertificate",
				ScorConfig.cloudFeedbackServerLatestCert.get(), params);
		params.put("cloudApiServerAddress",
				ScorConfig.cloudAPIServerAddress.get());
		params.put("cloudEtlServerAddress",
				ScorConfig.cloudFeedbackServerAddress.get());
	}
	
	/**
	 * These REST params are overwritten with the current config values every time, whatever they
	 * held before.
	 */
	private void addRESTServerDetailToGTICloudRegServer(RegisteredServer cloudServer) {
		OrionURI cloudRegServerURI = cloudServer.getURI();
		Map<String, String> params = cloudRegServerURI.getParams();
		params.put("gtiRestServerURL", ScorConfig.gtiTargetURL.get());
		params.put("gtiRestServerHostName", ScorConfig.gtiHostName.get());
		params.put("gtiRestServerUserName", ScorConfig.gtiUserName.get());
		params.put("gtiRestServerPasswd", ScorConfig.gtiPassword.get());
		params.put("gtiRestServerCertificate", ScorConfig.gtiServerCertificate.get());
	}
	
	/**
	 * Covers four cases. An empty latest certificate leaves the params unchanged. A missing or
	 * empty existing value is replaced by the latest certificate. A latest certificate that is
	 * already stored changes nothing. Otherwise the latest certificate is appended, e.g. existing
	 * "A" and latest "B" give "A-----CloudServerCertDelimiter-----B", and running it again with
	 * "B" leaves that value as it is.
	 */
	private void addServerCertToParams(String regServerKeyName, String base64EncodedLatestCert,
			Map<String, String> params) {
		logger.debug("Registered Server URI param name: " + regServerKeyName);
		logger.debug("The latest GTI Cloud Server cert: " + base64EncodedLatestCert);
		if (CommonUtilities.isNullOrEmpty(base64EncodedLatestCert)) {
			logger.warn("Latest server cert specified has been specified as empty string.");
			return;
		}
		String base64EncodedExistingCerts = params.get(regServerKeyName);
		if (CommonUtilities.isNullOrEmpty(base64EncodedExistingCerts)) {
			params.put(regServerKeyName, base64EncodedLatestCert);
		} else {
			logger.debug("The existing server certificate string: " + base64EncodedExistingCerts);
			if (this.doExistingCertsContainLatestCert(base64EncodedLatestCert, base64EncodedExistingCerts)) {
				return;
			}
			String updatedCert = base64EncodedExistingCerts + "-----CloudServerCertDelimiter-----"
					+ base64EncodedLatestCert;
			params.put(regServerKeyName, updatedCert);
		}
	}

	/**
	 * A stored certificate counts as a match only if its subject and issuer names agree, ignoring
	 * case, and its encoded bytes are identical; null entries in the parsed array are skipped.
	 */
	private boolean doExistingCertsContainLatestCert(String base64EncodedLatestCert,
			String base64EncodedExistingCerts) {
		try {
			X509Certificate latestCert = CommonUtilities.getX509Certificate(base64EncodedLatestCert);
			X509Certificate[] certs = CloudUtil.parseCertsFromBase64EncodedString(base64EncodedExistingCerts);
			for (X509Certificate existingCert : certs) {
				if (existingCert != null && existingCert.getSubjectDN().getName().equalsIgnoreCase(latestCert.getSubjectDN().getName())
						&& existingCert.getIssuerDN().getName().equalsIgnoreCase(latestCert.getIssuerDN().getName())
						&& Arrays.equals(existingCert.getEncoded(), latestCert.getEncoded())) {
					logger.debug("The latest GTI server certificate already exists in the Registered Server.");
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			logger.error(
					"An exception occurred while comparison latestCert with existing certs. cert string: "
							+ base64EncodedLatestCert,
					e);
			throw new ScorException("An error occurred while doing comparison of latest certs with existing certs.", e);
		}
	}

	public RegisteredServerDAO getRegisteredServerDAO() {
		return registeredServerDAO;
	}

	public void setRegisteredServerDAO(RegisteredServerDAO registeredServerDAO) {
		this.registeredServerDAO = registeredServerDAO;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

}
