package com.zenrivio.scor.reposcan.manager;

import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.manager.InstallerManager;
import com.zenrivio.scor.installer.manager.InstallerUtil;
import com.zenrivio.scor.installer.ui.vo.InstallerDetails;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.publisher.ui.vo.PublisherDetails;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Bridges the repository scan with publisher, installer and rule group storage. Every collaborator
 * comes in through a setter and is read back through its getter, so each must be set before a
 * method that uses it runs.
 */
public class ScorRepositoryScanTask extends CommonBaseManager implements RepositoryScanTask {

	private PublisherManager publisherManager;
	private InstallerManager installerManager;
	private RepoScanManager repoScanManager;
	private RuleGroupManager ruleGroupManager;
	
	private RuleGroupService ruleGroupService;
	
	public RuleGroupService getRuleGroupService() {
		return ruleGroupService;
	}

	public void setRuleGroupService(RuleGroupService ruleGroupService) {
		this.ruleGroupService = ruleGroupService;
	}

	public PublisherManager getPublisherManager() {
		return publisherManager;
	}

	public void setPublisherManager(PublisherManager publisherManager) {
		this.publisherManager = publisherManager;
	}

	public InstallerManager getInstallerManager() {
		return installerManager;
	}

	public void setInstallerManager(InstallerManager installerManager) {
		this.installerManager = installerManager;
	}

	public RepoScanManager getRepoScanManager() {
		return repoScanManager;
	}

	public void setRepoScanManager(RepoScanManager repoScanManager) {
		this.repoScanManager = repoScanManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * 1. Gets list of unique publisher details from Repository scan. 2. Checks
	 * for duplicates in DB for publisher information. 3. Saves publisher
	 * {@link Publisher} objects to DB.
	 */
	@Override
	public List<PublisherDetails> savePublishers(List<Publisher> publishers) {
		// Returns one details entry per saved publisher. The server task counts these entries and
		// reads isDuplicate() on each to separate new publishers from ones already stored.
		return getPublisherManager().savePublishersAndGetDetails(publishers);
	}

	/**
	 * 1. Gets list of unique installer details from Repository scan. 2. Checks
	 * for duplicates in DB for installer information. 3. Saves installer
	 * {@link Installer} objects to DB.
	 */
	@Override
	public List<InstallerDetails> saveInstallers(List<Installer> installers) {
		return getInstallerManager().saveInstallersAndGetDetails(installers);
	}

	/**
	 * Method to initiate Repository scan
	 * 
	 * @param binaryPath
	 * @param domainName
	 * @param userName
	 * @param pwdTxt
	 */
	@Override
	public void scanRepository(String binaryPath, String domainName,
			String userName, String pwdTxt) {
		// The four raw arguments are bundled by RepoScanUtil into one argument object.
		// testRemoteConnection uses the same builder, so a connection test checks the same inputs
		// a scan would receive.
		getRepoScanManager().scanRepository(RepoScanUtil
				.prepareRepositoryScanArgs(binaryPath, domainName, userName,
						pwdTxt));

	}

	/**
	 * Method to test remote connection
	 * 
	 * @param binaryPath
	 * @param domainName
	 * @param userName
	 * @param pwdTxt
	 */
	@Override
	public void testRemoteConnection(String binaryPath, String domainName,
			String userName, String pwdTxt) {
		getRepoScanManager().testRemoteConnection(
				RepoScanUtil.prepareRepositoryScanArgs(binaryPath, domainName,
						userName, pwdTxt));

	}

	/**
	 * Returns list of installers found during Repository scan.
	 * To be used the caller method has to call {@link #scanRepository(String, String, String, String)}
	 * 
	 * @return installers
	 */
	@Override
	public List<Installer> getExtractedInstallers() {
		// Reads the results of the most recent scanRepository call on the repository scan manager.
		// It does not start a scan itself.
		return getRepoScanManager().getExtractedInstallers();
	}
	
	/**
	 * Returns list of Publishers found during Repository scan.
	 * To be used the caller method has to call {@link #scanRepository(String, String, String, String)}
	 * 
	 * @return publishers
	 */
	@Override
	public List<Publisher> getExtractedPublishers() {		
       return getRepoScanManager().getExtractedPublishers();		
	}
	
	/**
	 * To add installers and publishers that have scanned in the 'rulegroups' for whitelisting.
	 * Calls syncPolicy for sync'ing the added publishers to relevant assets.
	 * 
	 * To be used ,the caller method has to call {@link #scanRepository(String, String, String, String)}
	 * 
	 * @param ruleGroupName
	 * @param extractedPublishers
	 * @param extractedInstallers
	 * @return result of updating the rule group, false if nothing was added
	 */
	@Override
	public boolean addToRuleGroup(String ruleGroupName,
			List<Publisher> extractedPublishers, List<Installer> extractedInstallers) {		
		// Stays -1 only until the rule group lookup succeeds. If the lookup fails, the method
		// throws before groupId is used.
		int groupId = -1;		
		Set<String> sha256Checksums;		
		
		// Both argument lists must be non-null, because isEmpty() is called on them directly.
		// Empty lists are accepted and lead to an early false return when both are empty.
		boolean appListEmpty = extractedInstallers.isEmpty();

		if (appListEmpty) {
			logger.warn("No installers are found to be added to the rule group.");
		}

		boolean certListEmpty = extractedPublishers.isEmpty();
		if (certListEmpty) {
			logger.warn("No publishers are found to be added to the rule group.");
		}

		boolean noRulesToAdd = appListEmpty && certListEmpty;
		if (noRulesToAdd) {
			logger.info("No installers/publishers are found in repository scan");
			return false;

		}

		RuleGroup ruleGroup = getRuleGroupManager().getRuleGroup(
				ruleGroupName, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL,
				RuleGroupConstants.RULE_GROUP_OS.WIN);

		// A missing group throws a ScorException with INVALID_RULE_GROUP instead of returning
		// false. Callers therefore see a deleted group as an error, not as "nothing added".
		if (ruleGroup == null) {
			// Invalid rule group
			throw new ScorException("Invalid Group : " + ruleGroupName
					+ " It may have been deleted.",
					ScorReturnCodes.INVALID_RULE_GROUP);
		} else
			groupId = ruleGroup.getId();

		// New rules are appended to this same list, and the whole list is passed to
		// updateGroupAndSyncPolicy. The update therefore receives the existing rules together with
		// the new ones.
		List<RuleGroupRule> ruleGroupRules = getRuleGroupManager()
				.getRules(groupId);

		// get existing checksums(sha1) in rule group
		Set<String> existingChecksums = InstallerUtil
				.getUsedInstallerChecksumsInRulegroup(ruleGroupRules);

		// get existing SHA256 checksums
		sha256Checksums = InstallerUtil
				.getUsedInstallerChecksum256sInRulegroup(ruleGroupRules);

		Set<Publisher> pubsTobeAdded = new HashSet<>();

		// Fills pubsTobeAdded with extracted publishers whose issuer key is not already used by a
		// publisher rule in this group.
		preparePublishersToAddInRuleGroup(ruleGroupRules, pubsTobeAdded, extractedPublishers);

		boolean emptyCertRules = pubsTobeAdded.isEmpty();
		// Only the emptiness of the input list is checked here, not whether installers are new. If
		// every installer is already in the group, execution still continues and ends by calling
		// updateGroupAndSyncPolicy.
		boolean emptyAppRules = extractedInstallers.isEmpty();

		if (emptyCertRules && emptyAppRules) {
			logger.warn("Rule group already contains extracted certificates and installers."
					+ "No change is required.");
			return false;
		}

		if (!emptyAppRules) {
			int sha1Rules = 0;
			int sha256Rules = 0;
			// Rule ids continue from the current list size. With 5 existing rules, the first new
			// installer rule gets id 5, and its SHA-256 rule gets id 6.
			int nextRuleId = ruleGroupRules.size();

			for (Installer installer : extractedInstallers) {
				// SHA-1 and SHA-256 are checked independently. An installer already present by
				// SHA-1 can still receive a SHA-256 rule, and the reverse is also true.
				if (!existingChecksums.contains(installer.getChecksum())) {
					ruleGroupRules
							.addAll(installerManager
									.prepareInstallerRulesForSHA1(installer,
											groupId, nextRuleId));
					nextRuleId++;
					sha1Rules++;
				}
				// A SHA-256 rule is added only when the installer actually carries a SHA-256
				// checksum.
				if (CommonUtilities.isNotEmpty(installer.getChecksum256())
						&& !sha256Checksums.contains(installer.getChecksum256())) {
					ruleGroupRules.addAll(installerManager
							.prepareInstallerRulesForSHA256(installer, groupId, nextRuleId));
					nextRuleId++;
					sha256Rules++;
				}
			}
			logger.info("Added " + sha1Rules
					+ " installers rules using SHA-1 to rule group - "
					+ ruleGroupName);			
			logger.info("Added " + sha256Rules
					+ " installers rules using SHA-256 to rule group - "
					+ ruleGroupName);
			
		}
		if (!emptyCertRules) {
			logger.info("Adding " + pubsTobeAdded.size() + " publishers to rule group - " + ruleGroupName);			
			// Publisher rule ids start at the list size after the installer rules have been
			// appended. This ordering keeps publisher ids from colliding with the installer ids
			// just assigned.
			ruleGroupRules.addAll(PublisherUtil.getPublisherRules(
					pubsTobeAdded, groupId, ruleGroupRules.size()));
		}

		return getRuleGroupManager().updateGroupAndSyncPolicy(groupId, ruleGroupRules);
	}

	/**
	 * Adds to publisherToAdd the extracted publishers whose issuer key is not in the set of issuer
	 * keys already used in the group. If two extracted publishers share an issuer key that the
	 * group does not have, both are added.
	 */
	void preparePublishersToAddInRuleGroup(Collection<RuleGroupRule> ruleGroupRules, 
			Collection<Publisher> publisherToAdd, Collection<Publisher> extractedPublishers) {
		
		Set<Integer> usedPublisherIds = PublisherUtil
				.getUsedPublisherIdsInRulegroup(ruleGroupRules);

		List<Publisher> usedPublishers = getPublisherManager().getPublishers(
				new ArrayList<>(usedPublisherIds));

		Set<String> existingIssuerKeys = new HashSet<>();

		for (Publisher publisher : usedPublishers) {
			existingIssuerKeys.add(publisher.getIssuerKey());
		}
		
		for (Publisher publisher : extractedPublishers) {
			String publisherIssuerKey = publisher.getIssuerKey();

			if (!existingIssuerKeys.contains(publisherIssuerKey))
				publisherToAdd.add(publisher);
		}		
		
		logger.info("------- Add To Rule Groups Summary ------");
		logger.info("Already added publishers in the rule group: "
				+ usedPublisherIds.size());
		logger.info("Extracted publishers in current Scan: "
				+ extractedPublishers.size());		
		logger.info("Publishers to be added to the rule group :"
				+ publisherToAdd.size());

	}
	
	/*
	 * Returns SelectBeans of User defined rule groups
	 * for AWL.
	 */
	
	@Override
	public SelectBeans getUserDefinedGroupsForAWL(){
		
		// Offers only the current user's own Windows application control rule groups.
		List<RuleGroup> groupsList = getRuleGroupService().getRuleGroupsOwnedBy(getUser(), RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL, RuleGroupConstants.RULE_GROUP_OS.WIN);
		return PublisherUtil.getSelectListForGroupPlatforms(groupsList);
	}

	
}
