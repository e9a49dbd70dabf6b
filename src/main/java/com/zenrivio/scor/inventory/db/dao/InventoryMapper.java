/*
 * Describes how one row of SCOR_HOST_BINARY_ASSOC, joined with the binary, application, binary
 * path and reputation tables, becomes one flat InventoryItem, so a single query returns a host's
 * binary together with its file details, owning application and cloud reputation. The join chain
 * runs from the assoc table to SCOR_INV_BINARIES on BINARY_ID. From the binaries table it goes to
 * SCOR_INV_APPS on APP_ID and to SCOR_BINARY_REPUTATION on BINARY_REPUTATION_ID against AUTO_ID.
 * SCOR_BINARY_PATHS hangs off the assoc row's BINARY_PATH_ID. Columns without a table prefix come
 * from the assoc table, and prefixed ones come from the joined table they name.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

/**
 * Holds no state beyond the static MAPPER. Its column list is grouped by source table: assoc
 * columns first, then binaries, reputation and apps, and finally the path id and the reputation id
 * and reason.
 */
public class InventoryMapper {

	/**
	 * Both sides of each join key are mapped to separate properties. The assoc table's BINARY_ID
	 * fills binaryIdAssocTableFk and SCOR_INV_BINARIES.BINARY_ID fills binaryId;
	 * SCOR_INV_BINARIES.APP_ID fills appIdBinaryTableFk and SCOR_INV_APPS.APP_ID fills appId. For
	 * a row where the join matched, each pair holds the same number. The assoc ID is exposed as
	 * hostBinaryAssocId and FETCH_TIME as updateTime. GTI classification is mapped twice: once
	 * qualified with SCOR_BINARY_REPUTATION into binaryCloudClassification, and once unqualified
	 * into gtiClassification.
	 */
	public static final DatabaseMapper<InventoryItem> MAPPER = new DatabaseMapper<InventoryItem>(InventoryItem.class,
												"SCOR_HOST_BINARY_ASSOC",
												new DatabaseMapper.Column[] {
														// Binary Associate table for host
														new DatabaseMapper.LongObjectColumn("ID", "hostBinaryAssocId", 9),
														new DatabaseMapper.StringColumn("BINARY_PATH", "binaryPath", 16, 4000),
														new DatabaseMapper.BooleanColumn("EXECUTION_STATUS", "isExecutionAllowed", 0),
														new DatabaseMapper.TimestampColumn("FETCH_TIME", "updateTime", 0, Constants.TIMEZONE_UTC),
														new DatabaseMapper.TimestampColumn("INV_TIME", "fileInvTime", 0, Constants.TIMEZONE_UTC),
														new DatabaseMapper.IntegerColumn("IS_ALLOWED_BY_CHECKSUM","isAllowedByChecksum",0),
														new DatabaseMapper.BooleanColumn("IS_ALLOWED_BY_CERT", "isAllowedByCert", 0),
														new DatabaseMapper.IntegerColumn("IS_ALLOWED_BY_NAME", "isAllowedByName", 0),
														new DatabaseMapper.BooleanColumn("IS_ALLOWED_BY_TRUSTED_PATH","isAllowedByTrustedPath",0),
														new DatabaseMapper.IntegerColumn("IS_SOLIDIFIED", "isSolidified", 0),
														new DatabaseMapper.BooleanColumn("IS_UPDATER", "isUpdater", 0),
														new DatabaseMapper.BooleanColumn("IS_SYSTEM_FILE", "isSystemFile", 0),
														new DatabaseMapper.IntColumn("BINARY_ID", "binaryIdAssocTableFk", 0),
														new DatabaseMapper.StringColumn("AGENTGUID", "agentGuid", 0),
														// Binary Table
														new DatabaseMapper.IntColumn("SCOR_INV_BINARIES.BINARY_ID", "binaryId", 16),
														new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_EMBED_NAME", "binaryEmbedName", 16, 256),
														new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_EMBED_VERSION", "binaryEmbedVersion", 16, 16),
														new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_EMBED_APP_NAME", "binaryEmbedAppName", 16, 256),
														new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_EMBED_APP_VERSION", "binaryEmbedAppVersion", 16, 16),
														new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_EMBED_APP_VENDOR", "binaryEmbedAppVendor", 16, 256),
														new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_BASE_NAME", "binaryBaseName", 16, 256),
														new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_SHA1", "binarySha1", 16, 64),
														new DatabaseMapper.LongObjectColumn("SCOR_INV_BINARIES.BINARY_SIZE", "binarySize", 16),
														new DatabaseMapper.StringColumn("SCOR_INV_BINARIES.BINARY_TYPE", "binaryType", 16, 64),
														// Reputation table
														new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED", "binaryCloudTrustScore", 16),
														new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL", "binaryCloudTrustLevel", 16),
														new DatabaseMapper.StringColumn("SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION", "binaryCloudClassification", 16, 32),
														new DatabaseMapper.BooleanObjectColumn("SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER", "cloudIsInstaller", 16),
														new DatabaseMapper.BooleanObjectColumn("SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE", "cloudIsSystemFile", 16),
														new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL", "binaryCustomTrustLevel", 16),
														new DatabaseMapper.BooleanColumn("SCOR_INV_BINARIES.HAS_CERTS", "hasCerts", 16),
														new DatabaseMapper.BooleanObjectColumn("SCOR_INV_BINARIES.IS_INSTALLER", "isInstaller", 16),
														new DatabaseMapper.IntegerColumn("SCOR_INV_BINARIES.APP_ID", "appIdBinaryTableFk", 16),
														new DatabaseMapper.TimestampColumn("SCOR_INV_BINARIES.FIRST_SEEN_TIME", "firstSeenTime", 0, Constants.TIMEZONE_UTC),
																												
														// App Table
														new DatabaseMapper.IntegerColumn("SCOR_INV_APPS.APP_ID", "appId", 16),
														new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_NAME", "appName", 16, 256),
														new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_VERSION", "appVersion", 16, 16),
														new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_VENDOR", "appVendor", 16, 256),
														new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_DISP_NAME", "appDispName", 16, 256),
														new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_DISP_VERSION", "appDispVersion", 16, 16),
														new DatabaseMapper.StringColumn("SCOR_INV_APPS.APP_DISP_VENDOR", "appDispVendor", 16, 256),
														new DatabaseMapper.IntegerColumn("SCOR_INV_APPS.CUSTOM_TRUST_LEVEL", "appCustomTrustLevel", 16),
														// Binary Path Id
														new DatabaseMapper.IntegerColumn("BINARY_PATH_ID", "binaryPathId", 0),
														
														// Reputation Id (AutoId)
														new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.AUTO_ID", "binaryReputationId", 16),
														new DatabaseMapper.IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON", "effectiveLevelReason", 16),
														new DatabaseMapper.StringColumn("GTI_CLASSIFICATION", "gtiClassification", 16)
														
														}, 
												new DatabaseMapper.JoinTable[] {
														// Join Table Assoc and Binaries
														new DatabaseMapper.SingleColumnJoinTable("SCOR_HOST_BINARY_ASSOC", "BINARY_ID", 
																"SCOR_INV_BINARIES", "BINARY_ID"),
														// Join Binaries and Application
														new DatabaseMapper.SingleColumnJoinTable("SCOR_INV_BINARIES", "APP_ID", 
																"SCOR_INV_APPS", "APP_ID"),
														// Join Binary Path Table
														new DatabaseMapper.SingleColumnJoinTable("SCOR_HOST_BINARY_ASSOC", "BINARY_PATH_ID", 
																"SCOR_BINARY_PATHS", "ID"),
														// Join Binary and Reputation
														new DatabaseMapper.SingleColumnJoinTable("SCOR_INV_BINARIES", "BINARY_REPUTATION_ID", 
																"SCOR_BINARY_REPUTATION", "AUTO_ID")
														});
}
