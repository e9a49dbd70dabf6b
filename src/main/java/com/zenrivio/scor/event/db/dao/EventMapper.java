/*
 * Maps the SCOR_EVENTS table onto Event objects in two static mappings, each pairing a database
 * column name with an Event property string and a column type. The full mapping covers every event
 * column and joins through EPOLeafNode to EPOBranchNode by agent GUID. The narrower mapping reads
 * a subset of those columns plus EPO_EVENT_AUTO_ID and declares no joins. Both are built once when
 * the class initializes and are handed out by the two static getters, so every caller shares the
 * same two instances.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.JoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.LongColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.LongObjectColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.SingleColumnJoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.TimestampColumn;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.event.db.model.Event;

/**
 * Has only static members; nothing here depends on an instance, and the mappers need no setup call
 * before use.
 */
public class EventMapper
{

    /**
     * Public, so callers can read this field directly as well as through getMapper, and both paths
     * give the same object. Column and property names do not always line up: EVT_OBJECT maps to
     * evtFileName, THREATEVENTID to eventId and USER_COMMENT to userComments. The property strings
     * follow the Event side, so renaming a field there means editing the matching string here. The
     * join tables chain: SCOR_EVENTS.AGENTGUID links to EPOLeafNode.AgentGUID, then
     * EPOLeafNode.ParentID links to EPOBranchNode.AutoID. The second join therefore starts from a
     * table that only the first one brings in. Both timestamp columns are declared with
     * Constants.TIMEZONE_UTC.
     */
    public static final DatabaseMapper<Event> eventMapper = new DatabaseMapper<Event>(Event.class, "SCOR_EVENTS", new Column[] {
            // mapper columns
            new LongColumn("AutoID", "autoID", 9),
            new StringColumn("AutoGUID", "autoGUID", 0),
            // properties columns
            new StringColumn("EVT_ATTR_NAME", "evtAttrName", 0, 1024),
            new StringColumn("EVT_COMMENT", "evtComment", 0, 1024),
            new StringColumn("EVT_ERROR", "evtError", 0, 128),
            new StringColumn("EVT_DISPLAY_KEY", "evtDisplayKey", 0, 256),
            new StringColumn("EVT_NAME", "evtName", 0, 100),
            new StringColumn("EVT_CMD_LINE", "evtCmdLine", 0, 1024),
            new StringColumn("EVT_CMD_USER_NAME", "evtCmdUserName", 0, 512),
            new StringColumn("EVT_CMD_STATUS", "evtCmdStatus", 0, 128),
            new LongObjectColumn("EVT_SEQ_NO", "evtSeqNo", 0),
            new StringColumn("EVT_OBJECT", "evtFileName", 0, 1024),
            new StringColumn("HOST_NAME", "hostName", 0, 256),
            new StringColumn("AGENTGUID", "agentGUID", 0, 128),
            new StringColumn("EVT_LOGON_HOST_NAME", "evtLogonHostName", 0, 256),
            new StringColumn("EVT_LOGON_PROCESS", "evtLogonProcess", 0, 1024),
            new StringColumn("EVT_LOGON_REMOTE_HOST_NAME", "evtLogonRemoteHostName", 0, 256),
            new StringColumn("EVT_NEW_FILE_NAME", "evtNewFileName", 0, 1024),
            new StringColumn("EVT_VALUE1", "evtValue1", 0, 1024),
            new StringColumn("EVT_ORIG_USER_NAME", "evtOrigUserName", 0, 256),
            new StringColumn("EVT_PROCESS_ID", "evtProcessId", 0, 1024),
            new StringColumn("EVT_PROG_NAME", "evtProgName", 0, 1024),
            new StringColumn("EVT_REG_KEY_NAME", "evtRegKeyName", 0, 1024),
            new StringColumn("EVT_REG_VALUE_DATA", "evtRegValueData", 0, 1024),
            new StringColumn("EVT_REG_VALUE_NAME", "evtRegValueName", 0, 1024),
            new StringColumn("EVT_REG_VALUE_TYPE", "evtRegValueType", 0, 64),
            new TimestampColumn("DETECTEDUTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
            new TimestampColumn("RECEIVEDUTC", "receivedUTC", 0, Constants.TIMEZONE_UTC),
            new StringColumn("EVT_USER_NAME", "evtUserName", 0, 256),
            new StringColumn("EVT_USER_ACCOUNT_NAME", "evtUserAccountName", 0, 256),
            new StringColumn("EVT_WORKFLOW_ID", "evtWorkflowId", 0, 1024),
            new StringColumn("EVT_PAR_PROC_NAME", "evtParProcName", 0, 1024),
            new StringColumn("EVT_PAR_PROCESS_ID", "evtParProcessId", 0, 256),
            new StringColumn("EVT_VOLUME_NAME", "evtVolumeName", 0, 1024),
            new StringColumn("EVT_FAULTING_ADDR", "evtFaultingAddr", 0, 1024),
            new IntegerColumn("THREATEVENTID", "eventId", 0),
            new IntegerColumn("THREATSEVERITY", "severity", 0),
            new IntegerColumn("RECON_FLAG", "reconFlag", 0),
            new StringColumn("RECON_TIX", "reconTix", 0, 1024),
            new StringColumn("IS_WINDOW", "isWindow", 0, 1),
            new StringColumn("IS_UPDATER", "isUpdater", 0, 1),
            new StringColumn("EVT_MODIFICATION_TYPE", "evtModificationType", 0, 64),
            new StringColumn("EVT_PROCESS_API_NAME", "evtProcessApiName", 0, 1024),
            new StringColumn("EVT_PROCESS_RETURN_ADDRESS", "evtProcessReturnAddress", 0, 128),
            new StringColumn("EVT_PROCESS_SYS_CALL_NUMBER", "evtProcessSysCallNumber", 0, 128),
            new StringColumn("EVT_FILE_SHA1", "evtFileSha1", 0, 40),
            new StringColumn("EVT_FILE_MD5", "evtFileMd5", 0, 32),
            new StringColumn("EVT_FILE_TYPE", "evtFileType", 0, 30),
            new StringColumn("EVT_PROCESS_SHA1", "evtProcessSha1", 0, 40),
            new StringColumn("EVT_PROCESS_MD5", "evtProcessMd5", 0, 32),
            new StringColumn("EVT_DENY_REASON","evtDenyReason", 0, 4000),
            new IntegerColumn("EVT_DENY_REASON_ID","evtDenyReasonId",  0),
            new IntegerColumn("EVT_REPUTATION_SCORE","evtReputationScore",  0),
            new StringColumn("USER_COMMENT", "userComments", 0, 1000),
            new StringColumn("EVT_FILE_SHA256", "evtFileSha256", 0, 64),
            new StringColumn("EVT_PROCESS_SHA256", "evtProcessSha256", 0, 64)
        },
        new JoinTable[] { new SingleColumnJoinTable("SCOR_EVENTS", "AGENTGUID", "EPOLeafNode", "AgentGUID"),
                new SingleColumnJoinTable("EPOLeafNode", "ParentID", "EPOBranchNode", "AutoID") });

    /**
     * Private, so code outside this class reaches it only through getEventMapperWithEpoEventId. It
     * has 15 columns: EPO_EVENT_AUTO_ID mapped to epoEventId, which the full mapper lacks, and 14
     * columns that also appear there. It passes no join-table array, unlike the full mapper. Its
     * three file-hash columns are declared with 1024 where the full mapper gives 40, 32 and 64, so
     * the two definitions of those columns differ.
     */
    private static final DatabaseMapper<Event> eventMapperWithEpoEventId = new DatabaseMapper<Event>(Event.class, "SCOR_EVENTS", new Column[] {
            new LongColumn("AutoID", "autoID", 9),
            new StringColumn("AutoGUID", "autoGUID", 0),
            new LongColumn("EPO_EVENT_AUTO_ID", "epoEventId", 0),
            new StringColumn("EVT_DISPLAY_KEY", "evtDisplayKey", 0, 256),
            new StringColumn("EVT_NAME", "evtName", 0, 100),
            new StringColumn("AGENTGUID", "agentGUID", 0, 128),
            new StringColumn("EVT_OBJECT", "evtFileName", 0, 1024),
            new StringColumn("EVT_VALUE1", "evtValue1", 0, 1024),
            new TimestampColumn("DETECTEDUTC", "detectedUTC", 0, Constants.TIMEZONE_UTC),
            new TimestampColumn("RECEIVEDUTC", "receivedUTC", 0, Constants.TIMEZONE_UTC),
            new IntegerColumn("THREATEVENTID", "eventId", 0),
            new IntegerColumn("THREATSEVERITY", "severity", 0),
            new StringColumn("EVT_FILE_SHA1", "evtFileSha1", 0, 1024),
            new StringColumn("EVT_FILE_MD5", "evtFileMd5", 0, 1024),
            new StringColumn("EVT_FILE_SHA256", "evtFileSha256", 0, 1024)
    });


    /**
     * Returns the shared full mapper built at class initialization rather than creating a new one,
     * so repeated calls yield the identical object.
     */
    public static DatabaseMapper<Event> getMapper()
    {
        return eventMapper;
    }

    /**
     * Gives access to the narrower mapper, which carries epoEventId and no joins. Use getMapper
     * instead when the EPOLeafNode and EPOBranchNode joins or the wider column set are needed.
     */
    public static DatabaseMapper<Event> getEventMapperWithEpoEventId()
    {
        // Like getMapper, this hands back the single static instance, so all callers of this
        // method share one object.
        return eventMapperWithEpoEventId;
    }

}
