/*
 * Lists camelCase keys that, apart from "actions", each match an InventorySystem field name letter
 * for letter, including the capital ID in "parentID".
 */
package com.zenrivio.scor.inventory.db.model;

public class InventorySystemModelConstants
{

	//Model properties
	public static final String PROP_SYSTEM_NAME = "systemName";
	public static final String PROP_GROUP_PATH = "groupPath";
	public static final String PROP_LAST_SUCCESSFUL_INV_FETCH = "lastSuccessfulInventoryFetch";
	public static final String PROP_ACTIONS = "actions";
	public static final String PROP_AGENTGUID = "agentGuid";
	public static final String PROP_JVM_MEMORY_REQUIRED = "memoryRequired";
	public static final String PROP_INV_FETCH_STATUS = "inventoryFetchStatus";
	public static final String PROP_SYSTEM_ID = "systemId";
	public static final String PROP_PARENT_ID = "parentID";
}
