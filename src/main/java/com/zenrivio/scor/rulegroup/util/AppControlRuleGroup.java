/*
 * Converts application-control policies between three shapes: JSON text, an
 * ApplicationControlPolicyVO that keeps one list per rule category, and flat RuleGroupRule lists
 * wrapped in a RuleGroupVO. On the read path, a stored RuleGroup's rules map, grouped by type
 * string, goes through per-category helpers into the policy VO, which is then serialized or
 * wrapped for a bean response. On the write path, the VO's lists are walked in a fixed order and
 * each entry is numbered from a running counter. For saving, a VO to save is compared with one
 * built from the database, category by category, and the results fill separate insert and delete
 * VOs. The injected publisher, event and advanced-filter managers must be set before the methods
 * that use them are called.
 */
package com.zenrivio.scor.rulegroup.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.attr.AttributeHelper;
import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.awl.helper.AllowBanBinaryHelper;
import com.zenrivio.scor.awl.helper.TrustedDirectoriesHelper;
import com.zenrivio.scor.awl.helper.UpdaterHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.installer.manager.InstallerUtil;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.policy.AdvancedFilterManager;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlItemVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlVO;
import com.zenrivio.scor.policy.ui.vo.InvAefItemVO;
import com.zenrivio.scor.policy.ui.vo.InvAefVO;
import com.zenrivio.scor.policy.ui.vo.MonAefItemVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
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

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

public class AppControlRuleGroup implements RuleGroupsInterface {
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Set through setPublisherManager. convertToPolicyGroupVO reads this field directly and
	 * convertToRuleGroupVO reads it through the getter, so both throw NullPointerException if it
	 * was never set.
	 */
	private PublisherManager publisherManager = null;
	private TrustedUserManager trustedUserManager;
	/**
	 * Supplies the event definitions passed to the filter converters, on both the read path and
	 * the write path.
	 */
	private EventManager eventManager;
	/**
	 * Used only by getRuleIds; convertToPolicyGroupVO calls a static method on this class instead
	 * of going through the instance.
	 */
	private AdvancedFilterManager advancedFilterManager;

	/**
	 * Parses the JSON into an ApplicationControlPolicyVO, then flattens it into rules numbered
	 * from 1 through the one-argument convertToRuleGroupVO overload. Gson returns null for null
	 * input, and the converter then falls back to a freshly constructed VO.
	 */
	@Override
	public RuleGroupVO convertToPolicyGroupRules(String JSONstr) {

		Gson gson = new Gson();
		ApplicationControlPolicyVO polVO = null;
		// The anonymous subclass captures the target type; since ApplicationControlPolicyVO is not
		// generic, this type is the same as its class.
		Type listType = new TypeToken<ApplicationControlPolicyVO>() {
		}.getType();
		polVO = gson.fromJson(JSONstr, listType);
		// The whole JSON payload is written to the debug log, so log size grows with policy size.
		logger.debug("Created Application Control Policy VO from JSONstr "
				+ JSONstr);
		return convertToRuleGroupVO(polVO);
	}

	/**
	 * Returns the parsed JSON typed as the base PolicyGroupVO without converting anything to
	 * rules; the runtime object is an ApplicationControlPolicyVO, or null for null input.
	 */
	@Override
	public PolicyGroupVO getPolicyGroupVO(String JSONstr) {

		Gson gson = new Gson();
		Type listType = new TypeToken<ApplicationControlPolicyVO>() {
		}.getType();
		return (PolicyGroupVO) gson.fromJson(JSONstr, listType);
	}


	/**
	 * Builds one ApplicationControlPolicyVO per stored group, in list order, and wraps the list in
	 * a Result for the response. Each group goes through the full convertToPolicyGroupVO, so each
	 * one also reloads the event definitions.
	 */
	@Override
	public ScorBeanResponse getBeanResponse(List<RuleGroup> groupsList, OrionUser user, Resource resource) {
		List<ApplicationControlPolicyVO> awlVos = new ArrayList<ApplicationControlPolicyVO>();
		for (RuleGroup group : groupsList) {
			 ApplicationControlPolicyVO polvo =(ApplicationControlPolicyVO)convertToPolicyGroupVO(group, user, resource);
			 // Overrides the read-only value that convertToPolicyGroupVO copied from the group, so
			 // every VO in this response is marked read-only whatever the stored flag says.
			 String readOnly = "true";
			 polvo.setReadOnly(readOnly);
			awlVos.add(polvo);
		}
        Result<List<ApplicationControlPolicyVO>> result = new Result<List<ApplicationControlPolicyVO>>();
		result.setResult(awlVos);
		// The full generic type is passed along with the result so the element type of the list is
		// kept when the response is serialized.
		Type listType = new TypeToken<Result<List<ApplicationControlPolicyVO>>>() {
		}.getType();
		return new ScorBeanResponse(result, listType);
	}

	/**
	 * Serializes the same VO that getBeanResponse builds, but leaves its read-only flag as copied
	 * from the group.
	 */
	@Override
	public String getPolicyGroupDetailedJSON(RuleGroup group, OrionUser user, Resource resource) {
		ApplicationControlPolicyVO polVo = (ApplicationControlPolicyVO)convertToPolicyGroupVO(group, user, resource);
		Gson gson = new Gson();
		Type listType = new TypeToken<ApplicationControlPolicyVO>() {
		}.getType();
		return gson.toJson(polVo, listType);
	}

	public PublisherManager getPublisherManager() {
		return publisherManager;
	}

	public void setPublisherManager(PublisherManager publisherManager) {
		this.publisherManager = publisherManager;
	}

	public TrustedUserManager getTrustedUserManager() {
		return trustedUserManager;
	}

	public void setTrustedUserManager(TrustedUserManager trustedUserManager) {
		this.trustedUserManager = trustedUserManager;
	}

	/**
	 * Rebuilds the category lists of a stored group from its rules. For each category, the rules
	 * for one type key are pulled from the grouped map and handed to that category's helper, and
	 * the lists are then passed to the ApplicationControlPolicyVO constructor.
	 */
	@Override
	public PolicyGroupVO convertToPolicyGroupVO(RuleGroup group, OrionUser user, Resource resource) {
		// Fetched once here and shared by the event-filter and observation-exclusion converters
		// below.
		List<EventInfo> eventInfos = getEventManager().getAllEventInfos();

		// The outer key is a type string from PolicyConstants and the inner map is keyed by an
		// integer. get returns null for a type the group has no rules for, and that null is handed
		// to the helper as it is.
		Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap =
				group.getRuleGroupRulesMapByType();
		List<UpdaterUnitVO> updaters =
				UpdaterHelper.toUpdaterVOs(grpRulesMap);
		// Trusted groups and trusted users are converted with the group's platform, unlike
		// installers and trusted directories.
		List<TrustedGroupVO> trustedGroups =
				TrustedGroupUtil.toVOs(
						grpRulesMap.get(PolicyConstants.Type.UPDATER_USER_GROUP.getValue()),group.getPlatform());

		List<TrustedUserVO> trustedUsers =
				TrustedUserUtil.toVOs(
						grpRulesMap.get(PolicyConstants.Type.UPDATER_USER.getValue()),group.getPlatform());

		List<InstallerUnitVO> apps =
				InstallerUtil.toVOs(grpRulesMap.get(PolicyConstants.Type.INSTALLER.getValue()));

		List<TrustedDirectoriesVO> trustedDirectories =
				TrustedDirectoriesHelper.toVOs(grpRulesMap.get(PolicyConstants.Type.TRUSTED.getValue()));

		List<PublisherUnitVO> publishers = publisherManager
				.getPublisherUnitVOs(grpRulesMap
						.get(PolicyConstants.Type.CERT.getValue()));

		// The BINARY_FILE rules feed three different lists: binaries, execution control and
		// attributes.
		Map<Integer, List<RuleGroupRule>> attrMap = grpRulesMap
				.get(PolicyConstants.Type.BINARY_FILE.getValue());

		List<AllowBanBinaryVO> binaries = AllowBanBinaryHelper
				.toVOs(attrMap);

		// Checksum-based binaries are appended after the file-based ones, so the binaries list
		// holds both kinds, file entries first.
		binaries.addAll(AllowBanBinaryHelper.toVOs(grpRulesMap.get(PolicyConstants.Type.BINARY_CHKSUM.getValue())));
		
		// Execution-control VOs come from two sources: rules under the EXECUTOIN_CONTROL key,
		// followed by those found in the BINARY_FILE map.
		List<ExecutionControlVO> execControlVOs = RuleGroupUtil.convertToExecutionControlVO(grpRulesMap.get(PolicyConstants.Type.EXECUTOIN_CONTROL.getValue()));
		execControlVOs.addAll(RuleGroupUtil.convertToExecutionControlVO(attrMap));
		
		List<AttributeUnitVO> attributes = AttributeHelper
				.toVOs(attrMap,group.getPlatform());
		
		// Skiplist rules are converted by the same attribute helper and appended after the
		// BINARY_FILE attributes.
		Map<Integer, List<RuleGroupRule>> attrMapSkiplist = grpRulesMap
				.get(PolicyConstants.Type.SKIPLIST.getValue());
		
		attributes.addAll(AttributeHelper.toVOs(attrMapSkiplist, group.getPlatform()));
		
		
		// Event filters and observation exclusions are converted separately with the same event
		// definitions, then combined into the single list the VO stores as advanced. The
		// observation list is the first argument.
		List<MonAefVO> eventFilterList = RuleGroupUtil.convertToEventFilterVo(grpRulesMap.get(PolicyConstants.Type.ADVANCED
						.getValue()), eventInfos);
		List<MonAefVO> obFilterList = RuleGroupUtil.convertToObservationExclusionVO(grpRulesMap
				.get(PolicyConstants.Type.OBSERVAION_EXCLUSION
						.getValue()), eventInfos);
		List<MonAefVO> advancedList = AdvancedFilterManager
				.createAefRuleFromMerging(obFilterList,
						eventFilterList);

		// Inventory exclusions are converted without event definitions or platform.
		List<InvAefVO> invFilterList = RuleGroupUtil.convertToInvFilterVO(grpRulesMap.get(PolicyConstants.Type.
				INVENTORY_EXCLUSION
				.getValue()));

		
		// The base fields, including the group's own read-only value, are copied here.
		// getBeanResponse later replaces the read-only value.
		PolicyGroupVO grpVO = new PolicyGroupVO(group.getId(),
				group.getGroupName(), group.getPlatform(), group.getReadOnly(),
				group.getType());
		// Arguments are positional, so their order must match the constructor's parameter order;
		// the advanced list here is the merged event and observation list.
		return new ApplicationControlPolicyVO(grpVO, updaters, trustedGroups,
				trustedUsers, trustedDirectories, publishers, apps, binaries,
				attributes, advancedList, invFilterList, execControlVOs);
	}

	/**
	 * Starts rule numbering at 1.
	 */
	@Override
	public RuleGroupVO convertToRuleGroupVO(PolicyGroupVO policyGroupVO) {

		return convertToRuleGroupVO(policyGroupVO, 1);
	}

	/**
	 * Flattens the VO into rules. Counter i starts at startingRuleId and normally goes up by one
	 * per VO, so the loop order fixes each item's number. Reordering the loops renumbers every
	 * rule in the categories that follow.
	 */
	@Override
	public RuleGroupVO convertToRuleGroupVO(PolicyGroupVO policyGroupVO,
			int startingRuleId) {
		// A null or non-application-control input is not rejected; it is replaced by a freshly
		// constructed VO, and that VO's lists are iterated below.
		ApplicationControlPolicyVO polVO = new ApplicationControlPolicyVO();
		if (policyGroupVO instanceof ApplicationControlPolicyVO) {
			polVO = (ApplicationControlPolicyVO) policyGroupVO;
		}
		List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();
		int i = startingRuleId;
		// Example: with startingRuleId 1, two updaters and one trusted user, the updaters get 1
		// and 2, the user gets 3, and the first trusted group starts at 4.
		for (UpdaterUnitVO vo : polVO.getUpdaters()) {
			logger.debug("Setting updater " + vo.getBinaryPath()
					+ " in Rule Group ");
			rules.addAll(UpdaterHelper.getPolicyRules(vo, polVO.getId(), i));
			i++;
		}
		for (TrustedUserVO vo : polVO.getTrustedUsers()) {
			logger.debug("Setting trusted user " + vo.getUserName()
					+ " in Rule Group ");
			rules.addAll(TrustedUserUtil.getPolicyRules(vo, polVO
					.getId(), i));
			i++;
		}
		for (TrustedGroupVO vo : polVO.getTrustedGroups()) {
			logger.debug("Setting trusted group " + vo.getGroupDN()
					+ " in Rule Group ");
			rules.addAll(TrustedGroupUtil.getPolicyRules(vo, polVO.getId(), i));
			i++;
		}

		for (InstallerUnitVO unitVO : polVO.getApps()) {
			logger.debug("Setting Installer " + unitVO.getAppName()
					+ " in Rule Group ");
			rules.addAll(InstallerUtil.getRuleGroupRules(unitVO, polVO.getId(), i));
			i++;
		}

		for (TrustedDirectoriesVO unitVO : polVO.getTrustedDirectories()) {
			logger.debug("Setting trusted directory " + unitVO.getPath()
					+ " in Rule Group ");
			rules.addAll(TrustedDirectoriesHelper.getPolicyRules(unitVO, polVO
					.getId(), i));
			i++;
		}

		// Publishers are turned into rules by the injected manager rather than by a static helper.
		for (PublisherUnitVO unitVO : polVO.getPublishers()) {
			logger.debug("Setting publisher " + unitVO.getIssuedTo()
					+ " in Rule Group ");

			List<RuleGroupRule> pubRules = getPublisherManager()
					.getRuleGroupRules(unitVO, polVO.getId(), i);
			rules.addAll(pubRules);

			i++;
		}

		for (AllowBanBinaryVO unitVO : polVO.getBinaries()) {
			logger.debug("Setting " + unitVO.getRuleName()
					+ " Allow ban executable file rule in Rule Group ");
			rules.addAll(AllowBanBinaryHelper.getPolicyRules(unitVO, polVO
					.getId(), i));
			i++;
		}
		// Attributes are the only category here that also passes the platform when building rules.
		for (AttributeUnitVO attrVO : polVO.getAttributes()) {
			logger.debug("Setting " + attrVO.getFilePath()
					+ " attributes in Rule Group ");
			rules.addAll(AttributeHelper.getRuleGroupRules(attrVO, polVO.getId(),
					polVO.getPlatform(), i));
			i++;

		}

		// An advanced VO uses one number per flag it has set. If both the event flag and the
		// observation flag are true, its event rules get i and its observation rules get i+1. If
		// neither flag is true, it produces no rules and the counter does not move.
		for (MonAefVO vo : polVO.getAdvanced()) {
			logger.debug("Setting advanced rules in Rule Group ");
			List<MonAefItemVO> ruleItemVOList = vo.getRuleItems();
			int groupId = polVO
					.getId();
			// One UUID per advanced VO is shared by its event rules and its observation rules.
			String ruleUUID = CommonUtilities.generateUUID();

			if (BooleanUtils.isTrue(vo.getIsEventFilter())) {
				logger.debug("Setting event rules in Rule Group ");

				// Event definitions are fetched again from the manager for each flagged filter,
				// not shared across the loop.
				List<RuleGroupRule> eventFilterRules = RuleGroupUtil
						.getPolicyRulesForEventFilters(ruleItemVOList,
								groupId, i, getEventManager().getAllEventInfos(),ruleUUID);

				rules.addAll(eventFilterRules);
				i++;
			}
			if (BooleanUtils.isTrue(vo.getIsObFilter())) {
				// The ignore rule is added just before the observation rules and carries the same
				// number i as they do.
				if (BooleanUtils.isTrue(vo.getIsIgnoreRule())){
					RuleGroupRule ignoreRule = RuleGroupUtil.getIgnoreRulesPolicyRule(true, groupId, i);
					rules.add(ignoreRule);
				}
				logger.debug("Setting observation rules in Rule Group ");
				List<RuleGroupRule> obFilterRules = RuleGroupUtil
						.getPolicyRulesForObFilters(ruleItemVOList,
								groupId, i, getEventManager().getAllEventInfos(),ruleUUID);

				rules.addAll(obFilterRules);
				i++;
			}
		}
		
		// Each inventory filter gets its own UUID and one number.
		for (InvAefVO vo : polVO.getInvFilters()) {
			logger.debug("setting inventory filters");
			List<InvAefItemVO> ruleItemVOList = vo.getRuleItems();
			int groupId = polVO
					.getId();
			String ruleUUID = CommonUtilities.generateUUID();
			List<RuleGroupRule> invFilterRules = RuleGroupUtil.getPolicyRulesForInvFilters(ruleItemVOList,groupId, i,ruleUUID);
			rules.addAll(invFilterRules);
			i++;
		}
		
		for (ExecutionControlVO vo : polVO.getExecControlVOs()) {
			logger.debug("Setting execution control rules in Rule Group");
			List<ExecutionControlItemVO> ruleItemVOList = vo.getRuleItems();
			
			int groupId = polVO
					.getId();
			// Besides the rule items, the VO's action, process name and description are passed so
			// they can be stored with its rules.
			List<RuleGroupRule> execControlRules = RuleGroupUtil.getPolicyRulesForExecControl(ruleItemVOList,groupId, i, vo.getAction(), vo.getProcessName(), vo.getRuleDescription());
			rules.addAll(execControlRules);
			i++;
		}

		
		// Only the id and the name of the policy are carried over; the remaining header fields are
		// not part of the result.
		return new RuleGroupVO(polVO.getId(), polVO.getGroupName(), rules);
	}

	/**
	 * Merges new entries into a stored group. The stored group is rebuilt as a VO, the parsed
	 * JSON's lists are appended category by category, and everything is flattened again from 1.
	 */
	@Override
	public RuleGroupVO mergeJSONToExistingRuleGroup(RuleGroup existingRuleGroup, String ruleGroupJson, OrionUser user, Resource resource) {
		ApplicationControlPolicyVO existingAwlPolicyGroupVo = (ApplicationControlPolicyVO)convertToPolicyGroupVO(existingRuleGroup, user, resource);
		Type acPolType = new TypeToken<ApplicationControlPolicyVO>() {
		}.getType();
		// The merge calls addAll on each list from this parse, so a category missing from the JSON
		// must still deserialize to a list here.
		ApplicationControlPolicyVO newAcPolVo = new Gson().fromJson(ruleGroupJson, acPolType);
		// Entries are appended without a duplicate check, so an entry already in the group
		// produces a second set of rules.
		existingAwlPolicyGroupVo.getUpdaters().addAll(newAcPolVo.getUpdaters());
		existingAwlPolicyGroupVo.getBinaries().addAll(newAcPolVo.getBinaries());
		existingAwlPolicyGroupVo.getTrustedDirectories().addAll(newAcPolVo.getTrustedDirectories());
		existingAwlPolicyGroupVo.getApps().addAll(newAcPolVo.getApps());
		existingAwlPolicyGroupVo.getPublishers().addAll(newAcPolVo.getPublishers());
		existingAwlPolicyGroupVo.getTrustedGroups().addAll(newAcPolVo.getTrustedGroups());
		existingAwlPolicyGroupVo.getTrustedUsers().addAll(newAcPolVo.getTrustedUsers());
		existingAwlPolicyGroupVo.getAdvanced().addAll(newAcPolVo.getAdvanced());
		existingAwlPolicyGroupVo.getAttributes().addAll(newAcPolVo.getAttributes());
		existingAwlPolicyGroupVo.getInvFilters().addAll(newAcPolVo.getInvFilters());
		existingAwlPolicyGroupVo.getExecControlVOs().addAll(newAcPolVo.getExecControlVOs());
		// Renumbering runs over the whole merged VO, so new entries in earlier categories shift
		// later numbers. Example: a stored group with one updater (1) and one binary (2), merged
		// with one new updater, gives updaters 1 and 2 and the binary 3.
		return convertToRuleGroupVO(existingAwlPolicyGroupVo);

	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	/**
	 * Does nothing unless all four arguments are ApplicationControlPolicyVO; with any other
	 * combination, the insert and delete VOs are left untouched and no error is raised.
	 */
	@Override
	public void calculateRulesGroupDiffToBeSaved(
			PolicyGroupVO policyVOToBeSaved, PolicyGroupVO policyVOInDB,
			PolicyGroupVO policyVOToBeInserted,
			PolicyGroupVO policyVOToBeDeleted) {

		if (policyVOToBeSaved instanceof ApplicationControlPolicyVO && policyVOInDB instanceof ApplicationControlPolicyVO
				&& policyVOToBeInserted instanceof ApplicationControlPolicyVO && policyVOToBeDeleted instanceof ApplicationControlPolicyVO 
				){
			ApplicationControlPolicyVO appControlPolicyVOToSave = (ApplicationControlPolicyVO)policyVOToBeSaved;
			ApplicationControlPolicyVO appControlPolicyVOInDB = (ApplicationControlPolicyVO)policyVOInDB;
			ApplicationControlPolicyVO appControlPolicyVOToBeInserted = (ApplicationControlPolicyVO)policyVOToBeInserted;
			ApplicationControlPolicyVO appControlPolicyVOToBeDeleted = (ApplicationControlPolicyVO)policyVOToBeDeleted;
			calculateRulesDiff(appControlPolicyVOToSave,appControlPolicyVOInDB,appControlPolicyVOToBeInserted,appControlPolicyVOToBeDeleted);
		}
	}

	/**
	 * Runs the per-category diff for each of the eleven categories in turn. Each one replaces the
	 * matching list on both output VOs, so the outputs carry only diff results afterwards.
	 */
	public void calculateRulesDiff(ApplicationControlPolicyVO policyToSave, ApplicationControlPolicyVO policyInDB, 
			ApplicationControlPolicyVO policyToBeInserted, ApplicationControlPolicyVO policyToBeDeleted) {

		calculateUpdaterDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateTrustedGroupDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateTrustedUsersDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateInstallersDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateTrustedDirectoryDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculatePublishersDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateBinariesDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateAttrsDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateAefDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateInvAefDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);
		calculateExecControlDiff(policyToSave,policyInDB,policyToBeInserted,policyToBeDeleted);

	}

	/**
	 * Two new empty lists are passed to RuleGroupUtil.fillRulesDiffs together with the save and
	 * database lists, then set on the insert and delete VOs; whatever the helper puts into them is
	 * the result. The other category diffs below follow the same pattern.
	 */
	public void calculateTrustedUsersDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {

		List<TrustedUserVO> trustedUsersToInsert = new ArrayList<TrustedUserVO>();
		List<TrustedUserVO> trustedUsersToDelete = new ArrayList<TrustedUserVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getTrustedUsers(), policyInDB.getTrustedUsers(), trustedUsersToInsert, trustedUsersToDelete);
		policyToBeInserted.setTrustedUsers(trustedUsersToInsert);
		policyToBeDeleted.setTrustedUsers(trustedUsersToDelete);
	}

	/**
	 * Same pattern, applied to trusted groups.
	 */
	public void calculateTrustedGroupDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {

		List<TrustedGroupVO> trustedGroupsToInsert = new ArrayList<TrustedGroupVO>();
		List<TrustedGroupVO> trustedGroupsToDelete = new ArrayList<TrustedGroupVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getTrustedGroups(), policyInDB.getTrustedGroups(), trustedGroupsToInsert, trustedGroupsToDelete);
		policyToBeInserted.setTrustedGroups(trustedGroupsToInsert);
		policyToBeDeleted.setTrustedGroups(trustedGroupsToDelete);

	}

	/**
	 * Diffs the merged advanced list as whole MonAefVO entries; event and observation filters are
	 * not separated here.
	 */
	public void calculateAefDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {

		List<MonAefVO> aefListToInsert = new ArrayList<MonAefVO>();
		List<MonAefVO> aefListToDelete = new ArrayList<MonAefVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getAdvanced(), policyInDB.getAdvanced(), aefListToInsert, aefListToDelete);
		policyToBeInserted.setAdvanced(aefListToInsert);
		policyToBeDeleted.setAdvanced(aefListToDelete);
	}

	
	/**
	 * Same pattern, applied to inventory filters.
	 */
	public void calculateInvAefDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {
		List<InvAefVO> aefListToInsert = new ArrayList<InvAefVO>();
		List<InvAefVO> aefListToDelete = new ArrayList<InvAefVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getInvFilters(), policyInDB.getInvFilters(), aefListToInsert, aefListToDelete);
		policyToBeInserted.setInvFilters(aefListToInsert);
		policyToBeDeleted.setInvFilters(aefListToDelete);
	}
	
	/**
	 * Same pattern, applied to execution-control VOs.
	 */
	public void calculateExecControlDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {
		List<ExecutionControlVO> execControlListToInsert = new ArrayList<ExecutionControlVO>();
		List<ExecutionControlVO> execControlListToDelete = new ArrayList<ExecutionControlVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getExecControlVOs(), policyInDB.getExecControlVOs(), execControlListToInsert, execControlListToDelete);
		policyToBeInserted.setExecControlVOs(execControlListToInsert);
		policyToBeDeleted.setExecControlVOs(execControlListToDelete);
	}
	
	/**
	 * Same pattern, applied to attributes, which include skiplist entries.
	 */
	public void calculateAttrsDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {

		List<AttributeUnitVO> attrListToInsert = new ArrayList<AttributeUnitVO>();
		List<AttributeUnitVO> attrListToDelete = new ArrayList<AttributeUnitVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getAttributes(), policyInDB.getAttributes(), attrListToInsert, attrListToDelete);
		policyToBeInserted.setAttributes(attrListToInsert);
		policyToBeDeleted.setAttributes(attrListToDelete);
	}

	/**
	 * Same pattern, applied to binaries, which include checksum entries.
	 */
	public void calculateBinariesDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {

		List<AllowBanBinaryVO> binaryListToInsert = new ArrayList<AllowBanBinaryVO>();
		List<AllowBanBinaryVO> binaryListToDelete = new ArrayList<AllowBanBinaryVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getBinaries(), policyInDB.getBinaries(), binaryListToInsert, binaryListToDelete);
		policyToBeInserted.setBinaries(binaryListToInsert);
		policyToBeDeleted.setBinaries(binaryListToDelete);

	}

	/**
	 * Same pattern, applied to publishers.
	 */
	public void calculatePublishersDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {

		List<PublisherUnitVO> publishersListToInsert = new ArrayList<PublisherUnitVO>();
		List<PublisherUnitVO> publishersListToDelete = new ArrayList<PublisherUnitVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getPublishers(), policyInDB.getPublishers(), publishersListToInsert, publishersListToDelete);
		policyToBeInserted.setPublishers(publishersListToInsert);
		policyToBeDeleted.setPublishers(publishersListToDelete);
	}

	/**
	 * Same pattern, applied to trusted directories.
	 */
	public void calculateTrustedDirectoryDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {

		List<TrustedDirectoriesVO> trustedDirsToInsert = new ArrayList<TrustedDirectoriesVO>();
		List<TrustedDirectoriesVO> trustedDirsToDelete = new ArrayList<TrustedDirectoriesVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getTrustedDirectories(), policyInDB.getTrustedDirectories(), trustedDirsToInsert, trustedDirsToDelete);
		policyToBeInserted.setTrustedDirectories(trustedDirsToInsert);
		policyToBeDeleted.setTrustedDirectories(trustedDirsToDelete);
	}

	/**
	 * Same pattern, applied to installers, stored on the VO as apps.
	 */
	public void calculateInstallersDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {

		List<InstallerUnitVO> installersToInsert = new ArrayList<InstallerUnitVO>();
		List<InstallerUnitVO> installersToDelete = new ArrayList<InstallerUnitVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getApps(), policyInDB.getApps(), installersToInsert, installersToDelete);
		policyToBeInserted.setApps(installersToInsert);
		policyToBeDeleted.setApps(installersToDelete);
	}


	/**
	 * Same pattern, applied to updaters.
	 */
	public void calculateUpdaterDiff(ApplicationControlPolicyVO policyToSave,ApplicationControlPolicyVO policyInDB,
			ApplicationControlPolicyVO policyToBeInserted,ApplicationControlPolicyVO policyToBeDeleted) {
		List<UpdaterUnitVO> updatersToBeInserted = new ArrayList <UpdaterUnitVO>();
		List<UpdaterUnitVO> updatersToBeDeleted = new ArrayList <UpdaterUnitVO>();
		RuleGroupUtil.fillRulesDiffs(policyToSave.getUpdaters(), policyInDB.getUpdaters(), updatersToBeInserted, updatersToBeDeleted);
		policyToBeInserted.setUpdaters(updatersToBeInserted);
		policyToBeDeleted.setUpdaters(updatersToBeDeleted);

	}

	/**
	 * Creates an ApplicationControlPolicyVO from the base header through its copying constructor,
	 * then gives it new empty lists so callers can add to them at once; a typical caller is the
	 * diff code as insert and delete targets.
	 */
	@Override
	public PolicyGroupVO getPolicyGroupVOInstance(PolicyGroupVO policyGroupVO) {
		ApplicationControlPolicyVO policyVO = new ApplicationControlPolicyVO(policyGroupVO);
		policyVO.setAdvanced(new ArrayList<MonAefVO>());
		policyVO.setApps(new ArrayList<InstallerUnitVO>());
		policyVO.setAttributes(new ArrayList<AttributeUnitVO>());
		policyVO.setBinaries(new ArrayList<AllowBanBinaryVO>());
		policyVO.setPublishers(new ArrayList<PublisherUnitVO>());
		policyVO.setTrustedDirectories(new ArrayList<TrustedDirectoriesVO>());
		policyVO.setTrustedGroups(new ArrayList<TrustedGroupVO>());
		policyVO.setTrustedUsers(new ArrayList<TrustedUserVO>());
		policyVO.setUpdaters(new ArrayList<UpdaterUnitVO>());
		policyVO.setExecControlVOs(new ArrayList<ExecutionControlVO>());
		return policyVO;
	}

	/**
	 * Collects the rule numbers of a VO in ascending order without duplicates. A category that
	 * produced several rules under one number contributes that number once. Any other VO type
	 * gives an empty set.
	 */
	@Override
	public Set<Integer> getRuleIds(PolicyGroupVO policyGroupVO) {
		TreeSet<Integer> ruleIds = new TreeSet<Integer>();
		if (!(policyGroupVO instanceof ApplicationControlPolicyVO)) {
			return ruleIds;
		}
		ApplicationControlPolicyVO  polVO = (ApplicationControlPolicyVO)policyGroupVO;
		for (UpdaterUnitVO vo : polVO.getUpdaters()) {
			ruleIds.add(vo.getRuleId());
		}
		for (TrustedUserVO vo : polVO.getTrustedUsers()) {
			ruleIds.add(vo.getRuleId());
		}
		for (TrustedGroupVO vo :polVO.getTrustedGroups()) {
			ruleIds.add(vo.getRuleId());
		}

		for (InstallerUnitVO vo : polVO.getApps()) {
			ruleIds.add(vo.getRuleId());
		}

		for (TrustedDirectoriesVO vo : polVO.getTrustedDirectories()) {
			ruleIds.add(vo.getRuleId());
		}

		for (PublisherUnitVO vo : polVO.getPublishers()) {
			ruleIds.add(vo.getRuleId());
		}

		for (AllowBanBinaryVO vo : polVO.getBinaries()) {
			ruleIds.add(vo.getRuleId());
		}
		for (AttributeUnitVO vo : polVO.getAttributes()) {
			ruleIds.add(vo.getRuleId());

		}
		
		for (InvAefVO vo : polVO.getInvFilters()) {
			ruleIds.add(vo.getRuleId());
		}
		
		for (ExecutionControlVO vo : polVO.getExecControlVOs()) {
			ruleIds.add(vo.getRuleId());
		}		
		
		// Advanced filters are the one category whose numbers come from the advanced-filter
		// manager instead of a per-VO rule id; one advanced VO can hold two numbers, as
		// convertToRuleGroupVO shows.
		ruleIds.addAll(getAdvancedFilterManager()
				.getEventAndObsAefRuleIds(polVO));

		
		return ruleIds;
	}

	/**
	 * Returns true only when each of the eleven category lists is null or empty. A VO of any other
	 * type is reported as not empty.
	 */
	@Override
	public boolean isEmpty(PolicyGroupVO policyGroupVO) {
		if (!(policyGroupVO instanceof ApplicationControlPolicyVO)) {
			return false;
		}
		ApplicationControlPolicyVO  polVO = (ApplicationControlPolicyVO)policyGroupVO;
		if ((CommonUtilities.isNullOrEmpty(polVO.getUpdaters()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getTrustedUsers()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getTrustedGroups()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getApps()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getTrustedDirectories()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getPublishers()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getBinaries()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getAttributes()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getAdvanced()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getInvFilters()))
				&& (CommonUtilities.isNullOrEmpty(polVO.getExecControlVOs())))
		 {
			return true;
		}
		return false;
	}

	/**
	 * Used by getRuleIds to read the advanced filter numbers; returns null until the setter has
	 * run.
	 */
	public AdvancedFilterManager getAdvancedFilterManager() {
		return advancedFilterManager;
	}

	public void setAdvancedFilterManager(
			AdvancedFilterManager advancedFilterManager) {
		this.advancedFilterManager = advancedFilterManager;
	}

}
