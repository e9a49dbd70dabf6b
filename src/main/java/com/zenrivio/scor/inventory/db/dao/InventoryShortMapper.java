/*
 * Defines one shared, read-only DatabaseMapper that turns rows of SCOR_HOST_BINARY_ASSOC, joined
 * with SCOR_INV_BINARIES, SCOR_BINARY_PATHS and SCOR_BINARY_REPUTATION, into InventoryItem
 * objects. Each column entry pairs a database column with an InventoryItem property. Unqualified
 * names are left for the database to resolve across the joined tables, while names prefixed with a
 * table name are read from that joined table. The three timestamp columns are read in UTC through
 * Constants.TIMEZONE_UTC.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.BooleanColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.JoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.LongObjectColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.SingleColumnJoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.TimestampColumn;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

/**
 * Maps a short summary of inventory items, built from a join of the host binary
 * association, binaries, binary paths and binary reputation tables.
 *
 */
public class InventoryShortMapper {
	
	/**
	 * BINARY_ID is read twice: unqualified into binaryIdAssocTableFk, and qualified as
	 * SCOR_INV_BINARIES.BINARY_ID into binaryId. When the join matches, both hold the same value.
	 * The joins link SCOR_HOST_BINARY_ASSOC.BINARY_ID to SCOR_INV_BINARIES.BINARY_ID and
	 * SCOR_HOST_BINARY_ASSOC.BINARY_PATH_ID to SCOR_BINARY_PATHS.ID.
	 * SCOR_INV_BINARIES.BINARY_REPUTATION_ID then links to SCOR_BINARY_REPUTATION.AUTO_ID. The
	 * reputation join starts from SCOR_INV_BINARIES rather than the association table, so it is
	 * listed after the join that brings SCOR_INV_BINARIES in.
	 */
	public static final DatabaseMapper<InventoryItem> MAPPER = new DatabaseMapper<InventoryItem>(
			InventoryItem.class,
			"SCOR_HOST_BINARY_ASSOC",
			
			new Column[] {
					new LongObjectColumn("ID", "hostBinaryAssocId", 9), //binary file record id
					new StringColumn("BINARY_PATH", "binaryPath", 16, 4000),
					new BooleanColumn("EXECUTION_STATUS", "isExecutionAllowed", 0),
					new TimestampColumn("INV_TIME", 
							"fileInvTime", 0, Constants.TIMEZONE_UTC),			
					new TimestampColumn("BINARY_ADDITION_TIME", 
							"binaryAdditionTime", 0, Constants.TIMEZONE_UTC),
							
					new IntegerColumn("IS_ALLOWED_BY_CHECKSUM", "isAllowedByChecksum", 0),
					new BooleanColumn("IS_ALLOWED_BY_CERT", "isAllowedByCert", 0),
					new IntegerColumn("IS_ALLOWED_BY_NAME", "isAllowedByName", 0),
					new BooleanColumn("IS_ALLOWED_BY_TRUSTED_PATH", "isAllowedByTrustedPath", 0),
					new IntegerColumn("IS_SOLIDIFIED", "isSolidified", 0),
					new BooleanColumn("IS_UPDATER", "isUpdater", 0),
					new BooleanColumn("IS_SYSTEM_FILE", "isSystemFile", 0),
					
					new IntColumn("BINARY_ID", "binaryIdAssocTableFk", 0),
					
					new IntColumn("SCOR_INV_BINARIES.BINARY_ID", "binaryId", 16),
					new StringColumn("SCOR_INV_BINARIES.BINARY_BASE_NAME", "binaryBaseName", 16, 256),
					new StringColumn("SCOR_INV_BINARIES.BINARY_SHA1", "binarySha1", 16, 64),
					new StringColumn("SCOR_INV_BINARIES.BINARY_MD5", "binaryMd5", 16, 32),
					
					new IntegerColumn("SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED", "binaryCloudTrustScore", 16), //mcafee trust
					new IntegerColumn("SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL", "binaryCloudTrustLevel", 16), //mcafee trust level: local/gti
					new StringColumn("SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION", "binaryCloudClassification", 16, 32),
					new IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL", "binaryCustomTrustLevel", 16),
				
					new IntegerColumn("SCOR_INV_BINARIES.APP_ID", "appIdBinaryTableFk", 16),
					
					new TimestampColumn("SCOR_INV_BINARIES.FIRST_SEEN_TIME",
							"firstSeenTime", 16, Constants.TIMEZONE_UTC),
					new StringColumn("SCOR_INV_BINARIES.FIRST_SEEN_HOST", "firstSeenHost", 16, 256),
					new IntegerColumn("BINARY_PATH_ID", "binaryPathId", 0)
					 
			},
			// join tables:
			new JoinTable[] {
					new SingleColumnJoinTable("SCOR_HOST_BINARY_ASSOC", //Table
							"BINARY_ID",  								  //column used to join
							"SCOR_INV_BINARIES",			  //Table to join
							"BINARY_ID"),  								//the joining column on the other
			
					new SingleColumnJoinTable("SCOR_HOST_BINARY_ASSOC", //Table
							"BINARY_PATH_ID",  								  //column used to join
							"SCOR_BINARY_PATHS",			  //Table to join
							"ID"),
		
					new SingleColumnJoinTable("SCOR_INV_BINARIES", //Table
							"BINARY_REPUTATION_ID",    					//column used to join
							"SCOR_BINARY_REPUTATION",			  //Table to join
							"AUTO_ID")  								//the joining column on the other
							
					});

}
