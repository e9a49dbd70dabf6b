/*
 * Converts installer descriptions between four shapes: the InstallerUnitVO used by callers, the
 * Installer model, flat name/value RuleGroupRule rows that share one rule id, and named sections
 * of a PolicySettings object. Rule rows and policy sections use the same keys ("type", "version",
 * "ruletype", "cksum" or "cksum256", "vendor", "tag"). The app name and version travel as one
 * "version" value joined by a backslash in getFullVersion and split again by getSplitVersion. The
 * ruletype value decides which checksum key is written and read back. All methods are static and
 * share no state but the logger.
 */
package com.zenrivio.scor.installer.manager;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.awl.helper.UpdaterHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * InstallerUtil provides utility methods to convert between InstallerUnitVO and RuleGroup
 *
 */
public class InstallerUtil {
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Returns null for null input; the checksum itself is used without a null check, so it must be
     * set. A value with a colon is split: "abc:def" gives checksum "abc" and checksum256 "def",
     * "abc:" gives only "abc" because split drops the trailing empty part, and three or more parts
     * set only the first. Without a colon, makeBy picks the field, and any other makeBy leaves
     * both checksums unset.
     */
    public static Installer createInstaller(InstallerUnitVO installerUnitVO) {
        Installer installer = null;
        if (installerUnitVO != null) {
            installer = new Installer();
            installer.setAppName(installerUnitVO.getAppName());
            installer.setVersion(installerUnitVO.getVersion());
            installer.setVendor(installerUnitVO.getVendor());
            if (installerUnitVO.getChecksum().contains(":")) {
                String[] checksum = installerUnitVO.getChecksum().split(":");
                installer.setChecksum(checksum[0]);
                if(checksum.length == 2) {
                    installer.setChecksum256(checksum[1]);
                }
            }else if("checksum".equals(installerUnitVO.getMakeBy())) {
                installer.setChecksum(installerUnitVO.getChecksum());
            } else if("checksum256".equals(installerUnitVO.getMakeBy())) {
                installer.setChecksum256(installerUnitVO.getChecksum());
            }
            installer.setBinaryName(installerUnitVO.getBinaryName());
        }
        return installer;
    }

    public static InstallerUnitVO createInstallerUnitVO(Installer installer, String tagValue) {
        InstallerUnitVO unitVO = null;
        if (installer != null) {
            unitVO = new InstallerUnitVO();
            unitVO.setAppName(installer.getAppName());
            unitVO.setVersion(installer.getVersion());
            unitVO.setVendor(installer.getVendor());
            unitVO.setChecksum(installer.getChecksum());
            unitVO.setBinaryName(installer.getBinaryName());
            // A null or empty tag becomes "" so the VO never carries a null tag.
            unitVO.setTag((CommonUtilities.isNullOrEmpty(tagValue) ? "" : tagValue));
            unitVO.setMakeBy("checksum");
        }
        return unitVO;
    }

    /**
     * Same copy as createInstallerUnitVO, but it exposes checksum256 as the VO checksum and marks
     * makeBy as "checksum256".
     */
    public static InstallerUnitVO createInstallerUnitVOforSHA256(Installer installer, String tagValue) {
        InstallerUnitVO unitVO = null;
        if (installer != null) {
            unitVO = new InstallerUnitVO();
            unitVO.setAppName(installer.getAppName());
            unitVO.setVersion(installer.getVersion());
            unitVO.setVendor(installer.getVendor());
            unitVO.setChecksum(installer.getChecksum256());
            unitVO.setBinaryName(installer.getBinaryName());
            unitVO.setTag((CommonUtilities.isNullOrEmpty(tagValue) ? "" : tagValue));
            unitVO.setMakeBy("checksum256");
        }
        return unitVO;
    }

    /**
     * Two passes are needed because a rule's "type" row and its "cksum" row can arrive in any
     * order. The first pass records installer rule ids and maps every rule id to its cksum value,
     * a later row for the same id replacing an earlier one. The second pass keeps only installer
     * ids, logs and skips those with no cksum, and the set drops repeated checksums. A null
     * collection throws.
     */
    public static Set<String> getUsedInstallerChecksumsInRulegroup(Collection<RuleGroupRule> ruleGroupRules) {
        Set<String> installerChecksums = new HashSet<String>();
        List<Integer> installerRuleIds = new ArrayList<Integer>();
        Map<Integer, String> ruleGrpIdToInstallerChksumMap = new HashMap<Integer, String>();

        for (RuleGroupRule ruleGroupRule : ruleGroupRules) {
            String ruleName = ruleGroupRule.getName();
            String ruleValue = ruleGroupRule.getValue();
            int ruleId = ruleGroupRule.getRuleId();

            if ("type".equals(ruleName) && PolicyConstants.Type.INSTALLER.getValue().equals(ruleValue)) {
                installerRuleIds.add(ruleId);
            }

            if ("cksum".equals(ruleName)) {
                ruleGrpIdToInstallerChksumMap.put(ruleId, ruleValue);
            }
        }

        for (Integer installerRuleId : installerRuleIds) {
            String appChecksum = ruleGrpIdToInstallerChksumMap.get(installerRuleId);
            if (appChecksum == null) {
                logger.warn("A installer rule group with id: " + installerRuleId + " returns checksum as null ");
                continue;
            }
            installerChecksums.add(appChecksum);
        }
        return installerChecksums;
    }

    /**
     * Mirrors getUsedInstallerChecksumsInRulegroup but reads "cksum256" rows.
     */
    public static Set<String> getUsedInstallerChecksum256sInRulegroup(Collection<RuleGroupRule> ruleGroupRules) {
        Set<String> installerChecksum256s = new HashSet<String>();
        List<Integer> installerRuleIds = new ArrayList<Integer>();
        Map<Integer, String> ruleGrpIdToInstallerChksum256Map = new HashMap<Integer, String>();

        for (RuleGroupRule ruleGroupRule : ruleGroupRules) {
            String ruleName = ruleGroupRule.getName();
            String ruleValue = ruleGroupRule.getValue();
            int ruleId = ruleGroupRule.getRuleId();

            if ("type".equals(ruleName) && PolicyConstants.Type.INSTALLER.getValue().equals(ruleValue)) {
                installerRuleIds.add(ruleId);
            }

            if ("cksum256".equals(ruleName)) {
                ruleGrpIdToInstallerChksum256Map.put(ruleId, ruleValue);
            }
        }

        for (Integer installerRuleId : installerRuleIds) {
            String appChecksum256 = ruleGrpIdToInstallerChksum256Map.get(installerRuleId);
            if (appChecksum256 == null) {
                logger.warn("A installer rule group with id: " + installerRuleId + " returns checksum256 as null ");
                continue;
            }
            installerChecksum256s.add(appChecksum256);
        }
        return installerChecksum256s;
    }

    /**
     * The VO must be non-null. Every row shares groupId and ruleId. The ruletype, not makeBy,
     * decides the checksum key: only a case-insensitive "checksum" writes "cksum", and anything
     * else, null included, writes "cksum256". The "type" row is what later marks these rows as an
     * installer.
     */
    public static List<RuleGroupRule> getRuleGroupRules(InstallerUnitVO unitVO, int groupId, int ruleId) {
        List<RuleGroupRule> rules = new ArrayList<RuleGroupRule>();

        String version = getFullVersion(unitVO.getAppName(), unitVO.getVersion());
        rules.add(RuleGroupUtil.createRule(groupId, "version", version, ruleId));
        String makeBy = unitVO.getRuleType();
        if("checksum".equalsIgnoreCase(makeBy)){
            String checksum = unitVO.getChecksum();
        	rules.add(RuleGroupUtil.createRule(groupId, "cksum", checksum, ruleId));
        }else{
            String checksum256 = unitVO.getChecksum();
            rules.add(RuleGroupUtil.createRule(groupId, "cksum256", checksum256, ruleId));
        }
        rules.add(RuleGroupUtil.createRule(groupId, "ruletype", makeBy, ruleId));
        rules.add(RuleGroupUtil.createRule(groupId, "vendor", unitVO.getVendor(), ruleId));
        rules.add(RuleGroupUtil.createRule(groupId, "tag", unitVO.getTag(), ruleId));


        rules.add(RuleGroupUtil.createRule(groupId, "type", PolicyConstants.Type.INSTALLER.getValue(), ruleId));


        return rules;
    }

    /**
     * The rule id comes from the first row, so all rows are expected to share one id.
     */
    public static InstallerUnitVO getInstallerUnitVO(List<RuleGroupRule> rules) {
        if (CommonUtilities.isNullOrEmpty(rules)) {
            return null;
        }

        /**
         * If it is a updater by checksum rule group then return null
         */
        if (UpdaterHelper.isRuleForUpdaterByChecksum(rules)) {
            return null;
        }

        InstallerUnitVO result = new InstallerUnitVO();
        result.setRuleId(rules.get(0).getRuleId());

        for (RuleGroupRule rule : rules) {
            String name = rule.getName();
            String value = rule.getValue();

            // For example "App\1.0" gives app name "App" and version "1.0", while "App" alone
            // gives version "".
            if ("version".equals(name)) {
                String[] appVer = getSplitVersion(value);
                result.setAppName(appVer[0]);
                String version = null;
                if (appVer.length > 1) {
                    version = appVer[1];
                }
                if (version == null) {
                    version = "";
                }
                result.setVersion(version);
            } else if ("cksum".equals(name) || "cksum256".equals(name)) {
                result.setChecksum(value);
            } else if ("ruletype".equals(name)) {
                result.setRuleType(value);
            } else if ("vendor".equals(name)) {
                result.setVendor(value);
            } else if("tag".equals(name)){
                result.setTag(value);
            }
        }
        return result;
    }


    /**
     * Unlike getInstallerUnitVO, an empty or null list yields an empty VO rather than null. If
     * both checksum rows are present, whichever comes later sets the value and type.
     */
    public static UpdaterUnitVO getUpdaterByChecksumVO(List<RuleGroupRule> rules) {

        UpdaterUnitVO updaterVO = new UpdaterUnitVO();

        if(CommonUtilities.isNullOrEmpty(rules)) {
            return updaterVO;
        }

        updaterVO.setRuleId(rules.get(0).getRuleId());

        for (RuleGroupRule ruleGroupRule:rules) {
            String name = ruleGroupRule.getName();
            String value = ruleGroupRule.getValue();

            if("cksum".equals(name)) {
                updaterVO.setUpdaterValue(value);
                updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM.getValue());
            }else if ("cksum256".equals(name)) {
                updaterVO.setUpdaterValue(value);
                updaterVO.setUpdaterBy(UpdaterUnitVO.UPDATER_TYPE.CHECKSUM256.getValue());
            }else if("tag".equals(name)) {
                updaterVO.setTag(value);
            }
        }

        return updaterVO;
    }

    /**
     * Map keys are ignored, entries that resolve to null are dropped, and the output order follows
     * the map's iteration order.
     */
    public static List<InstallerUnitVO> toVOs(Map<Integer, List<RuleGroupRule>> installerRuleMap) {

        List<InstallerUnitVO> result = new ArrayList<InstallerUnitVO>();
        if (installerRuleMap == null) {
            return result;
        }

        for (Map.Entry<Integer, List<RuleGroupRule>> entry: installerRuleMap.entrySet()) {
            InstallerUnitVO vo = getInstallerUnitVO(entry.getValue());
            if (vo == null) {
                continue;
            }
            result.add(vo);
        }
        return result;
    }


    /**
     * Sections are numbered upward from start, and the next free number is returned so a caller
     * can keep numbering: start 5 with three units writes General_Rule_5 to General_Rule_7 and
     * returns 8. A null list throws.
     */
    public static int addInstallersToPSO(PolicySettings pso, List<InstallerUnitVO> installerUnits, int start) {

        int settingId = start;
        String section = "";
        for (InstallerUnitVO installerUnitVO : installerUnits) {
            section = "General_Rule_" + settingId;
            prepareInstallerSetting(pso, section, installerUnitVO);
            settingId++;
        }
        return settingId;
    }


    /**
     * Writes the same keys and checksum choice as getRuleGroupRules, so
     * getInstallerUnitVO(section, ps) can read the section back.
     */
    public static void prepareInstallerSetting(PolicySettings policySetting, String section, InstallerUnitVO installerUnitVO) {
        policySetting.addSetting(section, "type", PolicyConstants.Type.INSTALLER.getValue());

        String version = getFullVersion(installerUnitVO.getAppName(), installerUnitVO.getVersion());
        policySetting.addSetting(section, "version", version);

        policySetting.addSetting(section, "ruletype", installerUnitVO.getRuleType());
        if("checksum".equalsIgnoreCase(installerUnitVO.getRuleType())){
            policySetting.addSetting(section, "cksum", installerUnitVO.getChecksum());
        }else {
            policySetting.addSetting(section, "cksum256", installerUnitVO.getChecksum());
        }
        policySetting.addSetting(section, "vendor", installerUnitVO.getVendor());
        policySetting.addSetting(section, "tag", installerUnitVO.getTag());
    }

    /**
     * Both checksum keys are read, and the ruletype chooses which one goes into the VO, using the
     * same case-insensitive "checksum" test as the writers.
     */
    public static InstallerUnitVO getInstallerUnitVO(String section, PolicySettings ps) {
        String checksum = ps.getSetting(section, "cksum");
        String checksum256 = ps.getSetting(section, "cksum256");
        String version = ps.getSetting(section, "version");
        String makeBy = ps.getSetting(section, "ruletype");
        String vendor = ps.getSetting(section, "vendor");
        String tagValue = ps.getSetting(section, "tag");

        String prodName = null;
        String ver = null;

        // getSplitVersion calls split on the value, so the section's version must be non-null.
        String[] appVer = getSplitVersion(version);
        prodName = appVer[0];
        if (appVer.length > 1) {
            ver = appVer[1];
        }
        if (ver == null) {
            ver = "";
        }
        if("checksum".equalsIgnoreCase(makeBy)) {
            return new InstallerUnitVO(prodName, ver, checksum, makeBy, vendor, tagValue);
        }else {
            return new InstallerUnitVO(prodName, ver, checksum256, makeBy, vendor, tagValue);
        }
    }

    /**
     * The regex matches one literal backslash. Split drops trailing empty parts, so "App\" yields
     * ["App"] and is padded to ["App", ""]; a lone backslash yields no parts and becomes ["", ""];
     * an empty string yields [""] and becomes ["", ""]. More than one backslash gives more than
     * two parts, and callers read only the first two.
     */
    public static String[] getSplitVersion(String fullVersion) {
        String[] splittedVersion = fullVersion.split("\\\\");
        if (splittedVersion.length == 0) {
            splittedVersion = new String[]{"", ""};
        }
        if (splittedVersion.length == 1) {
            splittedVersion = new String[]{splittedVersion[0], ""};
        }
        return splittedVersion;
    }

    /**
     * Null parts become empty strings, so (null, "2.0") gives "\2.0", which getSplitVersion turns
     * back into ["", "2.0"].
     */
    public static String getFullVersion(String appName, String version) {
        String appNameWithVersion = "";
        String _app = CommonUtilities.getEmptyStringIfNull(appName);
        String _ver = CommonUtilities.getEmptyStringIfNull(version);
        appNameWithVersion = _app + "\\" + _ver;
        return appNameWithVersion;
    }

    /**
     * Null, empty, non-numeric and out-of-range input all raise NumberFormatException, which is
     * logged and rethrown as a ScorException carrying the invalid-id code.
     */
    public static int parseInstallerId(String installerId) throws ScorException {
        try {
            return Integer.parseInt(installerId);
        } catch (NumberFormatException e) {
            logger.error("Invalid installer id: " + installerId + " found");
            throw new ScorException(e, ScorReturnCodes.APP_ERROR_INVALID_ID);
        }
    }

    /**
     * A null list gives an empty set; the HashSet merges installers that compare equal across rule
     * groups.
     */
    public static Set<Installer> getInstallerFromRuleGroups(List<RuleGroup> ruleGroupList) {
        Set<Installer> installers = new HashSet<Installer>();
        if (ruleGroupList == null) {
            return installers;
        }

        //Collect unique installers. These may come under multiple rule groups.
        for (RuleGroup ruleGroup : ruleGroupList) {
            // Rows are grouped first by type and then by rule id, so each inner list holds the
            // rows of one installer rule; groups with no installer rules yield null here and are
            // skipped.
            Map<Integer, List<RuleGroupRule>> installerRules = ruleGroup.getRuleGroupRulesMapByType().get(PolicyConstants.Type.INSTALLER.getValue());
            if (installerRules != null) {
                for (List<RuleGroupRule> ruleGroupRules : installerRules.values()) {
                    InstallerUnitVO installerUnitVO = getInstallerUnitVO(ruleGroupRules);
                    // Null comes back for rows that are an updater by checksum, and those rows are
                    // not installers.
                    if (installerUnitVO == null) {
                        continue;
                    }
                    Installer installer = InstallerUtil.createInstaller(installerUnitVO);
                    installers.add(installer);
                }
            }
        }
        return installers;
    }
}
