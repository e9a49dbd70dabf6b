/*
 * Converts integrity-monitor rule groups between stored rule rows and MonPolicyDetailedVO, which
 * holds six sections: file and directory paths, registry, extensions, users, programs and advanced
 * filters. Loading goes from a RuleGroup's rows, grouped by type, into the VO. Saving goes from a
 * VO, either given or parsed from JSON with Gson, back into numbered rule rows in a RuleGroupVO.
 * The merge, diff, rule-id and emptiness helpers work section by section on the same six lists.
 * Both injected services must be set first: loading uses both, and saving advanced filters reads
 * the event infos.
 */
package com.zenrivio.scor.rulegroup.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ProfileUnitVOReverseComparator;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.policy.ui.vo.MonFilePolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.MonPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.BooleanUtils;

/**
 * Integrity monitor ("mon") implementation of the rule group conversions: it maps between stored
 * RuleGroup rows and MonPolicyDetailedVO (files and directories, registry, extensions, users,
 * programs and advanced filters), as the integrity policy's load and save map policy settings.
 */
public class MonRuleGroup implements RuleGroupsInterface {

	/**
	 * Supplies all event infos, which are passed to the advanced-filter conversions in both
	 * directions.
	 */
	private EventManager eventManager;
	/**
	 * Resolves the requesting user's locale; it is used only when the file and directory units are
	 * built on load.
	 */
	private LocaleService localeService;

	@Override
	public RuleGroupVO convertToPolicyGroupRules(String JSONstr) {
		// When the JSON parses to null, an empty MonPolicyDetailedVO around a fresh PolicyGroupVO
		// is used instead, so the result is a group with no rules; rule ids start at 1.
		MonPolicyDetailedVO detailed = (MonPolicyDetailedVO) getPolicyGroupVO(JSONstr);
		return convertToRuleGroupVO(detailed == null ? getPolicyGroupVOInstance(new PolicyGroupVO()) : detailed);
	}

	@Override
	public ScorBeanResponse getBeanResponse(List<RuleGroup> groupsList, OrionUser user, Resource resource) {
		// Each stored group is converted in turn and flagged read-only with the string "true",
		// whatever its own read-only value is; the anonymous TypeToken keeps the generic list
		// element type for serializing the response.
		List<MonPolicyDetailedVO> monVos = new ArrayList<>();
		for (RuleGroup group : groupsList) {
			MonPolicyDetailedVO polvo = (MonPolicyDetailedVO) convertToPolicyGroupVO(group, user, resource);
			polvo.setReadOnly("true");
			monVos.add(polvo);
		}
		Result<List<MonPolicyDetailedVO>> result = new Result<>();
		result.setResult(monVos);
		Type listType = new TypeToken<Result<List<MonPolicyDetailedVO>>>() {
		}.getType();
		return new ScorBeanResponse(result, listType);
	}

	@Override
	public String getPolicyGroupDetailedJSON(RuleGroup group, OrionUser user, Resource resource) {
		return new Gson().toJson(convertToPolicyGroupVO(group, user, resource), MonPolicyDetailedVO.class);
	}

	@Override
	public PolicyGroupVO convertToPolicyGroupVO(RuleGroup group, OrionUser user, Resource resource) {
		// Rows are keyed by type, then by rule id. Each section below takes the rows of its own
		// type, except the file and directory conversion, which gets the whole map together with
		// the user, resource and locale.
		Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = group.getRuleGroupRulesMapByType();
		List<MonFilePolicyUnitVO> path = RuleGroupUtil.convertToMonFilePolicyUnitVOFrom(grpRulesMap, user, resource,
				localeService.resolveLocale(user));
		List<PolicyUnitVO> registry = RuleGroupUtil
				.convertToPolicyUnitVO(grpRulesMap.get(PolicyConstants.Type.REGISTRY.getValue()));
		List<PolicyUnitVO> extensions = RuleGroupUtil
				.convertToPolicyUnitVO(grpRulesMap.get(PolicyConstants.Type.EXTENSION.getValue()));
		List<PolicyUnitVO> users = RuleGroupUtil
				.convertToPolicyUnitVO(grpRulesMap.get(PolicyConstants.Type.USER.getValue()));
		List<PolicyUnitVO> process = RuleGroupUtil
				.convertToPolicyUnitVO(grpRulesMap.get(PolicyConstants.Type.PROCESS.getValue()));
		List<MonAefVO> advanced = RuleGroupUtil.convertToEventFilterVo(
				grpRulesMap.get(PolicyConstants.Type.ADVANCED.getValue()), eventManager.getAllEventInfos());
		// Only the path and registry lists are reordered, with the reverse comparator; the other
		// sections keep the order their conversion returned.
		Collections.sort(path, new ProfileUnitVOReverseComparator());
		Collections.sort(registry, new ProfileUnitVOReverseComparator());

		PolicyGroupVO grpVO = new PolicyGroupVO(group.getId(), group.getGroupName(), group.getPlatform(),
				group.getReadOnly(), group.getType());
		return new MonPolicyDetailedVO(grpVO, path, registry, extensions, users, process, advanced);
	}

	@Override
	public RuleGroupVO convertToRuleGroupVO(PolicyGroupVO policyGroupVO) {
		// Numbering restarts at 1, so rule ids from an earlier save of the group are not kept.
		return convertToRuleGroupVO(policyGroupVO, 1);
	}

	/**
	 * Rule ids run on from startingRuleId in the order the integrity policy's save numbers its
	 * sections: extensions, files and directories, registry, users, programs, advanced filters.
	 */
	@Override
	public RuleGroupVO convertToRuleGroupVO(PolicyGroupVO policyGroupVO, int startingRuleId) {
		// A PolicyGroupVO that is not a MonPolicyDetailedVO is wrapped with six empty sections, so
		// the result carries the group's id and name and no rule rows.
		MonPolicyDetailedVO vo = policyGroupVO instanceof MonPolicyDetailedVO ? (MonPolicyDetailedVO) policyGroupVO
				: (MonPolicyDetailedVO) getPolicyGroupVOInstance(policyGroupVO);
		int groupId = vo.getId();
		List<RuleGroupRule> rules = new ArrayList<>();
		// Worked example with startingRuleId 1, two extensions and one path: the extensions get
		// ids 1 and 2, the path gets 3, and the first registry unit would get 4. Each id is handed
		// to the helper that builds that unit's rows.
		int i = startingRuleId;
		for (PolicyUnitVO unit : vo.getExtensions()) {
			rules.addAll(PolicyHelper.getPolicyRules(unit, PolicyConstants.Type.EXTENSION, groupId, i++));
		}
		for (MonFilePolicyUnitVO unit : vo.getPath()) {
			rules.addAll(RuleGroupUtil.getMonFileRuleGroupRulesFrom(unit, groupId, i++));
		}
		for (PolicyUnitVO unit : vo.getRegistry()) {
			rules.addAll(PolicyHelper.getPolicyRules(unit, PolicyConstants.Type.REGISTRY, groupId, i++));
		}
		for (PolicyUnitVO unit : vo.getUsers()) {
			rules.addAll(PolicyHelper.getPolicyRules(unit, PolicyConstants.Type.USER, groupId, i++));
		}
		for (PolicyUnitVO unit : vo.getProcess()) {
			rules.addAll(PolicyHelper.getPolicyRules(unit, PolicyConstants.Type.PROCESS, groupId, i++));
		}
		// As for application control: the event part and the observation part of one filter each
		// take an id and share one rule UUID.
		for (MonAefVO aef : vo.getAdvanced()) {
			String ruleUUID = CommonUtilities.generateUUID();
			// BooleanUtils.isTrue treats null as false, so a filter with neither flag set adds no
			// rows and uses no id.
			if (BooleanUtils.isTrue(aef.getIsEventFilter())) {
				rules.addAll(RuleGroupUtil.getPolicyRulesForEventFilters(aef.getRuleItems(), groupId, i++,
						eventManager.getAllEventInfos(), ruleUUID));
			}
			if (BooleanUtils.isTrue(aef.getIsObFilter())) {
				if (BooleanUtils.isTrue(aef.getIsIgnoreRule())) {
					// The ignore row takes i without advancing it, so it shares its id with the
					// observation rows built next. For example, with i at 5 and both parts set,
					// the event rows get 5, the ignore row and the observation rows get 6, and the
					// next filter starts at 7.
					rules.add(RuleGroupUtil.getIgnoreRulesPolicyRule(true, groupId, i));
				}
				rules.addAll(RuleGroupUtil.getPolicyRulesForObFilters(aef.getRuleItems(), groupId, i++,
						eventManager.getAllEventInfos(), ruleUUID));
			}
		}
		return new RuleGroupVO(vo.getId(), vo.getGroupName(), rules);
	}

	@Override
	public RuleGroupVO mergeJSONToExistingRuleGroup(RuleGroup existingRuleGroup, String ruleGroupJson, OrionUser user,
			Resource resource) {
		// The existing sections come from the stored rows and the added ones from the JSON. Each
		// added list is appended after the stored one with no duplicate check, and the merged
		// group is renumbered from rule id 1.
		MonPolicyDetailedVO existing = (MonPolicyDetailedVO) convertToPolicyGroupVO(existingRuleGroup, user, resource);
		MonPolicyDetailedVO added = (MonPolicyDetailedVO) getPolicyGroupVO(ruleGroupJson);
		existing.getPath().addAll(added.getPath());
		existing.getRegistry().addAll(added.getRegistry());
		existing.getExtensions().addAll(added.getExtensions());
		existing.getUsers().addAll(added.getUsers());
		existing.getProcess().addAll(added.getProcess());
		existing.getAdvanced().addAll(added.getAdvanced());
		return convertToRuleGroupVO(existing);
	}

	@Override
	public PolicyGroupVO getPolicyGroupVO(String JSONstr) {
		return new Gson().fromJson(JSONstr, MonPolicyDetailedVO.class);
	}

	@Override
	public void calculateRulesGroupDiffToBeSaved(PolicyGroupVO policyGroupVOToBeSaved, PolicyGroupVO policyGroupVOInDB,
			PolicyGroupVO policyVOToBeInserted, PolicyGroupVO policyVOToBeDeleted) {
		// Any argument that is not a MonPolicyDetailedVO, including null, ends the call and leaves
		// the insert and delete VOs untouched.
		if (!(policyGroupVOToBeSaved instanceof MonPolicyDetailedVO && policyGroupVOInDB instanceof MonPolicyDetailedVO
				&& policyVOToBeInserted instanceof MonPolicyDetailedVO
				&& policyVOToBeDeleted instanceof MonPolicyDetailedVO)) {
			return;
		}
		MonPolicyDetailedVO save = (MonPolicyDetailedVO) policyGroupVOToBeSaved;
		MonPolicyDetailedVO inDB = (MonPolicyDetailedVO) policyGroupVOInDB;
		MonPolicyDetailedVO insert = (MonPolicyDetailedVO) policyVOToBeInserted;
		MonPolicyDetailedVO delete = (MonPolicyDetailedVO) policyVOToBeDeleted;
		// The insert and delete VOs come from getPolicyGroupVOInstance, so their lists are filled in place.
		RuleGroupUtil.fillRulesDiffs(save.getPath(), inDB.getPath(), insert.getPath(), delete.getPath());
		RuleGroupUtil.fillRulesDiffs(save.getRegistry(), inDB.getRegistry(), insert.getRegistry(), delete.getRegistry());
		RuleGroupUtil.fillRulesDiffs(save.getExtensions(), inDB.getExtensions(), insert.getExtensions(),
				delete.getExtensions());
		RuleGroupUtil.fillRulesDiffs(save.getUsers(), inDB.getUsers(), insert.getUsers(), delete.getUsers());
		RuleGroupUtil.fillRulesDiffs(save.getProcess(), inDB.getProcess(), insert.getProcess(), delete.getProcess());
		// Each section is diffed only against the same section of the database VO.
		RuleGroupUtil.fillRulesDiffs(save.getAdvanced(), inDB.getAdvanced(), insert.getAdvanced(), delete.getAdvanced());
	}

	@Override
	public PolicyGroupVO getPolicyGroupVOInstance(PolicyGroupVO policyGroupVO) {
		// Six new ArrayLists give callers mutable, non-null sections, which the diff fills in
		// place and the save conversion iterates over.
		return new MonPolicyDetailedVO(policyGroupVO, new ArrayList<MonFilePolicyUnitVO>(),
				new ArrayList<PolicyUnitVO>(), new ArrayList<PolicyUnitVO>(), new ArrayList<PolicyUnitVO>(),
				new ArrayList<PolicyUnitVO>(), new ArrayList<MonAefVO>());
	}

	@Override
	public Set<Integer> getRuleIds(PolicyGroupVO policyGroupVO) {
		// A TreeSet, so an id found in several sections or rows is counted once and the ids come
		// back in ascending order; a VO of another type gives an empty set.
		Set<Integer> ruleIds = new TreeSet<>();
		if (policyGroupVO instanceof MonPolicyDetailedVO) {
			MonPolicyDetailedVO vo = (MonPolicyDetailedVO) policyGroupVO;
			ruleIds.addAll(RuleGroupUtil.getRuleIds(vo.getPath()));
			ruleIds.addAll(RuleGroupUtil.getRuleIds(vo.getRegistry()));
			ruleIds.addAll(RuleGroupUtil.getRuleIds(vo.getExtensions()));
			ruleIds.addAll(RuleGroupUtil.getRuleIds(vo.getUsers()));
			ruleIds.addAll(RuleGroupUtil.getRuleIds(vo.getProcess()));
			ruleIds.addAll(RuleGroupUtil.getRuleIds(vo.getAdvanced()));
		}
		return ruleIds;
	}

	@Override
	public boolean isEmpty(PolicyGroupVO policyGroupVO) {
		// A VO of another type counts as not empty, unlike in getRuleIds, which gives it an empty
		// set.
		if (!(policyGroupVO instanceof MonPolicyDetailedVO)) {
			return false;
		}
		MonPolicyDetailedVO vo = (MonPolicyDetailedVO) policyGroupVO;
		// True only when all six sections are null or empty.
		return CommonUtilities.isNullOrEmpty(vo.getPath()) && CommonUtilities.isNullOrEmpty(vo.getRegistry())
				&& CommonUtilities.isNullOrEmpty(vo.getExtensions()) && CommonUtilities.isNullOrEmpty(vo.getUsers())
				&& CommonUtilities.isNullOrEmpty(vo.getProcess()) && CommonUtilities.isNullOrEmpty(vo.getAdvanced());
	}

	/**
	 * Must be set before any group is loaded or any advanced filter is saved.
	 */
	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	/**
	 * Must be set before convertToPolicyGroupVO runs, because it resolves the given user's locale.
	 */
	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}
}
