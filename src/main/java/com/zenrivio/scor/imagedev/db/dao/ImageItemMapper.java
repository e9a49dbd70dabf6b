/*
 * Maps SCOR_HOST_BINARY_ASSOC rows to ImageItem, with a join from that table's BINARY_PATH_ID to
 * the ID column of SCOR_BINARY_PATHS. One static instance serves every ImageItemDAOImpl.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.imagedev.db.model.ImageItem;

public class ImageItemMapper {
    /**
     * The AGENTGUID column that ImageItemDAOImpl filters on is not one of the columns mapped here.
     */
    private static final DatabaseMapper<ImageItem> mapper = new DatabaseMapper<ImageItem>(
            ImageItem.class, "SCOR_HOST_BINARY_ASSOC", new DatabaseMapper.Column[] {
            new DatabaseMapper.IntColumn("BINARY_ID",
                    "binaryId", 9),
            new DatabaseMapper.StringColumn("BINARY_PATH",
                    "binaryPath",
                    16, 4000),
            new DatabaseMapper.BooleanColumn("EXECUTION_STATUS",
                    "executionAllowed",
                    0) }, new DatabaseMapper.JoinTable[] {
            new DatabaseMapper.SingleColumnJoinTable("SCOR_HOST_BINARY_ASSOC",
                    "BINARY_PATH_ID",
                    "SCOR_BINARY_PATHS",
                    "ID") });

    public static final DatabaseMapper<ImageItem> getMapper() {
        return mapper;
    }

}
