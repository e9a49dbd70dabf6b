/*
 * Holds the string names used to refer to observation records, in three parallel groups: bare
 * column names of the SCOR_OBSERVATIONS table (plus a few names qualified by other tables),
 * camelCase property names, and table-prefixed column names. A COL_ constant and a PROP_ constant
 * with the same suffix name the same datum, so a new field needs an entry in each group that
 * covers it. The class has only static final strings and is never instantiated in the shown code.
 */
package com.zenrivio.scor.observationmode.db.model;

public class ObservationModelConstants {

	/**
	 * The FULLY_QUALIFIED_COL_ values spell out this table name as literal text rather than
	 * building on this constant, so renaming the table means editing both places.
	 */
	public static final String TABLE_NAME="SCOR_OBSERVATIONS"; 
	
	/**
	 * A bare table name, kept apart from TABLE_NAME; no column constant here is prefixed with it.
	 */
	public static final String PARENT_TABLE_NAME="PARENT";
    
	/**
	 * Bare column names, valid only where SCOR_OBSERVATIONS is the sole or unambiguous table in a
	 * query.
	 */
	public static final String COL_AUTO_ID="AUTO_ID";
	public static final String COL_AGENT_GUID="AGENTGUID";
	public static final String COL_BINARY_CKSUM="BINARY_CKSUM";
	public static final String COL_BINARY_NAME="BINARY_NAME";
	public static final String COL_ACTIVEX_NAME="ACTIVEX_NAME";
	public static final String COL_ACTIVEX_FILE_NAMES="ACTIVEX_FILE_NAMES";
	public static final String COL_BINARY_PARENT_ID="BINARY_PARENT_ID";
	public static final String COL_BINARY_TYPE="BINARY_TYPE";
	public static final String COL_CERTIFICATE="CERTIFICATE";
	public static final String COL_DENY_REASON="DENY_REASON";
	public static final String COL_DETECTED_UTC="DETECTED_UTC";
	public static final String COL_EXPLOIT_TYPE="EXPLOIT_TYPE";
	public static final String COL_RECEIVED_UTC="RECEIVED_UTC";
	public static final String COL_IS_INSTALLER="IS_INSTALLER";
	public static final String COL_IS_PARENT_INTERPRETER="IS_PARENT_INTERPRETER";
	public static final String COL_IS_SYSTEM_FILE="IS_SYSTEM_FILE";
	public static final String COL_IS_NETWORK_PATH="IS_NETWORK_PATH";
	public static final String COL_OBSERVATION_TYPE="OBSERVATION_TYPE";
	public static final String COL_PROCESS_ID="PROCESS_ID";
	public static final String COL_APPROVAL_STATUS="APPROVAL_STATUS";
	public static final String COL_REMARKS="REMARKS";
	public static final String COL_PARENT_AUTO_ID="PARENT_AUTO_ID";
	public static final String COL_IS_ROOT="IS_ROOT";
	public static final String COL_ROOT_AUTO_ID="ROOT_AUTO_ID";
	public static final String COL_USER_NAME="USER_NAME";
	/**
	 * The constant is named PARENT_NAME but its value is the column PARENT_PROCESS_NAME, the same
	 * column name ObservationStatisticsModelConstants uses for its parent process column.
	 */
	public static final String COL_PARENT_NAME="PARENT_PROCESS_NAME";
	/**
	 * Unlike the others, this value and COL_GROUP_NAME already carry a table prefix, so they name
	 * columns of the EPOLeafNode and EPOBranchNode tables rather than of SCOR_OBSERVATIONS.
	 */
	public static final String COL_EPO_LEAF_NODE_TABLE_HOST_NAME ="EPOLeafNode.NodeName";
	/**
	 * Host name as stored in the observations table itself, kept distinct from the EPOLeafNode
	 * host name above.
	 */
	public static final String COL_OBS_TABLE_HOST_NAME="HOST_NAME";
	public static final String COL_GROUP_NAME="EPOBranchNode.NodeName";
	/**
	 * Name of a COUNT column or alias; its value matches COL_COUNT in
	 * ObservationStatisticsModelConstants.
	 */
	public static final String COL_COUNT = "COUNT";
	
	/**
	 * camelCase property names; each pairs with the COL_ constant of the same suffix, for example
	 * PROP_BINARY_CKSUM "binaryCksum" with COL_BINARY_CKSUM "BINARY_CKSUM".
	 */
	public static final String PROP_AUTO_ID="autoId";
	public static final String PROP_AGENT_GUID="agentGuid";
	public static final String PROP_BINARY_CKSUM="binaryCksum";
	public static final String PROP_BINARY_NAME="binaryName";
	public static final String PROP_ACTIVEX_NAME="activeXName";
	public static final String PROP_ACTIVEX_FILE_NAMES="activeXFileNames";
	public static final String PROP_BINARY_PARENT_ID="binaryParentId";
	public static final String PROP_BINARY_TYPE="binaryType";
	public static final String PROP_CERTIFICATE="certificate";
	public static final String PROP_DENY_REASON="denyReason";
	public static final String PROP_DETECTED_UTC="detectedUTC";
	public static final String PROP_EXPLOIT_TYPE="exploitType";
	public static final String PROP_RECEIVED_UTC="receivedUTC";
	public static final String PROP_IS_INSTALLER="isInstaller";
	public static final String PROP_IS_PARENT_INTERPRETER="isParentInterpreter";
	public static final String PROP_IS_SYSTEM_FILE="isSystemFile";
	public static final String PROP_IS_NETWORK_PATH="isNetworkPath";
	public static final String PROP_OBSERVATION_TYPE="observationType";
	public static final String PROP_PROCESS_ID="processId";
	public static final String PROP_APPROVAL_STATUS="approvalStatus";
	public static final String PROP_REMARKS="remarks";
	public static final String PROP_PARENT_AUTO_ID="parentAutoId";
	public static final String PROP_IS_ROOT="isRoot";
	public static final String PROP_ROOT_AUTO_ID="rootAutoId";
	public static final String PROP_USER_NAME="userName";
	/**
	 * Pairs with COL_PARENT_NAME, so the property "parentName" maps to the PARENT_PROCESS_NAME
	 * column.
	 */
	public static final String PROP_PARENT_NAME="parentName";
	/**
	 * The two host name properties stay separate so the EPOLeafNode name and the observation
	 * table's own HOST_NAME can both appear on one record.
	 */
	public static final String PROP_EPO_LEAF_NODE_TABLE_HOST_NAME ="epoLeafNodeTableHostName";
	public static final String PROP_OBS_TABLE_HOST_NAME="obsTableHostName";
	public static final String PROP_GROUP_NAME="groupName";
	public static final String PROP_COUNT="count";
	
	/**
	 * Table-prefixed column names for queries that join other tables, where a bare name such as
	 * AUTO_ID could match more than one table.
	 */
	public static final String FULLY_QUALIFIED_COL_AUTO_ID = "SCOR_OBSERVATIONS.AUTO_ID";
	public static final String FULLY_QUALIFIED_COL_AGENT_GUID = "SCOR_OBSERVATIONS.AGENTGUID";
	public static final String FULLY_QUALIFIED_COL_BINARY_CKSUM = "SCOR_OBSERVATIONS.BINARY_CKSUM";
	public static final String FULLY_QUALIFIED_COL_BINARY_NAME = "SCOR_OBSERVATIONS.BINARY_NAME";
	public static final String FULLY_QUALIFIED_COL_ACTIVEX_NAME = "SCOR_OBSERVATIONS.ACTIVEX_NAME";
	public static final String FULLY_QUALIFIED_COL_ACTIVEX_FILE_NAMES = "SCOR_OBSERVATIONS.ACTIVEX_FILE_NAMES";
	public static final String FULLY_QUALIFIED_COL_BINARY_PARENT_ID = "SCOR_OBSERVATIONS.BINARY_PARENT_ID";
	public static final String FULLY_QUALIFIED_COL_BINARY_TYPE = "SCOR_OBSERVATIONS.BINARY_TYPE";
	public static final String FULLY_QUALIFIED_COL_CERTIFICATE = "SCOR_OBSERVATIONS.CERTIFICATE";
	public static final String FULLY_QUALIFIED_COL_DENY_REASON = "SCOR_OBSERVATIONS.DENY_REASON";
	public static final String FULLY_QUALIFIED_COL_DETECTED_UTC = "SCOR_OBSERVATIONS.DETECTED_UTC";
	public static final String FULLY_QUALIFIED_COL_EXPLOIT_TYPE = "SCOR_OBSERVATIONS.EXPLOIT_TYPE";
	public static final String FULLY_QUALIFIED_COL_RECEIVED_UTC = "SCOR_OBSERVATIONS.RECEIVED_UTC";
	public static final String FULLY_QUALIFIED_COL_IS_INSTALLER = "SCOR_OBSERVATIONS.IS_INSTALLER";
	public static final String FULLY_QUALIFIED_COL_IS_PARENT_INTERPRETER = "SCOR_OBSERVATIONS.IS_PARENT_INTERPRETER";
	public static final String FULLY_QUALIFIED_COL_IS_SYSTEM_FILE = "SCOR_OBSERVATIONS.IS_SYSTEM_FILE";
	public static final String FULLY_QUALIFIED_COL_IS_NETWORK_PATH = "SCOR_OBSERVATIONS.IS_NETWORK_PATH";
	public static final String FULLY_QUALIFIED_COL_OBSERVATION_TYPE = "SCOR_OBSERVATIONS.OBSERVATION_TYPE";
	public static final String FULLY_QUALIFIED_COL_PROCESS_ID = "SCOR_OBSERVATIONS.PROCESS_ID";
	public static final String FULLY_QUALIFIED_COL_APPROVAL_STATUS = "SCOR_OBSERVATIONS.APPROVAL_STATUS";
	public static final String FULLY_QUALIFIED_COL_REMARKS = "SCOR_OBSERVATIONS.REMARKS";
	public static final String FULLY_QUALIFIED_COL_PARENT_AUTO_ID = "SCOR_OBSERVATIONS.PARENT_AUTO_ID";
	public static final String FULLY_QUALIFIED_COL_IS_ROOT = "SCOR_OBSERVATIONS.IS_ROOT";
	public static final String FULLY_QUALIFIED_COL_ROOT_AUTO_ID = "SCOR_OBSERVATIONS.ROOT_AUTO_ID";
	/**
	 * This group runs from AUTO_ID to USER_NAME; the parent name, host name, group and count
	 * columns have only the COL_ and PROP_ forms above.
	 */
	public static final String FULLY_QUALIFIED_COL_USER_NAME="SCOR_OBSERVATIONS.USER_NAME";
	
	

}
