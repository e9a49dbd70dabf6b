/*
 * Abstract base that copies one setting section from the default lockdown policy into every policy
 * of a chosen type that lacks it. Subclasses set the setting name and value that identify the
 * section, then call executeQueries. That method resolves the type id, loads the default policy's
 * settings, and finds the matching section. For each policy's settings it rereads them, appends a
 * copy of the section under the next free number, and saves. Changes are committed once at the end
 * and rolled back in a finally block.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class ConfigurationPolicyMigration extends MigrationWorkBase {

	private static final Logger logger = Logger.getLogger(ConfigurationPolicyMigration.class);
	private PolicyObjectService policyObjectService;
	private PolicyTypeService policyTypeService;
	private UserLoader userLoader;

	public final static String	FEATURE_ID			= "SCOR_GEN";
	public final static String	CATEGORY_ID			= "Lockdown Rules";
	public final static String	TYPE_ID				= "Lockdown Rules";
	public final static String	DEFAULT_POLICY_NAME	= "McAfee Default";
	public final static String	SETTING_VALUE_NOT_SET = "NOT_SET";
	
	/**
	 * Setting name and value that identify the section to copy, such as name and FileDiffMaxFiles.
	 * Set them before executeQueries, because a null setting type throws inside its try block and
	 * makes it return false.
	 */
	private String settingTypeToMigrate;
	private String settingValueToMigrate;
	/**
	 * Replacement for the copied value setting when isoverrideSettingValue is true; it defaults to
	 * the NOT_SET marker.
	 */
	private String overriddenSettingValue = "NOT_SET";
	/**
	 * When true, executeQueries skips every policy except the one named DEFAULT_POLICY_NAME.
	 */
	private boolean isMcafeeDefaultPolicy = false;
	private boolean isoverrideSettingValue = false;
	
	/**
	 * Text ids that select the policy type; they default to the general lockdown-rules type and
	 * can be changed through the setters before executeQueries.
	 */
	private String featureId = FEATURE_ID;
	private String categoryId = CATEGORY_ID;
	private String typeId = TYPE_ID;
	
	
	public String getOverriddenSettingValue() {
		return overriddenSettingValue;
	}

	public void setOverriddenSettingValue(String overriddenSettingValue) {
		this.overriddenSettingValue = overriddenSettingValue;
	}

	public boolean isIsoverrideSettingValue() {
		return isoverrideSettingValue;
	}

	public void setIsoverrideSettingValue(boolean isoverrideSettingValue) {
		this.isoverrideSettingValue = isoverrideSettingValue;
	}

	
	/**
	 * Returns true even when the default policy has no matching section; nothing is changed then,
	 * but the commit still runs. Changes made through this connection are committed only at the
	 * end, so a failure on any policy loses them all.
	 */
	public boolean executeQueries() {

		boolean isSuccess = true;
		try {
			
			int policyTypeid = getPolicyTypeById();
						
			PolicySettings default_ps = getDefaultPolicySettingsFor(policyTypeid);
			String sectionNameToMigrate = checkAndGetSectionNameToMigrateFrom(default_ps, getSettingTypeToMigrate(), getSettingValueToMigrate());
			if(CommonUtilities.isNotEmpty(sectionNameToMigrate)) {
				List<PolicyObject> policyObjects = getAllPolicyObjectsFor(policyTypeid);
				for (PolicyObject po : policyObjects) {
	
					// With the default-only flag false, every policy is processed, the default one
					// included.
					if (!po.getName().equals(DEFAULT_POLICY_NAME) && isMcafeeDefaultPolicy) {
						continue;
					}
					List<PolicySettings> psoList = getPolicySettings(po);
					for (PolicySettings pso : psoList) {
	
						// Each settings object is reread by id before the check, so the duplicate
						// test sees its stored sections.
						pso = getPolicySettingById(pso);
						// A policy that already has a section with the same setting name and value
						// is left alone, so reruns do not add more copies.
						if (!PolicyMigrationHelper.isSectionExistsFor(getSettingTypeToMigrate(), getSettingValueToMigrate(), pso)) {
							addSettingsForSectionNameTo(pso, default_ps, sectionNameToMigrate);	
							savePolicySettings(pso);
						}
					}
				}
			}
			commitConnection();
			
		} catch (Exception e) {
			isSuccess = false;
			logger.error("Exception occurred while executing query.", e);
		}
		
		finally{
			// Also runs after a successful commit, when it has nothing left to undo.
			rollbackConnection();
		}			
			
	
		return isSuccess;
	}
		
	/**
	 * Every service call here runs as the system user from userLoader, which must be injected
	 * before use.
	 */
	protected PolicySettings getPolicySettingById(PolicySettings pso) throws SQLException, EpoValidateException, EpoPermissionException {
		return getPolicyObjectService().getPolicySettingsById(getConnection(), userLoader.getSystemUser(),pso.getId(), true);
	}


	protected void savePolicySettings(PolicySettings pso) throws SQLException, EpoValidateException, EpoPermissionException {
		getPolicyObjectService().savePolicySettings(getConnection(),userLoader.getSystemUser(),pso,true,true);
	}

	protected List<PolicySettings> getPolicySettings(PolicyObject po)	throws SQLException, EpoValidateException, EpoPermissionException {
		return getPolicyObjectService().getPolicySettings(getConnection(),userLoader.getSystemUser(),po,null,null);
	}

	protected List<PolicyObject> getAllPolicyObjectsFor(int policyTypeid) throws SQLException, EpoValidateException, EpoPermissionException {
		return getPolicyObjectService().getPolicyObjectsByPolicyType(getConnection(), userLoader.getSystemUser(),policyTypeid);
	}

	protected PolicySettings getDefaultPolicySettingsFor(int policyTypeid) throws SQLException, EpoValidateException, EpoPermissionException {
		return getPolicyObjectService().getPolicySettingsByName(getConnection(),userLoader.getSystemUser(), policyTypeid, DEFAULT_POLICY_NAME, true);
	}

	/**
	 * Resolves the type id from featureId, categoryId and typeId, not from an id.
	 */
	protected int getPolicyTypeById() {
		return PolicyMigrationHelper.getPolicyTypeId(getConnection(),getPolicyTypeService(), featureId,categoryId,typeId);
	}

	
	/**
	 * Copies every setting of the source section into one new section in toPS. The setting named
	 * value is replaced by overriddenSettingValue when isoverrideSettingValue is set.
	 */
	protected void addSettingsForSectionNameTo(PolicySettings toPS, PolicySettings fromPS, String sectionNameToMigrate) {
		Set<String> settingNamesFromGivenPS = fromPS.getSettingNamesForSection(sectionNameToMigrate);
		String existingSectionCount = getSectionNameToAddTo(toPS, sectionNameToMigrate);
		for (String settingName : settingNamesFromGivenPS) {
			String settingValue;
			if(isoverrideSettingValue &&  "value".equals(settingName)) {
				settingValue = getOverriddenSettingValue();
			}else {
				settingValue = fromPS.getSetting(sectionNameToMigrate, settingName);
			}
			toPS.addSetting(existingSectionCount, settingName, settingValue);
		}
	}

	/**
	 * Keeps the source prefix and appends the target's highest section number plus one. For
	 * example, General_Rule_5 copied into a target whose highest suffix is 12 gives
	 * General_Rule_13; a source name without an underscore throws here.
	 */
	protected String getSectionNameToAddTo(PolicySettings pso, String sectionNameToMigrate) {
		int existingSectionCount = PolicyMigrationHelper.getLastSectionNumber(pso.getSectionNameSet());
		int splitIndex = sectionNameToMigrate.lastIndexOf('_');
		String name = sectionNameToMigrate.substring(0, splitIndex);
		existingSectionCount = existingSectionCount + 1;
		return name + "_" + existingSectionCount;
	}	
	
	/**
	 * Skips scor_info and General_Rule_0. The break leaves only the inner loop, so when several
	 * sections match, the last one in the set's iteration order is returned; null means no section
	 * matched.
	 */
	protected String checkAndGetSectionNameToMigrateFrom(PolicySettings default_ps, String settingType, String settingValue) {
		String sectionNameToMigrate = null;
		Set<String> sectionNames = default_ps.getSectionNameSet();
		for (String sectionName : sectionNames) {
			if ("scor_info".equals(sectionName) || "General_Rule_0".equals(sectionName)) {
				continue;
			}
			Set<String> settingNames = default_ps.getSettingNamesForSection(sectionName);
			for (String setting : settingNames) {
				String settingVal = default_ps.getSetting(sectionName, setting);
				if (settingType.equals(setting) && settingValue.equals(settingVal)) {
					sectionNameToMigrate = sectionName;
					break;
				}
			}
		}
		return sectionNameToMigrate;
	}
	
	protected void commitConnection() throws SQLException {
		getConnection().commit();
	}
	
	protected void rollbackConnection() {
		DatabaseUtil.rollback(getConnection());
	}
	
	@Override
	public void setUserLoader(UserLoader userLoader) {
		this.userLoader = userLoader;
	}
	
	@Override
	public UserLoader getUserLoader() {
		return userLoader;
	}
	
	
	public void setSettingTypeToMigrate(String settingTypeToMigrate) {
		this.settingTypeToMigrate = settingTypeToMigrate;
	}

	public String getSettingTypeToMigrate() {
		return settingTypeToMigrate;
	}

	public void setSettingValueToMigrate(String settingValueToMigrate) {
		this.settingValueToMigrate = settingValueToMigrate;
	}

	public String getSettingValueToMigrate() {
		return settingValueToMigrate;
	}

	public void setPolicyTypeService(PolicyTypeService policyTypeService) {
		this.policyTypeService = policyTypeService;
	}

	public PolicyTypeService getPolicyTypeService() {
		return policyTypeService;
	}

	public void setPolicyObjectService(PolicyObjectService policyObjectService) {
		this.policyObjectService = policyObjectService;
	}

	public PolicyObjectService getPolicyObjectService() {
		return policyObjectService;
	}

	public String getFeatureId() {
		return featureId;
	}

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
