/*
 * Scheduled command that makes sure one registered server of type "scor.cloudServerType" exists.
 * If the DAO finds none, it builds a default server from ScorConfig values, with the cloud
 * addresses, joined certificate strings and REST credentials packed as URI params, and adds it. If
 * one already exists, it hands the work to AddCloudServerCommandHelper.updateCloudServer. In both
 * cases it then commits the current connection. Both the DAO and the helper are injected through
 * setters and must be set before invokeTask runs.
 */
package com.zenrivio.scor.cloud.command;

import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rs.db.dao.RegisteredServerDAO;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class AddCloudServerCommand extends ScorCommand {
	
	private static final Logger logger = SCLogger.getLogger();

	private RegisteredServerDAO registeredServerDAO;

	private AddCloudServerCommandHelper addCloudServerHelper;

	public AddCloudServerCommand() {
	}

	public String getDescription() {
		// The description and the display name come from the same resource key, formatted for the
		// command's locale.
		return this.getResource().formatString("scor.cloud.command.AddCloudServerCommand", this.getLocale());
	}

	@Override
	public String getDisplayName() {
		return this.getResource().formatString("scor.cloud.command.AddCloudServerCommand", this.getLocale());
	}

	/**
	 * Returns "SUCCESS" only when the work completes; any ScorException from a shutdown check or
	 * from building the URI is thrown on to the caller instead.
	 */
	@Override
	public Object invokeTask() throws Exception {
		logger.debug("Invoked Add Cloud Server Command.");
		this.addAppControlGTIServer();
		return "SUCCESS";
	}

	/**
	 * The plugin's stopped state is checked before the lookup, before the update and again before
	 * the commit, so a shutdown in between throws before anything is committed.
	 */
	private void addAppControlGTIServer() {
		if (this.isStopped()) {
			throw new ScorException("AddCloudServerCommand has failed as plugin is shutdown.");
		}
		logger.debug("Going to add registered server for McAfee App Control GTI server.");
		// Servers are found by type alone, so any number of existing servers counts as "present"
		// and sends the flow to the helper.
		List<RegisteredServer> regServerList = this.getRegisteredServerDAO()
				.getRegisteredServerOfType("scor.cloudServerType");
		if (CommonUtilities.isNullOrEmpty(regServerList)) {
			logger.debug("Cloud Registered server is not present, will add Cloud Registered Server.");
			RegisteredServer regServer = populateDefaultCloudServer();
			this.getRegisteredServerDAO().addRegisteredServer(regServer);
		} else {
			if (this.isStopped()) {
				throw new ScorException("AddCloudServerCommand has failed as plugin is shutdown.");
			}
			this.getAddCloudServerHelper().updateCloudServer();
		}
		if (this.isStopped()) {
			throw new ScorException("AddCloudServerCommand has failed as plugin is shutdown.");
		}
		// The add or update is committed here; if any earlier step throws, this line is never
		// reached.
		commitCurrentConnection();
		logger.debug("Completed Adding App Control GTI Cloud Server.");
	}

	/**
	 * Server name and description are read in the JVM's default locale, not in the command's
	 * locale used by getDescription.
	 */
	private RegisteredServer populateDefaultCloudServer() {
		RegisteredServer regServer = new RegisteredServer();
		Locale locale = Locale.getDefault();
		regServer.setType("scor.cloudServerType");
		regServer.setName(this.getResource().getString("scor.cloud.defaultCloudServer.name", locale));
		regServer.setDescription(this.getResource().getString("scor.cloud.defaultCloudServer.description", locale));
		// The original and latest API certificates are joined with the same delimiter the helper
		// uses when it appends, giving a string like "A-----CloudServerCertDelimiter-----B".
		StringBuilder apiCertBuilder = new StringBuilder();
		apiCertBuilder.append(ScorConfig.cloudAPIServerCertificate.get())
				.append("-----CloudServerCertDelimiter-----")
				.append(ScorConfig.cloudAPIServerLatestCert.get());
		
		StringBuilder feedbackCertBuilder = new StringBuilder();
		feedbackCertBuilder.append(ScorConfig.cloudFeedbackServerCertificate.get())
				.append("-----CloudServerCertDelimiter-----")
				.append(ScorConfig.cloudFeedbackServerLatestCert.get());
		
		Map<String, String> params = new HashMap<>();
		params.put("cloudApiServerAddress",
				ScorConfig.cloudAPIServerAddress.get());
		params.put("cloudApiServerCertificate", apiCertBuilder.toString());
		params.put("cloudEtlServerAddress",
				ScorConfig.cloudFeedbackServerAddress.get());
		params.put("cloudEtlServerCertificate", feedbackCertBuilder.toString());
		params.put("gtiRestServerURL", ScorConfig.gtiTargetURL.get());
		params.put("gtiRestServerHostName", ScorConfig.gtiHostName.get());
		params.put("gtiRestServerUserName", ScorConfig.gtiUserName.get());
		params.put("gtiRestServerPasswd", ScorConfig.gtiPassword.get());
		params.put("gtiRestServerCertificate", ScorConfig.gtiServerCertificate.get());
		// Every connection detail is carried as a params map inside an OrionURI, which is how the
		// helper later reads and changes them through getURI().getParams().
		OrionURI orionURI = new OrionURI("rs", "params",
				params);
		try {
			regServer.setURI(orionURI);
		} catch (URISyntaxException e) {
			// A URI syntax error is logged and fails the command, so no server without a URI is saved.
			logger.debug("an error occured while setting URI for Cloud Registered server.", e);
			throw new ScorException("AddCloudServerCommand has failed as URI for Cloud Registered server could not be set.");
		}
		return regServer;
	}

	/**
	 * Only a non-null user who passes CommonAuthUtilities.isEpoAdmin may run this command.
	 */
	@Override
	public boolean authorizeUser() throws URISyntaxException {
		if ((this.getUser() != null) && CommonAuthUtilities.isEpoAdmin(this.getUser())) {
			return true;
		}
		return false;
	}

	public RegisteredServerDAO getRegisteredServerDAO() {
		return registeredServerDAO;
	}

	public void setRegisteredServerDAO(RegisteredServerDAO registeredServerDAO) {
		this.registeredServerDAO = registeredServerDAO;
	}

	/**
	 * Returning false keeps this command out of the pool.
	 */
	@Override
	public boolean fromPool() {
		return false;
	}

	public AddCloudServerCommandHelper getAddCloudServerHelper() {
		return addCloudServerHelper;
	}

	public void setAddCloudServerHelper(AddCloudServerCommandHelper addCloudServerHelper) {
		this.addCloudServerHelper = addCloudServerHelper;
	}

}
