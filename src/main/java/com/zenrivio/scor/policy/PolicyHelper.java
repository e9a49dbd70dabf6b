/*
 * Converts between stored policy settings and the UI value objects used to edit them, in both
 * directions. Settings are sections of name/value pairs: group metadata sits in the "scor_info"
 * section, and each rule sits in a section named "General_Rule_" plus a number, whose "type" value
 * decides how its other keys are read. Readers such as getPolicyGroup and
 * getDirectoryDiffMonUnitVOFrom undo what writers such as addPolicyInfoSection and
 * addMonDirectorySettingsTo store. Writers that fill rule sections return the next unused section
 * number, so callers can chain them. The general-policy loaders read only the first settings
 * object of the collection they are given. All methods are static and share no state apart from
 * the logger.
 */
package com.zenrivio.scor.policy;

import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.installer.manager.InstallerUtil;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.CliPaswordUnitVO;
import com.zenrivio.scor.policy.ui.vo.EventMessageAttrVo;
import com.zenrivio.scor.policy.ui.vo.EventMessageVO;
import com.zenrivio.scor.policy.ui.vo.ExecutionControlVO;
import com.zenrivio.scor.policy.ui.vo.InvAefVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.policy.ui.vo.MonFilePolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;
import com.zenrivio.scor.policy.ui.vo.ReputationFeatureVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;
import com.zenrivio.scor.ui.SelectBeanItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.log4j.Logger;

public class PolicyHelper {

	private static final Logger LOGGER = SCLogger.getLogger();

	/**
	 * Reads back the four keys that the five-argument addPolicyInfoSection writes into
	 * "scor_info". ps must be non-null, because its id and name are logged before any setting is
	 * read.
	 */
	public static PolicyGroupVO getPolicyGroup(PolicySettings ps) {
		LOGGER.debug("Getting PolicyGroup by PolicySettings: ID > " + ps.getId() + " NAME > " + ps.getName());
		String section = "scor_info";
		String group_name = ps.getSetting(section, "group_name");
		String group_type = ps.getSetting(section, "group_type");
		String grpPlatforms = ps.getSetting(section, "platforms");
		String grpReadOnly = ps.getSetting(section, "readOnly");
		return new PolicyGroupVO(group_name, grpPlatforms, grpReadOnly, group_type);
	}

	/**
	 * Only the "pattern" and "action" keys are read; a stored "type" or any other key in the
	 * section is ignored.
	 */
	public static PolicyUnitVO getProfileUnitVO(String section, PolicySettings ps) {
		String pattern = ps.getSetting(section, "pattern");
		String action = ps.getSetting(section, "action");
		return new PolicyUnitVO(pattern, action);
	}

	/**
	 * The encoding key is passed through unchanged and also turned into a display label for the
	 * locale; a missing or empty key gives an empty label rather than a lookup.
	 */
	public static MonFilePolicyUnitVO getMonFileUnitVOFrom(PolicySettings ps, String section, OrionUser orionUser, Resource resource, Locale locale) {
		String pattern = ps.getSetting(section, "pattern");
		String action = ps.getSetting(section, "action");
		String enableTracking = ps.getSetting(section, "file-diff");
		String fileEncoding = ps.getSetting(section, "file-encoding");
		String fileEncodingLocalizedValue = getFileEncodingLocalizedValue(resource, fileEncoding, locale);

		return new MonFilePolicyUnitVO(pattern, action, enableTracking, fileEncoding, fileEncodingLocalizedValue);
	}
	
	
	/**
	 * Rebuilds a directory-tracking unit written by addMonDirectorySettingsTo. The unit is always
	 * marked as a directory with file tracking enabled, whatever the section holds, because those
	 * two values are constants here and are not read from the settings.
	 */
	public static MonFilePolicyUnitVO getDirectoryDiffMonUnitVOFrom(PolicySettings ps, String section, OrionUser orionUser, Resource resource, Locale locale) {
		
		MonFilePolicyUnitVO directoryMonFileUnitVO  = new MonFilePolicyUnitVO();
		directoryMonFileUnitVO.setIsDirectory(MonFilePolicyUnitVO.IS_DIR.TRUE.getValue());
		String fileTracking = MonFilePolicyUnitVO.FILE_DIFF.ENABLED.getValue();
		String recurseDir = ps.getSetting(section, "recurse-dir");
		directoryMonFileUnitVO.setIsRecurse(recurseDir);
		
		// The counts pass through the VO and are then given to Integer.parseInt, so a missing or
		// non-numeric count throws NumberFormatException; "0" yields an empty list.
		String includePatternsCountInputValue = ps.getSetting(section, "include-pattern-count");
		directoryMonFileUnitVO.setIncludePatternsCount(includePatternsCountInputValue);
		
		String excludePatternCountInputValue = ps.getSetting(section, "exclude-pattern-count");
		directoryMonFileUnitVO.setExcludePatternsCount(excludePatternCountInputValue);
		
		int includePatternsCount = Integer.parseInt(directoryMonFileUnitVO.getIncludePatternsCount()); 
		// Example: an include count of "2" reads include-pattern_1 and include-pattern_2 from this
		// section, in that order.
		List<String> includePatterns = createPatternList(section, ps, includePatternsCount, "include-pattern_");
		directoryMonFileUnitVO.setIncludePatterns(includePatterns);
		
		int excludePatternsCount = Integer.parseInt(directoryMonFileUnitVO.getExcludePatternsCount());
		List<String> excludePatterns = createPatternList(section, ps, excludePatternsCount, "exclude-pattern_");
		directoryMonFileUnitVO.setExcludePatterns(excludePatterns);
		
		// The directory path is stored under the same "pattern" key that file rules use.
		directoryMonFileUnitVO.setField(ps.getSetting(section, "pattern"));
		
		String fileEncodingKey = ps.getSetting(section, "file-encoding");
		String fileEncodingLocalizedValue = getFileEncodingLocalizedValue(resource, fileEncodingKey, locale);
		
		directoryMonFileUnitVO.setFileTrackingOptions(fileTracking, fileEncodingKey, fileEncodingLocalizedValue);
		return directoryMonFileUnitVO;
	}

	/**
	 * A null or empty key returns "" without calling RuleGroupUtil; any other key is localised
	 * through RuleGroupUtil for the given locale.
	 */
	private static String getFileEncodingLocalizedValue(Resource resource, String fileEncodingKey, Locale locale) {
		String fileEncodingLocalizedValue = null;
		if(CommonUtilities.isNullOrEmpty(fileEncodingKey)){
			fileEncodingLocalizedValue = "";
		}else{
			fileEncodingLocalizedValue = RuleGroupUtil.getFileEncodingLocalizedValue(locale, resource, fileEncodingKey);
		}
		return fileEncodingLocalizedValue;
	}

	/**
	 * Reads the keys prefix+1 through prefix+patternsCount inclusive, so the list has exactly
	 * patternsCount entries when the count is positive and none when it is zero or negative. A key
	 * absent from the section still adds whatever getSetting returns for it, keeping positions
	 * aligned with the stored numbering.
	 */
	private static List<String> createPatternList(String section, PolicySettings ps, int patternsCount, String patternPrefix) {
		List<String> patternList = new ArrayList<String>();
		for(int patternIndex=MULTIPRAT_PARAM_START_INDEX; patternIndex<=patternsCount; patternIndex++){
			patternList.add(ps.getSetting(section, patternPrefix + patternIndex));
		}
		return patternList;
	}

	/**
	 * Pattern numbering starts at 1, matching addMonDirectorySettingsTo, which increments its
	 * counter before writing each key.
	 */
	private static final int MULTIPRAT_PARAM_START_INDEX = 1;
	
	/**
	 * A "showas" value of "updater", in any letter case, selects the checksum form; any other
	 * value, including a missing one, selects the name form.
	 */
	public static UpdaterUnitVO getUpdaterBinaryVO(String section, PolicySettings settings) {
		String showAs = settings.getSetting(section, "showas");
		if ("updater".equalsIgnoreCase(showAs)) {
			return PolicyHelper.getUpdaterByChecksum(section, settings);
		}
		return PolicyHelper.getUpdaterByName(section, settings);
	}

	/**
	 * Parent takes precedence over library: when both are set the type is "parent" and the parent
	 * value is used; when neither is set the type stays "none" and the library/parent value is "".
	 */
	private static UpdaterUnitVO getUpdaterByName(String section, PolicySettings settings) {
		String libraryParent = "";
		String typeValue = "none";

		String binaryPath = settings.getSetting(section, "binary");
		String tag = settings.getSetting(section, "tag");
		String library = settings.getSetting(section, "library");
		String parent = settings.getSetting(section, "parent");
		String inherit = settings.getSetting(section, "inherit");
		String log = settings.getSetting(section, "log");
		String caseSensitive = settings.getSetting(section, "caseSensitive");

		if (CommonUtilities.isNotEmpty(parent)) {
			libraryParent = parent;
			typeValue = "parent";
		} else if (CommonUtilities.isNotEmpty(library)) {
			libraryParent = library;
			typeValue = "library";
		}

		UpdaterUnitVO vo = new UpdaterUnitVO(binaryPath, tag, typeValue, libraryParent, inherit, log, caseSensitive);
		return vo;
	}

	/**
	 * The MD5-style "cksum" wins when non-empty; otherwise "cksum256" is used and marked
	 * CHECKSUM256, even if it is empty too.
	 */
	private static UpdaterUnitVO getUpdaterByChecksum(String section, PolicySettings settings) {
		String checksum = settings.getSetting(section, "cksum");
		String checkSum256 = settings.getSetting(section, "cksum256");
		String tagValue = settings.getSetting(section, "tag");

		UpdaterUnitVO updaterVO = new UpdaterUnitVO();
		updaterVO.setTag(tagValue);
		if (CommonUtilities.isNotEmpty(checksum)) {
			updaterVO.setUpdaterValue(checksum);
			updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM.getValue());
		} else {
			updaterVO.setUpdaterValue(checkSum256);
			updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM256.getValue());
		}
		return updaterVO;
	}

	/**
	 * Only the service name and the SERVICE marker are set; the tag and the other fields keep the
	 * VO's defaults.
	 */
	public static UpdaterUnitVO getServiceAsUpdater(String section, PolicySettings settings) {
		String serviceName = settings.getSetting(section, "service_name");

		UpdaterUnitVO updaterVO = new UpdaterUnitVO();
		updaterVO.setUpdaterValue(serviceName);
		updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.SERVICE.getValue());
		return updaterVO;
	}

	public static InstallerUnitVO getInstallerUnitVO(String section, PolicySettings ps) {
		String checksum = ps.getSetting(section, "cksum");
		String checksum256 = ps.getSetting(section, "cksum256");
		String version = ps.getSetting(section, "version");
		String makeBy = ps.getSetting(section, "ruletype");
		String vendor = ps.getSetting(section, "vendor");
		String tagValue = ps.getSetting(section, "tag");

		String prodName = null;
		String ver = null;
		// InstallerUtil splits the stored "version" string; the first part becomes the product
		// name and the second, when present, the version. A one-part result gives an empty version
		// string rather than null.
		String[] appVer = InstallerUtil.getSplitVersion(version);

		prodName = appVer[0];
		if (appVer.length > 1) {
			ver = appVer[1];
		}
		if (ver == null) {
			ver = "";
		}

		// As with updaters, a non-empty "cksum" is preferred and "cksum256" is used only
		// otherwise.
		if (CommonUtilities.isNotEmpty(checksum)) {
			return new InstallerUnitVO(prodName, ver, checksum, makeBy, vendor, tagValue);
		}

		return new InstallerUnitVO(prodName, ver, checksum256, makeBy, vendor, tagValue);
	}

	public static TrustedDirectoriesVO getTrustedDirectoriesVO(String section, PolicySettings ps) {
		String path = ps.getSetting(section, "path");
		String action = ps.getSetting(section, "action");
		String updater = ps.getSetting(section, "updater");
		return new TrustedDirectoriesVO(path, action, updater);
	}

	/**
	 * The result defaults to "Allow"; only the checks below can turn it into "Ban".
	 */
	public static AllowBanBinaryVO getBinaryVOForSearchTypeFileName(String section, PolicySettings ps) {
		String allowBan = "Allow";
		String fileName = ps.getSetting(section, "file");
		String tag = ps.getSetting(section, "tag");
		String authUnauth = ps.getSetting(section, "always_auth");
		// "always_unauth" is consulted only when "always_auth" is absent. Any present
		// "always_auth" value keeps "Allow", and "Ban" needs "always_unauth" to be exactly "true",
		// case-sensitive.
		if (authUnauth == null) {
			authUnauth = ps.getSetting(section, "always_unauth");
			if ("true".equals(authUnauth)) {
				allowBan = "Ban";
			}
		}
		return new AllowBanBinaryVO(tag, allowBan, "File Name", fileName);
	}

	/**
	 * This methode returns the execution control VO
	 */
	public static ExecutionControlVO getExecControlVOFromBlockInteractive(String section, PolicySettings ps) {
		String fileName = ps.getSetting(section, "file");
		// Only the file name comes from the section; the action is always BLOCK_INTERACTIVE and
		// the third argument starts as an empty list.
		return new ExecutionControlVO(PolicyConstants.EXEC_CONTROL_ACTION.BLOCK_INTERACTIVE.getKey(), fileName, new ArrayList<>());
	}

	public static AllowBanBinaryVO getBinaryVOForSearchTypeCkSum(String section, PolicySettings ps) {
		String checkSum = ps.getSetting(section, "cksum");
		String action = ps.getSetting(section, "action");
		String tag = ps.getSetting(section, "tag");
		String checkSum256 = ps.getSetting(section, "cksum256");
		// The search-type label, "Checksum" or "Checksum256", records which kind of value is
		// carried as the search value.
		if (CommonUtilities.isNotEmpty(checkSum)) {
			return new AllowBanBinaryVO(tag, action, "Checksum", checkSum);
		}
		return new AllowBanBinaryVO(tag, action, "Checksum256", checkSum256);
	}

	public static PolicySettings getNewPso(PolicyObject po, PolicyGroupVO groupVO) {
		PolicySettings ps = new PolicySettings();
		// A random UUID is appended to the group name so that several settings objects made for
		// the same group get distinct names.
		ps.setName(groupVO.getGroupName() + UUID.randomUUID());
		ps.setTypeID(po.getTypeID());
		PolicyHelper.addPolicyInfoSection(ps, groupVO);
		return ps;
	}
	
	/**
	 * Same as getNewPso but without the "scor_info" section, so getPolicyGroup cannot read group
	 * metadata from the result until the caller adds it.
	 */
	public static PolicySettings getNewPsoWithoutScorInfo(PolicyObject po, PolicyGroupVO groupVO) {
		PolicySettings ps = new PolicySettings();
		ps.setName(groupVO.getGroupName() + UUID.randomUUID());
		ps.setTypeID(po.getTypeID());
		return ps;
	}

	/**
	 * Writes three of the four group keys; "readOnly" is written only by the five-argument
	 * overload.
	 */
	public static void addPolicyInfoSection(PolicySettings pso, String os, String group_name, String group_type) {
		pso.addSetting("scor_info", "platforms", os);
		pso.addSetting("scor_info", "group_name", group_name);
		pso.addSetting("scor_info", "group_type", group_type);
	}
	
	public static void addPolicyInfoSection(PolicySettings pso, String os, String group_name, String group_type, String readOnly) {
		addPolicyInfoSection(pso, os, group_name, group_type);
		pso.addSetting("scor_info","readOnly", readOnly);
	}

	/**
	 * Copies all four group fields, so the result reads back through getPolicyGroup into an
	 * equivalent group.
	 */
	public static void addPolicyInfoSection(PolicySettings pso, PolicyGroupVO group) {
		addPolicyInfoSection(pso, group.getPlatform(), group.getGroupName(), group.getType(), group.getReadOnly());
	}

	/**
	 * Removes exactly the four keys that the five-argument addPolicyInfoSection writes; rule
	 * sections are left untouched.
	 */
	public static void removePolicyInfoSection(PolicySettings pso) {
		pso.removeSetting("scor_info", "platforms");
		pso.removeSetting("scor_info", "group_name");
		pso.removeSetting("scor_info", "group_type");
		pso.removeSetting("scor_info", "readOnly");
	}

	/**
	 * Copies a stored rule group into a settings object: group metadata first, then one
	 * "General_Rule_" section for each list of rules.
	 */
	public static void preparePolicySetting(RuleGroup grp, PolicySettings pso) {
		PolicyGroupVO vo = RuleGroup.toVO(grp);
		// Read-only is forced to "true" before writing, so settings built from a rule group always
		// read back as read-only regardless of the group's own flag.
		vo.setReadOnly(Boolean.TRUE.toString());
		PolicyHelper.addPolicyInfoSection(pso, vo);

		for (Map<Integer, List<RuleGroupRule>> ruleMap : grp.getRuleMapByRuleId()) {
			for (List<RuleGroupRule> pl : ruleMap.values()) {
				// Empty lists are skipped because the section name is taken from the first
				// element.
				if (CommonUtilities.isNullOrEmpty(pl)) {
					continue;
				}
				// The section number comes from the first rule's id, and every rule of the list is
				// written into that section. Example: a list whose first rule has id 7 fills
				// General_Rule_7 with each rule's name/value pair.
				String settingTag = "General_Rule_" + pl.get(0).getRuleId();
				for (RuleGroupRule rule : pl) {
					pso.addSetting(settingTag, rule.getName(), rule.getValue());
				}
			}
		}
	}

	/**
	 * Each unit gets its own section starting at i, and the return value is the next unused
	 * number. Example: i = 3 with two units writes General_Rule_3 and General_Rule_4 and returns
	 * 5, ready for the next writer.
	 */
	public static int addToSettings(int i, PolicySettings pso, List<PolicyUnitVO> monrules, PolicyConstants.Type type) {
		int index = i;
		for (PolicyUnitVO monRule : monrules) {
			pso.addSetting("General_Rule_" + index, "pattern", monRule.getField());
			pso.addSetting("General_Rule_" + index, "action", monRule.getFilter());
			pso.addSetting("General_Rule_" + index, "type", type.toString());
			index++;
		}
		return index;
	}

	/**
	 * Adds list of monitoring policies to policy settings object
	 */
	public static int addMonFilePoliciesTo(PolicySettings policySettingsObj, int nextSectionIndex, List<MonFilePolicyUnitVO> monFilePolicies) {
		// Works like addToSettings: one section per policy, starting at nextSectionIndex,
		// returning the next unused number.
		int sectionCounter = nextSectionIndex;
		for (MonFilePolicyUnitVO monFilePolicy : monFilePolicies) {
			// Only DIRECTORY_TRACKING units get the directory layout; every other type is written
			// as a plain file rule.
			if(PolicyConstants.Type.DIRECTORY_TRACKING.equals(monFilePolicy.getType())){
				addMonDirectorySettingsTo(policySettingsObj, sectionCounter, monFilePolicy);
			}else{
				addMonFileSettingsTo(policySettingsObj, sectionCounter, monFilePolicy);
			}
			sectionCounter++;
		}

		return sectionCounter;
	}

	/**
	 * Writes the layout that getDirectoryDiffMonUnitVOFrom reads back: path, encoding, type,
	 * recursion flag, the numbered patterns and their two counts.
	 */
	private static void addMonDirectorySettingsTo(PolicySettings pso, int index, MonFilePolicyUnitVO monRule) {
		pso.addSetting("General_Rule_" + index, "pattern", monRule.getField());
		pso.addSetting("General_Rule_" + index, "file-encoding", monRule.getFileEncodingKey());
		pso.addSetting("General_Rule_" + index, "type", PolicyConstants.Type.DIRECTORY_TRACKING.getValue());
		pso.addSetting("General_Rule_" + index, "recurse-dir", monRule.getIsRecurse());
		
		// Blank or null patterns are skipped and the numbering closes up. Example: include
		// patterns ["a", "", "b"] are stored as include-pattern_1 = a and include-pattern_2 = b
		// with a count of 2.
		int includePatternCount=0;
		for(String includePattern : monRule.getIncludePatterns()){
			if(CommonUtilities.isNullOrEmpty(includePattern)){
				continue;
			}
			includePatternCount++;
			pso.addSetting("General_Rule_" + index, "include-pattern_" + includePatternCount, includePattern);
		}
		
		int excludePatternCount=0;
		for(String excludePattern : monRule.getExcludePatterns()){
			if(CommonUtilities.isNullOrEmpty(excludePattern)){
				continue;
			}
			excludePatternCount++;
			pso.addSetting("General_Rule_" + index, "exclude-pattern_" + excludePatternCount, excludePattern);
		}
		
		// The counts equal the number of non-blank patterns actually written, which is what
		// createPatternList needs in order to read exactly those keys back.
		pso.addSetting("General_Rule_" + index, "include-pattern-count", includePatternCount+"");
		pso.addSetting("General_Rule_" + index, "exclude-pattern-count", excludePatternCount+"");
	}
	
	/**
	 * "file-diff" and "file-encoding" are written only when non-empty, so a reader sees them as
	 * absent rather than blank; the type is always FILE.
	 */
	private static void addMonFileSettingsTo(PolicySettings pso, int index, MonFilePolicyUnitVO monRule) {
		pso.addSetting("General_Rule_" + index, "pattern", monRule.getField());
		pso.addSetting("General_Rule_" + index, "action", monRule.getFilter());
        String fileTracking = monRule.getFileTracking();
        if (CommonUtilities.isNotEmpty(fileTracking)) {
            pso.addSetting("General_Rule_" + index, "file-diff", fileTracking);
        }
        String fileEncoding = monRule.getFileEncodingKey();
        if (CommonUtilities.isNotEmpty(fileEncoding)) {
            pso.addSetting("General_Rule_" + index, "file-encoding", fileEncoding);
        }		
		pso.addSetting("General_Rule_" + index, "type", PolicyConstants.Type.FILE.getValue());
    }	
	

	/**
	 * Returns three rules that share the index i, which ties them to one logical rule: pattern,
	 * action and the type's toString() value.
	 */
	public static List<RuleGroupRule> getPolicyRules(PolicyUnitVO vo, PolicyConstants.Type type,int groupId, int i) {
		List<RuleGroupRule> result = new ArrayList<RuleGroupRule>();
		result.add(RuleGroupUtil.createRule(groupId,"pattern", vo.getField(), i));
		result.add(RuleGroupUtil.createRule(groupId,"action",   vo.getFilter(), i));
		result.add(RuleGroupUtil.createRule(groupId,"type",   type.toString(), i));
		return result;
	}

	/**
	 * Names match ignoring case, and a later rule with the same name overwrites an earlier one.
	 * Rules with any other name, such as "type", are ignored, and an empty list gives an unset VO.
	 */
	public static PolicyUnitVO toPolicyUnitVO(List<RuleGroupRule> rules) {
		PolicyUnitVO unitVO = new PolicyUnitVO();

		for (RuleGroupRule rule : rules) {
			String name = rule.getName();
			String value = rule.getValue();
			if ("pattern".equalsIgnoreCase(name)) {
				unitVO.setField(value);
			}

			if ("action".equalsIgnoreCase(name)) {
				unitVO.setFilter(value);
			}
		}

		return unitVO;
	}

	/**
	 * True only when "block_interactive" equals "true" ignoring case; a null or empty value gives
	 * false.
	 */
	public static boolean isBlockInteractiveAtttr(String section, PolicySettings policySetting) {
		String isBlockInteractive = policySetting.getSetting(section, "block_interactive");
		return ((!CommonUtilities.isNullOrEmpty(isBlockInteractive)) && "true".equalsIgnoreCase(isBlockInteractive));
	}

	/**
	 * Same test as isBlockInteractiveAtttr, applied to the "is_general_attr" key.
	 */
	public static boolean isGeneralAttr(String section, PolicySettings policySetting) {
		String isGeneralAttr = policySetting.getSetting(section, "is_general_attr");
		return ((!CommonUtilities.isNullOrEmpty(isGeneralAttr)) && "true".equalsIgnoreCase(isGeneralAttr));
	}

	/**
	 * Merges the rule lists of the new group into the existing group in place. The new group is
	 * read but not changed.
	 */
	public static void addNewRulesToExistingAwlPolicyGroup(PolicyGroupVO exisitngPolicyGroupVO, PolicyGroupVO newPolicyGroupVO) {
		// Both groups must be application-control VOs; otherwise the call only logs and returns,
		// leaving the existing group unchanged.
		if (!(newPolicyGroupVO instanceof ApplicationControlPolicyVO)) {
			LOGGER.info("policy group VO " + newPolicyGroupVO + " is not of type Application control. cannot add rules to existing policy group" + exisitngPolicyGroupVO);
			return;
		}

		if (!(exisitngPolicyGroupVO instanceof ApplicationControlPolicyVO)) {
			LOGGER.info("policy group VO " + exisitngPolicyGroupVO + " is not of type Application control. Cannot add rules from VO  " + newPolicyGroupVO
					+ " to it");
			return;
		}
		// All ten rule categories are read from the new group up front, then each is appended to
		// the existing group only when non-empty.
		List<AllowBanBinaryVO> binaries = ((ApplicationControlPolicyVO) newPolicyGroupVO).getBinaries();
		List<InstallerUnitVO> apps = ((ApplicationControlPolicyVO) newPolicyGroupVO).getApps();
		List<UpdaterUnitVO> updaters = ((ApplicationControlPolicyVO) newPolicyGroupVO).getUpdaters();
		List<TrustedGroupVO> trustedGroups = ((ApplicationControlPolicyVO) newPolicyGroupVO).getTrustedGroups();
		List<TrustedUserVO> trustedUsers = ((ApplicationControlPolicyVO) newPolicyGroupVO).getTrustedUsers();
		List<TrustedDirectoriesVO> trustedDirectories = ((ApplicationControlPolicyVO) newPolicyGroupVO).getTrustedDirectories();
		List<PublisherUnitVO> publishers = ((ApplicationControlPolicyVO) newPolicyGroupVO).getPublishers();
		List<AttributeUnitVO> attributes = ((ApplicationControlPolicyVO) newPolicyGroupVO).getAttributes();
		List<MonAefVO> advanced = ((ApplicationControlPolicyVO) newPolicyGroupVO).getAdvanced();
		List<InvAefVO> invFilters = ((ApplicationControlPolicyVO) newPolicyGroupVO).getInvFilters();

		// Empty or null lists are skipped, so the existing group's add methods are called only
		// with something to add.
		if (CommonUtilities.isNotEmpty(binaries)) {
			LOGGER.debug("adding new auth/ban by checksum rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToBinariesVos(binaries);
		}
		if (CommonUtilities.isNotEmpty(apps)) {
			LOGGER.debug("adding new updater rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToAppVos(apps);
		}

		if (CommonUtilities.isNotEmpty(updaters)) {
			LOGGER.debug("adding new auth/ban by checksum rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToUpdaterVos(updaters);
		}
		if (CommonUtilities.isNotEmpty(trustedGroups)) {
			LOGGER.debug("adding new updater rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToTrustedGroupsVos(trustedGroups);
		}

		if (CommonUtilities.isNotEmpty(trustedUsers)) {
			LOGGER.debug("adding new auth/ban by checksum rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToTrustedUsersVos(trustedUsers);
		}
		if (CommonUtilities.isNotEmpty(trustedDirectories)) {
			LOGGER.debug("adding new updater rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToTrustedDirectoriesVos(trustedDirectories);
		}

		if (CommonUtilities.isNotEmpty(publishers)) {
			LOGGER.debug("adding new auth/ban by checksum rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToPublishersVos(publishers);
		}
		if (CommonUtilities.isNotEmpty(attributes)) {
			LOGGER.debug("adding new updater rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToAttributesVos(attributes);
		}

		if (CommonUtilities.isNotEmpty(advanced)) {
			LOGGER.debug("adding new auth/ban by checksum rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToAdvancedVos(advanced);
		}
		if (CommonUtilities.isNotEmpty(invFilters)) {
			LOGGER.debug("adding new auth/ban by checksum rules to existing rules");
			((ApplicationControlPolicyVO) exisitngPolicyGroupVO).addToInvFiltersVos(invFilters);
		}

	}

	/**
	 * True only for an "Allow" rule that was added by checksum or SHA-256 and whose search value
	 * is a key of the map. checksumMap must therefore be keyed by the checksum text; a "Ban" rule
	 * never matches.
	 */
	public static boolean isBinaryAddedAsInstaller(AllowBanBinaryVO allowBanBinaryVO, Map<String, InstallerUnitVO> checksumMap) {
		if ("Allow".equals(allowBanBinaryVO.getAllowBan())
				&& ((allowBanBinaryVO.isBinaryAddedByChecksum() || allowBanBinaryVO.isBinaryAddedByChecksum256())) && checksumMap.containsKey(allowBanBinaryVO.getSearchValue())) {
			LOGGER.debug("updater rule present for the checksum:" + allowBanBinaryVO.getSearchValue() + "..Removing the auth by checksum rule for this checksum.");
			return true;
		}
		LOGGER.debug("updater rule not present for the checksum:" + allowBanBinaryVO.getSearchValue() + "..keeping the auth by checksum rule for this checksum.");
		return false;
	}

	/**
	 * Same test as isBinaryAddedAsInstaller, checked against a map of updaters keyed by checksum.
	 */
	public static boolean isBinaryAddedAsUpdaterByChecksum(AllowBanBinaryVO allowBanBinaryVO, Map<String, UpdaterUnitVO> checksumMap) {
		if ("Allow".equals(allowBanBinaryVO.getAllowBan())
				&& ((allowBanBinaryVO.isBinaryAddedByChecksum() || allowBanBinaryVO.isBinaryAddedByChecksum256())) && checksumMap.containsKey(allowBanBinaryVO.getSearchValue())) {
			LOGGER.debug("updater rule present for the checksum:" + allowBanBinaryVO.getSearchValue() + "..Removing the auth by checksum rule for this checksum.");
			return true;
		}
		LOGGER.debug("updater rule not present for the checksum:" + allowBanBinaryVO.getSearchValue() + "..keeping the auth by checksum rule for this checksum.");
		return false;
	}

	/**
	 * Load the Event Message attribute VO based on the policy settings.
	 */
	public static EventMessageAttrVo loadAttrVo(Collection<PolicySettings> generalPolicySettingCollection) {

		// Only the first settings object is examined. Each matching section replaces attrVo, so
		// with several "event-cust-msg" sections the last one visited wins; null is returned when
		// there is none.
		EventMessageAttrVo attrVo = null;
		int i = 0;
		for (PolicySettings pso : generalPolicySettingCollection) {
			if (i > 0) {
				break;
			}

			Set<String> sectionNames = pso.getSectionNameSet();

			LOGGER.debug("population attribute vo for PSO " + pso.getName());
			for (String section : sectionNames) {
				// Sections whose "type" is not exactly "event-cust-msg" are ignored.
				if (section.startsWith("General_Rule_") && pso.getSetting(section, "type").equals("event-cust-msg")) {
					LOGGER.debug("Event message attribute vo found. populating details for policy settings object" + pso.getName());
					attrVo = new EventMessageAttrVo();
					attrVo.setMailto(pso.getSetting(section, "mailto"));
					attrVo.setSubject(pso.getSetting(section, "subject"));
					attrVo.setWebsite(pso.getSetting(section, "website"));
					// Boolean.valueOf yields true only for "true" ignoring case; a missing value
					// gives false.
					attrVo.setRaise_immediately(Boolean.valueOf(pso.getSetting(section, "raise_immediately")));
					attrVo.setEpoUrl(extractEpoUrl(pso.getSetting(section, "epo_url")));
				}
			}
			i++;
		}

		LOGGER.debug("returning attrVO");
		return attrVo;
	}

	private static String extractEpoUrl(String setting) {
		String[] arr;
		String result = "";
		if (CommonUtilities.isNotEmpty(setting)) {
			try {
				arr = setting.split("/");
				result = arr[2];
			} catch (Exception ex) {
				LOGGER.error("Not able to spilt the URL", ex);
			}
		}
		return result;
	}

	/**
	 * Returns the "value" of the first section in the first settings object whose type is "config"
	 * and whose name equals settingType. It returns null when no section matches or the collection
	 * is empty.
	 */
	public static String loadFileDiffSettings(Collection<PolicySettings> generalPolicySettingCollection, String settingType) {
		int i = 0;
		for (PolicySettings pso : generalPolicySettingCollection) {
			if (i > 0) {
				break;
			}
			Set<String> sectionNames = pso.getSectionNameSet();

			for (String section : sectionNames) {
				if (section.startsWith("General_Rule_") && pso.getSetting(section, "type").equals("config")
						&& pso.getSetting(section, "name").equals(settingType)) {
					LOGGER.debug(settingType + " value found for PSO" + pso.getName());
					return pso.getSetting(section, "value");
				}
			}
			i++;
		}
		LOGGER.debug(settingType + " setting not found in general policy, returning null for " + settingType + " string");
		return null;
	}

	/**
	 * Returns the key named by settingType from the first "local-cli-lock" section of the first
	 * settings object, or null when there is none.
	 */
	public static String loadLocalCLIAccessConfigurations(Collection<PolicySettings> generalPolicySettingCollection, String settingType) {
		int i = 0;
		for (PolicySettings pso : generalPolicySettingCollection) {
			if (i > 0) {
				break;
			}

			Set<String> sectionNames = pso.getSectionNameSet();

			for (String section : sectionNames) {
				if (section.startsWith("General_Rule_") && pso.getSetting(section, "type").equals("local-cli-lock")) {
					LOGGER.debug(settingType + " value found for PSO" + pso.getName());
					return pso.getSetting(section, settingType);
				}
			}
			i++;
		}
		LOGGER.debug(settingType + " setting not found in general policy, returning null for " + settingType + " string");
		return null;
	}

	/**
	 * Finds the first section with the given type and name; what is returned depends on typeValue.
	 */
	public static String loadThrottlingSettingsUsingTypeValue(Collection<PolicySettings> generalPolicySettingCollection, String settingType, String typeValue) {
		int i = 0;
		for (PolicySettings pso : generalPolicySettingCollection) {
			if (i > 0) {
				break;
			}
			Set<String> sectionNames = pso.getSectionNameSet();

			for (String section : sectionNames) {
				if (section.startsWith("General_Rule_") && pso.getSetting(section, "type").equals(typeValue) && pso.getSetting(section, "name").equals(settingType)) {
					LOGGER.debug(settingType + " value found for PSO" + pso.getName());
					// "features", in any letter case, returns "status", and "config",
					// case-sensitive, returns "value". For any other typeValue a match is not
					// returned; scanning continues and the method ends with null.
					if ("features".equalsIgnoreCase(typeValue)) {
						return pso.getSetting(section, "status");
					} else if ("config".equals(typeValue)) {
						return pso.getSetting(section, "value");
					}
				}
			}
			i++;
		}
		LOGGER.debug(settingType + " setting not found in general policy, returning null for " + settingType + " string");
		return null;
	}

	/**
	 * Load the events and pair it against its attributes from policy settings obj
	 */
	public static List<EventMessageVO> loadEventMessageVOs(Collection<PolicySettings> generalPolicySettingCollection, EventManager eventManager, Resource resource, OrionUser user, final Locale locale) {

		// One EventMessageVO is built for each "event-cust-msg" section, in the order
		// getSectionNameSet iterates them.
		List<EventMessageVO> eventMessagesVOs = new ArrayList<EventMessageVO>();

		int i = 0;

		for (PolicySettings pso : generalPolicySettingCollection) {
			if (i > 0) {
				break;
			}
			Set<String> sectionNames = pso.getSectionNameSet();

			for (String section : sectionNames) {
				if (section.startsWith("General_Rule_") && pso.getSetting(section, "type").equals("event-cust-msg")) {

					String event_name = pso.getSetting(section, "event_name");
					String event_message = pso.getSetting(section, "event_msg");
					Boolean showInPopup = Boolean.valueOf(pso.getSetting(section, "show_in_popup"));

					// The fields the event manager reports for this event are first stripped of
					// the names listed in removeExtraEventAttr.
					Set<String> fields = removeExtraEventAttr(eventManager.getEventSpecificFields(event_name));

					// The map is keyed by the localised label, so entries come out sorted by
					// display text; two fields sharing a label keep only the later placeholder.
					Map<String, String> attrMap = new TreeMap<String, String>();

					for (String field : fields) {
						// Two field names are renamed before lookup, so both the label key and the
						// placeholder use the new name.
						if ("faulting_ip_addr".equalsIgnoreCase(field)) {
							field = "faulting_addr";
						}
						if ("filename".equalsIgnoreCase(field)) {
							field = "file_name";
						}

						// these attributes are not offered for the given events
						if ((event_name.startsWith("ACTX") && "workflow_id".equalsIgnoreCase(field))
								|| ("VASR_VIOLATION_DETECTED".equalsIgnoreCase(event_name) && "target_addr".equalsIgnoreCase(field))) {
							continue;
						}

						// Example: field "file_name" looks up the label under this prefix plus
						// "file_name" and maps that label to the placeholder "{file_name}".
						String eventAttributesPrefix = "scor.policy.general.tab.eventsCustomMessage.eventAttributes.";
						String localizedField = resource.getString(eventAttributesPrefix + field, locale);
						attrMap.put(localizedField, "{" + field + "}");
					}
					EventMessageVO vo = new EventMessageVO(event_name, event_message, showInPopup, attrMap);
					eventMessagesVOs.add(vo);
				}
				i++;
			}
		}

		LOGGER.debug("returning event messages vo list");
		return eventMessagesVOs;
	}

	/**
	 * Load the CLI access password
	 */
	public static CliPaswordUnitVO loadCliPasswordVO(Collection<PolicySettings> generalPolicySettingCollection) {

		// Only the first settings object is examined, and the first "local-access-passwd" section
		// found is returned; null means none was found.
		int i = 0;
		for (PolicySettings pso : generalPolicySettingCollection) {
			if (i > 0) {
				break;
			}
			Set<String> sectionNames = pso.getSectionNameSet();

			for (String section : sectionNames) {
				if (section.startsWith("General_Rule_") && pso.getSetting(section, "type").equals("local-access-passwd")) {
					CliPaswordUnitVO cliPasswordUnitVO = new CliPaswordUnitVO();
					cliPasswordUnitVO.setPassword(pso.getSetting(section, "password"));
					cliPasswordUnitVO.setPasswordSHA512(pso.getSetting(section, "password_sha512"));
					// the salt is kept as the ePO GUID
					cliPasswordUnitVO.setePOGuid(pso.getSetting(section, "salt"));
					LOGGER.debug("cli password vo created for PSO" + pso.getName());
					return cliPasswordUnitVO;
				}
			}
			i++;
		}
		LOGGER.debug("cli password section not found in the general policy, returning null for password VO");
		return null;
	}

	/**
	 * Each object's numeric id becomes the option value as a string and its name the label; "id"
	 * and "name" are passed as the property names of SelectBeanItem.
	 */
	public static SelectBeans createSelectBeanFrom(List<PolicyObject> pobjects) {
		List<SelectBeanItem> items = new ArrayList<SelectBeanItem>();
		for (PolicyObject policyObject : pobjects) {
			items.add(new SelectBeanItem(String.valueOf(policyObject.getId()), policyObject.getName()));
		}
		return new SelectBeans(items, "id", "name");
	}

	/**
	 * Updates the given VO in place from one section; sections not named "General_Rule_" are
	 * ignored, and settings that are not recognised leave the VO untouched.
	 */
	public static void populateReputationBasedSettings(PolicySettings pso, String sectionName, ReputationFeatureVO reputationConfigVO) {
		if (sectionName.startsWith("General_Rule_")) {
			String policySettingName = pso.getSetting(sectionName, "name");
			if (PolicyConstants.Type.FEATURES.getValue().equals(pso.getSetting(sectionName, "type"))) {
				if ("tie-reputation".equals(policySettingName)) {
					// A status of "1" means selected; any other value clears the flag.
					reputationConfigVO.setTIESelected("1".equals(pso.getSetting(sectionName, "status")));
				}
				if ("gti-reputation".equals(policySettingName)) {
					reputationConfigVO.setGTISelected(pso.getSetting(sectionName, "status").equals("1"));
				}
			}

			String policySettingValue = pso.getSetting(sectionName, "value");
			// Config entries use "1" for true in the flags, and plain integers for the levels and
			// the size limit.
			if (PolicyConstants.Type.CONFIG.getValue().equals(pso.getSetting(sectionName, "type"))) {
				if ("AllowBinariesByReputation".equals(policySettingName)) {
					reputationConfigVO.setAllowBinaries("1".equals(policySettingValue));
				}
				if ("BlockBinariesByReputation".equals(policySettingName)) {
					reputationConfigVO.setBanBinaries("1".equals(policySettingValue));
				}
				// Integer.parseInt throws NumberFormatException when a level or size value is
				// missing or not a number.
				if ("AllowReputationLevel".equals(policySettingName)) {
					reputationConfigVO.setAllowReputationLevel(Integer.parseInt(policySettingValue));
				}
				if ("BlockReputationLevel".equals(policySettingName)) {
					reputationConfigVO.setBanReputationLevel(Integer.parseInt(policySettingValue));
				}
				if ("ATDReputationLevel".equals(policySettingName)) {
					reputationConfigVO.setATDReputationLevel(Integer.parseInt(policySettingValue));
				}
				if ("IsATDSubmissionAllowed".equals(policySettingName)) {
					reputationConfigVO.setATDSubmissionAllowed("1".equals(policySettingValue));
				}
				if ("ATDFileSizeLimit".equals(policySettingName)) {
					reputationConfigVO.setATDFileSizeLimit(Integer.parseInt(policySettingValue));
				}
			}
		}
	}

	/**
	 * Merges the critical-process list: the new server list plus every process the user added to
	 * the policy. A user-added process is one in the policy that was not in the old server list.
	 * Example: new server "a,b", policy "a,x,c", old server "a,c" gives user-added {x} and a final
	 * set of {a, b, x}, with c dropped because the server no longer lists it.
	 */
	public static String getFinalCriticalProcessListFrom(String existingCriticalProcessListInPolicyCSV, 
			String oldCriticalProcessListFromServerSettingsCSV, 
			String criticalProcessesFromServerSettingsCSV) {
		
		LOGGER.info("Getting Final Critical Process List");
		
		Set<String> finalCriticalProcessList = CommonUtilities.fromCSV(criticalProcessesFromServerSettingsCSV);
		LOGGER.info("Critical Process from Server settings: " + finalCriticalProcessList);

		Set<String> existingCriticalProcessListInPolicy = CommonUtilities.fromCSV(existingCriticalProcessListInPolicyCSV);
		LOGGER.info("Existing Critical Process settings: " + existingCriticalProcessListInPolicy);

		Set<String> oldCriticalProcessListFromServerSettings = CommonUtilities.fromCSV(oldCriticalProcessListFromServerSettingsCSV);
		LOGGER.info("Old Critical Process settings: " + oldCriticalProcessListFromServerSettings);

		Set<String> userAddedCriticalProcessListInPolicy = new HashSet<String>();
		
		// With no old server list, every process currently in the policy counts as user-added.
		if(CommonUtilities.isNullOrEmpty(oldCriticalProcessListFromServerSettings))
		{
			userAddedCriticalProcessListInPolicy.addAll(existingCriticalProcessListInPolicy);
		}

		// Processes that came from the old server list are not carried over; they survive only if
		// the new server list still contains them.
		for (String criticalProcessFromPolicy : existingCriticalProcessListInPolicy) {
			if (oldCriticalProcessListFromServerSettings.contains(criticalProcessFromPolicy))
				continue;

			userAddedCriticalProcessListInPolicy.add(criticalProcessFromPolicy);
		}
		finalCriticalProcessList.addAll(userAddedCriticalProcessListInPolicy);
		LOGGER.info("Final Critical Process List Merged: " + finalCriticalProcessList);

		return CommonUtilities.toCSV(finalCriticalProcessList);
	}
	
	/**
	 * Returns a new set holding the input names minus the fixed names below; the input set is not
	 * modified.
	 */
	public static Set<String> removeExtraEventAttr(Set<String> EventsAttr)
	{   
		Set<String> expectedEventAttr = new HashSet<>();
		Set<String> eventAttrToBeRemoved = new HashSet<>();
		// These event attributes are never offered as message placeholders, so loadEventMessageVOs
		// never shows them.
		String[] strs = {"parent_process_name", "cmd_line", "deny_reason_code", "deny_reason", "reputation_score", "file_sha1", "comment", "process_md5", "file_md5", "file_type", "process_sha1", "file_sha256", "process_sha256"};
		List<String> attrList = Arrays.asList(strs);
		eventAttrToBeRemoved.addAll(attrList);
		for(String field : EventsAttr)
		{
			if(eventAttrToBeRemoved.contains(field))
				continue;
			expectedEventAttr.add(field);
		}
		return expectedEventAttr;
	}
}
