/*
 * Holds the names used to map host-binary association rows: table names, column names, entity
 * property names and index names. A static initializer builds one read-only lookup from column
 * name to entity property name, and it is filled once when the class loads. Each property string
 * matches a field or getter of InventoryHostBinaryAssoc, such as binaryPath or
 * executionPermission, so a property string must change together with the entity member it names.
 */
package com.zenrivio.scor.inventory.db.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InventoryHostBinaryAssocModelConstants {
	public static final String HOST_BINARY_ASSOC_TABLE_NAME = "SCOR_HOST_BINARY_ASSOC";
	/**
	 * The staging table uses the same column names as the main table; only the table name differs.
	 */
	public static final String STAGING_HOST_BINARY_ASSOC_TABLE_NAME = "SCOR_STAGING_HOST_BINARY_ASSOC";

	public static final String COL_ID = "ID";
	public static final String COL_BINARY_PATH = "BINARY_PATH";
	public static final String COL_EXECUTION_STATUS = "EXECUTION_STATUS";
	public static final String COL_FETCH_TIME = "FETCH_TIME";
	public static final String COL_INV_TIME = "INV_TIME";
	public static final String COL_BINARY_ADDITION_TIME = "BINARY_ADDITION_TIME";
	public static final String COL_IS_ALLOWED_BY_CHECKSUM = "IS_ALLOWED_BY_CHECKSUM";
	public static final String COL_IS_ALLOWED_BY_CERT = "IS_ALLOWED_BY_CERT";
	public static final String COL_IS_ALLOWED_BY_NAME = "IS_ALLOWED_BY_NAME";
	public static final String COL_IS_ALLOWED_BY_TRUSTED_PATH = "IS_ALLOWED_BY_TRUSTED_PATH";
	public static final String COL_IS_SOLIDIFIED = "IS_SOLIDIFIED";
	public static final String COL_IS_UPDATER = "IS_UPDATER";
	public static final String COL_IS_SYSTEM_FILE = "IS_SYSTEM_FILE";
	public static final String COL_BINARY_ID = "BINARY_ID";
	public static final String COL_AGENTGUID = "AGENTGUID";
	public static final String COL_BINARY_PATH_ID = "BINARY_PATH_ID";
	public static final String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";
	
	
	// Column names qualified with the table name, for constraints where the
	// generated SQL uses fully qualified column names.
	public static final String COL_HOST_BINARY_ASSOC_BINARY_ID  = HOST_BINARY_ASSOC_TABLE_NAME+"."+COL_BINARY_ID;
	public static final String COL_HOST_BINARY_ASSOC_BINARY_PATH  = HOST_BINARY_ASSOC_TABLE_NAME+"."+COL_BINARY_PATH;

	
	public static final String COL_PARTITION_ID = "PARTITION_ID";

	// Entity Property names
	public static final String PROP_ID = "id";
	public static final String PROP_BINARY_PATH = "binaryPath";
	public static final String PROP_EXECUTION_STATUS = "executionStatus";
	public static final String PROP_FETCH_TIME = "fetchTime";
	/**
	 * Column INV_TIME maps to the entity field fileInvTime, so the column and property names
	 * differ here.
	 */
	public static final String PROP_INV_TIME = "fileInvTime";
	public static final String PROP_BINARY_ADDITION_TIME = "binaryAdditionTime";
	public static final String PROP_IS_ALLOWED_BY_CHECKSUM = "isAllowedByChecksum";
	public static final String PROP_IS_ALLOWED_BY_CERT = "isAllowedByCert";
	public static final String PROP_IS_ALLOWED_BY_NAME = "isAllowedByName";
	public static final String PROP_IS_ALLOWED_BY_TRUSTED_PATH = "isAllowedByTrustedPath";
	public static final String PROP_IS_SOLIDIFIED = "isSolidified";
	public static final String PROP_IS_UPDATER = "isUpdater";
	public static final String PROP_IS_SYSTEM_FILE = "isSystemFile";
	public static final String PROP_BINARY_ID = "binaryId";
	public static final String PROP_AGENTGUID = "agentGuid";
	public static final String PROP_SYSTEM_NAME = "systemName";

	public static final String PROP_GROUP_NAME = "groupName";
	/**
	 * No field has this name; it matches getExecutionPermission, which builds its message key from
	 * the execution status and the allow flags.
	 */
	public static final String PROP_EXEC_PERM = "executionPermission";

	public static final String PROP_ACTION = "action";
	
	public static final String PROP_BINARY_PATH_ID = "binaryPathId";
	
	public static final String PROP_PARTITION_ID = "partitionId";
	

	// Mappings between the column names and the property names
	public static final Map<String, String> hostBinaryAssocColsToPropMap;

	static {
		// Holds 12 entries. ID, INV_TIME, BINARY_ID, BINARY_PATH_ID, PARTITION_ID and
		// ROLLUP_TIMESTAMP are left out, so a lookup for any of them returns null rather than a
		// property name. The mutable map is filled first and wrapped only after the last put.
		Map<String, String> tempHostBinaryAssocColsToPropMap = new HashMap<String, String>();
		tempHostBinaryAssocColsToPropMap.put(COL_BINARY_PATH, PROP_BINARY_PATH);
		tempHostBinaryAssocColsToPropMap.put(COL_EXECUTION_STATUS, PROP_EXECUTION_STATUS);
		tempHostBinaryAssocColsToPropMap.put(COL_FETCH_TIME, PROP_FETCH_TIME);
		tempHostBinaryAssocColsToPropMap.put(COL_BINARY_ADDITION_TIME, PROP_BINARY_ADDITION_TIME);
		tempHostBinaryAssocColsToPropMap.put(COL_IS_ALLOWED_BY_CHECKSUM, PROP_IS_ALLOWED_BY_CHECKSUM);
		tempHostBinaryAssocColsToPropMap.put(COL_IS_ALLOWED_BY_CERT, PROP_IS_ALLOWED_BY_CERT);
		tempHostBinaryAssocColsToPropMap.put(COL_IS_ALLOWED_BY_NAME, PROP_IS_ALLOWED_BY_NAME);
		tempHostBinaryAssocColsToPropMap.put(COL_IS_ALLOWED_BY_TRUSTED_PATH, PROP_IS_ALLOWED_BY_TRUSTED_PATH);
		tempHostBinaryAssocColsToPropMap.put(COL_IS_SOLIDIFIED, PROP_IS_SOLIDIFIED);
		tempHostBinaryAssocColsToPropMap.put(COL_IS_UPDATER, PROP_IS_UPDATER);
		tempHostBinaryAssocColsToPropMap.put(COL_IS_SYSTEM_FILE, PROP_IS_SYSTEM_FILE);
		tempHostBinaryAssocColsToPropMap.put(COL_AGENTGUID, PROP_AGENTGUID);

		// The temporary map is a local that is not kept anywhere else, so after wrapping the
		// contents are fixed; calling put on the public view throws UnsupportedOperationException.
		hostBinaryAssocColsToPropMap = Collections
				.unmodifiableMap(tempHostBinaryAssocColsToPropMap);

	}
	
	public static final String IDX_STAGING_HOST_ASSOC_AGENTGUID = "SCOR_STAGING_HOST_ASSOC_IDX_AGENTGUID";

	/**
	 * Index name on the main association table; the staging table's index on AGENTGUID is named
	 * separately above.
	 */
	public static final String IDX_HOST_ASSOC_BINARY_ID_INCLUDE_AGENTGUID = "SCOR_HOST_BINARY_ASSOC_INV_FEEDBACK_COLUMNS_INCLUDE_AGENTGUID";

}
