/*
 * Converts change-control rule groups between the stored RuleGroup model, a CCPolicyDetailedVO
 * with six rule lists, Gson JSON and flat RuleGroupRule lists. The six lists are write protect
 * files, write protect registry, read protect files, updaters, trusted users and trusted groups.
 * On the read side, convertToPolicyGroupVO buckets a group's rules by type into the VO, which
 * getBeanResponse and getPolicyGroupDetailedJSON then serialise. On the write side, JSON is parsed
 * into the VO and convertToRuleGroupVO numbers each entry with a running rule id. To save changes,
 * calculateRulesGroupDiffToBeSaved compares an edited VO with the stored one, list by list, and
 * fills separate insert and delete VOs.
 */
package com.zenrivio.scor.rulegroup.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.awl.helper.UpdaterHelper;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.ui.vo.CCPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.TrustedUserUtil;
import com.zenrivio.scor.trusteduser.manager.TrustedUserManager;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Implements RuleGroupsInterface for change-control groups; every PolicyGroupVO it produces is a
 * CCPolicyDetailedVO, and several methods cast or check for that subtype.
 */
public class CCRuleGroup implements RuleGroupsInterface {
	private static final Logger logger = SCLogger.getLogger();

	private TrustedUserManager trustedUserManager;

	@Override
	public RuleGroupVO convertToPolicyGroupRules(String JSONstr) {
		Gson gson = new Gson();
		CCPolicyDetailedVO detailed = null;
		Type listType = new TypeToken<CCPolicyDetailedVO>() {
		}.getType();
		// Gson yields null for null input, so the fallback below keeps the conversion from failing
		// on a missing payload.
		detailed = gson.fromJson(JSONstr, listType);
		if (detailed == null) {
			detailed = new CCPolicyDetailedVO();
		}

		logger.debug("Created Change Control Policy VO from JSONstr " + JSONstr);
		// Goes through the one-argument overload, so rule ids start at 1.
		return convertToRuleGroupVO(detailed);

	}

	@Override
	public ScorBeanResponse getBeanResponse(List<RuleGroup> groupsList, OrionUser user, Resource resource) {
		List<CCPolicyDetailedVO> monVos = new ArrayList<>();
		for (RuleGroup group : groupsList) {
			CCPolicyDetailedVO polvo = (CCPolicyDetailedVO) convertToPolicyGroupVO(group, user, resource);
			// Every group in the response is forced read-only, whatever the flag stored on the
			// RuleGroup says.
			String readOnly = "true";// RuleGroup can't edit
			polvo.setReadOnly(readOnly);
			monVos.add(polvo);
		}
		Result<List<CCPolicyDetailedVO>> result = new Result<>();
		result.setResult(monVos);
		// The full generic TypeToken keeps the List element type of CCPolicyDetailedVO when the
		// response is serialised; a raw Result type would lose it.
		Type listType = new TypeToken<Result<List<CCPolicyDetailedVO>>>() {
		}.getType();
		return new ScorBeanResponse(result, listType);
	}

	@Override
	public String getPolicyGroupDetailedJSON(RuleGroup group, OrionUser user, Resource resource) {
		// The cast holds because convertToPolicyGroupVO always builds a CCPolicyDetailedVO.
		CCPolicyDetailedVO polVo = (CCPolicyDetailedVO) convertToPolicyGroupVO(group, user, resource);
		Gson gson = new Gson();
		Type listType = new TypeToken<CCPolicyDetailedVO>() {
		}.getType();
		return gson.toJson(polVo, listType);
	}

	@Override
	public PolicyGroupVO convertToPolicyGroupVO(RuleGroup group, OrionUser user, Resource resource) {
		// The outer map key is the string value of a PolicyConstants.Type, so each lookup below
		// pulls one rule category; a type with no rules gives null from Map.get.
		Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = group.getRuleGroupRulesMapByType();
		List<PolicyUnitVO> wpFiles = RuleGroupUtil
				.convertToPolicyUnitVO(grpRulesMap.get(PolicyConstants.Type.WP_FILE.getValue()));
		List<PolicyUnitVO> wpRegs = RuleGroupUtil
				.convertToPolicyUnitVO(grpRulesMap.get(PolicyConstants.Type.WP_REG.getValue()));
		List<PolicyUnitVO> rpFiles = RuleGroupUtil
				.convertToPolicyUnitVO(grpRulesMap.get(PolicyConstants.Type.RP_FILE.getValue()));
		// This list is extended below with installer entries, so it must accept addAll; installers
		// come back from the UI as ordinary updaters.
		List<UpdaterUnitVO> updaters = UpdaterHelper
				.toVOs(grpRulesMap.get(PolicyConstants.Type.UPDATER_BINARY.getValue()));
		List<TrustedGroupVO> trustedGroups = TrustedGroupUtil
				.toVOs(grpRulesMap.get(PolicyConstants.Type.UPDATER_USER_GROUP.getValue()));
		List<TrustedUserVO> trustedUsers = TrustedUserUtil
				.toVOs(grpRulesMap.get(PolicyConstants.Type.UPDATER_USER.getValue()));

		// Installers are listed together with the updaters
		updaters.addAll(UpdaterHelper.getUpdaterByChecksumVOs(grpRulesMap.get(PolicyConstants.Type.INSTALLER.getValue())));

		// Group id, name, platform, read-only flag and type are copied as stored; only
		// getBeanResponse overrides the read-only flag.
		PolicyGroupVO grpVO = new PolicyGroupVO(group.getId(), group.getGroupName(), group.getPlatform(),
				group.getReadOnly(), group.getType());
		return new CCPolicyDetailedVO(grpVO, wpFiles, wpRegs, rpFiles, updaters, trustedUsers, trustedGroups);
	}

	@Override
	public RuleGroupVO convertToRuleGroupVO(PolicyGroupVO policyGroupVO) {
		// Default numbering: the first rule gets id 1 and each later list entry adds one.
		return convertToRuleGroupVO(policyGroupVO, 1);
	}

	/**
	 * Setter for trustedUserManager
	 * 
	 * @param trustedUserManager
	 *            - the trustedUserManager to set
	 */
	public void setTrustedUserManager(TrustedUserManager trustedUserManager) {
		this.trustedUserManager = trustedUserManager;
	}

	/**
	 * Getter for trustedUserManager
	 * 
	 * @return TrustedUserManager - the trustedUserManager
	 */
	public TrustedUserManager getTrustedUserManager() {
		return trustedUserManager;
	}

	@Override
	public RuleGroupVO mergeJSONToExistingRuleGroup(RuleGroup existingRuleGroup, String ruleGroupJson, OrionUser user,
			Resource resource) {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public PolicyGroupVO getPolicyGroupVO(String JSONstr) {

		Gson gson = new Gson();
		Type listType = new TypeToken<CCPolicyDetailedVO>() {
		}.getType();
		// Unlike convertToPolicyGroupRules, there is no fallback here, so a null input string
		// returns null.
		return gson.fromJson(JSONstr, listType);
	}

	@Override
	public void calculateRulesGroupDiffToBeSaved(PolicyGroupVO policyGroupVOToBeSaved, PolicyGroupVO policyGroupVOInDB,
			PolicyGroupVO policyVOToBeInserted, PolicyGroupVO policyVOToBeDeleted) {
		// If any of the four VOs is not a CCPolicyDetailedVO, the method returns without touching
		// the insert and delete VOs.
		if (!(policyGroupVOToBeSaved instanceof CCPolicyDetailedVO
				&& policyGroupVOInDB instanceof CCPolicyDetailedVO
				&& policyVOToBeInserted instanceof CCPolicyDetailedVO
				&& policyVOToBeDeleted instanceof CCPolicyDetailedVO)) {
			return;
		}
		CCPolicyDetailedVO ccPolicyToSave = (CCPolicyDetailedVO) policyGroupVOToBeSaved;
		CCPolicyDetailedVO ccPolicyInDB = (CCPolicyDetailedVO) policyGroupVOInDB;
		CCPolicyDetailedVO ccPolicyToInsert = (CCPolicyDetailedVO) policyVOToBeInserted;
		CCPolicyDetailedVO ccPolicyToDelete = (CCPolicyDetailedVO) policyVOToBeDeleted;
		calculateRulesDiff(ccPolicyToSave, ccPolicyInDB, ccPolicyToInsert, ccPolicyToDelete);
	}

	/**
	 * Populates the ccPolicyToInsert and ccPolicyToDelete with data based on comparison between ccPolicyToSave and
	 * ccPolicyInDB
	 * 
	 * @param ccPolicyToSave
	 *            CCPolicyDetailedVO
	 * @param ccPolicyInDB
	 *            CCPolicyDetailedVO
	 * @param ccPolicyToInsert
	 *            CCPolicyDetailedVO
	 * @param ccPolicyToDelete
	 *            CCPolicyDetailedVO
	 */
	public void calculateRulesDiff(CCPolicyDetailedVO ccPolicyToSave, CCPolicyDetailedVO ccPolicyInDB,
			CCPolicyDetailedVO ccPolicyToInsert, CCPolicyDetailedVO ccPolicyToDelete) {
		// Each step replaces one list on the insert and delete VOs with freshly built lists, so
		// the steps are independent and may run in any order.
		calculateWpFilesDiff(ccPolicyToSave, ccPolicyInDB, ccPolicyToInsert, ccPolicyToDelete);
		calculateWpRegsDiff(ccPolicyToSave, ccPolicyInDB, ccPolicyToInsert, ccPolicyToDelete);
		calculateRpFilesDiff(ccPolicyToSave, ccPolicyInDB, ccPolicyToInsert, ccPolicyToDelete);
		calculateUpdaterDiff(ccPolicyToSave, ccPolicyInDB, ccPolicyToInsert, ccPolicyToDelete);
		calculateTrustedUsersDiff(ccPolicyToSave, ccPolicyInDB, ccPolicyToInsert, ccPolicyToDelete);
		calculateTrustedGroupDiff(ccPolicyToSave, ccPolicyInDB, ccPolicyToInsert, ccPolicyToDelete);

	}

	/**
	 * Calculates if any wpFiles got added to or were deleted from policyToSave w.r.t. policyInDB and populate
	 * policyToBeInserted/policyToBeDeleted accordingly.
	 * 
	 * @param policyToSave
	 *            CCPolicyDetailedVO
	 * @param policyInDB
	 *            CCPolicyDetailedVO
	 * @param policyToBeInserted
	 *            CCPolicyDetailedVO
	 * @param policyToBeDeleted
	 *            CCPolicyDetailedVO
	 */
	private void calculateWpRegsDiff(CCPolicyDetailedVO policyToSave, CCPolicyDetailedVO policyInDB,
			CCPolicyDetailedVO policyToBeInserted, CCPolicyDetailedVO policyToBeDeleted) {
		// Despite the method name, this compares the wpFiles lists and writes the result to the
		// wpFiles of the two target VOs.
		List<PolicyUnitVO> wpFilesToBeInserted = new ArrayList<>();
		List<PolicyUnitVO> wpFilesToBeDeleted = new ArrayList<>();
		// RuleGroupUtil.fillRulesDiffs compares the edited list with the stored one and fills the
		// two fresh lists; any earlier content of the target lists is discarded by the setters.
		RuleGroupUtil.fillRulesDiffs(policyToSave.getWpFiles(), policyInDB.getWpFiles(), wpFilesToBeInserted,
				wpFilesToBeDeleted);
		policyToBeInserted.setWpFiles(wpFilesToBeInserted);
		policyToBeDeleted.setWpFiles(wpFilesToBeDeleted);
	}

	/**
	 * Calculates if any rpFiles were added to/deleted from policyToSave w.r.t. policyInDB and populate
	 * policyToBeInserted/policyToBeDeleted accordingly.
	 * 
	 * @param policyToSave
	 *            CCPolicyDetailedVO
	 * @param policyInDB
	 *            CCPolicyDetailedVO
	 * @param policyToBeInserted
	 *            CCPolicyDetailedVO
	 * @param policyToBeDeleted
	 *            CCPolicyDetailedVO
	 */
	private void calculateRpFilesDiff(CCPolicyDetailedVO policyToSave, CCPolicyDetailedVO policyInDB,
			CCPolicyDetailedVO policyToBeInserted, CCPolicyDetailedVO policyToBeDeleted) {
		// Same pattern for the rpFiles lists: fresh output lists are filled by fillRulesDiffs,
		// then set on the insert and delete VOs.
		List<PolicyUnitVO> rpFilesToBeInserted = new ArrayList<>();
		List<PolicyUnitVO> rpFilesToBeDeleted = new ArrayList<>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getRpFiles(), policyInDB.getRpFiles(), rpFilesToBeInserted,
				rpFilesToBeDeleted);
		policyToBeInserted.setRpFiles(rpFilesToBeInserted);
		policyToBeDeleted.setRpFiles(rpFilesToBeDeleted);
	}

	/**
	 * Calculates if any wpRegs were added to/deleted from policyToSave w.r.t. policyInDB and populate
	 * policyToBeInserted/policyToBeDeleted accordingly.
	 * 
	 * @param policyToSave
	 *            CCPolicyDetailedVO
	 * @param policyInDB
	 *            CCPolicyDetailedVO
	 * @param policyToBeInserted
	 *            CCPolicyDetailedVO
	 * @param policyToBeDeleted
	 *            CCPolicyDetailedVO
	 */
	private void calculateWpFilesDiff(CCPolicyDetailedVO policyToSave, CCPolicyDetailedVO policyInDB,
			CCPolicyDetailedVO policyToBeInserted, CCPolicyDetailedVO policyToBeDeleted) {
		// Despite the method name, this compares the wpRegs lists and writes the result to the
		// wpRegs of the two target VOs.
		List<PolicyUnitVO> wpRegsToBeInserted = new ArrayList<>();
		List<PolicyUnitVO> wpRegsToBeDeleted = new ArrayList<>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getWpRegs(), policyInDB.getWpRegs(), wpRegsToBeInserted,
				wpRegsToBeDeleted);
		policyToBeInserted.setWpRegs(wpRegsToBeInserted);
		policyToBeDeleted.setWpRegs(wpRegsToBeDeleted);
	}

	@Override
	public PolicyGroupVO getPolicyGroupVOInstance(PolicyGroupVO policyGroupVO) {
		// All six lists start empty and mutable, so the returned VO can take rules category by
		// category, for example as an insert or delete target.
		CCPolicyDetailedVO policyVO = new CCPolicyDetailedVO(policyGroupVO);
		policyVO.setWpFiles(new ArrayList<PolicyUnitVO>());
		policyVO.setWpRegs(new ArrayList<PolicyUnitVO>());
		policyVO.setRpFiles(new ArrayList<PolicyUnitVO>());
		policyVO.setUpdaters(new ArrayList<UpdaterUnitVO>());
		policyVO.setTrustedGroups(new ArrayList<TrustedGroupVO>());
		policyVO.setTrustedUsers(new ArrayList<TrustedUserVO>());
		return policyVO;
	}

	@Override
	public RuleGroupVO convertToRuleGroupVO(PolicyGroupVO policyGroupVO, int startingRuleId) {
		// A non-CC input leaves this empty VO in place, so no rules are produced from it, while
		// groupId below still comes from the original argument.
		CCPolicyDetailedVO detailedVO = new CCPolicyDetailedVO();
		if (policyGroupVO instanceof CCPolicyDetailedVO) {
			detailedVO = (CCPolicyDetailedVO) policyGroupVO;
		}
		// Every generated rule carries this group id.
		int groupId = policyGroupVO.getId();
		List<RuleGroupRule> rules = new ArrayList<>();

		List<PolicyUnitVO> wpFiles = detailedVO.getWpFiles();
		List<PolicyUnitVO> wpRegs = detailedVO.getWpRegs();
		List<PolicyUnitVO> rpFiles = detailedVO.getRpFiles();
		List<UpdaterUnitVO> updaters = detailedVO.getUpdaters();
		List<TrustedGroupVO> trustedGroups = detailedVO.getTrustedGroups();
		List<TrustedUserVO> trustedUsers = detailedVO.getTrustedUsers();

		// One rule id is used per list entry, even when a helper returns several RuleGroupRule
		// rows (name/value pairs) for it. Ids run across lists in this fixed order: wpFiles,
		// wpRegs, rpFiles, updaters, trusted users, trusted groups. For example, starting at 1
		// with two wpFiles, one wpReg and one updater gives ids 1, 2, 3 and 4.
		int i = startingRuleId;

		for (PolicyUnitVO vo : wpFiles) {
			logger.debug("Setting write protect file " + vo.getField() + " in Rule Group ");
			// each rule is basically a name value pair
			rules.addAll(PolicyHelper.getPolicyRules(vo, PolicyConstants.Type.WP_FILE, groupId, i));
			i++;
		}
		for (PolicyUnitVO vo : wpRegs) {
			logger.debug("Setting write protect registry " + vo.getField() + " in Rule Group ");
			// each rule is basically a name value pair
			rules.addAll(PolicyHelper.getPolicyRules(vo, PolicyConstants.Type.WP_REG, groupId, i));
			i++;
		}
		for (PolicyUnitVO vo : rpFiles) {
			logger.debug("Setting read protect file " + vo.getField() + " in Rule Group ");
			// each rule is basically a name value pair
			rules.addAll(PolicyHelper.getPolicyRules(vo, PolicyConstants.Type.RP_FILE, groupId, i));
			i++;
		}
		for (UpdaterUnitVO vo : updaters) {
			logger.debug("Setting updater " + vo.getBinaryPath() + " in Rule Group ");
			rules.addAll(UpdaterHelper.getPolicyRules(vo, groupId, i));
			i++;
		}

		// Trusted users are numbered before trusted groups, the reverse of the order in which the
		// lists are read above.
		for (TrustedUserVO vo : trustedUsers) {
			logger.debug("Setting trusted user " + vo.getUserName() + " in Rule Group ");
			rules.addAll(TrustedUserUtil.getPolicyRules(vo, groupId, i));
			i++;
		}

		for (TrustedGroupVO vo : trustedGroups) {
			logger.debug("Setting trusted group " + vo.getGroupDN() + " in Rule Group ");
			rules.addAll(TrustedGroupUtil.getPolicyRules(vo, groupId, i));
			i++;
		}

		// The id and name come from detailedVO, so they match the input only when it was a
		// CCPolicyDetailedVO.
		return new RuleGroupVO(detailedVO.getId(), detailedVO.getGroupName(), rules);
	}

	@Override
	public Set<Integer> getRuleIds(PolicyGroupVO policyGroupVO) {
		// TreeSet keeps the ids sorted and merges duplicates; for example, entries with ids 3, 1
		// and 3 give {1, 3}. A non-CC VO yields an empty set.
		Set<Integer> ruleIds = new TreeSet<>();
		if (!(policyGroupVO instanceof CCPolicyDetailedVO)) {
			return ruleIds;
		}
		CCPolicyDetailedVO ccPolicy = (CCPolicyDetailedVO) policyGroupVO;
		for (PolicyUnitVO vo : ccPolicy.getWpFiles()) {
			ruleIds.add(vo.getRuleId());
		}
		for (PolicyUnitVO vo : ccPolicy.getWpRegs()) {
			ruleIds.add(vo.getRuleId());
		}
		for (PolicyUnitVO vo : ccPolicy.getRpFiles()) {
			ruleIds.add(vo.getRuleId());
		}
		for (UpdaterUnitVO vo : ccPolicy.getUpdaters()) {
			ruleIds.add(vo.getRuleId());
		}
		for (TrustedUserVO vo : ccPolicy.getTrustedUsers()) {
			ruleIds.add(vo.getRuleId());
		}
		for (TrustedGroupVO vo : ccPolicy.getTrustedGroups()) {
			ruleIds.add(vo.getRuleId());
		}

		return ruleIds;
	}

	public void calculateUpdaterDiff(CCPolicyDetailedVO policyToSave, CCPolicyDetailedVO policyInDB,
			CCPolicyDetailedVO policyToBeInserted, CCPolicyDetailedVO policyToBeDeleted) {
		// Updaters here include any installer entries merged in by convertToPolicyGroupVO, so
		// installers are diffed together with updaters.
		List<UpdaterUnitVO> updatersToBeInserted = new ArrayList<>();
		List<UpdaterUnitVO> updatersToBeDeleted = new ArrayList<>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getUpdaters(), policyInDB.getUpdaters(), updatersToBeInserted,
				updatersToBeDeleted);
		policyToBeInserted.setUpdaters(updatersToBeInserted);
		policyToBeDeleted.setUpdaters(updatersToBeDeleted);

	}

	public void calculateTrustedUsersDiff(CCPolicyDetailedVO policyToSave, CCPolicyDetailedVO policyInDB,
			CCPolicyDetailedVO policyToBeInserted, CCPolicyDetailedVO policyToBeDeleted) {
		// Trusted users are diffed the same way; the insert and delete VOs get new lists whether
		// or not anything changed.
		List<TrustedUserVO> trustedUsersToInsert = new ArrayList<>();
		List<TrustedUserVO> trustedUsersToDelete = new ArrayList<>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getTrustedUsers(), policyInDB.getTrustedUsers(), trustedUsersToInsert,
				trustedUsersToDelete);
		policyToBeInserted.setTrustedUsers(trustedUsersToInsert);
		policyToBeDeleted.setTrustedUsers(trustedUsersToDelete);
	}

	public void calculateTrustedGroupDiff(CCPolicyDetailedVO policyToSave, CCPolicyDetailedVO policyInDB,
			CCPolicyDetailedVO policyToBeInserted, CCPolicyDetailedVO policyToBeDeleted) {
		List<TrustedGroupVO> trustedGroupsToInsert = new ArrayList<>();
		List<TrustedGroupVO> trustedGroupsToDelete = new ArrayList<>();
		// Trusted groups are compared the same way, and their results go only to the trustedGroups
		// lists of the two target VOs.
		RuleGroupUtil.fillRulesDiffs(policyToSave.getTrustedGroups(), policyInDB.getTrustedGroups(),
				trustedGroupsToInsert, trustedGroupsToDelete);
		policyToBeInserted.setTrustedGroups(trustedGroupsToInsert);
		policyToBeDeleted.setTrustedGroups(trustedGroupsToDelete);
	}

	@Override
	public boolean isEmpty(PolicyGroupVO policyGroupVO) {
		// Reports every change-control group as non-empty, whatever its lists contain.
		return false;
	}
}
