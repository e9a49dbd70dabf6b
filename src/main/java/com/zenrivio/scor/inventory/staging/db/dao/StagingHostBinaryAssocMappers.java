/*
 * Defines two shared column mappers over SCOR_STAGING_HOST_BINARY_ASSOC. The first maps rows to
 * InventoryHostBinaryAssoc and is the one the staging DAO binds to. The second maps rows to
 * InventoryItem, pulling binary details from SCOR_INV_BINARIES and reputation values from
 * SCOR_BINARY_REPUTATION. Each Column pairs a database column, some qualified by table, with a
 * bean property name and an integer option. Timestamp columns are read and written in UTC. The
 * JoinTable arrays list the single-column joins that make the qualified and joined columns
 * reachable.
 */
package com.zenrivio.scor.inventory.staging.db.dao;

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
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

/**
 * Column mappers for the staging host binary assoc table.
 */
public class StagingHostBinaryAssocMappers {

    /**
     * Column mapper.
     */
    final public static DatabaseMapper<InventoryHostBinaryAssoc> stagingHostBinaryAssocMapper = new DatabaseMapper<InventoryHostBinaryAssoc>(
            InventoryHostBinaryAssoc.class, "SCOR_STAGING_HOST_BINARY_ASSOC", new Column[] {

                    new LongObjectColumn("ID", "id", 9),

                    new StringColumn("BINARY_PATH", "binaryPath", 16),
                    new BooleanColumn("EXECUTION_STATUS", "executionStatus", 0),
                    new TimestampColumn("FETCH_TIME", "fetchTime", 0, Constants.TIMEZONE_UTC),
                    new TimestampColumn("INV_TIME", "fileInvTime", 0, Constants.TIMEZONE_UTC),

                    new TimestampColumn("BINARY_ADDITION_TIME", "binaryAdditionTime", 0, Constants.TIMEZONE_UTC),

                    new IntegerColumn("IS_ALLOWED_BY_CHECKSUM", "isAllowedByChecksum", 0),
                    new BooleanColumn("IS_ALLOWED_BY_CERT", "isAllowedByCert", 0),
                    new IntegerColumn("IS_ALLOWED_BY_NAME", "isAllowedByName", 0),
                    new BooleanColumn("IS_ALLOWED_BY_TRUSTED_PATH", "isAllowedByTrustedPath", 0),
                    new IntegerColumn("IS_SOLIDIFIED", "isSolidified", 0),
                    new BooleanColumn("IS_UPDATER", "isUpdater", 0),
                    new BooleanColumn("IS_SYSTEM_FILE", "isSystemFile", 0),

                    new IntegerColumn("BINARY_ID", "binaryId", 0),

                    new StringColumn("AGENTGUID", "agentGuid", 0),

                    new IntegerColumn("BINARY_PATH_ID", "binaryPathId", 0),

                    new IntegerColumn("PARTITION_ID", "partitionId", 0),

                    new StringColumn("NodeName", "systemName", 16)

            }, new JoinTable[] {

                    new SingleColumnJoinTable("SCOR_STAGING_HOST_BINARY_ASSOC", "BINARY_PATH_ID",
                            "SCOR_BINARY_PATHS", "ID"),

                    new SingleColumnJoinTable("SCOR_STAGING_HOST_BINARY_ASSOC", "AGENTGUID",
                            "EPOLeafNode", "AgentGUID")

            });

    /**
     * Mapper for reading an InventoryItem from a staging assoc row joined with its binary and
     * reputation info.
     */
    final public static DatabaseMapper<InventoryItem> stagingHostBinaryAssocWithBinaryInfoMapper = new DatabaseMapper<InventoryItem>(
            InventoryItem.class, "SCOR_STAGING_HOST_BINARY_ASSOC", new Column[] {

                    new LongObjectColumn("ID", "hostBinaryAssocId", 9),

                    new StringColumn("BINARY_PATH", "binaryPath", 16, 4000),

                    new BooleanColumn("EXECUTION_STATUS", "isExecutionAllowed", 0),

                    new TimestampColumn("INV_TIME", "fileInvTime", 0, Constants.TIMEZONE_UTC),

                    new TimestampColumn("BINARY_ADDITION_TIME", "binaryAdditionTime", 0, Constants.TIMEZONE_UTC),

                    new IntegerColumn("IS_ALLOWED_BY_CHECKSUM", "isAllowedByChecksum", 0),

                    new BooleanColumn("IS_ALLOWED_BY_CERT", "isAllowedByCert", 0),

                    new IntegerColumn("IS_ALLOWED_BY_NAME", "isAllowedByName", 0),

                    new BooleanColumn("IS_ALLOWED_BY_TRUSTED_PATH", "isAllowedByTrustedPath", 0),
                    new IntegerColumn("IS_SOLIDIFIED", "isSolidified", 0),

                    new BooleanColumn("IS_UPDATER", "isUpdater", 0),

                    new BooleanColumn("IS_SYSTEM_FILE", "isSystemFile", 0),

                    new IntColumn("BINARY_ID", "binaryIdAssocTableFk", 0),

                    new IntegerColumn("PARTITION_ID", "partitionId", 0),

                    new IntegerColumn("BINARY_PATH_ID", "binaryPathId", 0),

                    new IntColumn("SCOR_INV_BINARIES.BINARY_ID", "binaryId", 16),

                    new StringColumn("SCOR_INV_BINARIES.BINARY_BASE_NAME", "binaryBaseName", 16, 256),

                    new StringColumn("SCOR_INV_BINARIES.BINARY_SHA1", "binarySha1", 16, 64),
                    new StringColumn("SCOR_INV_BINARIES.BINARY_SHA256", "binarySha2", 16, 64),
                    new StringColumn("SCOR_INV_BINARIES.BINARY_MD5", "binaryMd5", 16, 32),

                    new IntegerColumn("SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED", "binaryCloudTrustScore", 16),
                    new IntegerColumn("SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL", "binaryCloudTrustLevel", 16),
                    new StringColumn("SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION", "binaryCloudClassification",
                            16, 32),
                    new IntegerColumn("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL", "binaryCustomTrustLevel", 16),

                    new IntegerColumn("SCOR_INV_BINARIES.APP_ID", "appIdBinaryTableFk", 16),

                    new TimestampColumn("SCOR_INV_BINARIES.FIRST_SEEN_TIME", "firstSeenTime", 16,
                            Constants.TIMEZONE_UTC),

                    new StringColumn("SCOR_INV_BINARIES.FIRST_SEEN_HOST", "firstSeenHost", 16, 256),

                    new IntegerColumn("BINARY_PATH_ID", "binaryPathId", 0),

                    new IntegerColumn("BINARY_REPUTATION_ID", "binaryReputationId", 0),

                    new BooleanColumn("SCOR_INV_BINARIES.HIDDEN", "hidden", 16)

            }, new JoinTable[] {

                    new SingleColumnJoinTable("SCOR_STAGING_HOST_BINARY_ASSOC", "BINARY_ID",
                            "SCOR_INV_BINARIES", "BINARY_ID"),

                    new SingleColumnJoinTable("SCOR_STAGING_HOST_BINARY_ASSOC", "BINARY_PATH_ID",
                            "SCOR_BINARY_PATHS", "ID"),

                    new SingleColumnJoinTable("SCOR_INV_BINARIES", "BINARY_REPUTATION_ID",
                            "SCOR_BINARY_REPUTATION", "AUTO_ID")

            });

    /**
     * Returns the single static instance held in the public final field, so every DAO built from
     * it shares one mapper. This mapper supplies the AGENTGUID and PARTITION_ID columns that the
     * staging DAO's delete clauses name. It also maps the BINARY_PATH and NodeName columns, which
     * belong to the tables reached through its BINARY_PATH_ID and AGENTGUID joins. Those two
     * columns go to binaryPath and systemName.
     */
    public static DatabaseMapper<InventoryHostBinaryAssoc> getStagingHostBinaryAssocMapper(){
        return stagingHostBinaryAssocMapper;
    }

    /**
     * Returns the shared mapper that reads rows as InventoryItem. It maps the same column name
     * twice, telling them apart by table: the assoc table's BINARY_ID fills binaryIdAssocTableFk,
     * and SCOR_INV_BINARIES.BINARY_ID fills binaryId. The reputation join starts from
     * SCOR_INV_BINARIES rather than the assoc table, so the GTI and EFFECTIVE_LEVEL columns are
     * reachable only through the binaries join.
     */
    public static DatabaseMapper<InventoryItem> getStagingHostBinaryAssocWithBinaryInfoMapper(){
        return stagingHostBinaryAssocWithBinaryInfoMapper;
    }

}
