/*
 * Runs a server task that scans a repository path, stores the publishers and installers it finds,
 * writes numbered summaries to the task log and can add the results to a rule group. invokeTask
 * drives the flow through the injected RepositoryScanTask: scanRepository first, then reading and
 * saving the extracted publishers, then the extracted installers, then the optional rule group
 * update. The extracted lists are read back from the scan task, so they are only meaningful after
 * scanRepository has run. The connection is committed at the end of the try block, and a rollback
 * runs in the finally block on every exit.
 */
package com.zenrivio.scor.reposcan.servertask;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorServerTask;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.ui.vo.InstallerDetails;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.ui.vo.PublisherDetails;
import com.zenrivio.scor.reposcan.manager.RepositoryScanTask;

import java.util.List;

import org.apache.log4j.Logger;

public class RepoScannerServerTask extends ScorServerTask {

	private RepositoryScanTask repositoryScanTask;
	private static final Logger logger = Logger.getLogger(RepoScannerServerTask.class);

	private String pathToExtract;
	private String userName;
	private String pwdTxt;
	private String domainName;
	/**
	 * Sentinel value that invokeTask compares case-insensitively; while it, null or an empty
	 * string is set, no rule group is updated.
	 */
	private String ruleGrpID = "_NO_GROUP";

	public RepositoryScanTask getRepositoryScanTask() {
		return repositoryScanTask;
	}

	public void setRepositoryScanTask(RepositoryScanTask repoScanManager) {
		this.repositoryScanTask = repoScanManager;
	}

	/**
	 * Returns a localized description.
	 *
	 */
	public String getDescription() {
		return getResource().getString("scor.task.server.extract.description",
				getLocale());
	}

	/**
	 * Returns a localized displayname.
	 *
	 */
	@Override
	public String getDisplayName() {
		return getResource().getString("scor.task.server.extract.displayName",
				getLocale());
	}

	/**
	 * Returns the URI of the config UI
	 *
	 */
	public String getConfigURI() {
		return "/extractCertConfig.do";
	}

	/**
	 * Returns the URI of the summary UI
	 *
	 */
	public String getSummaryURI() {
		return "/task/ExtractCertSummary.jsp";
	}

	/**
	 * Returns the percentage complete of the task; always 0.
	 *
	 */
	public double getPercentComplete() {
		return 0;
	}

	/**
	 * Returns a localized name to be used for detailed log
	 *
	 */
	public String getDetailLogName() {
		return getResource().getString("scor.task.server.extract.logName",
				getLocale());
	}

	/**
	 * Returns the priority of the task.
	 *
	 */
	public int getPriority() {
		return 2;
	}

	/**
	 * To get the featurelicenceurl on server task
	 */
	@Override
	public String getFeatureLicenseUrl() {
		return "scor.awl.servertask.reposcan";
	}

	public String getPathToExtract() {
		return pathToExtract;
	}

	public void setPathToExtract(String pathToExtract) {
		this.pathToExtract = pathToExtract;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwdTxt() {
		return pwdTxt;
	}

	public void setPwdTxt(String pwdTxt) {
		this.pwdTxt = pwdTxt;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getRuleGrpID() {
		return ruleGrpID;
	}

	public void setRuleGrpID(String ruleGrpID) {
		this.ruleGrpID = ruleGrpID;
	}

	/**
	 * Looks up the localized HTML string for the key and appends the suffix's string form, writing
	 * at the same level 6 as the detail lines; for example key scor.publisher.certFound with 3
	 * gives that text followed by 3.
	 */
	private void writeToLog(final String messageKey, final Object suffixValue) {
		getTaskLogger().writeMessage(
				6,
				getResource().getHtmlString(messageKey, getLocale())
						+ suffixValue);
	}

	/**
	 * The total is the size of the details returned by savePublishers, not of the input list.
	 * Duplicates only raise the existing count and get no detail line, so detail lines are
	 * numbered by newPublishers alone; details [duplicate, new, new] give total 3, existing 1, new
	 * 2 and lines numbered 1 and 2.
	 */
	private void savePublisheData(List<Publisher> publishers) {

		int totalPublishers = 0;
		int newPublishers = 0;
		int existingPublishers = 0;

		writeToServerTaskLog("scor.task.server.extract.savePub");

		List<PublisherDetails> publisherDetails = getRepositoryScanTask()
				.savePublishers(publishers);
		totalPublishers = publisherDetails.size();

		for (PublisherDetails publisherDetail : publisherDetails) {
			if (publisherDetail.isDuplicate()) {
				logger.debug("Publisher {" + publisherDetail.getIssuedTo() + ","
						+ publisherDetail.getIssuedBy()
						+ "} is already existing");
				existingPublishers++;
				continue;
			}
			newPublishers++;
			addPublisherDetail(publisherDetail, newPublishers);
		}

		writeToServerTaskLog("scor.publisher.certSummary");

		writeToLog("scor.publisher.certFound", totalPublishers);
		writeToLog("scor.publisher.certExist", existingPublishers);
		writeToLog("scor.publisher.certUploaded", newPublishers);

	}

	/**
	 * Builds one line of the form "n. " followed by the issued-to, issued-by and binary name
	 * labels, each value HTML-escaped because it is appended after resource strings fetched as
	 * HTML.
	 */
	private void addPublisherDetail(PublisherDetails publisherDetails,
			int pubCount) {

		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append(pubCount)
				.append(". ")
				.append(getResource().getHtmlString(
						"scor.task.server.extract.pubIssuedTo", getLocale()))
				.append(ScorUtilities.escapeHTML(publisherDetails.getIssuedTo()))
				.append(' ')
				.append(getResource().getHtmlString(
						"scor.task.server.extract.pubIssuedBy", getLocale()))
				.append(ScorUtilities.escapeHTML(publisherDetails.getIssuedBy()))
				.append(' ')
				.append(getResource()
						.getHtmlString("scor.task.server.extract.pubBinName",
								getLocale()))
				.append(ScorUtilities.escapeHTML(publisherDetails
						.getBinaryName())).append('\n');

		getTaskLogger().writeMessage(6,
				logBuilder.toString());

	}

	/**
	 * Follows the same counting and numbering rules as savePublisheData, using the details
	 * returned by saveInstallers.
	 */
	private void saveInstallerData(List<Installer> installers) {

		int totalInstallers = 0;
		int newInstallers = 0;
		int existingInstallers = 0;

		writeToServerTaskLog("scor.task.server.extract.saveApp");

		List<InstallerDetails> installerDetails = getRepositoryScanTask()
				.saveInstallers(installers);
		totalInstallers = installerDetails.size();

		for (InstallerDetails installerDetail : installerDetails) {
			if (installerDetail.isDuplicate()) {
				logger.debug("Installer with name: "
						+ installerDetail.getInstallerName()
						+ " is already existing");
				existingInstallers++;
				continue;
			}
			newInstallers++;
			addInstallerDetail(installerDetail, newInstallers);
		}

		writeToServerTaskLog("scor.application.appSummary");

		writeToLog("scor.application.appFound", totalInstallers);
		writeToLog("scor.application.appExist", existingInstallers);
		writeToLog("scor.application.appAdded", newInstallers);

	}

	/**
	 * Writes "count. " plus the localized label and the escaped installer name as one line at
	 * level 6.
	 */
	private void addInstallerDetail(InstallerDetails installerDetail, int count) {
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append(count)
				.append(". ")
				.append(getResource().getHtmlString(
						"scor.task.server.extract.appDetail", getLocale()))
				.append(ScorUtilities.escapeHTML(installerDetail
						.getInstallerName())).append('\n');

		getTaskLogger().writeMessage(6,
				logBuilder.toString());

	}

	@Override
	public Object invokeTask() throws Exception {
		String result = null;

		// Checks the path before any scanning, so a missing path logs the scor.error.508 message
		// and ends the task without touching the repository or the connection.
		if (pathToExtract == null || pathToExtract.isEmpty()) {
			writeToServerTaskLog("scor.error.508");
			throw new ScorException("Repository path is null or empty.");
		}
		writeToLog("scor.task.server.extract.repoPath", " --"
				+ ScorUtilities.escapeHTML(pathToExtract));

		if (null != pathToExtract) {
			try {
				getRepositoryScanTask().scanRepository(pathToExtract,
						domainName, userName, pwdTxt);

				// Must follow scanRepository, because the scan task only holds extracted results
				// from the scan it has just run.
				List<Publisher> publishers = getRepositoryScanTask()
						.getExtractedPublishers();

				savePublisheData(publishers);

				List<Installer> installers = getRepositoryScanTask()
						.getExtractedInstallers();

				saveInstallerData(installers);

				// The raw extracted lists, not the saved details, are passed on, so rule creation
				// works from what the scan found regardless of which entries were duplicates in
				// the database.
				if (!CommonUtilities.isNullOrEmpty(ruleGrpID)
						&& !ruleGrpID
								.equalsIgnoreCase("_NO_GROUP")) {
					writeToServerTaskLog("scor.task.server.extract.addToRuleGrp");
					getRepositoryScanTask().addToRuleGroup(ruleGrpID,
							publishers, installers);
				} else {
					logger.info("No Rulegroup is selected for adding extracted results.");
				}

				// Logged on both branches, including when no rule group was selected.
				writeToServerTaskLog("scor.task.server.extract.addToRuleGrpSuccess");
				getScorConnectionFactory().commitCurrentConnection();

			} catch (ScorException e) {
				writeToServerTaskLog("scor.task.server.extract.errorScan");
				throw new ScorException("Error in Repository scan task", e);
			} finally {
				// Runs after the commit on success as well as on failure.
				getScorConnectionFactory().rollbackCurrentConnection();
			}

		}

		// Always null, since nothing assigns result.
		return result;
	}
}
