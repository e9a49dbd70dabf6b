package com.zenrivio.scor.migration.work;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.scor.attr.AttributeHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PolicyMigrationHelper
{
    private static final int FIRST_SECTION_NUMBER_0 = 0;

    private static final Logger logger = Logger.getLogger(PolicyMigrationHelper.class);

    /**
     * Gets the PolicyType Id for the Lockdown Rules configuration
     *
     * @param conn
     *            Database connection
     * @param policyTypeService
     *            PolicyTypeService
     * @return Policy Type Id
     */
    public static int getConfigurationPolicyTypeId(Connection conn, PolicyTypeService policyTypeService)
    {
        // This delegates to getPolicyTypeId with fixed feature, category and type IDs, so it
        // shares that method's error rule: a failed lookup returns 0.
        return getPolicyTypeId(conn, policyTypeService, "SCOR_GEN", "Lockdown Rules", "Lockdown Rules");
    }

    /**
     * Generic method used for fetching integer policy type id. Using the three
     * parameters policy type service can fetch policy type details and from
     * that it extracts id.
     *
     * @param conn
     *            Database connection
     * @param policyTypeService
     *            PolicyTypeService
     * @param featureId
     *            Feature Id
     * @param categoryId
     *            Category Name
     * @param typeId
     *            Policy Type Name
     * @return policy type id
     */
    public static int getPolicyTypeId(Connection conn, PolicyTypeService policyTypeService, String featureId,
        String categoryId, String typeId)
    {
        int type_id = 0;
        try
        {
            // Any failure here, including a null policy type, is logged and swallowed, and the
            // method returns 0. Callers must treat 0 as not found.
            PolicyType policyType = policyTypeService.getPolicyTypeByTextID(conn, featureId, categoryId, typeId);
            type_id = policyType.getId();
        }
        catch (Exception e)
        {
            logger.error("Exception in getting the PolicyTYpe Id", e);
        }

        return type_id;
    }

    /**
     * Checks whether there is a section exists in original policy settings
     * serialized string against the passed setting type and setting value.
     *
     * @param settingType
     *            setting type to check
     * @param settingValue
     *            setting value to check section for
     * @param pso
     *            the policy settings
     * @return true if there is a section in the original policy settings
     *         serialized string for the passed setting type and setting value.
     */
    public static boolean isSectionExistsFor(String settingType, String settingValue, PolicySettings pso)
    {
        boolean isSectionExist = false;
        Set<String> sectionNames = pso.getSectionNameSet();
        for (String sectionName : sectionNames)
        {
            // The scor_info and General_Rule_0 sections are never matched. Once a match is found,
            // later sections are skipped.
            if (isSectionExist == false && !"scor_info".equals(sectionName) && !"General_Rule_0".equals(sectionName))
            {
                Set<String> settingNames = pso.getSettingNamesForSection(sectionName);
                for (String settingNameForSection : settingNames)
                {
                    String settingValueForSection = pso.getSetting(sectionName, settingNameForSection);

                    // The match is case-sensitive on both the setting name and the value. The
                    // settingType and settingValue arguments must be non-null.
                    if (settingType.equals(settingNameForSection) && settingValue.equals(settingValueForSection))
                    {
                        isSectionExist = true;
                        break;
                    }
                }
            }
        }
        return isSectionExist;
    }

    public static int getLastSectionNumber(Set<String> sectionNamesSet)
    {
        List<Integer> indeces = new ArrayList<Integer>();

        for (String name : sectionNamesSet)
        {
            // The section number is the text after the last underscore, so General_Rule_7 gives 7.
            // Names with no numeric suffix are logged and ignored.
            if ((!CommonUtilities.isNullOrEmpty(name)) && (!"scor_info".equalsIgnoreCase(name))
                    && (!"scor_meta".equalsIgnoreCase(name)))
            {
                try
                {
                    int _idx = name.lastIndexOf('_');

                    int idx = Integer.parseInt(name.substring(_idx + 1));

                    indeces.add(idx);
                }
                catch (Exception e)
                {
                    logger.warn("Error in getting section number from section: " + name, e);
                }
            }
        }

        // The list is sorted so the last element is the highest suffix. An empty list, meaning no
        // numbered sections, gives 0.
        Collections.sort(indeces);

        if (CommonUtilities.isNullOrEmpty(indeces))
        {
            return 0;
        }

        return indeces.get(indeces.size() - 1);
    }

    public static int getMaxSectionSuffixFromPolicySetting(PolicySettings pso)
    {
        return getLastSectionNumber(pso.getSectionNameSet());
    }

    public static void getOriginalSetting(PolicySettings policySetting, PolicySettings policySettingToAdd,
            PolicySettings policySettingToDelete)
    {
        Set<String> sectionsDeleted = policySettingToDelete.getSectionNameSet();
        for (String sectionDeleted : sectionsDeleted)
        {
            // Deletions run before additions, so a section that is both deleted and added ends up
            // holding only the added settings.
            policySetting.removeSection(sectionDeleted);
        }

        Set<String> sectionsAdded = policySettingToAdd.getSectionNameSet();
        for (String sectionAdded : sectionsAdded)
        {
            Set<String> settingNamesToBeDeleted = policySettingToAdd.getSettingNamesForSection(sectionAdded);

            for (String settingName : settingNamesToBeDeleted)
            {
                String settingValue = policySettingToAdd.getSetting(sectionAdded, settingName);
                policySetting.addSetting(sectionAdded, settingName, settingValue);
            }
        }
    }

    public static PolicySettings migrationExclusionPolicySetting(PolicySettings policySetting, int _maxSectionSuffix, boolean isAllowBanExecute)
    {
        int maxSectionSuffix = _maxSectionSuffix;
        Set<String> sectionNames = policySetting.getSectionNameSet();
        PolicySettings policySettingToAdd = new PolicySettings();
        PolicySettings policySettingToDelete = new PolicySettings();

        // New sections are collected into separate objects rather than written to policySetting
        // here, so the section set is not modified while it is being iterated.
        for (Iterator<String> iterator = sectionNames.iterator(); iterator.hasNext();)
        {
            String section = iterator.next();

            // Only sections carrying a non-empty is_general_attr are migrated, and scor_info is
            // always skipped.
            if (!section.equalsIgnoreCase("scor_info") && (!CommonUtilities.isNullOrEmpty(policySetting.getSetting(section, "is_general_attr"))))
            {
                if (isAllowBanExecute)
                {
                    int suffixBeforeAllowBan = maxSectionSuffix;
                    maxSectionSuffix = migrateAllowBanRuleToBinary(section, policySetting, maxSectionSuffix, policySettingToAdd, policySettingToDelete);
                    if (maxSectionSuffix != suffixBeforeAllowBan)
                    {
                        // The original section is deleted, so its other true rule options get
                        // their own per-rule sections as well.
                        maxSectionSuffix = createPerRuleOptionFromSection(section, policySetting, maxSectionSuffix, policySettingToAdd, policySettingToDelete, true);
                    }
                }
                else
                {
                    // A false flag here means always_auth and always_unauth are turned into
                    // per-rule sections like any other true option.
                    maxSectionSuffix = createPerRuleOptionFromSection(section, policySetting, maxSectionSuffix, policySettingToAdd, policySettingToDelete, false);
                }
            }
        }

        getOriginalSetting(policySetting, policySettingToAdd, policySettingToDelete);

        return policySetting;
    }

    public static int createPerRuleOptionFromSection(String section, PolicySettings policySetting, int _maxSectionSuffix,
            PolicySettings policySettingToAdd, PolicySettings policySettingToDelete, boolean isFlagSetForAuthUnauth)
    {
        Set<String> newOptionSet = null;
        Map<String, String> oldOptionSet = null;
        boolean isSectionModified = false;
        int maxSectionSuffix = _maxSectionSuffix;

        Set<String> settingNames = policySetting.getSettingNamesForSection(section);
        // A section with no true option apart from is_general_attr is marked for deletion here and
        // is not split.
        if (!deleteSectionHavingOnlyFileName(settingNames, policySetting, section, policySettingToDelete))
        {
            // We no longer need to process further for this section
            return maxSectionSuffix;
        }

        for (String settingName : settingNames)
        {
            // Get the setting value
            String settingValue = policySetting.getSetting(section, settingName);

            // Check to process the attr only if its not is_general_attr or
            // dep_bypass_inherit or if parameter isFlagSetForAuthUnauth is true
            // do not process always_auth and always_unauth attr
            if (!"dep_bypass_inherit".equalsIgnoreCase(settingName)
                    && !"is_general_attr".equalsIgnoreCase(settingName)
                    && (!isFlagSetForAuthUnauth || !("always_auth".equalsIgnoreCase(settingName) || "always_unauth"
                            .equalsIgnoreCase(settingName))) && "true".equalsIgnoreCase(settingValue))
            {
                newOptionSet = RuleGroupUtil.getAllOptionsOfRuleFromMapping(settingName);

                oldOptionSet = getAllOptionBySection(section, policySetting);

                Map<String, String> optionsFromRules = RuleGroupUtil.compareOldOptionToNewOption(newOptionSet, oldOptionSet);

                // Each true rule option gets its own new section, numbered from the passed suffix
                // upward. The caller should pass a suffix above the current maximum to avoid
                // overwriting existing General_Rule_N sections.
                String settingTag = "General_Rule_" + maxSectionSuffix;
                createNewExclusionPolicy(policySettingToAdd, optionsFromRules, settingName, settingTag);
                maxSectionSuffix++;
                isSectionModified = true;
            }
        }

        if (isSectionModified)
        {
            // The original section is removed only if at least one new section was produced from
            // it.
            policySettingToDelete.addSetting(section, "delete", "true");
        }

        return maxSectionSuffix;
    }

    public static Map<String, String> getAllOptionBySection(String section, PolicySettings policySetting)
    {
        Map<String, String> ruleOptName = new HashMap<String, String>();

        Set<String> settingNames = policySetting.getSettingNamesForSection(section);

        for (String settingName : settingNames)
        {
            String settingValue = policySetting.getSetting(section, settingName);

            if (CommonUtilities.isNotEmpty(settingValue))
            {
                ruleOptName.put(settingName, settingValue);
            }
        }

        return ruleOptName;
    }

    public static void createNewExclusionPolicy(PolicySettings policySetting, Map<String, String> optionsFromRules, String settingKey, String settingTag)
    {
        boolean isEnableDepBypassInherit = false;

        // Adding "type" "attr" as this will be used by ui to populate the text
        // box
        policySetting.addSetting(settingTag, "type", "attr");

        // Adding "is_general_attr" "true"
        policySetting.addSetting(settingTag, "is_general_attr", Boolean.TRUE.toString());

        // Adding all the options present
        for (Map.Entry<String, String> entry : optionsFromRules.entrySet())
        {

            // dep_bypass_inherit is not copied directly; it only decides the value written in the
            // attribute loop below.
            if ("dep_bypass_inherit".equals(entry.getKey()))
            {
                if ("true".equals(entry.getValue()))
                {
                    isEnableDepBypassInherit = true;
                }
            }
            else
            {
                policySetting.addSetting(settingTag, entry.getKey(), entry.getValue());
            }
        }

        // Adding the rest of options
        for (String attr : AttributeHelper.getAttributeSet())
        {
            // Every known attribute is written explicitly. Only the rule being migrated, plus
            // dep_bypass_inherit when it was enabled, are set to true, and all others are set to
            // false.
            if (!(attr.equals(settingKey) || ("dep_bypass_inherit".equals(attr) && isEnableDepBypassInherit)))
            {
                policySetting.addSetting(settingTag, attr, Boolean.FALSE.toString());
            }
            else
            {
                policySetting.addSetting(settingTag, attr, Boolean.TRUE.toString());
            }
        }
    }

    public static int migrateAllowBanRuleToBinary(String section, PolicySettings policySetting, int _maxSectionSuffix, PolicySettings policySettingToAdd,
            PolicySettings policySettingToDelete)
    {
        int maxSectionSuffix = _maxSectionSuffix;
        boolean isSectionModified = false;

        Set<String> settingNames = policySetting.getSettingNamesForSection(section);
        if (!deleteSectionHavingOnlyFileName(settingNames, policySetting, section, policySettingToDelete))
        {
            // We no longer need to process further for this section
            return maxSectionSuffix;
        }

        for (String settingName : settingNames)
        {
            String settingValue = policySetting.getSetting(section, settingName);

            // Only true always_auth and always_unauth settings are moved. Each gets its own
            // section that carries the original file value.
            if ("true".equalsIgnoreCase(settingValue)
                    && ("always_auth".equalsIgnoreCase(settingName) || "always_unauth".equalsIgnoreCase(settingName)))
            {
                String settingTag = "General_Rule_" + maxSectionSuffix;

                String fileName = policySetting.getSetting(section, "file");

                createNewAllowBanSection(policySettingToAdd, settingName, settingTag, fileName);

                maxSectionSuffix++;
                isSectionModified = true;
            }
        }

        if (isSectionModified)
        {
            policySettingToDelete.addSetting(section, "delete", "true");
        }

        return maxSectionSuffix;
    }

    public static void createNewAllowBanSection(PolicySettings policySetting, String settingKey, String settingTag, String fileName)
    {
        // Adding "type" "attr" as this will be used by ui to populate the text
        // box
        policySetting.addSetting(settingTag, "type", "attr");

        policySetting.addSetting(settingTag, settingKey, Boolean.TRUE.toString());

        // Add the fileName and tag to the seperately for newly created section
        policySetting.addSetting(settingTag, "file", fileName);
        // The tag is set to the file name, so both settings hold the same value in the new
        // section.
        policySetting.addSetting(settingTag, "tag", fileName);
    }

    /**
     * Checks whether current section has only a single setting i.e. file and it
     * is checking for the file then it doesn't have any option to populate and
     * hence we don't any need to process that
     *
     * @param settingNames
     * @param policySetting
     * @param section
     * @param policySettingToDelete
     */
    public static boolean deleteSectionHavingOnlyFileName(Set<String> settingNames, PolicySettings policySetting,
            String section, PolicySettings policySettingToDelete)
    {

        // Go through all the settings and see if there is any valid setting
        for (String settingName : settingNames)
        {
            String settingValue = policySetting.getSetting(section, settingName);
            // The is_general_attr marker does not count as an option, since every migrated section
            // has it set.
            if ("true".equalsIgnoreCase(settingValue) && !"is_general_attr".equalsIgnoreCase(settingName))
            {
                // Has atleast one valid option to be processed further
                return true;
            }
        }

        // Seems like no valid setting is present
        policySettingToDelete.addSetting(section, "deleteFileWithoutRule", "true");
        return false;
    }

}
