/*
 * Declares the mapping that DatabaseMapper uses to read and write rows of SCOR_HOST_BINARY_ASSOC
 * as InventoryHostBinaryAssoc objects, one column per bean property, with joins to EPOLeafNode on
 * the agent GUID and to SCOR_BINARY_PATHS on BINARY_PATH_ID. InventoryMapper maps the same base
 * table to a richer item type and names some columns differently, for example FETCH_TIME is
 * fetchTime here but updateTime there.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;

/**
 * Holds no state beyond the static MAPPER; all reading and writing is done by DatabaseMapper.
 */
public class InventoryHostBinaryAssocMapper 
{
	/**
	 * Each Column pairs a database column with the bean property it fills, and the three timestamp
	 * columns are given the UTC zone from Constants. Each join links two tables by equality on a
	 * single column, base table and column first, joined table and column second.
	 */
	public static final DatabaseMapper<InventoryHostBinaryAssoc> MAPPER = new DatabaseMapper<InventoryHostBinaryAssoc>(InventoryHostBinaryAssoc.class,
												"SCOR_HOST_BINARY_ASSOC",
												new DatabaseMapper.Column[] {
														new DatabaseMapper.LongObjectColumn("ID", "id", 9),
														new DatabaseMapper.StringColumn("BINARY_PATH", "binaryPath", 16, 4000),
														new DatabaseMapper.BooleanColumn("EXECUTION_STATUS", "executionStatus", 0),
														new DatabaseMapper.TimestampColumn("FETCH_TIME", "fetchTime", 0, Constants.TIMEZONE_UTC),
														new DatabaseMapper.TimestampColumn("INV_TIME", "fileInvTime", 0, Constants.TIMEZONE_UTC),
														new DatabaseMapper.TimestampColumn("BINARY_ADDITION_TIME", "binaryAdditionTime", 0, Constants.TIMEZONE_UTC),
														new DatabaseMapper.IntegerColumn("IS_ALLOWED_BY_CHECKSUM","isAllowedByChecksum",0),
														new DatabaseMapper.BooleanColumn("IS_ALLOWED_BY_CERT", "isAllowedByCert", 0),
														new DatabaseMapper.IntegerColumn("IS_ALLOWED_BY_NAME", "isAllowedByName", 0),
														new DatabaseMapper.BooleanColumn("IS_ALLOWED_BY_TRUSTED_PATH","isAllowedByTrustedPath",0),
														new DatabaseMapper.IntegerColumn("IS_SOLIDIFIED", "isSolidified", 0),
														new DatabaseMapper.BooleanColumn("IS_UPDATER", "isUpdater", 0),
														new DatabaseMapper.BooleanColumn("IS_SYSTEM_FILE", "isSystemFile", 0),
														new DatabaseMapper.IntegerColumn("BINARY_ID", "binaryId", 0),
														new DatabaseMapper.StringColumn("AGENTGUID", "agentGuid", 0),
														new DatabaseMapper.StringColumn("NodeName", "systemName", 16),
														new DatabaseMapper.IntegerColumn("BINARY_PATH_ID", "binaryPathId", 0)
														},
												new DatabaseMapper.JoinTable[] {
														// join binary Associated table with epo leaf node table
														new DatabaseMapper.SingleColumnJoinTable("SCOR_HOST_BINARY_ASSOC", "AGENTGUID", 
																"EPOLeafNode", "AgentGUID"),
														new DatabaseMapper.SingleColumnJoinTable("SCOR_HOST_BINARY_ASSOC", "BINARY_PATH_ID", 
																"SCOR_BINARY_PATHS", "ID")
														});

}
