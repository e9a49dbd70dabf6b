/*
 * Turns raw non-compliant agent grid cells into localized text. Each handled column has a map from
 * raw code to resource key, and the matching string is fetched from m_resource for the display
 * locale. Three of these maps are built once in the static block from the private enums and key
 * constants below; the others come from ReportConstants. A value with no map entry is shown
 * unchanged. Null values become an empty string, and columns not handled here are passed to the
 * parent adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.report.ReportConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Default display adapted for displaying the squid non compliant data grid to
 * the user. Derived from {@link DefaultDisplayAdapter}.
 */
public class NonCompliantAgentSquidDA extends DefaultDisplayAdapter {
	/**
	 * Each nonComplianceType key ends with the code of the NON_COMPLIANT_TYPE constant it is
	 * paired with in the static block.
	 */
	private final static String RESOURCE_KEY_CLI_STATUS_RECOVERED = "scor.NON_COMPLIANT_AGENT.da.nonComplianceType.CLIStatusRecovered";
	private final static String RESOURCE_KEY_SOLIDIFIER_STATUS_DISABLED = "scor.NON_COMPLIANT_AGENT.da.nonComplianceType.solidifierStatusDisabled";
	private static final String RESOURCE_KEY_UPDATE = "scor.NON_COMPLIANT_AGENT.da.nonComplianceType.updateMode";
	private static final String RESOURCE_KEY_OBSERVATION = "scor.NON_COMPLIANT_AGENT.da.nonComplianceType.observationMode";
	private static final String RESOURCE_KEY_LIMITED_FEATURE_ACTIVATION = "scor.NON_COMPLIANT_AGENT.da.nonComplianceType.limitedFeatureActivation";

	/**
	 * Pending-action keys; each is paired with a PENDING_ACTION code in the static block.
	 */
	private final static String RESOURCE_KEY_LOCKDOWN_CLI = "scor.NON_COMPLIANT_AGENT.da.pendingAction.lockdownCLI";
	private final static String RESOURCE_KEY_ENABLE_SYSTEM = "scor.NON_COMPLIANT_AGENT.da.pendingAction.enableSystem";
	private final static String RESOURCE_KEY_REBOOT_SYSTEM = "scor.NON_COMPLIANT_AGENT.da.pendingAction.rebootSystem";
	private final static String RESOURCE_KEY_END_UPDATE = "scor.NON_COMPLIANT_AGENT.da.pendingAction.endUpdate";
	private final static String RESOURCE_KEY_PERFORM_INITIAL_SCAN = "scor.NON_COMPLIANT_AGENT.da.pendingAction.performInitialScan";
	private final static String RESOURCE_KEY_END_OBSERVE = "scor.NON_COMPLIANT_AGENT.da.pendingAction.endObserve";

	/**
	 * Keys for the compliance flag, paired with the "Y" and "N" codes of COMPLIANCE.
	 */
	private final static String RESOURCE_KEY_COMPLIANT = "scor.compliant.Y";
	private final static String RESOURCE_KEY_NONCOMPLIANT = "scor.compliant.N";

	/**
	 * Codes are the raw strings expected in the NonComplianceType column. They are used only as
	 * map keys, so a new constant is localized only if it is also put into NON_COMP_TYPE_MAP.
	 */
	private enum NON_COMPLIANT_TYPE {
		/**
		 * Constant representing 'Active Protection (CLI) status recovered on
		 * agent'
		 */
		CLI_STATUS_RECOVERED("CLIStatusRecovered"),
		/**
		 * Constant representing 'Solidifier status disabled on agent'
		 */
		SOLIDIFIER_STATUS_DISABLED("solidifierStatusDisabled"),
		/**
		 * Constant representing 'Agent is in Update mode'
		 */
		UPDATE("updateMode"),
		/**
		 * Constant representing 'Agent is in Observation mode'
		 */
		OBSERVATION("observationMode"),
		/**
		 * Constant representing 'case agent has limited feature support'
		 */
		LIMITED_FEATURE_ACTIVATION("limitedFeatureActivation");

		/**
		 * Raw value as it appears in the grid data; looked up case-sensitively.
		 */
		private String code;

		private NON_COMPLIANT_TYPE(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * Raw codes of the pendingAction column; each one is localized only through its
	 * PENDING_ACTION_MAP entry.
	 */
	private enum PENDING_ACTION {
		/**
		 * Constant representing 'Lockdown CLI'
		 */
		LOCKDOWN_CLI("lockdownCLI"),
		/**
		 * Constant representing 'Enable System'
		 */
		ENABLE_SYSTEM("enableSystem"),
		/**
		 * Constant representing 'Reboot System'
		 */
		REBOOT_SYSTEM("rebootSystem"),
		/**
		 * Constant representing 'End Update Mode'
		 */
		END_UPDATE("endUpdate"),
		/**
		 * Constant representing 'Perform Initial Scan'
		 */
		PERFORM_INITIAL_SCAN("performInitialScan"),
		/**
		 * Constant representing 'End Observation Mode'
		 */
		END_OBSERVE("endObserve");

		private String code;

		private PENDING_ACTION(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * Raw codes of the compliant column.
	 */
	private enum COMPLIANCE {
		/**
		 * Constant representing 'Agent is compliant'
		 */
		COMPLIANT("Y"),
		/**
		 * Constant representing 'Agent is non compliant'
		 */
		NONCOMPLIANT("N");

		private String code;

		private COMPLIANCE(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * Raw code to resource key. These maps are filled only in the static block below and are only
	 * read afterwards. A second put with the same code would replace the earlier key.
	 */
	private static final Map<String, String> NON_COMP_TYPE_MAP = new HashMap();
	private static final Map<String, String> PENDING_ACTION_MAP = new HashMap();
	private static final Map<String, String> COMPLIANCE_MAP = new HashMap();
	static {
		// Insertion order does not matter, because lookups go by exact code.
		NON_COMP_TYPE_MAP.put(NON_COMPLIANT_TYPE.CLI_STATUS_RECOVERED.getCode(),
				RESOURCE_KEY_CLI_STATUS_RECOVERED);
		NON_COMP_TYPE_MAP.put(NON_COMPLIANT_TYPE.SOLIDIFIER_STATUS_DISABLED.getCode(),
				RESOURCE_KEY_SOLIDIFIER_STATUS_DISABLED);
		NON_COMP_TYPE_MAP.put(NON_COMPLIANT_TYPE.UPDATE.getCode(), RESOURCE_KEY_UPDATE);
		NON_COMP_TYPE_MAP.put(NON_COMPLIANT_TYPE.OBSERVATION.getCode(), RESOURCE_KEY_OBSERVATION);
		NON_COMP_TYPE_MAP.put(NON_COMPLIANT_TYPE.LIMITED_FEATURE_ACTIVATION.getCode(),
				RESOURCE_KEY_LIMITED_FEATURE_ACTIVATION);

		PENDING_ACTION_MAP.put(PENDING_ACTION.ENABLE_SYSTEM.getCode(), RESOURCE_KEY_ENABLE_SYSTEM);
		PENDING_ACTION_MAP.put(PENDING_ACTION.END_OBSERVE.getCode(), RESOURCE_KEY_END_OBSERVE);
		PENDING_ACTION_MAP.put(PENDING_ACTION.END_UPDATE.getCode(), RESOURCE_KEY_END_UPDATE);
		PENDING_ACTION_MAP.put(PENDING_ACTION.LOCKDOWN_CLI.getCode(), RESOURCE_KEY_LOCKDOWN_CLI);
		PENDING_ACTION_MAP.put(PENDING_ACTION.PERFORM_INITIAL_SCAN.getCode(), RESOURCE_KEY_PERFORM_INITIAL_SCAN);
		PENDING_ACTION_MAP.put(PENDING_ACTION.REBOOT_SYSTEM.getCode(), RESOURCE_KEY_REBOOT_SYSTEM);

		COMPLIANCE_MAP.put(COMPLIANCE.COMPLIANT.getCode(), RESOURCE_KEY_COMPLIANT);
		COMPLIANCE_MAP.put(COMPLIANCE.NONCOMPLIANT.getCode(), RESOURCE_KEY_NONCOMPLIANT);
	}

	public NonCompliantAgentSquidDA(String name, Resource resource) {
		super(name, resource);

	}

	@Override
	public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
		// Returning early here means that none of the casts or lookups below ever sees null.
		if (null == propValue) {
			return "";
		}

		// Column names are compared ignoring case, but the cell value is cast to String and must
		// then match a map key exactly. A non-String value throws ClassCastException.
		if (propName.equalsIgnoreCase("NonComplianceType")) {
			// get the NonComplianceType value.
			String nonCompliantType = (String) propValue;
			// Example: "updateMode" finds
			// "scor.NON_COMPLIANT_AGENT.da.nonComplianceType.updateMode" and returns its localized
			// text. "UpdateMode" has no entry and is returned as is.
			if (NON_COMP_TYPE_MAP.containsKey(nonCompliantType)) {
				return m_resource.getString(NON_COMP_TYPE_MAP.get(nonCompliantType), displayContext.getLocale());
			} else {
				// Unknown codes are shown raw rather than blank.
				return nonCompliantType;
			}
		} else if (propName.equalsIgnoreCase("SolidifierStatus")
				|| propName.equalsIgnoreCase("SolidifierStatusOnReboot")) {
			// get the SolidifierStatus value.
			String solidifierStatus = (String) propValue;
			// Both solidifier status columns share this one map.
			if (ReportConstants.SOLIDIFIER_STATUS_MAP.containsKey(solidifierStatus)) {
				return m_resource.getString(ReportConstants.SOLIDIFIER_STATUS_MAP.get(solidifierStatus),
						displayContext.getLocale());
			} else {
				return solidifierStatus;
			}
		} else if (propName.equalsIgnoreCase("CLIStatus")) {
			// get the CLIStatus value.
			String cLIStatus = (String) propValue;
			if (ReportConstants.CLI_STATUS_MAP.containsKey(cLIStatus)) {
				return m_resource.getString(ReportConstants.CLI_STATUS_MAP.get(cLIStatus), displayContext.getLocale());
			} else {
				return cLIStatus;
			}
		} else if (propName.equalsIgnoreCase("SoStatus")) {
			// get the SoStatus value.
			String soStatus = (String) propValue;
			if (ReportConstants.SO_STATUS_MAP.containsKey(soStatus)) {
				return m_resource.getString(ReportConstants.SO_STATUS_MAP.get(soStatus), displayContext.getLocale());
			} else {
				return soStatus;
			}
		} else if (propName.equalsIgnoreCase("IntialScanStatus")) {
			// get the IntialScanStatus value.
			String intialScanStatus = (String) propValue;
			// The column name is matched as spelled. A column named "InitialScanStatus" would not
			// reach this branch and would fall to the parent adapter.
			if (ReportConstants.INITIAL_SCAN_STATUS_MAP.containsKey(intialScanStatus)) {
				return m_resource.getString(ReportConstants.INITIAL_SCAN_STATUS_MAP.get(intialScanStatus),
						displayContext.getLocale());
			} else {
				return intialScanStatus;
			}
		} else if (propName.equalsIgnoreCase("activationStatus")) {
			// get the activationStatus value.
			String activationStatus = (String) propValue;
			if (ReportConstants.ACTIVATION_STATUS_MAP.containsKey(activationStatus)) {
				return m_resource.getString(ReportConstants.ACTIVATION_STATUS_MAP.get(activationStatus),
						displayContext.getLocale());
			} else {
				return activationStatus;
			}
		} else if (propName.equalsIgnoreCase("memoryProtection")) {
			// get the memoryProtection value.
			String memoryProtection = (String) propValue;
			if (ReportConstants.MEMORY_PROTECTION_MAP.containsKey(memoryProtection)) {
				return m_resource.getString(ReportConstants.MEMORY_PROTECTION_MAP.get(memoryProtection),
						displayContext.getLocale());
			} else {
				return memoryProtection;
			}
		} else if (propName.equalsIgnoreCase("pendingAction")) {
			// get the pendingAction value.
			String pendingAction = (String) propValue;
			// Example: "rebootSystem" resolves through RESOURCE_KEY_REBOOT_SYSTEM to its localized
			// text.
			if (PENDING_ACTION_MAP.containsKey(pendingAction)) {
				return m_resource.getString(PENDING_ACTION_MAP.get(pendingAction), displayContext.getLocale());
			} else {
				return pendingAction;
			}
		} else if (propName.equalsIgnoreCase("compliant")) {
			// get the COMPLIANT value.
			String compliant = (String) propValue;
			// Example: "Y" maps to "scor.compliant.Y". Lower-case "y" has no entry and is shown as
			// "y".
			if (COMPLIANCE_MAP.containsKey(compliant)) {
				return m_resource.getString(COMPLIANCE_MAP.get(compliant), displayContext.getLocale());
			} else {
				return compliant;
			}
		} else {
			// Any other column uses the parent adapter's formatting.
			return super.formatPropertyValue(propName, propValue, displayContext);
		}
	}
}
