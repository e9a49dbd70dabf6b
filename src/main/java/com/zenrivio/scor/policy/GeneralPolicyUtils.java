package com.zenrivio.scor.policy;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.GeneralPolicyVO;

import java.beans.Introspector;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * This class contains utility methods for general policy settings
 * 
 */
public class GeneralPolicyUtils {

	private static final Logger logger = Logger.getLogger(GeneralPolicyUtils.class);
	
	/**
	 * The section keys for a config entry's value and a features entry's status and enforce flags.
	 * The lookups and the section builders below share them, so the keys that are written and the
	 * keys that are read always match.
	 */
	final public static String GENERAL_POLICY_VALUE_SETTING_STR = "value";
	
	final public static String GENERAL_POLICY_FEATURE_STATUS_STR = "status";

	final public static String GENERAL_POLICY_FEATURE_ENFORCE_STR = "enforce";
			
	/**
	 * Gets the settings from generalDefaultPolicy which are missing in existing
	 * policy
	 * 
	 * We need to compile names of all settings of type config or features
	 * 
	 * @param pso
	 * @param generalDefaultPolicy
	 */
	public static Set<String> getMissingConfigSettingsFrom(
			PolicySettings pso, PolicySettings generalDefaultPolicy) {

		// compile all names from existing policy
		Set<String> existingPolicySettingNamesOfTypeConfig = getConfigSettingNamesFrom(pso);

		// compile all names from general default policy
		Set<String> missingSettingsOfTypeConfig = new HashSet<String>();
		// The result is the default names minus the existing names. Matching is exact and
		// case-sensitive, although the value lookups below ignore case.
		Set<String> defaultPolicySettingNamesOfTypeConfig = getConfigSettingNamesFrom(generalDefaultPolicy);

		// Compare generalDefaultPolicy settings with policies in the object
		for (String defaultPolicySettingName : defaultPolicySettingNamesOfTypeConfig) {
			if (!existingPolicySettingNamesOfTypeConfig
					.contains(defaultPolicySettingName)) {
				missingSettingsOfTypeConfig.add(defaultPolicySettingName);
			}
		}

		return missingSettingsOfTypeConfig;
	}

	/**
	 * From give policy object find all settings of TYPE=CONFIG or TYPE=FEATURES
	 * and return names of the setting
	 * */
	public static Set<String> getConfigSettingNamesFrom(PolicySettings pso) {

		Set<String> policySettingNamesOfTypeConfig = new HashSet<String>();
		/*
		 * Check whether setting name exist as setting of type config or
		 * features in existing policy objects
		 */
		Set<String> policySectionNames = pso.getSectionNameSet();
		// An empty section set yields an empty result, so every default name then counts as
		// missing.
		if (CommonUtilities.isNotEmpty(policySectionNames)) {

			for (String defaultPolicySectionName : policySectionNames) {
				String policy_TypeSettingValue = pso.getSetting(
						defaultPolicySectionName,
						"type");
				String policy_NameSettingValue = pso.getSetting(
						defaultPolicySectionName,
						"name");

				// collect names of type=config or type=features
				if (PolicyConstants.Type.CONFIG.getValue().equals(
						policy_TypeSettingValue)
						|| PolicyConstants.Type.FEATURES.getValue().equals(
								policy_TypeSettingValue)) {
					// The set holds each name once, and config and features names share it. A
					// config name therefore hides a features name of the same spelling.
					policySettingNamesOfTypeConfig
							.add(policy_NameSettingValue);
				}
			}
		}

		return policySettingNamesOfTypeConfig;

	}

	/**
	 * Create the config setting poiting to setting with name settingName If
	 * custom value is provided for the setting, it is used. Oterwise, value is
	 * initialized to value in generalDefaultPolicy
	 * 
	 * @param pso
	 * @param generalDefaultPolicy
	 * @param settingName
	 * @param sectionIndex
	 * @param generalPolicyVO
	 */
	public static void createConfigSectionForSettingIn(
			PolicySettings pso, PolicySettings generalDefaultPolicy,
			String settingName, int sectionIndex,
			GeneralPolicyVO generalPolicyVO) {

		// Sections are named "General_Rule_<index>"; index 7 gives "General_Rule_7".
		// getLastSectionNumberFrom reads the number after the last '_' back, so the suffix must
		// stay a plain integer.
		String sectionName = "General_Rule_"
				+ sectionIndex;
		String valueToSet = "";
		// Find corresponding value embedded in GeneralPolicyVO.
		try {
			// A static map gives the bean property for the setting. decapitalize turns e.g.
			// "CliPassword" into "cliPassword", the form PropertyUtils expects.
			String propertyName = GeneralPolicyVO.generalPolicySettingNameToPropertyNameMap
					.get(settingName);

			Object propValue = PropertyUtils
					.getProperty(generalPolicyVO, Introspector
							.decapitalize(propertyName));
			if (propValue != null) {
				valueToSet = propValue.toString();
			}
		} catch (Exception e) {
			// Lookup failures, including a setting absent from the map, are only logged, so the
			// default-policy value below is used instead.
			logger
					.error("Can not find setting with name " + settingName
							+ " in general policy ", e);
		}

		// If custom value is not provied, then using value from default policy
		if (CommonUtilities.isNullOrEmpty(valueToSet)) {
			// A null or empty VO value falls back to the default policy. Only a config section of
			// that name is searched there, never a features section.
			valueToSet = getConfigSettingValueFromPolicy(generalDefaultPolicy,
					settingName);
		}
		
		// Nothing is written when neither source gives a value, so the setting stays absent rather
		// than being stored empty.
		if (CommonUtilities.isNotEmpty(settingName) && CommonUtilities.isNotEmpty(valueToSet)) {
			logger.error("creating config section " + sectionName
					+ " for setting name " + settingName
					+ " and setting value " + valueToSet);

			pso
					.addSetting(
							sectionName,
							"name",
							settingName);
			pso.addSetting(sectionName,
					"type",
					PolicyConstants.Type.CONFIG.getValue());
			pso
					.addSetting(sectionName,
							GENERAL_POLICY_VALUE_SETTING_STR, valueToSet);

		}
	}

	/**
	 * Search for setting type="config" and name="settingName". If found return
	 * the value
	 * 
	 * @param policy
	 * @param settingName
	 * @return
	 */
	public static String getConfigSettingValueFromPolicy(
			PolicySettings policy, String settingName) {

		// Returns "" when no config section of that name exists. The name match ignores case, and
		// the first match found wins.
		String settingValue = "";
		Set<String> policySectionNames = policy.getSectionNameSet();

		if (CommonUtilities.isNotEmpty(policySectionNames)) {

			for (String defaultPolicySectionName : policySectionNames) {

				String policy_TypeSettingValue = policy.getSetting(
						defaultPolicySectionName,
						"type");
				String policy_NameSettingValue = policy.getSetting(
						defaultPolicySectionName,
						"name");

				// if found return
				if (PolicyConstants.Type.CONFIG.getValue()
						.equals(policy_TypeSettingValue)
						&& policy_NameSettingValue.equalsIgnoreCase(settingName)) {
					settingValue = policy
							.getSetting(defaultPolicySectionName,
									GENERAL_POLICY_VALUE_SETTING_STR);
					break;
				}

			}

		}

		return settingValue;
	}

	/**
	 * Create the features setting pointing to feature with name featureName.
	 * Status and enforce values are taken from generalDefaultPolicy
	 * 
	 * @param pso
	 * @param generalDefaultPolicy
	 * @param featureName
	 * @param sectionIndex
	 * @param generalPolicyVO
	 */
	public static void createFeatureSectionForSettingIn(
			PolicySettings pso, PolicySettings generalDefaultPolicy,
			String featureName, int sectionIndex,
			GeneralPolicyVO generalPolicyVO) {

		String sectionName = "General_Rule_"
				+ sectionIndex;
		String statusToSet = "";
		String enforceToSet = "";

		// Status and enforce both come from the default policy's features section of the same
		// name, ignoring case.
		statusToSet = getFeatureStatusFromPolicy(generalDefaultPolicy,featureName);
		enforceToSet = getFeatureEnforceFromPolicy(generalDefaultPolicy,featureName);

		// All three must be non-empty. A default feature lacking either flag produces no section
		// at all, not a partial one.
		if (CommonUtilities.isNotEmpty(featureName) && 
				CommonUtilities.isNotEmpty(statusToSet) &&
				CommonUtilities.isNotEmpty(enforceToSet)) {
			logger.error("creating config section " + sectionName
					+ " for feature name " + featureName
					+ " setting status " + statusToSet
					+ " and enforce " + enforceToSet);

			pso
					.addSetting(sectionName,
							"name",
							featureName);
			pso.addSetting(sectionName,
					"type",
					"features");
			pso
					.addSetting(sectionName,
							GENERAL_POLICY_FEATURE_STATUS_STR,
							statusToSet);
			pso.addSetting(sectionName,
					GENERAL_POLICY_FEATURE_ENFORCE_STR,
					enforceToSet);

		}
	}

	/**
	 * Search for setting of features type and name="featureName", if found return
	 * the value (status field)
	 * 
	 * @param policy
	 * @param featureName
	 * @return
	 */
	public static String getFeatureStatusFromPolicy(
			PolicySettings policy, String featureName) {

		// Same search as getConfigSettingValueFromPolicy, but limited to features sections and
		// reading the status key. Returns "" when absent.
		String featureStatus = "";
		Set<String> policySectionNames = policy.getSectionNameSet();

		if (CommonUtilities.isNotEmpty(policySectionNames)) {

			for (String defaultPolicySectionName : policySectionNames) {

				String policy_TypeSettingValue = policy.getSetting(
						defaultPolicySectionName,
						"type");
				String policy_NameSettingValue = policy.getSetting(
						defaultPolicySectionName,
						"name");

				// if found return
				if (PolicyConstants.Type.FEATURES.getValue()
						.equals(policy_TypeSettingValue)
						&& policy_NameSettingValue.equalsIgnoreCase(featureName)) {
					featureStatus = policy.getSetting(defaultPolicySectionName,
							GENERAL_POLICY_FEATURE_STATUS_STR);
					break;
				}

			}

		}

		return featureStatus;

	}

	/**
	 * Search for setting of features type and name="featureName", if found return
	 * the value (enforce field)
	 * 
	 * @param policy
	 * @param featureName
	 * @return
	 */
	public static String getFeatureEnforceFromPolicy(
			PolicySettings policy, String featureName) {

		// Mirrors getFeatureStatusFromPolicy but reads the enforce key. Returns "" when absent.
		String featureEnforce = "";
		Set<String> policySectionNames = policy.getSectionNameSet();

		if (CommonUtilities.isNotEmpty(policySectionNames)) {

			for (String defaultPolicySectionName : policySectionNames) {

				String policy_TypeSettingValue = policy.getSetting(
						defaultPolicySectionName,
						"type");
				String policy_NameSettingValue = policy.getSetting(
						defaultPolicySectionName,
						"name");

				// if found return
				if (PolicyConstants.Type.FEATURES.getValue()
						.equals(policy_TypeSettingValue)
						&& policy_NameSettingValue.equalsIgnoreCase(featureName)) {
					featureEnforce = policy.getSetting(defaultPolicySectionName,
							GENERAL_POLICY_FEATURE_ENFORCE_STR);
					break;
				}

			}

		}

		return featureEnforce;

	}
	
	
	
	/**
	 * add cli lockdown fields in policy part
	 * 
	 * @param pso
	 * @param generalDefaultPolicy
	 * @param sectionIndex
	 * @param generalPolicyVO
	 */
	public static void createCliLockdownSectionIn(
			PolicySettings pso, PolicySettings generalDefaultPolicy,
			int sectionIndex, GeneralPolicyVO generalPolicyVO) {

		String sectionName = "General_Rule_"
				+ sectionIndex;
		// Unlike the config and feature builders, this section has no name entry. Its values are
		// copied from the VO with no emptiness check and no default-policy fallback.
		pso
				.addSetting(sectionName,
						"type",
						"local-cli-lock");
		pso.addSetting(sectionName, "attempts", 
				generalPolicyVO.getCliAccessNumFailedAttempts()  );
		pso.addSetting(sectionName, "lockdowntime_minutes", 
				generalPolicyVO.getCliAccessLockdownMinutes() );
		pso.addSetting(sectionName, "status", 
				generalPolicyVO.getCliAccessCkbox() );
		pso.addSetting(sectionName, "attempts_within_minutes", 
				generalPolicyVO.getCliAttemptsWithinMinutes());

	}
	
	/**
	 * add Cli Password Fields in Policy
	 * 
	 * @param pso
	 * @param generalDefaultPolicy
	 * @param sectionIndex
	 * @param generalPolicyVO
	 * @param salt
	 * 
     */
	public static void createCLIPasswordSectionIn(
			PolicySettings pso, PolicySettings generalDefaultPolicy,
			int sectionIndex, GeneralPolicyVO generalPolicyVO, String salt) {
		
		String sectionName = "General_Rule_"
		        + sectionIndex;
		String valueToSet = "";
		// Find corresponding value embedded in GeneralPolicyVO.
		try {

			// Unlike the config path, a failed property read aborts with ScorException instead of
			// falling back.
			Object propValue = PropertyUtils
					.getProperty(generalPolicyVO, Introspector
							.decapitalize("cliPassword"));
			if (propValue != null) {
				valueToSet = propValue.toString();
			}
		} catch (Exception e) {
			throw new ScorException(
					"Can not find setting with name cliPassword in general policy ", e);
		}

		// A supplied password is stored twice: as an unsalted SHA-1, and as the SHA-512 of the
		// password followed by the salt. For example, "abc" with salt "xy" hashes "abcxy". The
		// salt is stored alongside so the same input can be rebuilt.
		if ( CommonUtilities.isNotEmpty(valueToSet)) {
			// calculate SHA-1 and salted SHA-512
			String sha1 =  ScorUtilities.generateSha1Hash( valueToSet ) ;
			String salted_sha512 = CommonUtilities.getSHA512(valueToSet + salt);
			createCLIPasswordSectionInPSOUsing(pso, sectionName, sha1, salted_sha512, salt);

		} else {
			//	GET from default policy
			String  localAccessSection = getLocalAccessPWDSectionFrom( generalDefaultPolicy );
			// A default policy without a local-access-passwd section aborts the whole build.
			if ( CommonUtilities.isNullOrEmpty(localAccessSection)    ) 
			{	throw new ScorException("Can not find local-access-pwd section in Default policy "  );
			}
			
			// The default policy's hashes are copied together with its own salt, not the caller's,
			// because its SHA-512 was computed with that salt.
			String sha1 = generalDefaultPolicy.getSetting(localAccessSection, "password") ;
			String salted_sha512 = generalDefaultPolicy.getSetting(localAccessSection, "password_sha512") ;
			String existingSalt = generalDefaultPolicy.getSetting(localAccessSection, "salt") ;
			createCLIPasswordSectionInPSOUsing(pso, sectionName, sha1, salted_sha512,
					existingSalt);
		}

	}
	
	/**
	 *  Given a PolicySetting, find section with
	 *  "type" "local-access-passwd"
	 *  Return section Id
	 *  @param generalPolicy
	 */
	private static String getLocalAccessPWDSectionFrom(PolicySettings generalPolicy) {
		
		// The type match ignores case and the first match wins. Returns "" when none is found,
		// which the caller treats as an error.
		Set<String> defaultPolicySectionNames = generalPolicy.getSectionNameSet();
		String localAccessSection = "";
		
		for (String defaultPolicySectionName : defaultPolicySectionNames) {
			String typeSettingValue = generalPolicy.getSetting(
					defaultPolicySectionName, "type");
			if ("local-access-passwd".equalsIgnoreCase(typeSettingValue)) {
				localAccessSection = (defaultPolicySectionName);
				break;
			}
		}
		
		return localAccessSection;
		
	}
	
	/**
	 * Add the password, password_sha512 and salt settings to the given
	 * section and mark it as type "local-access-passwd"
	 * 
	 * @param pso
	 * @param sectionName
	 * @param sha1
	 * @param salted_sha512
	 * @param salt
	 */
	private static void createCLIPasswordSectionInPSOUsing(PolicySettings pso,
			String sectionName, String sha1, String salted_sha512, String salt) {
		
		// If either hash is null nothing is written, so no half-filled password section is left.
		// The salt is not checked.
		if(sha1 == null || salted_sha512 == null){
			logger.error("error calulation SHA-1 or SHA-512");
		
			return;
		}
		pso.addSetting(sectionName, "password", sha1 );
		pso.addSetting(sectionName,	"password_sha512", salted_sha512 );
		pso.addSetting(sectionName, "salt", salt );
		pso.addSetting(sectionName, "type", "local-access-passwd" );

	}

}
