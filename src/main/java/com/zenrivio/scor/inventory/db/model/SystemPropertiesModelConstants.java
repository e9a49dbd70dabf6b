/*
 * Names the SCOR_INV_SYSTEM_PROPERTIES table, its columns and camelCase keys. Four keys match
 * SystemProperties fields, while lastSuccessfulInventoryFetch matches an InventorySystem field.
 */
package com.zenrivio.scor.inventory.db.model;

public class SystemPropertiesModelConstants
{
	//table name
	public static final String TABLE_NAME = "SCOR_INV_SYSTEM_PROPERTIES";

	//column names
	public static final String COL_AGENTGUID = "AGENTGUID";
	public static final String COL_INV_FETCH_TIME = "INVENTORY_FETCH_TIME";
	public static final String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";
	public static final String COL_JVM_MEMORY_REQUIRED = "JVM_MEMORY_REQUIRED";
	public static final String COL_INV_FETCH_STATUS = "INVENTORY_FETCH_STATUS";

	//Model properties
	public static final String PROP_AGENTGUID = "agentGuid";
	public static final String PROP_INV_FETCH_TIME = "invFetchTime";
	public static final String PROP_LAST_SUCCESSFUL_INV_FETCH = "lastSuccessfulInventoryFetch";
	public static final String PROP_JVM_MEMORY_REQUIRED = "memoryRequired";
	public static final String PROP_INV_FETCH_STATUS = "inventoryFetchStatus";

	/**
	 * Joins TABLE_NAME, a literal dot and a bare column, giving
	 * "SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME".
	 */
	public static final String COL_TABLE_INV_FETCH_TIME = TABLE_NAME + "." + COL_INV_FETCH_TIME;
	public static final String COL_TABLE_INV_FETCH_STATUS = TABLE_NAME + "." + COL_INV_FETCH_STATUS;
	public static final String COL_TABLE_JVM_MEMORY_REQUIRED = TABLE_NAME + "." + COL_JVM_MEMORY_REQUIRED;
}
