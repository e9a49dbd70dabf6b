/*
 * Holds the license view name and seven of its column names as plain string constants.
 */
package com.zenrivio.scor.report.db.model;

public class ScorVWLicenseModelConstants {
    
    public static final String VIEW_SCOR_VW_LICENSE = "SCOR_VW_LICENSE";

    public static final String COL_ID = "ID";
    
    /**
     * Unlike ID above, these values are mixed case, for example ComputerName and AgentGUID.
     */
    public static final String COL_COMPUTER_NAME = "ComputerName";
    public static final String COL_IPADDRESS = "IPAddress";
    public static final String COL_LICENSETYPE = "LicenseType";
    public static final String COL_OS_TYPE = "OSType";
    public static final String COL_OPERATING_SYSTEM = "OperatingSystem";
    public static final String COL_AGENT_GUID = "AgentGUID";

}
