/*
 * Defines two mappings over SCOR_FD_FILE_REPOS, each row a stored revision of a tracked file, for
 * loading FileRevision and FileRevisionInfo objects. Both reach the owning file's agent, path and
 * status through SCOR_FD_FILE_INFO, then the agent's leaf node name and group through EPOLeafNode
 * and EPOBranchNode, using the same three-step join chain. They differ only in whether the
 * METADATA text and FILEDATA blob columns are read. Every timestamp column is interpreted in UTC.
 */
package com.zenrivio.scor.filediff.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.filediff.db.model.FileRevision;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;

public class FileReposMapper {
    /**
     * The full revision mapping, including METADATA and the FILEDATA blob, for callers that need
     * the stored file content. The first join, FD_FI_ID to SCOR_FD_FILE_INFO.ID, supplies the
     * agent GUID, path and status. The agent GUID is qualified with its table because EPOLeafNode,
     * joined next, has an AgentGUID column too. Changing a column or join here should be mirrored
     * in MAPPER_FILE_REVISION_INFO, whose list is otherwise identical.
     */
    public static final DatabaseMapper<FileRevision> MAPPER_FILE_REVISION = new DatabaseMapper<FileRevision>(
            FileRevision.class, "SCOR_FD_FILE_REPOS", new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntColumn("ID", "reposId", 9),

                    new DatabaseMapper.IntColumn("FD_FI_ID", "fileInfoId", 0),

                    new DatabaseMapper.IntColumn("VERSION", "version", 0),

                    new DatabaseMapper.LongColumn("FIRST_EVT_SEQ_NO", "firstEvtSeqNo", 0),

                    new DatabaseMapper.LongColumn("LAST_EVT_SEQ_NO", "lastEvtSeqNo", 0),

                    new DatabaseMapper.StringColumn("MODIFIED_BY", "modifiedBy", 0, 255),

                    new DatabaseMapper.StringColumn("PROGRAM", "program", 0, 4000),

                    new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedTimestamp", 0,
                            Constants.TIMEZONE_UTC),

                    new DatabaseMapper.TimestampColumn("RECEIVED_UTC", "receivedTimestamp", 8,
                            Constants.TIMEZONE_UTC),

                    new DatabaseMapper.BooleanColumn("IS_BASE_REVISION", "baseVersion", 0),

                    new DatabaseMapper.StringColumn("METADATA", "metadata", 0),

                    new DatabaseMapper.BlobColumn("FILEDATA", "filedata", 0),

                    new DatabaseMapper.StringColumn("WORKFLOW_ID", "workflowId", 0, 255),

                    new DatabaseMapper.StringColumn("EVENT_TYPE", "eventType", 0, 256),

                    new DatabaseMapper.StringColumn("FILE_ENCODING", "fileEncoding", 0, 256),

                    new DatabaseMapper.StringColumn("SCOR_FD_FILE_INFO.AGENTGUID", "agentguid", 16, 256),

                    new DatabaseMapper.StringColumn("FILE_NAME_PATH", "filePath", 16, 4000),

                    new DatabaseMapper.IntColumn("FILE_STATUS", "fileStatusInt", 16),

                    new DatabaseMapper.StringColumn("EPOLeafNode.NodeName", "systemNameLeafNode", 16),

                    new DatabaseMapper.StringColumn("EPOBranchNode.NodeTextPath", "groupPath", 16),

                    new DatabaseMapper.StringColumn("EPOBranchNode.AutoID", "groupId", 16)
                    },
                    new DatabaseMapper.JoinTable[] {
                            new DatabaseMapper.SingleColumnJoinTable(
                                    "SCOR_FD_FILE_REPOS", "FD_FI_ID",
                                    "SCOR_FD_FILE_INFO", "ID"),
                            new DatabaseMapper.SingleColumnJoinTable(
                                    "SCOR_FD_FILE_INFO", "AGENTGUID",
                                    "EPOLeafNode", "AgentGUID"),
                            new DatabaseMapper.SingleColumnJoinTable(
                                    "EPOLeafNode", "ParentID",
                                    "EPOBranchNode", "AutoID")
                    });

    /**
     * The same revision columns and joins as MAPPER_FILE_REVISION without METADATA and FILEDATA,
     * so it can load revision details without reading the blob. The objects it fills are
     * FileRevisionInfo rather than FileRevision, and both lists keep the same column order apart
     * from the two omitted entries.
     */
    public static final DatabaseMapper<FileRevisionInfo> MAPPER_FILE_REVISION_INFO = new DatabaseMapper<FileRevisionInfo>(
            FileRevisionInfo.class, "SCOR_FD_FILE_REPOS", new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntColumn("ID", "reposId", 9),

                    new DatabaseMapper.IntColumn("FD_FI_ID", "fileInfoId", 0),

                    new DatabaseMapper.IntColumn("VERSION", "version", 0),

                    new DatabaseMapper.LongColumn("FIRST_EVT_SEQ_NO", "firstEvtSeqNo", 0),

                    new DatabaseMapper.LongColumn("LAST_EVT_SEQ_NO", "lastEvtSeqNo", 0),

                    new DatabaseMapper.StringColumn("MODIFIED_BY", "modifiedBy", 0, 255),

                    new DatabaseMapper.StringColumn("PROGRAM", "program", 0, 4000),

                    new DatabaseMapper.TimestampColumn("DETECTED_UTC", "detectedTimestamp", 0,
                            Constants.TIMEZONE_UTC),

                    new DatabaseMapper.TimestampColumn("RECEIVED_UTC", "receivedTimestamp", 8,
                            Constants.TIMEZONE_UTC),

                    new DatabaseMapper.BooleanColumn("IS_BASE_REVISION", "baseVersion", 0),

                    new DatabaseMapper.StringColumn("WORKFLOW_ID", "workflowId", 0, 255),

                    new DatabaseMapper.StringColumn("EVENT_TYPE", "eventType", 0, 256),

                    new DatabaseMapper.StringColumn("FILE_ENCODING", "fileEncoding", 0, 256),

                    new DatabaseMapper.StringColumn("SCOR_FD_FILE_INFO.AGENTGUID", "agentguid", 16, 256),

                    new DatabaseMapper.StringColumn("FILE_NAME_PATH", "filePath", 16, 4000),

                    new DatabaseMapper.IntColumn("FILE_STATUS", "fileStatusInt", 16),

                    new DatabaseMapper.StringColumn("EPOLeafNode.NodeName", "systemNameLeafNode", 16),

                    new DatabaseMapper.StringColumn("EPOBranchNode.NodeTextPath", "groupPath", 16),

                    new DatabaseMapper.StringColumn("EPOBranchNode.AutoID", "groupId", 16)
                    },
                    new DatabaseMapper.JoinTable[] {
                            new DatabaseMapper.SingleColumnJoinTable(
                                    "SCOR_FD_FILE_REPOS", "FD_FI_ID",
                                    "SCOR_FD_FILE_INFO", "ID"),
                            new DatabaseMapper.SingleColumnJoinTable(
                                    "SCOR_FD_FILE_INFO", "AGENTGUID",
                                    "EPOLeafNode", "AgentGUID"),
                            new DatabaseMapper.SingleColumnJoinTable(
                                    "EPOLeafNode", "ParentID",
                                    "EPOBranchNode", "AutoID")
                    });
}
