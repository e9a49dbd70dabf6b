/*
 * Holds two mappers: a public one for SCOR_INV_SYSTEM_PROPERTIES and a private one that reads
 * EPOLeafNode rows joined with those properties into InventorySystem. The system-properties DAO
 * reads and writes through the first. The second is reached only through getInvSystemMapper. The
 * two mappers share the property names agentGuid, inventoryFetchStatus and memoryRequired.
 * Timestamp columns in both are read in UTC.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.JoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.SingleColumnJoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.TimestampColumn;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.inventory.db.model.InventorySystem;
import com.zenrivio.scor.inventory.db.model.SystemProperties;

/**
 * Mappers for SystemProperties and InventorySystem
 *
 */

public class SystemPropertiesMapper {
	
   /**
    * Four columns: the agent GUID, the last inventory fetch time, the fetch status and the JVM
    * memory required.
    */
   public static final DatabaseMapper<SystemProperties> MAPPER = new DatabaseMapper<SystemProperties>(
            SystemProperties.class,
            "SCOR_INV_SYSTEM_PROPERTIES",
            
            new Column[] {
                    new StringColumn("AGENTGUID", "agentGuid", 2),
                    new TimestampColumn("INVENTORY_FETCH_TIME", 
					        		"invFetchTime", 0, Constants.TIMEZONE_UTC),
                    new IntegerColumn("INVENTORY_FETCH_STATUS", "inventoryFetchStatus", 0),
                    new IntegerColumn("JVM_MEMORY_REQUIRED", "memoryRequired", 0)
			});

	
   /**
    * Starts from EPOLeafNode and joins SCOR_INV_SYSTEM_PROPERTIES on AgentGUID. The fetch time,
    * status and memory values therefore come from the properties table, mapped here as
    * lastSuccessfulInventoryFetch, inventoryFetchStatus and memoryRequired.
    */
   private static final DatabaseMapper<InventorySystem> invSystemMapper = new DatabaseMapper<InventorySystem>(
            InventorySystem.class,
            "EPOLeafNode",
            
            new Column[] {
                    new IntegerColumn("AutoID", "systemId", 9), 
                    new StringColumn("NodeName", "systemName", 0, 256), 
                    new StringColumn("AgentGUID", "agentGuid", 0, 256), 
                    new IntegerColumn("ParentID", "parentID", 0),
                    new TimestampColumn("INVENTORY_FETCH_TIME", 
					        		"lastSuccessfulInventoryFetch", 16, Constants.TIMEZONE_UTC),
                    new IntegerColumn("INVENTORY_FETCH_STATUS", 
									"inventoryFetchStatus", 16),
                    new IntegerColumn("JVM_MEMORY_REQUIRED", "memoryRequired", 16)
                    
            },
            // join tables:
            new JoinTable[] {
                    new SingleColumnJoinTable("EPOLeafNode", //Table
                    							"AgentGUID",  	//column used to join
                    							"SCOR_INV_SYSTEM_PROPERTIES",	//Table to join
                                                "AGENTGUID")  //the joining column on the other
            });

	/**
	 * The field is private, so this method is the only way other classes reach the InventorySystem
	 * mapper.
	 */
	public static DatabaseMapper<InventorySystem> getInvSystemMapper() {
		return invSystemMapper;
	}



}
