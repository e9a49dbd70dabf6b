package com.zenrivio.scor.policy;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Constants of the plug-in's policies and rule groups: the rule and setting types written as the
 * "type" of a policy section or rule, the platforms, the host policy features, the execution control
 * values and the resource keys the policy pages show.
 */
public class PolicyConstants {

	/**
	 * The "type" of a policy section ("General_Rule_&lt;n&gt;") or of a rule group rule. The value is
	 * what is stored; toString() returns it too, so both forms may be written and read.
	 */
	public enum Type {
		/** A monitored file (file content tracking when its file-diff flag is set). */
		FILE("file"),
		/** A monitored directory whose files are tracked. */
		DIRECTORY_TRACKING("dir"),
		/** A monitored file extension. */
		EXTENSION("ext"),
		/** A monitored program. */
		PROCESS("program"),
		/** A monitored registry key. */
		REGISTRY("registry"),
		/** A monitored user. */
		USER("user"),
		/** An event filter (advanced exclusion). */
		ADVANCED("aef"),
		/** An observation exclusion filter. */
		OBSERVAION_EXCLUSION("ob-aef"),
		/** An inventory exclusion filter. */
		INVENTORY_EXCLUSION("inv-aef"),
		/** A write protected file. */
		WP_FILE("wp-file"),
		/** A write protected registry key. */
		WP_REG("wp-reg"),
		/** A read protected file. */
		RP_FILE("rp-file"),
		/**
		 * A binary rule by file name: an attribute rule ("file" plus always_auth or always_unauth
		 * for allow and ban, block_interactive, or general attributes).
		 */
		BINARY_FILE("attr"),
		/** A binary rule by checksum, with its allow or ban "action". */
		BINARY_CHKSUM("cksum"),
		/** Attribute bypasses for a path. */
		SKIPLIST("skiplist"),
		/** A publisher (certificate). */
		CERT("cert"),
		/** An installer by checksum (also an updater by checksum when shown as "updater"). */
		INSTALLER("installer"),
		/** An updater by file name. */
		UPDATER_BINARY("updater"),
		/** A service run as updater. */
		SERVICE_AS_UPDATER("updater-service"),
		/** A trusted user. */
		UPDATER_USER("trusted-user"),
		/** A trusted group. */
		UPDATER_USER_GROUP("trusted-group"),
		/** A trusted directory. */
		TRUSTED("trusted"),
		/** An execution control rule. */
		EXECUTOIN_CONTROL("exec-control"),
		/** A configuration value ("name" and "value"). */
		CONFIG("config"),
		/** A feature switch ("name" and "status"). */
		FEATURES("features"),
		/** A custom message for an event. */
		EVENT_CUST_MSG("event-cust-msg"),
		/** The self approval dialog settings. */
		SA_DIALOG("sa-dlg"),
		/** A setting kept by the plug-in and not sent as a configuration value. */
		INTERNAL_SETTING("internal-setting");

		/**
		 * This is the text stored in a policy. It is also returned by toString(), so changing it
		 * means types already stored under the old text no longer resolve.
		 */
		private final String value;

		private Type(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Compares with a stored type, ignoring case; false for null.
		 */
		public boolean isEqual(String type) {
			// equalsIgnoreCase returns false for null, so a missing type matches no constant
			// instead of throwing here.
			return value.equalsIgnoreCase(type);
		}

		/**
		 * The type whose value is the given text, ignoring case.
		 *
		 * @throws IllegalArgumentException
		 *             when no type has that value (null included)
		 */
		public static Type getRuleTypeFrom(String type) {
			// The values are unique, so at most one constant matches. For example, "DIR" yields
			// DIRECTORY_TRACKING and "Ob-AEF" yields OBSERVAION_EXCLUSION.
			for (Type ruleType : values()) {
				if (ruleType.isEqual(type)) {
					return ruleType;
				}
			}
			// Unlike the other lookups in this class, an unknown type is an error rather than
			// null, so callers reading stored types must expect this exception.
			throw new IllegalArgumentException("Unknown rule type: " + type);
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * Platforms of a policy or rule group; the value is the stored platform text.
	 */
	public enum POLICY_OS {
		/**
		 * Name and value coincide here, but the value is what is stored and compared.
		 */
		WIN("WIN"), UNIX("UNIX");

		private final String value;

		private POLICY_OS(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * The plug-in's policy types, by the feature id of the host's policy tables.
	 */
	public enum PolicyType {
		AWL("SCOR_AWL"), CC("SCOR_CC"), FIM("SCOR_FIM"), GENERAL("SCOR_GEN");

		private final String featureId;

		private PolicyType(String featureId) {
			this.featureId = featureId;
		}

		public String getFeatureId() {
			return featureId;
		}

		/**
		 * The policy type with the given feature id, or null when there is none.
		 */
		public static PolicyType getByFeatureId(String featureId) {
			for (PolicyType policyType : values()) {
				// The match is exact and case sensitive, unlike the action and match type lookups.
				// A null id matches nothing and yields null.
				if (policyType.featureId.equals(featureId)) {
					return policyType;
				}
			}
			return null;
		}
	}

	/**
	 * Actions of an execution control rule: the key is the stored "action".
	 */
	public enum EXEC_CONTROL_ACTION {
		/**
		 * The key is what the rule stores; the resource key is only for display and is never
		 * written to a rule.
		 */
		ALLOW("allow", "scor.policy.execControl.action.allow"),
		BLOCK("block", "scor.policy.execControl.action.block"),
		BLOCK_INTERACTIVE("block_interactive", "scor.policy.execControl.action.blockInteractive");

		private final String key;
		private final String resourceKey;

		private EXEC_CONTROL_ACTION(String key, String resourceKey) {
			this.key = key;
			this.resourceKey = resourceKey;
		}

		public String getKey() {
			return key;
		}

		/**
		 * The resource key of the action stored as the given key (ignoring case), or null when no
		 * action has that key.
		 */
		public static String getResourceKeyForKey(String key) {
			for (EXEC_CONTROL_ACTION action : values()) {
				// Case is ignored, so "Block_Interactive" resolves as well; a null key matches
				// nothing and yields null.
				if (action.key.equalsIgnoreCase(key)) {
					return action.resourceKey;
				}
			}
			return null;
		}
	}

	/**
	 * Match types of an execution control condition: the key is the stored "match-type". The keys
	 * are the operator codes the plug-in uses for its other filters.
	 */
	public enum EXEC_CONTROL_MATCH_TYPE {
		EQUALS("equals", "scor.policy.execControl.matchType.equals"),
		BEGINS_WITH("beginsWith", "scor.policy.execControl.matchType.beginsWith"),
		ENDS_WITH("endsWith", "scor.policy.execControl.matchType.endsWith"),
		CONTAINS("contains", "scor.policy.execControl.matchType.contains"),
		DOES_NOT_CONTAIN("doesNotContain", "scor.policy.execControl.matchType.doesNotContain");

		private final String key;
		private final String resourceKey;

		private EXEC_CONTROL_MATCH_TYPE(String key, String resourceKey) {
			this.key = key;
			this.resourceKey = resourceKey;
		}

		public String getKey() {
			return key;
		}

		/**
		 * The resource key of the match type stored as the given key (ignoring case), or null when
		 * no match type has that key.
		 */
		public static String getResourceKeyForKey(String key) {
			for (EXEC_CONTROL_MATCH_TYPE matchType : values()) {
				// A null or unknown key yields null rather than a default, so the caller decides
				// what to show.
				if (matchType.key.equalsIgnoreCase(key)) {
					return matchType.resourceKey;
				}
			}
			return null;
		}
	}

	/**
	 * Values of the "SaDlgConfig" configuration: whether a self approval request needs a
	 * justification message.
	 */
	public enum SA_DLG_CONFIG {
		/**
		 * The configuration is written as the digit text, not as the constant name.
		 */
		JUSTIFICATION_MESSAGE_OPTIONAL("0"), JUSTIFICATION_MESSAGE_MANDATORY("1");

		private final String configValue;

		private SA_DLG_CONFIG(String configValue) {
			this.configValue = configValue;
		}

		public String getConfigValue() {
			return configValue;
		}
	}

	/**
	 * The tabs of the rule group page, used to report which kinds of rules a user may not edit.
	 */
	public enum UI_RULEGROUP_TAB_TYPES {
		UPDATER("scor.policy.ruleGroup.tab.updaters"),
		BINARY("scor.policy.ruleGroup.tab.binaries"),
		TRUSTED_USERS("scor.policy.ruleGroup.tab.trustedUsers"),
		PUBLISHERS("scor.policy.ruleGroup.tab.publishers"),
		INSTALLER("scor.policy.ruleGroup.tab.installers"),
		TRUSTED_DIRECTORIES("scor.policy.ruleGroup.tab.trustedDirectories"),
		EXCEPTIONS("scor.policy.ruleGroup.tab.exceptions"),
		FILTERS("scor.policy.ruleGroup.tab.filters"),
		EXECUTION_CONTROL("scor.policy.ruleGroup.tab.executionControl"),
		OTHERS("scor.policy.ruleGroup.tab.others");

		private final String resourceKey;

		private UI_RULEGROUP_TAB_TYPES(String resourceKey) {
			this.resourceKey = resourceKey;
		}

		public String getResourceKey() {
			return resourceKey;
		}

		/**
		 * The tab that shows rules of the given type; OTHERS for types without a tab of their own.
		 */
		public static UI_RULEGROUP_TAB_TYPES getUIRuleTypeFor(Type ruleType) {
			// A switch on a null enum throws NullPointerException, so null is mapped to the
			// catch-all tab before it.
			if (ruleType == null) {
				return OTHERS;
			}
			switch (ruleType) {
			// INSTALLER is not grouped here: installers, including checksum updaters shown as
			// "updater", keep their own tab.
			case UPDATER_BINARY:
			case SERVICE_AS_UPDATER:
				return UPDATER;
			case BINARY_FILE:
			case BINARY_CHKSUM:
				return BINARY;
			case UPDATER_USER:
			case UPDATER_USER_GROUP:
				return TRUSTED_USERS;
			case CERT:
				return PUBLISHERS;
			case INSTALLER:
				return INSTALLER;
			case TRUSTED:
				return TRUSTED_DIRECTORIES;
			case SKIPLIST:
				return EXCEPTIONS;
			case ADVANCED:
			case OBSERVAION_EXCLUSION:
			case INVENTORY_EXCLUSION:
				return FILTERS;
			case EXECUTOIN_CONTROL:
				return EXECUTION_CONTROL;
			// Every type not listed, such as FILE, REGISTRY, CONFIG or the read and write
			// protection types, lands here; a new Type constant also ends up in OTHERS unless it
			// is added above.
			default:
				return OTHERS;
			}
		}
	}

	/**
	 * Binary types offered in the rule group pages' binary type lists, with their resource keys.
	 */
	public static final Map<String, String> binaryTypeResourceKeyMap;

	/**
	 * Application control features (the "name" of a features section), with the resource keys the
	 * policy comparison shows them under.
	 */
	public static final Map<String, String> featureToResourceKeyMap;

	/**
	 * Throttling configurations of the general policy, with the request attribute each is shown
	 * under (the general policy page's property names).
	 */
	public static final Map<String, String> throttlingSettingsToRequestAttrMapping;

	static {
		// A LinkedHashMap keeps insertion order, so the lists show binary types in exactly this
		// order. The map is wrapped unmodifiable because it is a shared constant.
		Map<String, String> binaryTypes = new LinkedHashMap<String, String>();
		binaryTypes.put("exe", "scor.policy.binaryType.exe");
		binaryTypes.put("dll", "scor.policy.binaryType.dll");
		binaryTypes.put("driver", "scor.policy.binaryType.driver");
		binaryTypes.put("script", "scor.policy.binaryType.script");
		binaryTypes.put("msi", "scor.policy.binaryType.msi");
		binaryTypes.put("java", "scor.policy.binaryType.java");
		binaryTypeResourceKeyMap = Collections.unmodifiableMap(binaryTypes);

		Map<String, String> features = new LinkedHashMap<String, String>();
		// Each resource key is the common prefix plus the feature name; for example "mp-nx" maps
		// to "scor.policy.awl.options.feature.mp-nx".
		for (String feature : new String[] { "activex", "execution-control", "mp", "mp-casp", "mp-nx", "mp-vasr",
				"ob-logging", "pkg-ctrl", "pkg-ctrl-bypass", "pkg-ctrl-allow-uninstall", "sau", "script",
				"throttle", "throttle-evt", "throttle-inv", "throttle-ob" }) {
			features.put(feature, "scor.policy.awl.options.feature." + feature);
		}
		featureToResourceKeyMap = Collections.unmodifiableMap(features);

		Map<String, String> throttling = new LinkedHashMap<String, String>();
		// The key is the configuration name and the value is the page property it is shown under,
		// kept in this order.
		throttling.put("AgentEventsThresholdOnWakeup", "eventThrottleLimit");
		throttling.put("SupplierCacheSizeOnWakeup", "eventThrottleCacheSize");
		throttling.put("InvDiffAgentEventsThreshold", "invDiffThrottleLimit");
		throttling.put("ObAgentEventsThresholdOnWakeup", "policyDiscoveryThrottleLimit");
		throttling.put("ObSupplierCacheSizeOnWakeup", "policyDiscoveryThrottleCacheSize");
		throttlingSettingsToRequestAttrMapping = Collections.unmodifiableMap(throttling);
	}
}
