/*
 * Moves event custom messages out of general lockdown-rules policies into new AWL options
 * policies, one for each general policy. For each general policy except the default-named one,
 * executeQueries builds a new name from the policy name and the upgrade-from version. It skips the
 * policy if a policy of that name already exists. Otherwise it copies the default AWL options
 * policy under that name, merges the general policy's event messages and attributes into the copy,
 * and saves it. It then strips the event-message sections from the general policy's first settings
 * object and saves that, while doWork wraps the whole pass in a commit and a rollback.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.model.PolicyType;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlOptionPolicyVO;
import com.zenrivio.scor.policy.ui.vo.EventMessageAttrVo;
import com.zenrivio.scor.policy.ui.vo.EventMessageVO;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ChangeEventCustomMessageGeneralConfigurationPolicy_To_610 extends MigrationWorkBase {

	private final static Logger		logger								= Logger.getLogger(ChangeEventCustomMessageGeneralConfigurationPolicy_To_610.class);
	private PolicyObjectService		policyObjectService;
	private PolicyTypeService		policyTypeService;
	private RuleGroupManager		ruleGroupManager;
	private PolicyCommonManager		policyCommonManager;
	private EventManager			eventManager;
	/**
	 * Feature id whose lockdown-rules policies are the source of the migration; the default-named
	 * policy among them is skipped.
	 */
	public final static String		FEATURE_ID_TO_MIGRATE				= "SCOR_GEN";
	public final static String		DEFAULT_POLICY_NAME				= "McAfee Default";
	/**
	 * The @@ marker is replaced by ScorConfig.upgradeFromVersion, so a policy named Office with
	 * version value V becomes "Office ( migrated from V General Policy )"; the same name is then
	 * used to detect that a policy was already migrated.
	 */
	public final static String		MIGRATED_POLICY_SUFFIX			= " ( migrated from @@ General Policy )";

	public EventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public PolicyCommonManager getPolicyCommonManager() {
		return policyCommonManager;
	}

	public void setPolicyCommonManager(PolicyCommonManager policyCommonManager) {
		this.policyCommonManager = policyCommonManager;
	}

	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

	@Override
	protected boolean getShouldWaitForRuleGroupSync() {
		return true;
	}

	/**
	 * Returns false if anything in executeQueries throws. The finally rollback runs in both cases:
	 * after a successful commit it has nothing left to undo, and after a failure it drops
	 * uncommitted work on this connection.
	 */
	@Override
	public boolean doWork() {
		boolean result = false;
		try {
			result = executeQueries();
			this.getConnection().commit();
		} catch (Exception e) {
			logger.error("exception occured while executing queries", e);
			result = false;
		} finally {
			DatabaseUtil.rollback(this.getConnection());
		}
		return result;
	}

	/**
	 * Returns true whenever it finishes; a failure surfaces only as an exception, which doWork
	 * turns into false. Policies are handled in list order, and earlier ones keep whatever was
	 * committed before a later one fails.
	 */
	private boolean executeQueries() throws Exception {

		List<PolicyObject> policyObjectsToMigrate = ruleGroupManager.getPolicyObjectsWithSettingAndValues(FEATURE_ID_TO_MIGRATE,Constants.POLICY_CATEGORY_TEXT_ENUM.LOCKDOWN_RULES.getValue());

		for (PolicyObject po : policyObjectsToMigrate) {
			if(po.getName().equals(DEFAULT_POLICY_NAME)){
				continue;
			}
			logger.debug(po.getName() + " policy with id " + po.getId() + "'s migration started");

			String migratedFrom = ScorConfig.upgradeFromVersion.get();
			String newMigratedPolicyName = po.getName() + MIGRATED_POLICY_SUFFIX.replaceFirst("@@", migratedFrom);
			
			PolicyObject alreadyMigratedPolicyObject = getAWLOptionsPolicyObjectByName(newMigratedPolicyName);
			// Finding a migrated policy skips only this policy, so later policies in the list are
			// still processed on a rerun.
			if(alreadyMigratedPolicyObject != null){
				logger.warn("A policy with name " + newMigratedPolicyName + " already exists, so migration of event messages to AWL options policy is already complete.");
				continue;
			}
			
			// The options policy is created and saved before the general policy is cleaned, so the
			// event-message sections leave the general policy only after a saved copy holds them.
			ApplicationControlOptionPolicyVO applicationControlOptionPolicyVO = loadAWLOptionsPolicyVOFromDuplicatedDefaultPolicy(newMigratedPolicyName);
			Collection<PolicySettings> generalPolicySettingCollection = policyCommonManager.loadGeneralPolicy(po);
			
			setGeneralPolicyAttributesInAWLOptionsPolicy(generalPolicySettingCollection, applicationControlOptionPolicyVO);
			
			policyCommonManager.saveAwlOptionPolicy(applicationControlOptionPolicyVO);

			cleanupExistingGeneralPolicy(po);
			logger.debug(po.getName() + " policy with id " + po.getId() + " migrated successfully while performing migration task");
		}
		return true;
	}

	/**
	 * Returns null when no policy has that name, and also when the AWL options type is missing or
	 * the lookup throws; the caller reads any null as "not yet migrated". The category value is
	 * passed as both the category and the type text id.
	 */
	private PolicyObject getAWLOptionsPolicyObjectByName(String newMigratedPolicyName) {
		try {
			PolicyType policyType = getPolicyTypeService().getPolicyTypeByTextID(this.getConnection(), Constants.POLICY_FEATURE_TEXT_ENUM.SCOR_AWL.name(),
					Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue(), Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());

			if (policyType == null) {
				logger.error("No Policytype found for feature type = " + Constants.POLICY_FEATURE_TEXT_ENUM.SCOR_AWL.name() + " and category = "
						+ Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());
				return null;
			}

			return policyObjectService.getPolicyObjectByName(this.getConnection(), this.getUser(), policyType.getId(), newMigratedPolicyName);
		} catch (Exception e) {
			logger.error("An error occurred while finding existing policy of name = " + newMigratedPolicyName, e);
			return null;
		}
	}

	/**
	 * Only the first settings object of the general policy is edited; a null or empty list logs a
	 * warning and leaves the policy unchanged.
	 */
	private void cleanupExistingGeneralPolicy(PolicyObject po) {
		final Collection<PolicySettings> policySettingsList = po.getPolicySettingsList();
		if (CommonUtilities.isNullOrEmpty(policySettingsList)) {
			logger.warn("No policy setting to update for General Lockdown Rules policy.");
			return;
		}

		final PolicySettings policySettings = policySettingsList.iterator().next();
		removeEventMessagesFromPolicySetting(policySettings);
		savePolicySetting(policySettings);
	}	
	
	/**
	 * A section is removed only if its name starts with General_Rule_ and its type setting equals
	 * EVENT_CUST_MSG ignoring case; a missing type compares as false, so that section is kept.
	 */
	private void removeEventMessagesFromPolicySetting(PolicySettings policySettings) {
		final Set<String> sectionNames = policySettings.getSectionNameSet();
		if(sectionNames == null || sectionNames.isEmpty()) {
			return;
		}
		
		List<String> sectionNamesToRemove = new ArrayList<String>();
		for(String section : sectionNames) {
			if(section.startsWith("General_Rule_") && PolicyConstants.Type.EVENT_CUST_MSG.getValue().equalsIgnoreCase(policySettings.getSetting(section, "type"))) {
				sectionNamesToRemove.add(section);
			}
		}
		
		// Removal happens in a second pass, so the section set is not changed while it is being
		// iterated.
		for(String sectionName: sectionNamesToRemove) {
			policySettings.removeSection(sectionName);
		}
	}

	
	/**
	 * Errors are logged and swallowed, so a failed cleanup neither stops the loop nor makes doWork
	 * return false. On success it commits at once, so the work on this connection up to this point
	 * survives a failure on a later policy.
	 */
	private void savePolicySetting(PolicySettings policySettings) {
		try {
			getPolicyObjectService().savePolicySettings(this.getConnection(), this.getUser(), policySettings, true, true);
			this.getConnection().commit();
		} catch (Exception e) {
			logger.error("An exception occurred while persisting policy settings into DB", e);
		}
	}
	

	/**
	 * When the general policy has no event messages, the messages and attributes copied from the
	 * default policy are left untouched.
	 */
	private void setGeneralPolicyAttributesInAWLOptionsPolicy(Collection<PolicySettings> generalPolicySettingCollection, ApplicationControlOptionPolicyVO applicationControlOptionPolicyVO) {
		List<EventMessageVO> generalPolicyEventMessageVOs = PolicyHelper.loadEventMessageVOs(generalPolicySettingCollection, eventManager, getResource(), getUser(), getLocale());
		if(CommonUtilities.isNullOrEmpty(generalPolicyEventMessageVOs)) {
			logger.info("No settings for end point notification messages in general Lockdown Rules policy available for migration.");
			return;
		}
		
		// The general policy's attribute object is used; when it has none, the copy's own
		// attributes are kept.
		EventMessageAttrVo attrVo = PolicyHelper.loadAttrVo(generalPolicySettingCollection);
		if(attrVo == null) {
			attrVo = applicationControlOptionPolicyVO.getAttrVo();
		}
		
		applicationControlOptionPolicyVO.setAttrVo(attrVo);
		
		List<EventMessageVO> optionsPolicyDefaultEventMessages = applicationControlOptionPolicyVO.getEventMessagesVOs(); 
		
		// The merge keeps the general messages first and appends each default message not already
		// present by equals. For example, general [A, B] and default [B, C] give [A, B, C]; the
		// list from loadEventMessageVOs is extended in place.
		for(EventMessageVO eventMessageVO_OptionsPolicy : optionsPolicyDefaultEventMessages) {
			if(!generalPolicyEventMessageVOs.contains(eventMessageVO_OptionsPolicy)) {
				generalPolicyEventMessageVOs.add(eventMessageVO_OptionsPolicy);
			}
		}
		
		applicationControlOptionPolicyVO.setEventMessagesVOs(generalPolicyEventMessageVOs);
	
	}	
	
	/**
	 * Copies the default-named AWL options policy under the new name, reloads the copy by its id,
	 * and builds the VO from that reloaded object.
	 */
	private ApplicationControlOptionPolicyVO loadAWLOptionsPolicyVOFromDuplicatedDefaultPolicy(String newMigratedPolicyName) throws EpoValidateException,
			EpoPermissionException, SQLException {

				
		List<PolicyObject> AWLOpitponsPolicies = ruleGroupManager.getPolicyObjectsWithSettingAndValues("SCOR_AWL",
				Constants.POLICY_CATEGORY_TEXT_ENUM.AWL_OPTIONS_WINDOWS.getValue());

		PolicyObject DefaultAWLOptionsPolicy = findDefaultAWLOptionsPolicy(AWLOpitponsPolicies);

		PolicyObject duplicateObject = null;
		duplicateObject = getPolicyObjectService().copyPolicyObject(this.getConnection(), this.getUser(), DefaultAWLOptionsPolicy, newMigratedPolicyName, newMigratedPolicyName, this.getUser().getId(), true);
		duplicateObject = getPolicyObjectService().getPolicyObjectById(this.getConnection(), this.getUser(), duplicateObject.getId(), true);

		return policyCommonManager.loadAwlOptionPolicy(duplicateObject);
	}

	/**
	 * The first exact name match wins; returns null when the list holds no default-named policy.
	 */
	private PolicyObject findDefaultAWLOptionsPolicy(List<PolicyObject> aWLOpitponsPolicies) {
		for (PolicyObject po : aWLOpitponsPolicies) {
			if (po.getName().equals(DEFAULT_POLICY_NAME)) {
				return po;
			}
		}
		return null;
	}

	public void setPolicyObjectService(PolicyObjectService policyObjectService) {
		this.policyObjectService = policyObjectService;
	}

	public PolicyObjectService getPolicyObjectService() {
		return policyObjectService;
	}

	public PolicyTypeService getPolicyTypeService() {
		return policyTypeService;
	}

	public void setPolicyTypeService(PolicyTypeService policyTypeService) {
		this.policyTypeService = policyTypeService;
	}
}
