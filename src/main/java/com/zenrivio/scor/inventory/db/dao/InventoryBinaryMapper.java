/*
 * Defines two DatabaseMapper bindings of InventoryBinary onto SCOR_INV_BINARIES. MAPPER covers the
 * table's own columns plus reputation and certificate fields reached through joined tables.
 * mapperToUpdateAppIdAndChangedData lists only a subset of the table's own columns and declares no
 * joins. Timestamp columns in both are bound with the UTC time zone constant.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.BooleanColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.BooleanObjectColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.JoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.LongObjectColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.SingleColumnJoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.TimestampColumn;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;

public class InventoryBinaryMapper {
	/**
	 * Columns prefixed SCOR_BINARY_REPUTATION, SCOR_CERTIFICATE and SCOR_CERT_REPUTATION come
	 * through the JoinTable chain. SCOR_INV_BINARIES.BINARY_REPUTATION_ID leads to
	 * SCOR_BINARY_REPUTATION.AUTO_ID, its CERT_ID leads to SCOR_CERTIFICATE.ID, and that row's
	 * CERT_REPUTATION_ID leads to SCOR_CERT_REPUTATION.AUTO_ID. Those tables supply certSubject
	 * and certReputation. MAC_ETL has no table prefix although it sits among the joined columns.
	 * BINARY_REPUTATION_ID is also kept as its own property, binaryReputationId.
	 */
	public static final DatabaseMapper<InventoryBinary> MAPPER = new DatabaseMapper<InventoryBinary>(
			InventoryBinary.class,
			"SCOR_INV_BINARIES",
			new Column[] { new IntegerColumn("BINARY_ID", "id", 11),
					new StringColumn("BINARY_EMBED_NAME", "embedName", 0, 256),
					new StringColumn("BINARY_EMBED_VERSION", "embedVersion", 0, 64),
					new StringColumn("BINARY_EMBED_APP_NAME", "embedAppName", 0,
							256), new StringColumn("BINARY_EMBED_APP_VERSION",
							"embedAppVersion", 0, 64),
					new StringColumn("BINARY_EMBED_APP_VENDOR", "embedAppVendor", 0,
							256), new StringColumn("BINARY_BASE_NAME", "binaryBaseName", 0,
							256), new StringColumn("BINARY_SHA1", "binarySHA1", 0, 64),
					new StringColumn("BINARY_SHA256", "binarySHA256", 0, 64),
					new StringColumn("BINARY_MD5", "binaryMD5", 0, 32),
					new LongObjectColumn("BINARY_SIZE", "binarySize", 0), new StringColumn(
							"BINARY_TYPE", "binaryType", 0, 64),
					new BooleanObjectColumn("IS_INSTALLER", "isInstaller", 0),
					new BooleanColumn("HAS_CERTS", "hasCerts", 0),
					new TimestampColumn("FIRST_SEEN_TIME", "firstSeenTime", 0,
							Constants.TIMEZONE_UTC),
					new StringColumn("FIRST_SEEN_HOST", "firstSeenHost", 0, 256),
					new IntegerColumn("APP_ID", "appId", 0),
					new BooleanColumn("HIDDEN", "hidden", 0),
					new IntegerColumn("BINARY_REPUTATION_ID", "binaryReputationId", 0),
					// OptionalColumns
					new IntegerColumn("SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED", "gtiScoreMapped", 16),
					new IntegerColumn("SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL", "gtiTrustLevel", 16),
					new IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL", "effectiveLevel", 16),
					new IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON", "effectiveLevelReason", 16),

					new StringColumn("SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION", "gtiClassification", 16),
					new BooleanObjectColumn("SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER", "gtiIsInstaller", 16),
					new BooleanObjectColumn("SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE", "gtiIsSystemFile", 16),
					new TimestampColumn("SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC", "gtiTtlExpiryUtc", 16,
							Constants.TIMEZONE_UTC),
					new IntegerColumn("SCOR_BINARY_REPUTATION.CERT_ID", "certId", 16),
					new IntegerColumn("MAC_ETL", "macEtl", 16),
					new StringColumn("SCOR_CERTIFICATE.SUBJECT", "certSubject", 16),
					new IntegerColumn("SCOR_CERT_REPUTATION.EFFECTIVE_REPUTATION", "certReputation", 16) },
			new JoinTable[] {
					new SingleColumnJoinTable("SCOR_INV_BINARIES", "BINARY_REPUTATION_ID",
							"SCOR_BINARY_REPUTATION", "AUTO_ID"),
					new SingleColumnJoinTable("SCOR_BINARY_REPUTATION", "CERT_ID",
							"SCOR_CERTIFICATE", "ID"),
					new SingleColumnJoinTable("SCOR_CERTIFICATE", "CERT_REPUTATION_ID",
							"SCOR_CERT_REPUTATION", "AUTO_ID") });

	/**
	 * Keeps BINARY_ID, the base name, the three hashes, HAS_CERTS, first-seen time and host,
	 * APP_ID and HIDDEN. It leaves out the embed names, size, type, installer flag, reputation id
	 * and every joined column. Columns added to MAPPER are not picked up here, since each mapper
	 * has its own column array.
	 */
	public static final DatabaseMapper<InventoryBinary> mapperToUpdateAppIdAndChangedData = new DatabaseMapper<InventoryBinary>(
			InventoryBinary.class, "SCOR_INV_BINARIES", new Column[] {
					new IntegerColumn("BINARY_ID", "id", 11),
					new StringColumn("BINARY_BASE_NAME", "binaryBaseName", 0, 256),
					new StringColumn("BINARY_SHA1", "binarySHA1", 0, 64),
					new StringColumn("BINARY_SHA256", "binarySHA256", 0, 64),
					new StringColumn("BINARY_MD5", "binaryMD5", 0, 32),
					new BooleanColumn("HAS_CERTS", "hasCerts", 0),
					new TimestampColumn("FIRST_SEEN_TIME", "firstSeenTime", 0,
							Constants.TIMEZONE_UTC),
					new StringColumn("FIRST_SEEN_HOST", "firstSeenHost", 0, 256),
					new IntegerColumn("APP_ID", "appId", 0),
					new BooleanColumn("HIDDEN", "hidden", 0) });

}
