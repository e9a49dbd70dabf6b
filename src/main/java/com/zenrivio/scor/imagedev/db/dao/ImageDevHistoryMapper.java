/*
 * Defines one shared DatabaseMapper that binds the SCOR_IMAGE_DEVIATION_HISTORY table to
 * ImageDevHistory and pairs each column name with a property name. ImageDevHistoryDAOImpl passes
 * it to its base class. That DAO's hand-written clauses name TARGET_SYSTEM_NAME and
 * TARGET_AGENTGUID, so those two column names must stay declared here exactly as written.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.imagedev.db.model.ImageDevHistory;

public class ImageDevHistoryMapper {

    /**
     * Built once when the class loads and handed out unchanged by getMapper. The three timestamp
     * columns are all declared with Constants.TIMEZONE_UTC. The table name given here is what the
     * DAO's countRows call receives through getTableName. A renamed column string therefore also
     * has to be renamed in the DAO's literal clauses, and a renamed property string has to be
     * matched in the ImageDevHistory model.
     */
    private static final DatabaseMapper<ImageDevHistory> mapper = new DatabaseMapper<ImageDevHistory>(
            ImageDevHistory.class, "SCOR_IMAGE_DEVIATION_HISTORY", new DatabaseMapper.Column[] {

                    new DatabaseMapper.IntColumn("ID",
                            "id", 9),

                    // Historical data - system information at the time of run
                    new DatabaseMapper.StringColumn(
                            "GOLD_SYSTEM_NAME",
                            "goldSystemName",
                            0, 255),
                    new DatabaseMapper.StringColumn(
                            "TARGET_SYSTEM_NAME",
                            "targetSystemName",
                            0, 255),
                    new DatabaseMapper.StringColumn(
                            "GOLD_SYSTEM_GROUP_NODE_PATH",
                            "goldSystemGroupNodePath",
                            0, 2048),
                    new DatabaseMapper.StringColumn(
                            "TARGET_SYSTEM_GROUP_NODE_PATH",
                            "targetSystemGroupNodePath",
                            0, 2048),
                    new DatabaseMapper.StringColumn(
                            "GOLD_AGENTGUID",
                            "goldAgentGUID",
                            0, 100),
                    new DatabaseMapper.StringColumn(
                            "TARGET_AGENTGUID",
                            "targetAgentGUID",
                            0, 100),

                    // Inventory fetch times of the gold and target systems
                    new DatabaseMapper.TimestampColumn(
                            "GOLD_INV_FETCH_TIME",
                            "goldInvFetchTime",
                            0, Constants.TIMEZONE_UTC),
                    new DatabaseMapper.TimestampColumn(
                            "TARGET_INV_FETCH_TIME",
                            "targetInvFetchTime",
                            0, Constants.TIMEZONE_UTC),

                    // Deviation numbers
                    new DatabaseMapper.IntColumn("NUM_ADDED_DEVIATIONS",
                            "numAdded", 0),
                    new DatabaseMapper.IntColumn(
                            "NUM_DELETED_DEVIATIONS",
                            "numDeleted", 0),
                    new DatabaseMapper.IntColumn(
                            "NUM_MODIFIED_DEVIATIONS",
                            "numModified", 0),
                    new DatabaseMapper.IntColumn(
                            "NUM_EXEC_ALLOWED_DEVIATIONS",
                            "numExecAllowedMismatch", 0),

                    // Time Stamp column marking when the image run occurred
                    new DatabaseMapper.TimestampColumn(
                            "IMAGE_DEV_RUN_TIME",
                            "imageDevRunTime",
                            0, Constants.TIMEZONE_UTC),

            });

    /**
     * Returns the same static instance every time, so every ImageDevHistoryDAOImpl shares these
     * column definitions.
     */
    public static final DatabaseMapper<ImageDevHistory> getMapper() {
        return mapper;
    }
}
