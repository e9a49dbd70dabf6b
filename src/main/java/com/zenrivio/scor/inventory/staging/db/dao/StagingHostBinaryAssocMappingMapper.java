/*
 * Declares the single shared DatabaseMapper that binds StagingHostBinaryAssocMapping to the
 * SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING table. Each table column is paired with the model
 * property it fills. StagingHostBinaryAssocMappingDAOImpl hands MAPPER to its base class, so
 * inherited queries such as getWherePrepared read rows through it.
 */
package com.zenrivio.scor.inventory.staging.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.inventory.staging.db.model.StagingHostBinaryAssocMapping;

public class StagingHostBinaryAssocMappingMapper {

    /**
     * Each entry pairs a database column with a model property name, so renaming either side means
     * changing it here. The three timestamp columns carry Constants.TIMEZONE_UTC. The DAO's update
     * methods write them through ScorDatabaseUtils.formatForDatabase. The DAO's hand-built sync
     * query reads these same columns directly from the result set and bypasses this list.
     */
    public static final DatabaseMapper<StagingHostBinaryAssocMapping> MAPPER =
                                                        new DatabaseMapper<StagingHostBinaryAssocMapping>(
                                                        StagingHostBinaryAssocMapping.class,
                                                        "SCOR_STAGING_HOST_BINARY_ASSOC_MAPPING",
                                                        new DatabaseMapper.Column[] {
                                                               new DatabaseMapper.IntegerColumn(
                                                                               "ID", "id",
                                                                               9),
                                                               new DatabaseMapper.StringColumn("AGENTGUID",
                                                                                      "agentGuid", 0),
                                                               new DatabaseMapper.IntegerColumn(
                                                                                     "PARTITION_ID",
                                                                                     "partitionId", 0) ,
                                                               new DatabaseMapper.TimestampColumn("LAST_UPDATE_TIME",
                                                                                      "lastUpdateTime",
                                                                                      0,Constants.TIMEZONE_UTC),
                                                               new DatabaseMapper.TimestampColumn("LAST_SYNC_TIME",
                                                                                     "lastSyncTime",
                                                                                     0, Constants.TIMEZONE_UTC),
                                                               new DatabaseMapper.TimestampColumn("LAST_FETCH_TIME",
                                                                                     "lastFetchTime",
                                                                                     0, Constants.TIMEZONE_UTC)
                                                }
                                              );
}
