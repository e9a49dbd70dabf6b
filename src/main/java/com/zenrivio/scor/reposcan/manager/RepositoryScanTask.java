package com.zenrivio.scor.reposcan.manager;

import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.ui.vo.InstallerDetails;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.ui.vo.PublisherDetails;

import java.util.List;

/**
 * The repository scan as the server task runs it: scan a path, store what it found, and add it to
 * a rule group.
 */
public interface RepositoryScanTask {

	List<PublisherDetails> savePublishers(List<Publisher> publishers);

	List<InstallerDetails> saveInstallers(List<Installer> installers);

	void scanRepository(String binaryPath, String domainName, String userName, String pwdTxt);

	/**
	 * Same four arguments as scanRepository, to check the path and credentials without scanning.
	 */
	void testRemoteConnection(String binaryPath, String domainName, String userName, String pwdTxt);

	List<Installer> getExtractedInstallers();

	List<Publisher> getExtractedPublishers();

	/**
	 * Takes the lists a scan found, e.g. from getExtractedPublishers and getExtractedInstallers.
	 */
	boolean addToRuleGroup(String ruleGroupName, List<Publisher> extractedPublishers,
			List<Installer> extractedInstallers);

	SelectBeans getUserDefinedGroupsForAWL();
}
