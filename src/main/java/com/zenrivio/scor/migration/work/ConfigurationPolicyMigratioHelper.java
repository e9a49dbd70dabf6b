/*
 * Static helpers for policy migration. They resolve a policy type id from text ids, test whether a
 * settings object already holds a section with a given setting name and value, and find the
 * highest numeric suffix among section names.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.scor.common.CommonUtilities;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConfigurationPolicyMigratioHelper {

	private static final Logger logger      = Logger.getLogger(ConfigurationPolicyMigratioHelper.class);
	

	/**
	 * Shortcut for the general lockdown-rules type: feature SCOR_GEN, with Lockdown Rules as both
	 * the category and the type.
	 */
	public static int getConfigurationPolicyTypeId(Connection conn, PolicyTypeService policyTypeService) {
		return getConfigurationPolicyTypeId(conn, policyTypeService, "SCOR_GEN", "Lockdown Rules", "Lockdown Rules");
	}

    /**
     * Returns 0 when the lookup throws, which includes the case where no type is found and
     * policyType is null, so callers should treat 0 as "not found".
     */
    public static int getConfigurationPolicyTypeId(final Connection conn, final PolicyTypeService policyTypeService, String featureId, String categoryId, String typeId) {

        int type_id = 0;
        try {
            PolicyType policyType = policyTypeService.getPolicyTypeByTextID(conn, featureId, categoryId, typeId);
            type_id = policyType.getId();
        } catch (Exception e) {
            logger.error("Exception in getting the PolicyTYpe Id", e);
        }
        return type_id;
    }

	
	/**
	 * Ignores scor_info and General_Rule_0. Returns true once any other section has a setting
	 * named settingType whose value equals settingValue; after a match, the remaining sections are
	 * skipped.
	 */
	public static boolean isSectionExistsFor(String settingType, String settingValue, PolicySettings pso) {
		boolean isSectionExist = false;

		Set<String> sectionNames = pso.getSectionNameSet();
		for (String sectionName : sectionNames) {
			if (!isSectionExist && !"scor_info".equals(sectionName) && !"General_Rule_0".equals(sectionName)) {
				Set<String> settingNames = pso.getSettingNamesForSection(sectionName);
				for (String settingNameForSection : settingNames) {
					String settingValueForSection = pso.getSetting(sectionName, settingNameForSection);

					if (settingType.equals(settingNameForSection) && settingValue.equals(settingValueForSection)) {
						isSectionExist = true;
						break;
					}

				}
			}
		}

		return isSectionExist;
	}

    /**
     * Parses the digits after the last underscore, so General_Rule_0, General_Rule_7 and Foo_3
     * give 7. Names without a numeric suffix are logged and ignored, and an empty result gives 0,
     * the same as a highest suffix of 0.
     */
    public static int getLastSectionNumber(Set<String> sectionNamesSet) {
        
        List<Integer> indeces = new ArrayList<Integer>();
        

        for(String name : sectionNamesSet) {
            if(CommonUtilities.isNullOrEmpty(name) || "scor_info".equalsIgnoreCase(name) ||
                    "scor_meta".equalsIgnoreCase(name) ) {
                continue;
            }
            
            try {
                // With no underscore, lastIndexOf gives -1 and the whole name is parsed.
                int _idx = name.lastIndexOf('_');
                int idx = Integer.parseInt(name.substring(_idx+1));
                indeces.add(idx);
            }catch(Exception e) {
                logger.warn("Error in getting section number from section: " + name, e);
            }   
        }
        
        Collections.sort(indeces);
        if(CommonUtilities.isNullOrEmpty(indeces)) {
            return 0;
        }
        
        return indeces.get(indeces.size()-1);
    }

}
