package com.zenrivio.scor.policy.manager;

import com.zenrivio.epo.policy.model.PolicyAssignment;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.attr.AttributeVO;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlOptionPolicyVO;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.CCPolicyDetailedVO;
import com.zenrivio.scor.policy.ui.vo.GeneralPolicyVO;
import com.zenrivio.scor.policy.ui.vo.MonPolicyDetailedVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.vo.awl.AWLDiagnosticVO;
import com.zenrivio.scor.vo.awl.SearchBinaryVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface PolicyCommonManager {

	/**
	 * Load all of the FileProtection policy rules into the model.
	 * 
	 * @return list of MonPolicyDetailedVO.
	 */
	public List<MonPolicyDetailedVO> loadFimPolicy(PolicyObject policyObject);

	/**
	 * Load all of the CC Rule Group policy rules.
     * 
	 * @return list of CCPolicyDetailedVO.
	 */
	public List<CCPolicyDetailedVO> loadCcPolicy(PolicyObject policyObject);
	
	/**
	 * Load all of the AWL policy rules.
     * 
	 * @return list of ApplicationControlPolicyVO.
	 */
	public List<ApplicationControlPolicyVO> loadAwlPolicy(PolicyObject policyObject, boolean isComparison);
	
	/**
	 * Load the general policy settings for this Client Config.
     * 
	 * @return the policy settings.
	 */
	public Collection<PolicySettings> loadGeneralPolicy(PolicyObject policyObject);
	/**
	 * Load the Attribute policy settings for this Client Config.
     * 
	 * @return AttributeVO.
	 */
	public AttributeVO loadAttributePolicy(PolicyObject policyObject, String osType,boolean isComparison);
	
	/**
	 * Loads the lists for the Cloud Reputation Diagnositcs
	 */
	public AWLDiagnosticVO loadDiagnosticsAttr();
	
	/**
	 * Loads the lists for the Cloud Reputation Diagnositcs
	 */
	public AWLDiagnosticVO loadDiagnostics();
	
	/**
	 * Get the details for the given binary.
	 */
	public List<SearchBinaryVO> getBinaryDetails(String selectedIds);

	/**
	 * Save all of the FileProtection policy rules.
     * 
	 */
	public void saveFimPolicy(List<MonPolicyDetailedVO> fileProtectionVOs, Integer poId);
	
	
	/**
	 * Save all the contained collection of CCPolicyDetailedVO's.
     * 
	 */
	public void saveCcPolicy(List<CCPolicyDetailedVO> ccPolicyDetailedVOs, Integer poId);
	
	
	/**
	 * Save all the contained collection of ApplicationControlPolicyVO's.
     * 
	 */
	public void saveAwlPolicy(List<ApplicationControlPolicyVO> awlPolicyDetailedVOs, Integer poId);

	/**
	 * Save the general policy settings.
	 */
	public void saveGeneralPolicy(GeneralPolicyVO generalPolicyVO, Integer psoId);

	/**
	 * Save all the contained attributes of Attribute policy.
     * 
	 */
	public void saveAttributePolicy(AttributeVO attributeVO, Integer poid, Integer psoId, String osType);

	/**
	 * Get policy assigments.
     * 
	 */
	public List<String> getPolicyAssignments(String ruleType, String ruleKey, String ruleValue);
	
	/**
	 * Load the awl message policy settings.
     * 
	 */
	public ApplicationControlOptionPolicyVO loadAwlOptionPolicy(PolicyObject policyObject);
	
	/**
	 * Save the awl message policy settings.
     * 
	 */
	public void saveAwlOptionPolicy(ApplicationControlOptionPolicyVO awlOptionPolicy);
	
	/**
	 * Adds a new rule Group to any given policy
	 */
	public void addRuleGroupToPolicy(int poId , RuleGroup ruleGroup);

	/**
	 * Sync the Additional Hidden Settings To Options Policy
	 */
	public void syncAdditionalHiddenSettingsToOptionsPolicy(Map<String, Config> configsMap);
	
	/**
	 * Get the Application Control Policy object
	 */
	public PolicyObject getAWLPolicyObject(String name);
	
	/**
	 * Save the PolicySettings and associates it to the given Object
	 */
	public void savePSAndAssociateToPO(PolicySettings PS,PolicyObject po);
	
	/**
	 * Save and createNew PO
	 */
	public void savePolicyObject(PolicyObject po,boolean savePolicySettingsAssignment);
	
	/**
	 * UnAssign the given policy settings from a given policy
	 */
	public void unAssignPolicySettingsFromPolicy(PolicyObject po,List<PolicySettings> psList);
	
	/**
	 * Delete the AWL Policy 
	 */
	public void deleteAWLPolicy(String name);
	
	/**
	 * Delete a given Policy Object
	 */
	public void deletePolicyObject(PolicyObject po);

	/**
	 * Get the Policy Object's Assignment Groups and Systems 
	 */
	public List<PolicyAssignment> getPolicyAssignments(PolicyObject po);

	/**
	 * Copy the Policy Object's Assignment Groups and Systems from a given PolicyObject
	 */
	public void copyPolicyAssignments(PolicyObject po, PolicyObject newPOForCopy);

	/**
	 * Get user editable Policy Objects for the given Policy Type
	 */
	public List<PolicyObject> getEditablePolicyObjectsBy(OrionUser user, String featureTextId, String categoryTextId);

	/**
	 * Return the Default ePO PolicySettings for ScorAgentGeneralPolicy
	 */
	public PolicySettings getDefaultGeneralPolicySettings();
	
	/**
	 * Check and add the missing settings
	 */
	public void checkAndAddMissingDefaultCLIPasswordSectionIn(PolicySettings policySettings);

	/**
	 * Check and add the missing settings
	 */
	public void checkAndAddMissingConfigSettingsWithDefaultValuesIn(
			PolicySettings policySettings);

	/**
	 * Create a new ruleGroup for just the already existing BaseOSInvExclusionGeneralPolicy rules.
	 */
	public int createBaseOSInvExclusionPolicySettings(PolicySettings sourcePolicySettings, int iterationCount);

	/**
	 * Remove the given policies.
	 */
	public int removePolicies(String featureid, String categoryid, String typeid);

	/**
	 * Retrieve the list of policysettings id for which we need to create corresponding General BaseOSInvExclusion rule groups.  
	 */
	public List<Integer> getPolicySettingIdsForExclusionRules();
	
	/**
	 * Retrieve the policy settings values by policy settings Id.
	 */
	PolicySettings getPolicySettingValuesById(Integer policySettingConfigId);

	/**
	 * Retrieves the policy object for the given policySettingsId
	 */
	PolicyObject getPolicyObjectByPoSettingId(Integer policySettingId);

	/**
	 * Save the policy settings for the given policy object during migration.
	 */
	void savePolicySettingForMigration(PolicySettings newPolicySettings,
			PolicyObject POGeneralPolicy);

	/**
	 * Retrieve the list of policysettings id for which we need to create corresponding General BaseOSInvExclusion rule groups.  
	 */
	public List<Integer> getPolicySettingIdsForExclusionGeneralRules();

	/**
	 * Create a new Application Control Policy associated with the given Policy Name and category type
	 */
	public PolicyObject createNewAWLPolicyForGeneralPolicy(String policyName,
			String policyDescription, String categoryType);
	
	/**
	 * Load all of the AWL policy rules.
     * 
	 * @return list of ApplicationControlPolicyVO.
	 */
	public List<ApplicationControlPolicyVO> loadAwlPolicy(PolicyObject policyObject);

	/**
	 * Load the Attribute policy settings for this Client Config.
     * 
	 * @return AttributeVO.
	 */
	public AttributeVO loadAttributePolicy(PolicyObject policyObject, String osType);

	/**
	 * Save Policy Settings for a given policy object
	 * @param policySettings
	 * @param policyObject
	 */
	public void savePolicySettings(PolicySettings policySettings,
			PolicyObject policyObject);

}
