/*
 * Manages certificate publisher records: certificates become Publisher objects through
 * PublisherUtil, are checked for duplicates with a PublisherDAO instance lookup, and are then
 * persisted. Certificates arrive from HTTP uploads, repository scans, or PEM text split across
 * rule-group rules, and all of them pass through readCertificate, findPublisher and savePublisher.
 * Stored publishers are linked to Windows application-control rule groups and to policy settings
 * sections. The rule group and policy managers are resolved lazily through getManager when not
 * injected, so they must be reached through their getters. Batch lookups split id lists into
 * chunks of 100, and removal is refused while any rule group or policy still references the
 * publisher.
 */
package com.zenrivio.scor.publisher.manager;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.DefaultOrionUploadFileItem;
import com.zenrivio.orion.core.util.HttpUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.publisher.PublisherConstants;
import com.zenrivio.scor.publisher.db.dao.PublisherDAO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.ui.vo.PublisherDetails;
import com.zenrivio.scor.publisher.ui.vo.PublisherInfoVO;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.reposcan.manager.RepoScanManager;
import com.zenrivio.scor.reposcan.manager.RepoScanUtil;
import com.zenrivio.scor.reposcan.vo.ExtractCertVO;
import com.zenrivio.scor.reposcan.vo.NwParam;
import com.zenrivio.scor.reposcan.vo.RepoScanArgs;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Publisher operations behind PublisherManager; collaborators are supplied through setters, and
 * the rule group and policy managers can also be looked up on demand from the base manager.
 */
public class PublisherManagerImpl extends CommonBaseManager implements PublisherManager {
	private static final Logger logger = Logger.getLogger(PublisherManagerImpl.class);

	/**
	 * Backs every publisher lookup, save and delete; injected only through its setter, with no
	 * lazy fallback.
	 */
	private PublisherDAO publisherDAO;

	/**
	 * Used only by extractCertificates, which reads the extracted publishers from it right after
	 * asking it to scan.
	 */
	private RepoScanManager repoScanManager;

	/**
	 * May stay null until getRuleGroupManager resolves it, so code reads it through that getter.
	 */
	private RuleGroupManager ruleGroupManager;
	
	/**
	 * Used for owner-filtered group listing; unlike the two managers it has no lazy fallback.
	 */
	private RuleGroupService ruleGroupService;
	
	/**
	 * May stay null until getPolicyManager resolves it.
	 */
	private PolicyCommonManager policyManager;

	public PublisherDAO getPublisherDAO() {
		return publisherDAO;
	}

	public void setPublisherDAO(PublisherDAO publisherDAO) {
		this.publisherDAO = publisherDAO;
	}

	public RepoScanManager getRepoScanManager() {
		return repoScanManager;
	}

	public void setRepoScanManager(RepoScanManager repoScanManager) {
		this.repoScanManager = repoScanManager;
	}

	@Override
	public Publisher findPublisher(int uniqueId) {
		return getPublisherDAO().getById(uniqueId);
	}

	@Override
	public Publisher findPublisher(Publisher publisher) {
		return getPublisherDAO().getByInstance(publisher);
	}

	@Override
	public void removePublisher(int uniqueId) {
		getPublisherDAO().delete(uniqueId);
	}

	@Override
	public void addPublisher(Publisher publisher) {
		// Duplicates are detected by the DAO's instance lookup and rejected with
		// PUBLISHER_ERROR_DUPLICATE; savePublisher itself performs no such check.
		if (findPublisher(publisher) != null)
			throw new ScorException("Publisher {" + publisher.getIssuedTo()
					+ "} is already existing.",
					ScorReturnCodes.PUBLISHER_ERROR_DUPLICATE);
		savePublisher(publisher);
	}
	
	@Override
	public void savePublisher(Publisher publisher) {
		// addOrUpdate inserts or updates, so callers wanting duplicate protection must call
		// findPublisher first.
		getPublisherDAO().addOrUpdate(publisher);
	}

	@Override
	public List<Publisher> getPublishers(List<Integer> uniqueIds) {
		// Ids are sent to the DAO in chunks of at most 100. For 250 ids, noOfQuery = (249 / 100) +
		// 1 = 3, giving ranges [0,100), [100,200) and [200,250); exactly 100 ids still goes
		// through a single direct call.
		int totalPublishers = uniqueIds.size();
		if (totalPublishers > 100) {
			int noOfQuery = ((totalPublishers - 1) / 100) + 1;
			List<Publisher> publisherList =  new ArrayList<>();
			List<Integer> subList = null;
			for (int iter = 0; iter < noOfQuery; iter++) {
				int start = iter * 100;
				int end = start + 100;

				if (end > totalPublishers) {
					end = totalPublishers;
				}
				// subList is a view over the caller's list; results are appended in chunk order.
				subList = uniqueIds.subList(start, end);
				publisherList.addAll(getPublisherByIds(subList));
			}
			return publisherList;
		} else
			return getPublisherByIds(uniqueIds);
	}

	private List<Publisher> getPublisherByIds(List<Integer> uniqueIds) {
		return getPublisherDAO().getPublishers(uniqueIds);
	}

	@Override
	public List<Publisher> getPublishersByIssuerKey(List<String> issuerKeys) {
		// Same chunking as getPublishers(List<Integer>), applied to issuer keys: 101 keys give two
		// queries of 100 and 1.
		int totalPublishers = issuerKeys.size();
		if (totalPublishers > 100) {
			int noOfQuery = ((totalPublishers - 1) / 100) + 1;
			List<Publisher> publisherList =  new ArrayList<>();
			List<String> subList = null;
			for (int iter = 0; iter < noOfQuery; iter++) {
				int start = iter * 100;
				int end = start + 100;

				if (end > totalPublishers) {
					end = totalPublishers;
				}
				subList = issuerKeys.subList(start, end);
				publisherList.addAll(getPublisherByIssuerKeys(subList));
			}
			return publisherList;
		} else
			return getPublisherByIssuerKeys(issuerKeys);
	}

	private List<Publisher> getPublisherByIssuerKeys(List<String> issuerKeys) {
		return getPublisherDAO().getPublishersByIssuerKey(issuerKeys);
	}

	@Override
	public boolean checkPublisherUsage(int publisherId) {
		// Rule groups are checked first; policy assignments are queried only when no rule group
		// references the publisher.
		List<String> ruleGrpNames = getRuleGroupUsage(publisherId);
		if (ruleGrpNames.isEmpty()) {
			List<String> policyNames = getPolicyUsage(publisherId);
			return !policyNames.isEmpty();
		}
		return true;
	}

	@Override
	public List<String> getPolicyUsage(int publisherId) {
		// Assignments are found by type "cert" and setting "id" equal to the publisher id as text;
		// a null answer becomes an empty list so callers can test isEmpty directly.
		List<String> policyNames = getPolicyManager()
				.getPolicyAssignments("cert",
						"id",
						String.valueOf(publisherId));
		if (policyNames == null) {
			policyNames = Collections.emptyList();
		}
		return policyNames;
	}

	@Override
	public List<String> getRuleGroupUsage(int publisherId) {
		// Same lookup as getPolicyUsage but against rule group assignments, with the same
		// null-to-empty normalisation.
		List<String> ruleGrpNames = getRuleGroupManager()
				.getRuleGroupAssignments("cert",
						"id",
						String.valueOf(publisherId));
		if (ruleGrpNames == null) {
			ruleGrpNames = Collections.emptyList();
		}
		return ruleGrpNames;
	}

	@Override
	public Publisher findAndRemovePublisher(int uniqueId) {
		// An unknown id only logs a warning and returns null; a referenced publisher throws
		// PUBLISHER_ERROR_USAGE; otherwise the row is deleted and the object read before deletion
		// is returned.
		Publisher installer = findPublisher(uniqueId);
		if (installer == null) {
			logger.warn("No publisher found with id: " + uniqueId);
		} else {
			if (checkPublisherUsage(uniqueId)) {
				throw new ScorException(
						"Publisher is used in policy/rulegroup",
						ScorReturnCodes.PUBLISHER_ERROR_USAGE);
			} else {
				removePublisher(uniqueId);
			}
		}
		return installer;
	}

	@Override
	public Publisher uploadCertificate(HttpServletRequest req) {
		Publisher publisher = null;
		try {
			// The certificate must arrive as the multipart field "upload.file" holding a
			// DefaultOrionUploadFileItem; any other failure ends in the generic catch below.
			Map<String, Object> multipartContent = HttpUtil
					.getMultipartContent(req);
			InputStream is = ((DefaultOrionUploadFileItem) multipartContent
					.get("upload.file")).getInputStream();
			publisher = readCertificate(is);
			// Uploaded certificates are stamped with the current time, source UPLOADED and an
			// empty binary name before the duplicate-checked insert.
			publisher.setLastMod(new Timestamp(System.currentTimeMillis()));
			publisher.setCertSrc(PublisherConstants.CERT_SRC.UPLOADED.toString());
			publisher.setBinaryName("");
			addPublisher(publisher);
		} catch (IOException e) {
			throw new ScorException("IO Error in reading certificate.", e,
					ScorReturnCodes.PUBLISHER_ERROR_IO);
		} catch (ScorException e) {
			throw e;
		} catch (Exception e) {
			throw new ScorException(e);
		}
		return publisher;
	}

	@Override
	public Publisher readCertificate(InputStream is) {
		return PublisherUtil.getPublisherObject(is);
	}

	// Extract and save the publisher if it does not already exist, else return the existing publisher.
	@Override
	public Publisher findOrSavePublisher(InputStream is) {
		// After a save, the publisher is looked up again so the caller receives the object the DAO
		// returns for the stored row rather than the parsed one.
		Publisher publisher = readCertificate(is);
		Publisher findPublisher = findPublisher(publisher);
		if (findPublisher == null) {
			savePublisher(publisher);
			return findPublisher(publisher);
		}
		return findPublisher; 
	}

	/*
	 * For creating an Allow WhiteList Rule, allow admin to
	 * select only those groups/default grp which are created by him
	 */
	@Override
	public SelectBeans getUserDefinedGroupsForAWL() {
		// Only Windows application-control groups owned by the current user from the base manager
		// are offered.
		List<RuleGroup> groupsList = getRuleGroupService()
				.getRuleGroupsOwnedBy(getUser(),
						RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL,
						RuleGroupConstants.RULE_GROUP_OS.WIN);
		return PublisherUtil.getSelectListForGroupPlatforms(groupsList);
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}
	

	/**
	 * Resolved once on first use and cached in the field for later calls.
	 */
	public RuleGroupManager getRuleGroupManager() {
		if (ruleGroupManager == null) {
			ruleGroupManager = getManager(RuleGroupManager.class);  	
		}
		return ruleGroupManager;
	}


	public RuleGroupService getRuleGroupService() {
		return ruleGroupService;
	}

	public void setRuleGroupService(RuleGroupService ruleGroupService) {
		this.ruleGroupService = ruleGroupService;
	}


	public PolicyCommonManager getPolicyManager() {
		// Same lazy resolve-and-cache as getRuleGroupManager.
		if(policyManager==null){
			policyManager=getManager(PolicyCommonManager.class);
		}
		return policyManager;
	}

	public void setPolicyManager(PolicyCommonManager policyManager) {
		this.policyManager = policyManager;
	}

	@Override
	public boolean addToRuleGroup(String groupName, List<String> publisherIds) {
		int groupId = -1;
		if (publisherIds != null && !publisherIds.isEmpty()) {
			
			// The group is looked up by name within the Windows application-control type; a
			// missing group throws INVALID_RULE_GROUP.
			RuleGroup ruleGroup = getRuleGroupManager().getRuleGroup(groupName, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL,RuleGroupConstants.RULE_GROUP_OS.WIN);
			if(ruleGroup == null) {
				throw new ScorException("Invalid Group : " + groupName + " It may have been deleted.",
						ScorReturnCodes.INVALID_RULE_GROUP);
		}
			
			groupId = ruleGroup.getId();

			List<RuleGroupRule> currentRules = getRuleGroupManager().getRules(
					groupId);

			// Publisher ids the group's existing rules already reference, used to avoid adding a
			// certificate twice.
			Set<Integer> existingIdsInRulegroup = PublisherUtil
					.getUsedPublisherIdsInRulegroup(currentRules);

			Set<Integer> currentPublisherIds = new HashSet<>();
			// Non-numeric ids are logged and skipped, so a request containing only bad ids ends
			// with no change and false.
			for (String publisherId : publisherIds) {
				try {
					currentPublisherIds.add(Integer.parseInt(publisherId));
				} catch (NumberFormatException e) {
					logger.error("Invalid publisher id: " + publisherId
							+ " found in request.", e);
				}
			}
			// For a request of ["3","5","x"] where the group already holds 5, only {3} remains to
			// be added.
			currentPublisherIds.removeAll(existingIdsInRulegroup);

			if(currentPublisherIds.isEmpty()){
				logger.info("Rule group already contains selected certificates."
								+ "No change is required.");
				return false;				
			}

			List<Publisher> publisherToBeAdded = getPublishers(new ArrayList<Integer>(
					currentPublisherIds));

			// New rules are numbered from the current rule count: with 4 existing rules, two new
			// publishers get rule ids 4 and 5, and all rows from one preparePublisherRule call
			// share one id.
			int ruleId = currentRules.size();
			if (publisherToBeAdded != null && !publisherToBeAdded.isEmpty()) {
				for (Publisher publisher : publisherToBeAdded) {
					currentRules.addAll(PublisherUtil.preparePublisherRule(
							publisher, groupId, ruleId));
					ruleId++;
				}
			}

			// The merged rule list replaces the group's rules, and the result of that update is
			// returned.
			return getRuleGroupManager().updateGroupAndSyncPolicy(groupId,
					currentRules);

		} else {
			// A null or empty id list is an error rather than a no-op, unlike ids that are all
			// already present.
			throw new ScorException("Invalid publisher ids.",
					ScorReturnCodes.PUBLISHER_ERROR_INVALID_ID);
		}
	}

	@Override
	public List<RuleGroupRule> getRuleGroupRules(PublisherUnitVO publisherUnit,
			int groupId, int firstRuleId) {
		String idStr = String.valueOf(publisherUnit.getId());
		String updater = publisherUnit.getUpdater();
		// Missing updater and tag default to "No" and "", the same defaults
		// getPublisherUnitVO(List) uses when reading rows back.
		if (updater == null) {
			updater = "No";
		}
		String tag = publisherUnit.getUpdaterTag();
		if (tag == null) {
			tag = "";
		}
		// An unknown publisher id yields an empty list rather than an error.
		Publisher publisher = findPublisher(Integer.parseInt(idStr));
		List<RuleGroupRule> rules = new ArrayList<>();
		if (publisher != null) {
			rules.addAll(PublisherUtil.preparePublisherRule(publisher, groupId,
					firstRuleId));
			// The updater and tag rows reuse firstRuleId so they are grouped with the publisher
			// rows as one rule unit.
			rules.add(RuleGroupUtil.createRule(groupId, "updater",
					updater, firstRuleId));
			rules.add(RuleGroupUtil.createRule(groupId, "tag", tag,
					firstRuleId));
		}
		return rules;
	}

	@Override
	public PublisherUnitVO getPublisherUnitVO(List<RuleGroupRule> rules) {
		String publisherId = "";
		String updater = "No";
		String updaterTag = "";
		// Rows are matched by name; if a name repeats, the last row wins.
		for (RuleGroupRule rule : rules) {
			String name = rule.getName();
			String value = rule.getValue();
			if ("id".equals(name)) {
				publisherId = value;
			}
			if ("updater".equals(name)) {
				updater = value;
			}
			if ("tag".equals(name)) {
				updaterTag = value;
			}
		}
		PublisherUnitVO publisherVO = getPublisherUnitVO(publisherId, updater,
				updaterTag);
		if (publisherVO != null && CommonUtilities.isNotEmpty(rules)) {
			// The unit's rule id is taken from the first row of the list.
			publisherVO.setRuleId(rules.get(0).getRuleId());
		}
		return publisherVO;
	}

	@Override
	public PublisherUnitVO getPublisherUnitVO(String section,
			PolicySettings pso) {
		// Reads the same three keys that addPublishersToPSO writes; no defaults are applied here,
		// unlike the rule-based path.
		String publisherId = pso.getSetting(section, "id");
		String updater = pso.getSetting(section, "updater");
		String updaterTag = pso.getSetting(section, "tag");
		return getPublisherUnitVO(publisherId, updater, updaterTag);
	}

	@Override
	public PublisherUnitVO getPublisherUnitVO(String publisherId,
			String updater, String updaterTag) {
		// Integer.parseInt throws NumberFormatException for a non-numeric id; an unknown id passes
		// a null publisher to createPublisherUnitVO.
		Publisher publisher = findPublisher(Integer.parseInt(publisherId));
		return PublisherUtil.createPublisherUnitVO(publisher, updater,
				updaterTag);
	}

	@Override
	public int addPublishersToPSO(PolicySettings pso,
			List<PublisherUnitVO> publisherUnitList, int _counter) {
		// Sections are named General_Rule_<n> from _counter upward, and the next free number is
		// returned: counter 7 with two units writes General_Rule_7 and General_Rule_8 and returns
		// 9.
		int i = _counter;
		for (PublisherUnitVO pubUnit : publisherUnitList) {
			String sectionName = "General_Rule_" + i;
			Publisher publisher = findPublisher(pubUnit.getId());
			PublisherUtil.preparePublisherSetting(pso, sectionName, publisher);
			pso.addSetting(sectionName, "updater",
					pubUnit.getUpdater());
			pso.addSetting(sectionName, "tag",
					pubUnit.getUpdaterTag());
			i++;
		}
		return i;
	}

	@Override
	public List<Publisher> getPublishers(String criteria, int startIndex,
			int numRowsPerPage, String sortColumn, int sortOrder,
			Object... args) {
		return getPublisherDAO().getPublishersPaginated(criteria, startIndex,
				numRowsPerPage, sortColumn, sortOrder, args);
	}

	@Override
	public int getPublisherSize(String criteria, Object... args) {
		return getPublisherDAO().getPublishersize(criteria, args);
	}

	@Override
	public ExtractCertVO extractCertificates(String binaryPath,
			String domainName, String userName, String pwdTxt) {
		// A network path builds NwParam from the supplied credentials and the machine name parsed
		// from the path; a local path must exist, or PUBLISHER_ERROR_INVALID_BINARY_PATH is
		// thrown.
		boolean isNwPath = RepoScanUtil.isNwAuthRequired(binaryPath,
				domainName, userName, pwdTxt);
		NwParam nwparam = null;
		if (isNwPath) {
			String machineName = RepoScanUtil.extractMachineName(binaryPath);
			nwparam = new NwParam(userName, pwdTxt, domainName, machineName);
		} else if (!isNwPath) {
			File binaryFile = new File(binaryPath);
			if (!binaryFile.exists()) {
				throw new ScorException(
						"Invalid binary path. No certificates will be extracted",
						ScorReturnCodes.PUBLISHER_ERROR_INVALID_BINARY_PATH);
			}
		}
		RepoScanArgs scanArgs = new RepoScanArgs(binaryPath, false, nwparam);
		// The scan must run before getExtractedPublishers, which supplies the certificates the
		// scan found.
		getRepoScanManager().scanRepository(scanArgs);
		List<Publisher> publishers = getRepoScanManager()
				.getExtractedPublishers();
		return savePublishers(publishers);
	}

	@Override
	public ExtractCertVO savePublishers(List<Publisher> publishers) {
		// Counts are derived from the input: 10 extracted with 3 already stored gives added 7,
		// duplicates 3, total 10.
		int totalCerts = publishers.size();
		int duplicateCerts = 0;
		for (Publisher publisher : publishers) {
			Publisher existing = findPublisher(publisher);
			if (existing != null) {
				// The existing id is copied onto the duplicate so that addOrUpdate updates that
				// row instead of inserting a new one.
				publisher.setId(existing.getId());
				duplicateCerts++;
				// A duplicate is saved again only if its binary name needs updating.
				boolean updateRequired = PublisherUtil.updateBinaryIfRequired(
						publisher, existing.getBinaryName());
				if (logger.isDebugEnabled()) {
					logger.debug("PublisherDetail: " + publisher);
					logger.debug("UpdateRequired: " + updateRequired);
				}
				if (!updateRequired) {
					continue;
				}

			}
			// Reached for every new publisher and for duplicates whose binary name was changed.
			savePublisher(publisher);
		}
		int certsAdded = totalCerts - duplicateCerts;

		return new ExtractCertVO(certsAdded, duplicateCerts, totalCerts);
	}

	@Override
	public List<PublisherDetails> savePublishersAndGetDetails(
			List<Publisher> publishers) {
		// Unlike savePublishers, duplicates are never re-saved here; they only receive the stored
		// id and are flagged in the returned read-only list.
		List<PublisherDetails> publisherDetails = new ArrayList<>(publishers.size());
		for (Publisher publisher : publishers) {
			boolean duplicate = false;
			Publisher foundPublisher = findPublisher(publisher);
			if (foundPublisher == null)
				savePublisher(publisher);
			else {
				duplicate = true;
				publisher.setId(foundPublisher.getId());
			}
			
			PublisherDetails publisherDetail = new PublisherDetails(publisher
					.getIssuedTo(), publisher.getIssuedBy(), publisher
					.getBinaryName());
			publisherDetail.setDuplicate(duplicate);
			publisherDetails.add(publisherDetail);
		}

		return Collections.unmodifiableList(publisherDetails);
	}

	@Override
	public List<PublisherUnitVO> getPublisherUnitVOs(
			Map<Integer, List<RuleGroupRule>> pubsRuleMap){
		List<PublisherUnitVO> result = new ArrayList<>();
		// A null map gives an empty list, and units that resolve to null are left out.
		if(pubsRuleMap == null) return result;
		for (Map.Entry<Integer, List<RuleGroupRule>> entry : pubsRuleMap.entrySet()) {
			
			final PublisherUnitVO vo = getPublisherUnitVO(entry.getValue());
			if (null == vo) {
				continue;
			}
			result.add(vo);
		}
		return result;
	}
	
	@Override
	public PublisherUnitVO getPublisherUnitVO(Publisher publisher) {				
		// Empty updater and tag are used here, not the "No" default of the rule-based path.
		return PublisherUtil.createPublisherUnitVO(publisher,"", "");
	}

	@Override
	public void checkAndAddPublishers(RuleGroup group) {

		// For each certificate rule set, rebuilds the PEM from its split rows, finds or stores the
		// publisher, and writes the local publisher id into the set's "id" row. The rules are
		// changed in place on the given group and are not persisted here.
		Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = group.getRuleGroupRulesMapByType();
		Map<Integer, List<RuleGroupRule>> publisherRulesMap = grpRulesMap
			.get(PolicyConstants.Type.CERT.getValue());
		
		if(publisherRulesMap != null){
			Set<Map.Entry<Integer,List<RuleGroupRule>>> publisherRules = publisherRulesMap.entrySet(); 
			for(Map.Entry<Integer, List<RuleGroupRule>> entry : publisherRules){
				List<RuleGroupRule> rules = entry.getValue();
				String certificate = "";
				// Position of the row named "id"; if several rows carry that name, the last one
				// seen is kept.
				Integer indexOfId = -1;
				
				for(RuleGroupRule rule : rules){
					String name = rule.getName();					
					if ("id".equals(name)){
						indexOfId = rules.indexOf(rule);								
					}					
				}
				certificate = PublisherUtil.getCertificateFromPemDivisions(rules);
				if (!CommonUtilities.isNullOrEmpty(certificate)) {		
					Publisher publisher = findOrSavePublisher(new ByteArrayInputStream(CommonUtilities
							.encodeUTF8(certificate)));					
					if (publisher != null){ 	
						RuleGroupRule rule = rules.get(indexOfId);			
						rule.setValue(String.valueOf(publisher.getId()));
					}								
												
				}		
			}
		}	
		
	}

	@Override
	public List<PublisherInfoVO> checkAddPublishersAndReturnPublisherDetail(Map<Integer, List<RuleGroupRule>> publisherRulesMap) {
		// Collects info only for certificates newly stored by this call; certificates already in
		// the table add nothing to the result.
		List<PublisherInfoVO> publisherInfoVOs = new  ArrayList<>(); 

		if(publisherRulesMap != null){
			
			for(Map.Entry<Integer, List<RuleGroupRule>> entry : publisherRulesMap.entrySet()){
				List<RuleGroupRule> rules = entry.getValue();
				String certificate = PublisherUtil.getCertificateFromPemDivisions(rules);
				if (!CommonUtilities.isNullOrEmpty(certificate)) {		
					Publisher publisher = readCertificate(new ByteArrayInputStream(CommonUtilities
							.encodeUTF8(certificate)));					
					if (publisher != null){ 
						Publisher findPublisher = findPublisher(publisher);
						if(findPublisher == null) {
							logger.info("Persisting " + publisher.getIssuedTo() + " publisher into database");
							savePublisher(publisher);
							
							publisherInfoVOs.add(PublisherUtil.getPublisherInfoFromPublisher(publisher));
						}
																
					}								
												
				}		
			}
		}	

		return publisherInfoVOs;
		
	}

	@Override
	public boolean correctMismatchedPubIDInRuleGroup(RuleGroup group) {

		// Recomputes each certificate rule set's publisher id from its PEM text and overwrites any
		// "id" row holding a different value. Returns true if any row changed; the rules are
		// modified in place and not saved here.
		Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = group.getRuleGroupRulesMapByType();
		Map<Integer, List<RuleGroupRule>> publisherRulesMap = grpRulesMap
			.get(PolicyConstants.Type.CERT.getValue());
		
		boolean idsCorrected = false;

		if(publisherRulesMap != null){
			Set<Map.Entry<Integer,List<RuleGroupRule>>> publisherRules = publisherRulesMap.entrySet(); 
			for(Map.Entry<Integer, List<RuleGroupRule>> entry : publisherRules){
				List<RuleGroupRule> rules = entry.getValue();			
				
				for(RuleGroupRule rule : rules){
					String name = rule.getName();					
					if ("id".equals(name)){
						String pubId = getIDfromPublishersTableForRule(rules);
						// "-1" means the rows held no certificate or it is not stored, and such
						// rows are left unchanged.
						if(!"-1".equals(pubId) && !rule.getValue().equals(pubId)){
							logger.info(" Mismatch found in the publisher Ids while fixing Rule Group " + group.toString());
							logger.info(" Replacing Publisher Id " + rule.getValue() + " with " + pubId + " for rule id " + rule.getRuleId());
							rule.setValue(pubId);
							idsCorrected = true;
						}
					
					}					
				}
			}
		}	
		
		return idsCorrected;
		
	}

	private String getIDfromPublishersTableForRule(
			List<RuleGroupRule> rules) {
		// Looks up only and never saves, returning the stored id as text or "-1" when the rows
		// carry no certificate text or the certificate is not in the table.
		String certificate = "";
				certificate = PublisherUtil.getCertificateFromPemDivisions(rules);
				if (!CommonUtilities.isNullOrEmpty(certificate)) {		
					Publisher publisher = findPublisher(readCertificate(new ByteArrayInputStream(CommonUtilities
							.encodeUTF8(certificate))));					
					if (publisher != null){ 	
	
						return String.valueOf(publisher.getId());
												
					} else {
						return String.valueOf(-1);
					}
												
				}	
				
				return String.valueOf(-1);
	
			
	}
}
