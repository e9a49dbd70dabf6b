/*
 * Holds the status view name, its plain column names and five view-qualified forms of the
 * solidifier columns as string constants. The qualified forms are built at class load by joining
 * the view name, a dot and the plain column value. Only those five columns have a qualified form;
 * any other column that must be told apart from a same-named one in a join has to be qualified by
 * the caller. Many plain names and values here repeat those in ScorVWNonCompAgentModelConstants.
 */
package com.zenrivio.scor.report.db.model;

public class ScorVWStatusModelConstants {
    
    public static final String VIEW_SCOR_VW_STATUS = "SCOR_VW_STATUS";

    /**
     * As in the non-compliant-agent view, the ID column is ParentID rather than ID.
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
     * activationStatus and memoryProtection start with a lower-case letter, unlike the other
     * values here, and match the same constants in the non-compliant-agent view.
     */
    public static final String COL_ACTIVATION_STATUS = "activationStatus";
    public static final String COL_MEMORY_PROTECTION = "memoryProtection";
    public static final String COL_REBOOT_REQUIRED_FOR_UNINSTALL = "RebootRequiredForUninstall";
    public static final String COL_BUILD_STATUS = "BuildStatus";
    public static final String COL_BUILD_VALIDATION_STATUS = "BuildValidationStatus";
    public static final String COL_SOLIDIFIER_CLIENT_STATUS = "SolidifierClientStatus";
    public static final String COL_SOLIDIFIER_AC_CLIENT_STATUS = "SolidifierACClientStatus";
    public static final String COL_SOLIDIFIER_CC_CLIENT_STATUS = "SolidifierCCClientStatus";
    public static final String COL_UPGRADE_STATUS = "UpgradeStatus";
    public static final String COL_DEP = "Dep";
    public static final String COL_ASLR = "Aslr";
    public static final String COL_SOLIDCORE_SERVICE_STATUS = "SolidcoreServiceStatus";
    public static final String COL_TIE_REPUTATION = "TieReputation";
    public static final String COL_GTI_REPUTATION = "GtiReputation";
    public static final String COL_ATD_SUBMISSION = "AtdSubmission";
    /**
     * Built from the literal SCOR_VW_STATUS rather than VIEW_SCOR_VW_STATUS, so changing the view
     * constant leaves these five unchanged; this one yields SCOR_VW_STATUS.SolidifierStatus.
     */
    public static final String TABLE_COL_SOLIDIFIER_STATUS = "SCOR_VW_STATUS"+"."+COL_SOLIDIFIER_STATUS;
    public static final String TABLE_COL_SOLIDIFIER_CLIENT_STATUS= "SCOR_VW_STATUS"+"."+COL_SOLIDIFIER_CLIENT_STATUS;
    public static final String TABLE_COL_SOLIDIFIER_AC_CLIENT_STATUS = "SCOR_VW_STATUS"+"."+COL_SOLIDIFIER_AC_CLIENT_STATUS;
    public static final String TABLE_COL_SOLIDIFIER_CC_CLIENT_STATUS = "SCOR_VW_STATUS"+"."+COL_SOLIDIFIER_CC_CLIENT_STATUS;
    public static final String TABLE_COL_SOLIDIFIER_STATUS_ON_REBOOT = "SCOR_VW_STATUS"+"."+COL_SOLIDIFIER_STATUS_ON_REBOOT;
}
