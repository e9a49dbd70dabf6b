/*
 * Holds constants for rule groups: resource keys for display names, audit and server-task
 * messages, page URLs, well-known group names and parameter names. It also holds enums that map
 * stored type, platform and exclusion-attribute values to their display keys, licence features or
 * option keys. The enum lookups scan values() in declaration order and return the first match.
 * When nothing matches they throw a RuntimeException, except getDisplayKeyByValue, which returns
 * null. A static block builds an unmodifiable map from user-visible type names to internal type
 * values once, when the class is initialized.
 */
package com.zenrivio.scor.rulegroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so nothing here holds per-instance state and every field can be read
 * without creating an object.
 */
public class RuleGroupConstants {

	public static final String RULE_GROUP_NAME = "GroupName";

	public static final String CSV_VULNERABILITY = "scor.rulegroup.export.csv.vulnerability";

	public final static String USER_VISIBLE_POLICY_TYPE_INTEGRITY_MONITOR = "integrity_monitor";

	/**
	 * A blank final that is assigned in the static block at the end of the class. It holds three
	 * entries and, being wrapped by Collections.unmodifiableMap, rejects put or remove with
	 * UnsupportedOperationException. Looking up an internal value that differs from its visible
	 * name, such as mon, returns null.
	 */
	public static final Map<String, String> userVisibleRuleGroupTypeToInternalRuleGroupTypeMap;


	public static final String ALLOW_BAN_ALLOW_DISPLAY_KEY = "scor.allowban.allow";

	public static final String ALLOW_BAN_BAN_DISPLAY_KEY = "scor.allowban.ban";

	public final static String RULE_GROUP_AUTO_PREFIX = "AUTO_";

	/**
	 * These keys are lower camel case, unlike the capitalised GroupName in RULE_GROUP_NAME, so the
	 * two group-name strings are not interchangeable.
	 */
	public final static String SELECT_BOX_OPTION_ID = "id";

	public final static String SELECT_BOX_OPTION_NAME = "name";

	public final static String SELECT_BOX_OPTION_RULE_GROUP_NAME = "groupName";

	public final static String KEY_RULE_GROUP_SYNC_COMMAND_DISPLAY_NAME = "scor.command.ruleGroupSync.displayName";

	public final static String KEY_RULE_GROUP_SYNC_COMMAND_DESCRIPTION = "scor.command.ruleGroupSync.description";

	public final static String KEY_INSERT_RULE_GROUP_COMMAND_DISPLAY_NAME = "scor.command.insertRuleGroup.displayName";

	public final static String KEY_INSERT_RULE_GROUP_COMMAND_DESCRIPTION = "scor.command.insertRuleGroup.description";

	/**
	 * URL of the rule group sanity check configuration page
	 */
	public static final String RULE_GROUP_CORRECTION_CONFIG_URL = "/ruleGroupSanityConfig.do";
	public static final String RULE_GROUP_CORRECTION_SUMMARY_URL = "/ruleGroupSanitySummary.do";
	public static final String RULE_GROUP_CORRECTION_TASK_NAME = "scor.serverTask.ruleGroupCorrection.name";
	public static final String RULE_GROUP_CORRECTION_TASK_DESCRIPTION = "scor.serverTask.ruleGroupCorrection.description";
	public static final String RULE_GROUP_CORRECTION_DETAIL_LOG_NAME = "scor.serverTask.ruleGroupCorrection.detailLogName";
	/**
	 * The STARTED, PERSISTED and COMPLETED keys form a triple for each correction step: saving
	 * missing installers, then saving missing publishers. The publisher-ID correction step uses
	 * CHANGED as its middle key instead.
	 */
	public static final String RULE_GROUP_CORRECTION_SAVE_INSTALLER_TASK_STARTED = "scor.serverTask.ruleGroupCorrection.saveMissingInstallerInDB.started";
	public static final String RULE_GROUP_CORRECTION_SAVE_INSTALLER_TASK_PERSISTED = "scor.serverTask.ruleGroupCorrection.saveMissingInstallerInDB.pesisted.msg";
	public static final String RULE_GROUP_CORRECTION_SAVE_INSTALLER_TASK_COMPLETED = "scor.serverTask.ruleGroupCorrection.saveMissingInstallerInDB.completed";
	public static final String RULE_GROUP_CORRECTION_SAVE_PUBLISHER_TASK_STARTED = "scor.serverTask.ruleGroupCorrection.saveMissingPublishersInDB.started";
	public static final String RULE_GROUP_CORRECTION_SAVE_PUBLISHER_TASK_PERSISTED = "scor.serverTask.ruleGroupCorrection.saveMissingPublishersInDB.pesisted.msg";
	public static final String RULE_GROUP_CORRECTION_SAVE_PUBLISHER_TASK_COMPLETED = "scor.serverTask.ruleGroupCorrection.saveMissingPublishersInDB.completed";
	public static final String RULE_GROUP_CORRECTION_CORRECT_PUBLISHER_TASK_STARTED = "scor.serverTask.ruleGroupCorrection.correctPublisherIDInRuleGroup.started";
	public static final String RULE_GROUP_CORRECTION_CORRECT_PUBLISHER_TASK_CHANGED = "scor.serverTask.ruleGroupCorrection.correctPublisherIDInRuleGroup.changed";
	public static final String RULE_GROUP_CORRECTION_CORRECT_PUBLISHER_TASK_COMPLETED = "scor.serverTask.ruleGroupCorrection.correctPublisherIDInRuleGroup.completed";

	/**
	 * These are the outcome and per-check failure keys for the same correction task; they are
	 * resource keys, not message text.
	 */
	public static final String RULE_GROUP_CORRECTION_AD_ID_FOR_AD_GROUP_MISSING = "scor.serverTask.ruleGroupCorrection.adIdForADGroupMissing";
	public static final String RULE_GROUP_CORRECTION_FAILED = "scor.serverTask.ruleGroupCorrection.failed";
	public static final String RULE_GROUP_CORRECTION_SUCCESS = "scor.serverTask.ruleGroupCorrection.successful";
	public static final String RULE_GROUP_CORRECTION_UPDATER_TAG_CHANGE_FAILED = "scor.serverTask.ruleGroupCorrection.updaterTagChange.sanity.failed";
	public static final String RULE_GROUP_CORRECTION_INSTALLER_FAILED = "scor.serverTask.ruleGroupCorrection.installer.sanity.failed";
	public static final String RULE_GROUP_CORRECTION_PUBLISHER_FAILED = "scor.serverTask.ruleGroupCorrection.publisher.sanity.failed";
	public static final String RULE_GROUP_CORRECTION_AD_FAILED = "scor.serverTask.ruleGroupCorrection.ad.sanity.failed";
	public static final String RULE_GROUP_CORRECTION_FIND_AD_GROUPS_TASK_STARTED = "scor.serverTask.ruleGroupCorrection.findADGroups.started";
	public static final String RULE_GROUP_CORRECTION_FIND_AD_GROUPS_TASK_COMPLETED = "scor.serverTask.ruleGroupCorrection.findADGroups.completed";
	public static final String RULE_GROUP_CORRECTION_PUBLISHER_ASUPDATER_FAILED = "scor.serverTask.ruleGroupCorrection.publisherAsUpdater.sanity.failed";

	/**
	 * Resource key used when writing to audit logs
	 */
	public static final String RESOURCE_KEY_WRITE_TO_AUDIT_LOGS = ("scor.policy.groups.update.audit");

	/**
	 * Each constant pairs a resource key for the display label with the lower-case value stored
	 * for the type; the stored value for integrity monitoring is mon.
	 */
	public enum RULE_GROUP_TYPES {

		MON("scor.policy.groups.addGroup.dialog.groupType.mon", "mon"), CHANGE_CONTROL(
				"scor.policy.groups.addGroup.dialog.groupType.changeControl", "change_control"), APPLICATION_CONTROL(
						"scor.policy.groups.addGroup.dialog.groupType.applicationControl", "application_control");

		private final String displayKey;
		private final String value;

		private RULE_GROUP_TYPES(final String dispKey, final String val) {
			value = val;
			displayKey = dispKey;
		}

		/**
		 * @return the displayKey
		 */
		public String getDisplayKey() {
			return displayKey;
		}

		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Matches with compareTo, which is exact and case-sensitive, and returns null when no type
		 * matches. For example, MON yields null while mon yields the MON display key. A null
		 * argument makes compareTo throw NullPointerException.
		 */
		public static String getDisplayKeyByValue(final String val) {
			String dispKey = null;

			for (final RULE_GROUP_TYPES t : RULE_GROUP_TYPES.values()) {
				if (t.getValue().compareTo(val) == 0) {
					dispKey = t.getDisplayKey();
					break;
				}
			}
			return dispKey;
		}

		/**
		 * Unlike getDisplayKeyByValue, this compares ignoring case, so CHANGE_CONTROL and
		 * change_control both return CHANGE_CONTROL. A null or unknown value matches nothing,
		 * because equalsIgnoreCase(null) is false, and falls through to the exception below.
		 */
		public static RULE_GROUP_TYPES getByValue(final String val) {
			for (final RULE_GROUP_TYPES t : RULE_GROUP_TYPES.values()) {
				if (t.getValue().equalsIgnoreCase(val)) {
					return t;
				}
			}

			throw new RuntimeException("invalid value for: " + val);
		}
	}

	/**
	 * The rule ID counter starts at one, not zero.
	 */
	public static final int STARTING_RULE_ID_COUNTER = 1;

	/**
	 * Unlike RULE_GROUP_TYPES, the stored values here are upper case and equal to the constant
	 * names.
	 */
	public enum RULE_GROUP_OS {

		WIN("scor.policy.groups.addGroup.dialog.groupPlatform.windows", "WIN"), UNIX(
				"scor.policy.groups.addGroup.dialog.groupPlatform.unix", "UNIX");

		private final String value;
		private final String displayKey;

		private RULE_GROUP_OS(final String dispKey, final String val) {
			value = val;
			displayKey = dispKey;
		}

		/**
		 * @return the displayKey
		 */
		public String getDisplayKey() {
			return displayKey;
		}

		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Case-insensitive like RULE_GROUP_TYPES.getByValue, so win returns WIN; null or any other
		 * string throws.
		 */
		public static RULE_GROUP_OS getByValue(final String value) {
			for (final RULE_GROUP_OS os : RULE_GROUP_OS.values()) {
				if (os.getValue().equalsIgnoreCase(value)) {
					return os;
				}
			}
			throw new RuntimeException("invalid value for: " + value);
		}

		/**
		 * Indexes follow declaration order, so 0 gives WIN, 1 gives UNIX and 2 throws. Reordering
		 * or inserting constants changes which index maps to which platform.
		 */
		public static RULE_GROUP_OS getByIndex(final int idx) {
			if ((idx >= 0) && (idx < RULE_GROUP_OS.values().length)) {
				return RULE_GROUP_OS.values()[idx];
			}
			throw new RuntimeException("Invalid RuleGroup OS index: " + idx);
		}
	}

	public static final String RESOURCE_KEY_GLOBAL_ADMINISTRATORS_EARLIER_THAN_5_1 = "scor.ruleGroup.owner.globalAdmin.earlierThan5_1";

	public static final String RESOURCE_KEY_GLOBAL_ADMINISTRATORS_5_1_AND_LATER = "scor.ruleGroup.owner.globalAdmin.5_1andLater";

	public static final String RULE_GROUP_GLOBAL_RULES = "Global Rules";

	public static final String RULE_GROUP_GLOBAL_SELF_APPROVAL = "Global Self Approval Rules";

	public static final String RULE_GROUP_GLOBAL_OBSERVATION_RULES = "Global Observation Rules";

	public static final String RULE_GROUP_STOP_OBSERVATION_RULES = "Stop Observation Rules";

	public static final String RULE_GROUP_STOP_OBSERVATION_RULES_DEPRECATED = "Stop Observations (Deprecated)";

	public static final String RULE_GROUP_SYNC_STATUS_CONFIG_PROP = "isRuleGroupSyncCompleted";

	public static final String AUDIT_MESSAGE_IMPORT_RULE_GROUP = "scor.ruleGroup.import.audit.message";

	public static final String AUDIT_MESSAGE_IMPORT_MANY_RULE_GROUP = "scor.ruleGroup.import.many.audit.message";

	public static final String AUDIT_MESSAGE_IMPORT_RULEGROUP_COMMAND_DISPNAME = "scor.ruleGroup.import";

	public static final String KEY_RULE_GROUP_RENAME_COMMAND_DISPLAY_NAME = "scor.rulegroup.rename.renameCommand.displayName";

	public static final String AUDIT_RESOURCE_KEY_RULE_GROUP_RENAME__COMMAND_ACTION = "scor.rulegroup.rename.renameCommand.action.audit";

	public static final String FILE_DIFF_SERVER_TASK_COMMAND_NAME = "scor.filediff.servertask.report";

	public static final String REPO_SCANNER_SERVER_TASK_COMMAND_NAME = "scor.extractcert.task";

	public static final String FILE_DIFF_JSON_PARAMETER_NAME = "jsonTaskVO";

	public static final String REPO_SCANNER_RULE_GROUP_PARAMETER_NAME = "ruleGrpID";

	/**
	 * Number of rule group names listed in the rule group import audit message
	 */
	public static final int IMPORT_RULE_GROUP_AUDIT_MESSAGE_NAME_LIMIT = 3;

	/**
	 * Links each stored rule group type to a licence feature key. The type strings are taken from
	 * RULE_GROUP_TYPES, so changing a stored value there changes the lookup key here too.
	 * INTEGRITY_MONITOR is keyed by mon, not by integrity_monitor.
	 */
	public enum RULE_GROUP_TYPE_TO_FEATURE_LICENSE {
		APPLICATION_CONTROL(RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), "scor.awl.policy"), CHANGE_CONTROL(
				RULE_GROUP_TYPES.CHANGE_CONTROL.getValue(), "scor.changecontrol.policy"), INTEGRITY_MONITOR(
						RULE_GROUP_TYPES.MON.getValue(), "scor.mon.policy");

		private final String ruleGroupType;
		private final String featureLicense;

		private RULE_GROUP_TYPE_TO_FEATURE_LICENSE(String ruleGroupType, String featureLicense) {
			this.ruleGroupType = ruleGroupType;
			this.featureLicense = featureLicense;
		}

		public String getRuleGroupType() {
			return ruleGroupType;
		}

		public String getFeatureLicense() {
			return featureLicense;
		}

		/**
		 * Uses equals, so the match is case-sensitive, unlike RULE_GROUP_TYPES.getByValue:
		 * application_control returns APPLICATION_CONTROL, while APPLICATION_CONTROL or null
		 * throws. The visible name integrity_monitor also throws;
		 * userVisibleRuleGroupTypeToInternalRuleGroupTypeMap translates it to mon first.
		 */
		public static RULE_GROUP_TYPE_TO_FEATURE_LICENSE getByRuleGroupType(final String ruleGroupType) {
			for (final RULE_GROUP_TYPE_TO_FEATURE_LICENSE mapping : RULE_GROUP_TYPE_TO_FEATURE_LICENSE.values()) {
				if (mapping.getRuleGroupType().equals(ruleGroupType)) {
					return mapping;
				}
			}
			throw new RuntimeException("Invalid value for: " + ruleGroupType);
		}
	};

	/**
	 * Each constant's value and key are the same string. These keys are the names that appear in
	 * the comma-separated key lists of EXCLUSION_RULE_MAPPING.
	 */
	public enum EXCLUSION_RULE_MAPPING_TO_OPTIONS {
		FILE_ATTR("file", "file"), MODULE_ATTR("module", "module"), PARENT_ATTR("parent",
				"parent"), ATTR_DEP_BYPASS_INHERIT("dep_bypass_inherit", "dep_bypass_inherit");

		private String attrValue;
		private String attrKey;

		private EXCLUSION_RULE_MAPPING_TO_OPTIONS(String attrValue, String attrKey) {
			this.attrValue = attrValue;
			this.attrKey = attrKey;
		}

		public String getAttrValue() {
			return attrValue;
		}

		public String getAttrKey() {
			return attrKey;
		}
	}

	/**
	 * Pairs each exclusion attribute value with a comma-separated list of option keys; for
	 * example, dep_bypass lists file and dep_bypass_inherit. The list is one string with no
	 * spaces, and this enum offers no lookup or splitting method.
	 */
	public enum EXCLUSION_RULE_MAPPING {
		CASP_BYPASS("casp_bypass", "file"),
		ATTR_FULL_CRAWL("full_crawl", "file"),
		ATTR_MANGLING_BYPASS("mangling_bypass", "file"),
		ATTR_VASR_RAND_BYPASS("vasr_rand_bypass", "file"),
		/**
		 * One of the few entries with two option keys, here file and module, rather than file
		 * alone.
		 */
		ATTR_VASR_FORCE_RELOCATE_BYPASS("vasr_force_reloc_bypass", "file,module"),
		ATTR_RELOCATE_DLL("relocate_dll", "file"),
		ATTR_VASR_RELOC_BYPASS("vasr_reloc_bypass", "file"),
		ATTR_REBASE_DLL("rebase_dll", "file"),
		ATTR_PROCESS_CTX_REG_BYPASS("process_ctx_reg_bypass", "file"),
		ATTR_INSTALLER_DETECTION_BYPASS("installer_detection_bypass", "file"),
		ATTR_UNINSTALL_BYPASS("uninstall_bypass", "file,parent"),
		ATTR_ANTI_DEBUGGING_BYPASS("anti_debugging_bypass", "file"),
		ATTR_PROCESS_CTX_BYPASS("process_ctx_bypass", "file,parent"),
		ATTR_DEP_BYPASS("dep_bypass", "file,dep_bypass_inherit"),
		ATTR_ALWAYS_AUTH("always_auth", "file"),
		ATTR_ALWAYS_UNAUTH("always_unauth", "file"),
		ATTR_CCV_BYPASS("ccv_bypass", "file");

		private final String attrValue;
		private final String attrKey;

		private EXCLUSION_RULE_MAPPING(String attrValue, String attrKey) {
			this.attrValue = attrValue;
			this.attrKey = attrKey;
		}

		public String getAttrValue() {
			return attrValue;
		}

		public String getAttrKey() {
			return attrKey;
		}
	}

	static {
		// Runs once when RuleGroupConstants is initialized. It fills a mutable local map first
		// because the final field can be assigned only once.
		Map<String, String> tempUserVisibleRuleGroupTypeToInternalRuleGroupTypeMap = new HashMap<String, String>();
		// The visible name integrity_monitor maps to the internal value mon, so looking up
		// integrity_monitor returns mon.
		tempUserVisibleRuleGroupTypeToInternalRuleGroupTypeMap
				.put(RuleGroupConstants.USER_VISIBLE_POLICY_TYPE_INTEGRITY_MONITOR, RULE_GROUP_TYPES.MON.value);
		// Application control and change control keep the same string on both sides, so the map
		// acts as the identity for them.
		tempUserVisibleRuleGroupTypeToInternalRuleGroupTypeMap.put(RULE_GROUP_TYPES.APPLICATION_CONTROL.value,
				RULE_GROUP_TYPES.APPLICATION_CONTROL.value);
		tempUserVisibleRuleGroupTypeToInternalRuleGroupTypeMap.put(RULE_GROUP_TYPES.CHANGE_CONTROL.value,
				RULE_GROUP_TYPES.CHANGE_CONTROL.value);
		// No reference to the mutable local map escapes this block, so once wrapped, the published
		// map cannot change.
		userVisibleRuleGroupTypeToInternalRuleGroupTypeMap = Collections
				.unmodifiableMap(tempUserVisibleRuleGroupTypeToInternalRuleGroupTypeMap);
	}

}
