/*
 * Defines the shared DatabaseMapper for plain ImageDevDetails. It covers only the eight columns of
 * the details table, with no joins, and matches the first eight entries of
 * ImageDevDetailsExtendedMapper.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetails;

/**
 * Database Mapper class for <i>ImageDeviationDetails</i>. This class is used to perform the mapping of database
 * columns to object instance.
 */
public class ImageDevDetailsMapper {
    private static final DatabaseMapper<ImageDevDetails> mapper = new DatabaseMapper<ImageDevDetails>(
            ImageDevDetails.class, "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS", new DatabaseMapper.Column[] {
            		new DatabaseMapper.IntColumn("ID", "id", 11),
                    new DatabaseMapper.IntColumn("IMAGE_DEV_HISTORY_ID", "imageDevHistoryId", 0),
                    new DatabaseMapper.IntegerColumn("GOLD_BINARY_ID", "goldBinaryId", 0),
                    new DatabaseMapper.IntegerColumn("TARGET_BINARY_ID", "targetBinaryId", 0), 
                    new DatabaseMapper.StringColumn("FILE_PATH", "filePath", 0, 4000),
                    new DatabaseMapper.BooleanColumn("GOLD_FILE_EXECUTION_ALLOWED", "goldFileExecAllowed", 0),
                    new DatabaseMapper.BooleanColumn("TARGET_FILE_EXECUTION_ALLOWED", "targetFileExecAllowed", 0),
                    new DatabaseMapper.IntColumn("DEVIATION_TYPE", "deviationType", 0)});

    /**
     * Returns the same static instance on every call, so all callers share one mapper.
     */
    public static DatabaseMapper<ImageDevDetails> getMapper() {
        return mapper;
    }
}
