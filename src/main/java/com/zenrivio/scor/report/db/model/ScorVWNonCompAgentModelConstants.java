/*
 * Holds the non-compliant-agent view name and twenty-one of its column names as string constants;
 * sixteen of them repeat the same names and values found in ScorVWStatusModelConstants.
 */
package com.zenrivio.scor.report.db.model;

public class ScorVWNonCompAgentModelConstants {
    
    public static final String VIEW_SCOR_VW_NON_COMPLIANT_AGENT = "SCOR_VW_NON_COMPLIANT_AGENT";

    /**
     * COL_ID resolves to ParentID, not ID as in the license view, so an ID lookup against this
     * view uses the ParentID column.
     */
    public static final String COL_ID = "ParentID";
    
    public static final String COL_COMPUTER_NAME = "ComputerName";
    public static final String COL_IPADDRESS = "IPAddress";
    public static final String COL_DOMAIN_NAME = "DomainName";
    public static final String COL_OS_TYPE = "OSType";
    public static final String COL_OPERATING_SYSTEM = "OperatingSystem";
    public static final String COL_AGENT_GUID = "AgentGUID";
    public static final String COL_SOLIDIFIER_STATUS = "SolidifierStatus";
    public static final String COL_SOLIDIFIER_STATUS_ON_REBOOT = "SolidifierStatusOnReboot";
    public static final String COL_CLI_STATUS = "CLIStatus";
    public static final String COL_INITIAL_SCAN_STATUS = "IntialScanStatus";
    public static final String COL_SO_STATUS = "SoStatus";
    public static final String COL_LICENSE_CHANGE_CONTROL = "LicenseChangeControl";
    public static final String COL_LICENSE_RUN_CONTROL = "LicenseRunControl";
    /**
     * NonComplianceType, together with pendingAction, compliant, forChangeControl and
     * forApplicationControl below, has no counterpart in ScorVWStatusModelConstants; the two
     * columns between them do.
     */
    public static final String COL_NON_COMPLIANT_TYPE = "NonComplianceType";
    /**
     * From here on the values start with a lower-case letter, unlike the columns above.
     */
    public static final String COL_ACTIVATION_STATUS = "activationStatus";
    public static final String COL_MEMORY_PROTECTION = "memoryProtection";
    public static final String COL_PENDING_ACTION = "pendingAction";
    public static final String COL_COMPLIANT_STATUS = "compliant";
    public static final String COL_FOR_CHANGE_CONTROL = "forChangeControl";
	public static final String COL_FOR_APPLICATION_CONTROL  = "forApplicationControl";
}
