/*
 * Converts updater definitions between three forms: lists of stored rule-group rules (name/value
 * pairs), UpdaterUnitVO objects, and numbered "General_Rule_<i>" sections of PolicySettings.
 * Reading goes from rule lists through toVO, or toUpdaterVOs for a map grouped by type, into VOs.
 * Writing goes the other way through getPolicyGroupRules or addUpdaterBinary. The writers emit the
 * same rule names that the readers test for, so a VO saved as rules can be rebuilt from them. Each
 * direction branches on the same four kinds of updater: by name, by checksum, by SHA-256 checksum,
 * and service.
 */
package com.zenrivio.scor.awl.helper;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.installer.manager.InstallerUtil;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.PolicyConstants.Type;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO.UPDATER_TYPE;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class UpdaterHelper {
	/**
	 * TAG constants
	 */
	public static final String BINARY_PATH = "binary";
	/**
	 * These names are used both as rule names in rule-group rules and as keys in policy settings
	 * sections, so reading and writing stay symmetric.
	 */
	public static final String TAG = "tag";
	public static final String TYPE_VALUE = "typeValue";
	public static final String LIBRARY = "library";
	public static final String PARENT = "parent";
	public static final String INHERIT = "inherit";
	public static final String LOG = "log";
	public static final String CASE_SENSITIVE = "caseSensitive";

	/**
	 * Possible values of the VO's typeValue; they decide whether the library/parent value is
	 * stored under "library", under "parent", or not at all.
	 */
	public static final String TAG_TYPE_PARENT = "parent";
	public static final String TAG_TYPE_LIBRARY = "library";
	public static final String TAG_TYPE_NONE = "none";

	/**
	 * The checksum test runs first, so any rule list holding showas=updater is read as a checksum
	 * updater even if it also has a service "type" rule; lists that match neither test fall
	 * through to the by-name reader.
	 */
	public static UpdaterUnitVO toVO(List<RuleGroupRule> rules) {
		UpdaterUnitVO vo = null;

		// check for updater by checksum
		if (isRuleForUpdaterByChecksum(rules)) {
			vo = createUpdaterByChecksumVO(rules);
		} else if (isRuleForServiceAsUpdater(rules)) {
			vo = createServiceAsUpdaterVO(rules);
		} else {
			vo = createUpdaterByNameVO(rules);
		}

		return vo;
	}

	/**
	 * Check if the rules in lis are for updater by checksum.
	 * 
	 * @param rules
	 * @return flag {true -> updater by checksum rules, false -> not for updater
	 *         by
	 *         checksum}
	 */
	public static boolean isRuleForUpdaterByChecksum(List<RuleGroupRule> rules) {
		// Names and values are compared ignoring case, and the loop stops at the first
		// showas=updater pair found anywhere in the list.
		boolean updaterByChecksum = false;

		for (RuleGroupRule ruleGroupRule : rules) {
			String ruleName = ruleGroupRule.getName();
			String ruleVal = ruleGroupRule.getValue();
			if ("showas".equalsIgnoreCase(ruleName)
					&& "updater".equalsIgnoreCase(ruleVal)) {
				updaterByChecksum = true;
				break;
			}
		}

		return updaterByChecksum;
	}

	public static boolean isRuleForServiceAsUpdater(List<RuleGroupRule> rules) {
		// Returns true at the first rule named "type" (ignoring case) whose value the SERVICE
		// policy type's isEqual accepts; otherwise the flag keeps its initial false.
		boolean serviceAsUpdater = false;

		for (RuleGroupRule ruleGroupRule : rules) {
			String ruleName = ruleGroupRule.getName();
			String ruleTypeVal = ruleGroupRule.getValue();
			if ("type".equalsIgnoreCase(ruleName)) {
				if (UpdaterUnitVO.UPDATER_TYPE.SERVICE.getPolicyType().isEqual(ruleTypeVal))
					return true;
			}
		}

		return serviceAsUpdater;
	}

	private static UpdaterUnitVO createUpdaterByNameVO(List<RuleGroupRule> rules) {
		UpdaterUnitVO vo = new UpdaterUnitVO();
		// The defaults are set before the empty check, so even a null or empty list yields
		// typeValue "none" with an empty library/parent.
		vo.setTypeValue(TAG_TYPE_NONE);
		vo.setLibraryParent("");
		if (CommonUtilities.isNullOrEmpty(rules))
			return vo;

		// All rules of one unit are taken to share a rule id, so the first one's id stands for the
		// group.
		vo.setRuleId(rules.get(0).getRuleId());
		for (RuleGroupRule rule : rules) {
			String name = rule.getName();
			String value = rule.getValue();

			// Rule names are matched case-sensitively here, and rules with unknown names,
			// including "type", are ignored. If both library and parent have non-empty values, the
			// one met later in the list wins.
			if (BINARY_PATH.equals(name))
				vo.setBinaryPath(value);
			else if (TAG.equals(name)) {
				vo.setTag(value);
			} else if (LIBRARY.equals(name) && !value.isEmpty()) {
				vo.setLibraryParent(value);
				vo.setTypeValue(TAG_TYPE_LIBRARY);
			} else if (PARENT.equals(name) && !value.isEmpty()) {
				vo.setLibraryParent(value);
				vo.setTypeValue(TAG_TYPE_PARENT);
			} else if (INHERIT.equals(name)) {
				vo.setInherit(value);
			} else if (LOG.equals(name)) {
				vo.setLog(value);
			} else if (CASE_SENSITIVE.equals(name)) {
				vo.setCaseSensitive(value);
			}
		}

		return vo;
	}

	private static UpdaterUnitVO createServiceAsUpdaterVO(List<RuleGroupRule> rules) {
		UpdaterUnitVO vo = new UpdaterUnitVO();
		if (CommonUtilities.isNullOrEmpty(rules))
			return vo;

		vo.setRuleId(rules.get(0).getRuleId());
		for (RuleGroupRule rule : rules) {
			String name = rule.getName();
			String value = rule.getValue();

			if ("type".equalsIgnoreCase(name)) {
				// The "type" rule's own value is not copied; only its presence marks the VO as a
				// service updater.
				vo.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.SERVICE.getValue());
			} else if ("service_name".equalsIgnoreCase(name)) {
				vo.setUpdaterValue(value);
			}
		}

		return vo;
	}

	/*
	 * UPDATER SUPPORT
	 */

	public static Collection<? extends UpdaterUnitVO> getUpdaterByChecksumVOs(
			Map<Integer, List<RuleGroupRule>> map) {
		List<UpdaterUnitVO> updaterList = new ArrayList<>();
		if (map == null)
			return updaterList;

		// Map keys are not used. Lists without showas=updater produce null and are skipped, so the
		// result can be shorter than the map.
		for (Entry<Integer, List<RuleGroupRule>> entry : map.entrySet()) {
			List<RuleGroupRule> rules = entry.getValue();
			UpdaterUnitVO vo = getUpdaterByChecksumVO(rules);
			if (vo == null)
				continue;

			updaterList.add(vo);
		}

		return updaterList;
	}

	/**
	 * Returns null, not an empty VO, when the list lacks the showas=updater marker, so callers
	 * must test for null.
	 */
	public static UpdaterUnitVO getUpdaterByChecksumVO(List<RuleGroupRule> rules) {
		UpdaterUnitVO vo = null;

		if (isRuleForUpdaterByChecksum(rules)) {
			vo = createUpdaterByChecksumVO(rules);
		}

		return vo;
	}

	private static UpdaterUnitVO createUpdaterByChecksumVO(List<RuleGroupRule> rules) {
		return InstallerUtil.getUpdaterByChecksumVO(rules);
	}

	/**
	 * i is the first free section index. Each updater takes one section and the next free index is
	 * returned; for example, i=3 with two updaters writes General_Rule_3 and General_Rule_4 and
	 * returns 5. Any updater type other than the three named ones, including null, is written as
	 * by-name.
	 */
	public static int addUpdaterBinary(int i, PolicySettings ps,
			List<UpdaterUnitVO> updaters) {

		for (UpdaterUnitVO updaterUnitVO : updaters) {
			// if updater_type is checksum then add build rule
			if (UPDATER_TYPE.CHECKSUM.equals(updaterUnitVO.getUpdaterType())) {
				addUpdaterByChecksumToSettings(i, ps, updaterUnitVO);
			} else if (UPDATER_TYPE.CHECKSUM256.equals(updaterUnitVO.getUpdaterType())) {
				addUpdaterByChecksum256ToSettings(i, ps, updaterUnitVO);
			} else if (UPDATER_TYPE.SERVICE.equals(updaterUnitVO.getUpdaterType())) {
				addServiceAsUpdaterToSettings(i, ps, updaterUnitVO);
			} else {
				addUpdaterByNameToSettings(i, ps, updaterUnitVO);
			}
			i++;
		}

		return i;
	}

	private static void addUpdaterByNameToSettings(int i, PolicySettings ps,
			UpdaterUnitVO updaterUnitVO) {
		String settingTag = "General_Rule_" + i;
		String tagType = updaterUnitVO.getTypeValue();
		// The type is written with toString() of UPDATER_BINARY, while the checksum writers use
		// getValue() of their type.
		ps.addSetting(settingTag, "type",
				PolicyConstants.Type.UPDATER_BINARY.toString());
		// The binary path section key is filled from the VO's updaterValue, not from binaryPath.
		ps.addSetting(settingTag, BINARY_PATH, updaterUnitVO.getUpdaterValue());
		ps.addSetting(settingTag, TAG, updaterUnitVO.getTag());
		// A typeValue of "none", or any other value, writes neither library nor parent.
		if (TAG_TYPE_LIBRARY.equals(tagType)) {
			ps.addSetting(settingTag, LIBRARY, updaterUnitVO.getLibraryParent());
		} else if (TAG_TYPE_PARENT.equals(tagType)) {
			ps.addSetting(settingTag, PARENT, updaterUnitVO.getLibraryParent());
		}
		ps.addSetting(settingTag, INHERIT, updaterUnitVO.getInherit());
		ps.addSetting(settingTag, LOG, updaterUnitVO.getLog());
		// A null or empty case-sensitivity value is written as "false".
		ps.addSetting(settingTag, CASE_SENSITIVE,
				CommonUtilities.isNullOrEmpty(updaterUnitVO.getCaseSensitive()) ? "false"
						: updaterUnitVO.getCaseSensitive());
	}

	public static void addUpdaterByChecksumToSettings(int i, PolicySettings ps,
			UpdaterUnitVO updaterUnitVO) {
		// Writes nothing on a type mismatch; the caller in addUpdaterBinary still advances the
		// index, because it only calls this for matching types.
		if (!UPDATER_TYPE.CHECKSUM.equals(updaterUnitVO.getUpdaterType()))
			return;

		String section = "General_Rule_" + i;
		ps.addSetting(section, "type", PolicyConstants.Type.INSTALLER.getValue());
		ps.addSetting(section, "cksum", updaterUnitVO.getUpdaterValue());
		ps.addSetting(section, "tag", updaterUnitVO.getTag());
		// The ruletype and showas=updater entries mark this installer section as an updater rather
		// than a plain installer rule.
		ps.addSetting(section, "ruletype", "checksum");
		ps.addSetting(section, "showas", "updater");
	}

	public static void addUpdaterByChecksum256ToSettings(int i, PolicySettings ps,
			UpdaterUnitVO updaterUnitVO) {
		if (!UPDATER_TYPE.CHECKSUM256.equals(updaterUnitVO.getUpdaterType()))
			return;

		String section = "General_Rule_" + i;
		ps.addSetting(section, "type", PolicyConstants.Type.INSTALLER.getValue());
		// Same layout as the checksum section, but the hash goes under "cksum256" and ruletype is
		// "checksum256".
		ps.addSetting(section, "cksum256", updaterUnitVO.getUpdaterValue());
		ps.addSetting(section, "tag", updaterUnitVO.getTag());
		ps.addSetting(section, "ruletype", "checksum256");
		ps.addSetting(section, "showas", "updater");
	}

	public static void addServiceAsUpdaterToSettings(int i,
			PolicySettings ps, UpdaterUnitVO updaterUnitVO) {
		if (!UPDATER_TYPE.SERVICE.equals(updaterUnitVO.getUpdaterType()))
			return;

		String section = "General_Rule_" + i;
		// The section type comes from the SERVICE enum's policy type, the same value
		// isRuleForServiceAsUpdater checks when reading rules back.
		ps.addSetting(section, "type", UPDATER_TYPE.SERVICE.getPolicyType().getValue());
		ps.addSetting(section, "service_name", updaterUnitVO.getUpdaterValue());
	}

	public static List<RuleGroupRule> getPolicyRules(UpdaterUnitVO vo,
			int groupId, int grpUnitCounter) {
		List<RuleGroupRule> rules = null;
		if (UPDATER_TYPE.CHECKSUM.equals(vo.getUpdaterType())) {
			rules = createRulesForUpdaterByChecksum(vo, groupId, grpUnitCounter);
		} else if (UPDATER_TYPE.CHECKSUM256.equals(vo.getUpdaterType())) {
			rules = createRulesForUpdaterByChecksum256(vo, groupId, grpUnitCounter);
		} else if (UPDATER_TYPE.SERVICE.equals(vo.getUpdaterType())) {
			rules = createRulesForServiceAsUpdater(vo, groupId, grpUnitCounter);
		} else {
			rules = createRulesForUpdaterByName(vo, groupId, grpUnitCounter);
		}

		return rules;
	}

	private static List<RuleGroupRule> createRulesForUpdaterByName(
			UpdaterUnitVO vo, int groupId, int grpUnitCounter) {
		// Produces the rule names createUpdaterByNameVO reads back. Unlike the settings writer, it
		// takes the path from binaryPath and stores caseSensitive without defaulting it to
		// "false".
		List<RuleGroupRule> rules = new ArrayList<>();

		String binaryPath = vo.getBinaryPath();
		String tag = vo.getTag();
		String typeValue = vo.getTypeValue();
		String libraryParen = vo.getLibraryParent();
		String inherit = vo.getInherit();
		String log = vo.getLog();
		String caseSensitive = vo.getCaseSensitive();

		// binary
		rules.add(RuleGroupUtil.createRule(groupId, UpdaterHelper.BINARY_PATH,
				binaryPath, grpUnitCounter));

		// tag
		rules.add(RuleGroupUtil
				.createRule(groupId, UpdaterHelper.TAG, tag, grpUnitCounter));

		// parent or library
		if (TAG_TYPE_PARENT.equals(typeValue)) {
			// Only one of parent or library is stored, chosen by typeValue; with "none", neither
			// rule is written and reading back gives the "none" default again.
			rules.add(RuleGroupUtil.createRule(groupId, UpdaterHelper.PARENT,
					libraryParen, grpUnitCounter));
		} else if (TAG_TYPE_LIBRARY.equals(typeValue)) {
			rules.add(RuleGroupUtil.createRule(groupId, UpdaterHelper.LIBRARY,
					libraryParen, grpUnitCounter));
		}

		// inherit
		rules.add(RuleGroupUtil.createRule(groupId, UpdaterHelper.INHERIT,
				inherit, grpUnitCounter));

		// log
		rules.add(RuleGroupUtil.createRule(groupId, UpdaterHelper.LOG, log,
				grpUnitCounter));

		// case sensitive
		rules.add(RuleGroupUtil.createRule(groupId,
				UpdaterHelper.CASE_SENSITIVE, caseSensitive, grpUnitCounter));

		// type
		rules.add(RuleGroupUtil.createRule(groupId, "type",
				PolicyConstants.Type.UPDATER_BINARY.toString(), grpUnitCounter));

		return rules;
	}

	private static List<RuleGroupRule> createRulesForUpdaterByChecksum(
			UpdaterUnitVO vo, int groupID, int grpUnitCounter) {
		List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();
		// type
		rules.add(RuleGroupUtil.createRule(groupID, "type",
				PolicyConstants.Type.INSTALLER.getValue(), grpUnitCounter));

		// checksum
		rules.add(RuleGroupUtil.createRule(groupID, "cksum",
				vo.getUpdaterValue(), grpUnitCounter));

		// tag
		rules.add(RuleGroupUtil.createRule(groupID, "tag",
				vo.getTag(), grpUnitCounter));

		// rule type
		rules.add(RuleGroupUtil.createRule(groupID, "ruletype",
				"checksum", grpUnitCounter));

		// show as
		rules.add(RuleGroupUtil.createRule(groupID, "showas",
				"updater", grpUnitCounter));

		return rules;
	}

	private static List<RuleGroupRule> createRulesForUpdaterByChecksum256(
			UpdaterUnitVO vo, int groupID, int grpUnitCounter) {

		// Rules for a SHA-256 checksum updater; the same five-rule layout as the checksum case,
		// with the cksum256 name and ruletype value.
		List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();
		// type
		rules.add(RuleGroupUtil.createRule(groupID, "type",
				PolicyConstants.Type.INSTALLER.getValue(), grpUnitCounter));

		// checksum256
		rules.add(RuleGroupUtil.createRule(groupID, "cksum256",
				vo.getUpdaterValue(), grpUnitCounter));

		// tag
		rules.add(RuleGroupUtil.createRule(groupID, "tag",
				vo.getTag(), grpUnitCounter));

		// rule type
		rules.add(RuleGroupUtil.createRule(groupID, "ruletype",
				"checksum256",
				grpUnitCounter));

		// show as
		rules.add(RuleGroupUtil.createRule(groupID, "showas",
				"updater", grpUnitCounter));

		return rules;
	}

	private static List<RuleGroupRule> createRulesForServiceAsUpdater(
			UpdaterUnitVO vo, int groupID, int grpUnitCounter) {
		// Writes a "type" rule holding the SERVICE policy type value, which
		// isRuleForServiceAsUpdater matches when the rules are read back.
		List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();

		// type
		rules.add(RuleGroupUtil.createRule(groupID, "type",
				UPDATER_TYPE.SERVICE.getPolicyType().getValue(), grpUnitCounter));

		// service name
		rules.add(RuleGroupUtil.createRule(groupID, "service_name", vo.getUpdaterValue(),
				grpUnitCounter));

		return rules;
	}

	public static List<UpdaterUnitVO> toVOs(
			Map<Integer, List<RuleGroupRule>> updaterRuleMap) {

		// Unlike getUpdaterByChecksumVOs, nothing here filters out null VOs; every map entry adds
		// whatever toVO returns.
		List<UpdaterUnitVO> result = new ArrayList<>();
		if (updaterRuleMap == null)
			return result;

		for (Entry<Integer, List<RuleGroupRule>> entry : updaterRuleMap.entrySet()) {
			UpdaterUnitVO vo = UpdaterHelper.toVO(entry.getValue());
			result.add(vo);
		}
		return result;
	}

	public static List<UpdaterUnitVO> toUpdaterVOs(
			Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap) {

		// grpRulesMap is keyed by rule type value. A missing key gives null from get, and each
		// helper then returns an empty list, so absent types just add nothing.
		List<UpdaterUnitVO> updaters = new ArrayList<>();
		Collection<? extends UpdaterUnitVO> updatersForType;

		// for TYPE = updater_binary
		Map<Integer, List<RuleGroupRule>> updaterRuleMap = grpRulesMap
				.get(Type.UPDATER_BINARY.getValue());
		updatersForType = UpdaterHelper.toVOs(updaterRuleMap);
		updaters.addAll(updatersForType);

		// for TYPE = INSTALLER, RULETYPE = "CHECKSUM", SHOW AS = "UPDATER"

		Map<Integer, List<RuleGroupRule>> installerRuleMap = grpRulesMap
				.get(Type.INSTALLER.getValue());
		// The installer bucket also holds ordinary installer rules; only those marked
		// showas=updater become updaters here.
		updatersForType = UpdaterHelper.getUpdaterByChecksumVOs(installerRuleMap);
		updaters.addAll(updatersForType);
		
		// for service as updater
		Map<Integer, List<RuleGroupRule>> serviceAsUpdaterMap = grpRulesMap.get(Type.SERVICE_AS_UPDATER.getValue());
		updatersForType = UpdaterHelper.toVOs(serviceAsUpdaterMap);
		updaters.addAll(updatersForType);

		return updaters;
	}

	public static List<RuleGroupRule> getPolicyGroupRules(
			Collection<UpdaterUnitVO> updaterRules, int groupId) {
		List<RuleGroupRule> rules = new ArrayList<>();
		// The counter numbers the updaters from 0 in iteration order, so three updaters get
		// counters 0, 1 and 2, keeping each updater's rules grouped apart from the others.
		int i = 0;
		for (UpdaterUnitVO updaterUnitVO : updaterRules) {
			// create rules
			rules.addAll(UpdaterHelper.getPolicyRules(updaterUnitVO, groupId, i));
			i++;
		}
		return rules;
	}
}
