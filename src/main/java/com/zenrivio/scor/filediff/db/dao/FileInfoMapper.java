/*
 * Defines the single shared mapping between SCOR_FD_FILE_INFO rows and FileInfo properties, which
 * FileInfoDAOImpl hands to its base class for generated and custom queries.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.filediff.db.model.FileInfo;

public class FileInfoMapper {

    /**
     * Besides the table's own columns, it reads the leaf node name, group path and group id
     * through two joins: file info to EPOLeafNode on agent GUID, and leaf to EPOBranchNode on
     * parent id. The qualified column names must match the result column names of any hand-written
     * select, and LAST_MODIFIED_TIME is read as UTC.
     */
    public static final DatabaseMapper<FileInfo> MAPPER = new DatabaseMapper<FileInfo>(
            FileInfo.class, "SCOR_FD_FILE_INFO", new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntColumn("ID",
                            "fileInfoId", 9),

                    new DatabaseMapper.StringColumn("AGENTGUID",
                            "agentguid", 2, 256),

                    new DatabaseMapper.StringColumn("SYSTEM_NAME",
                            "systemNameFileInfo", 256),

                    new DatabaseMapper.StringColumn("FILE_NAME_PATH",
                            "filePath", 2, 4000),

                    new DatabaseMapper.IntColumn("FILE_STATUS",
                            "fileStatusInt", 0),

                    new DatabaseMapper.IntColumn("LATEST_FILE_VERSION",
                            "latestFileVersion", 0),

                    new DatabaseMapper.StringColumn("EPOLeafNode.NodeName",
                            "systemNameLeafNode", 16),

                    new DatabaseMapper.StringColumn("EPOBranchNode.NodeTextPath",
                            "groupPath", 16),

                    new DatabaseMapper.StringColumn("EPOBranchNode.AutoID",
                            "groupId", 16),

                    new DatabaseMapper.TimestampColumn("LAST_MODIFIED_TIME",
                            "lastModified", 0,
                            Constants.TIMEZONE_UTC)
                    },
                    new DatabaseMapper.JoinTable[] {
                            new DatabaseMapper.SingleColumnJoinTable("SCOR_FD_FILE_INFO",
                                    "AGENTGUID", "EPOLeafNode", "AgentGUID"),
                            new DatabaseMapper.SingleColumnJoinTable(
                                    "EPOLeafNode", "ParentID",
                                    "EPOBranchNode", "AutoID")
                    });

}
