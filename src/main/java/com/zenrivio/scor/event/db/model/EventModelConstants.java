/*
 * Names the SCOR_EVENTS table and its columns as string constants in three sets: bare column
 * names, the same columns prefixed with the table name, and camel-case property names for the same
 * event fields. Nothing here is computed, since each constant is a fixed literal, so the class
 * holds no state and needs no call order. Code that builds queries or reads rows can use these
 * names instead of repeating the literals, so a rename made here reaches each user that goes
 * through the constant.
 */
package com.zenrivio.scor.event.db.model;

/**
 * Only static constants are declared, with no instance fields or methods, so an instance serves no
 * purpose, though the implicit public constructor still allows one to be created.
 */
public class EventModelConstants {

    /**
     * Table name that the TABLE_COL_ values and COL_AUTOID_EVENTS start with; changing it here
     * does not change those literals, because each spells the table name out again.
     */
    public static final String TABLE_EVENT                          = "SCOR_EVENTS";
    /**
     * Bare column names follow; being unqualified, they only resolve without ambiguity where
     * SCOR_EVENTS is the sole table in scope or the name is unique across the joined tables.
     */
    public static final String COL_AUTOID                           = "AutoID";
    /**
     * This column name differs from its property PROP_EPO_EVENT_ID ("epoEventId"), so one cannot
     * be derived from the other by the naming pattern the other pairs follow.
     */
    public static final String COL_EPO_EVENT_AUTO_ID				= "EPO_EVENT_AUTO_ID";
    /**
     * Table-qualified form of COL_AUTOID, kept among the bare names although the other qualified
     * names carry the TABLE_COL_ prefix.
     */
    public static final String COL_AUTOID_EVENTS                    = "SCOR_EVENTS.AutoID";
    public static final String COL_AUTOGUID                         = "AutoGUID";
    public static final String COL_EVT_ATTR_NAME                    = "EVT_ATTR_NAME";
    public static final String COL_EVT_COMMENT                      = "EVT_COMMENT";
    public static final String COL_EVT_ERROR                        = "EVT_ERROR";
    public static final String COL_EVT_DISPLAY_KEY                  = "EVT_DISPLAY_KEY";
    public static final String COL_EVT_NAME                         = "EVT_NAME";
    public static final String COL_EVT_CMD_LINE                     = "EVT_CMD_LINE";
    public static final String COL_EVT_CMD_USER_NAME                = "EVT_CMD_USER_NAME";
    public static final String COL_EVT_CMD_STATUS               	= "EVT_CMD_STATUS";
    public static final String COL_EVT_SEQ_NO                       = "EVT_SEQ_NO";
    public static final String COL_EVT_FILE_NAME                    = "EVT_FILE_NAME";
    public static final String COL_HOST_NAME                   		= "HOST_NAME";
    public static final String COL_AGENTGUID                        = "AGENTGUID";
    public static final String COL_EVT_LOGON_HOST_NAME              = "EVT_LOGON_HOST_NAME";
    public static final String COL_EVT_LOGON_PROCESS                = "EVT_LOGON_PROCESS";
    public static final String COL_EVT_LOGON_REMOTE_HOST_NAME       = "EVT_LOGON_REMOTE_HOST_NAME";
    public static final String COL_EVT_NEW_FILE_NAME                = "EVT_NEW_FILE_NAME";
    public static final String COL_EVT_OBJECT                       = "EVT_OBJECT";
    public static final String COL_EVT_VALUE1                       = "EVT_VALUE1";
    public static final String COL_EVT_ORIG_USER_NAME               = "EVT_ORIG_USER_NAME";
    public static final String COL_EVT_PROCESS_ID                   = "EVT_PROCESS_ID";
    public static final String COL_EVT_PROG_NAME                	= "EVT_PROG_NAME";
    public static final String COL_EVT_REG_KEY_NAME             	= "EVT_REG_KEY_NAME";
    public static final String COL_EVT_REG_VALUE_DATA               = "EVT_REG_VALUE_DATA";
    /**
     * The constant name ends in VALUE, but the column it names is EVT_REG_VALUE_NAME; its property
     * counterpart is PROP_EVT_REG_VALUE_NAME.
     */
    public static final String COL_EVT_REG_VALUE                    = "EVT_REG_VALUE_NAME";
    public static final String COL_EVT_REG_VALUE_TYPE               = "EVT_REG_VALUE_TYPE";
    /**
     * Two UTC timestamp columns per event, one for detection and one for receipt, each with a
     * matching PROP_ name below.
     */
    public static final String COL_DETECTEDUTC                      = "DETECTEDUTC";
    public static final String COL_RECEIVEDUTC                      = "RECEIVEDUTC";
    public static final String COL_EVT_USER_NAME                    = "EVT_USER_NAME";
    public static final String COL_EVT_USER_ACCOUNT_NAME            = "EVT_USER_ACCOUNT_NAME";
    public static final String COL_EVT_WORKFLOW_ID                  = "EVT_WORKFLOW_ID";
    public static final String COL_EVT_PAR_PROC_NAME            	= "EVT_PAR_PROC_NAME";
    public static final String COL_EVT_PAR_PROCESS_ID               = "EVT_PAR_PROCESS_ID";
    public static final String COL_EVT_VOLUME_NAME                  = "EVT_VOLUME_NAME";
    public static final String COL_EVT_FAULTING_ADDR                = "EVT_FAULTING_ADDR";
    /**
     * These two columns pair with properties that drop the evt prefix pattern: PROP_THREATEVENTID
     * is "eventId" and PROP_THREATSEVERITY is "severity".
     */
    public static final String COL_THREATEVENTID               		= "THREATEVENTID";
    public static final String COL_THREATSEVERITY               	= "THREATSEVERITY";
    public static final String COL_RECON_FLAG                       = "RECON_FLAG";
    public static final String COL_RECON_TIX                        = "RECON_TIX";
    public static final String COL_IS_WINDOW                        = "IS_WINDOW";
    public static final String COL_IS_UPDATER                       = "IS_UPDATER";
    public static final String COL_EVT_MODIFICATION_TYPE            = "EVT_MODIFICATION_TYPE";
    public static final String COL_EVT_PROCESS_API_NAME             = "EVT_PROCESS_API_NAME";
    public static final String COL_EVT_PROCESS_RETURN_ADDRESS       = "EVT_PROCESS_RETURN_ADDRESS";
    public static final String COL_EVT_PROCESS_SYS_CALL_NUMBER      = "EVT_PROCESS_SYS_CALL_NUMBER";
    /**
     * Hash columns for the file and for the process, in SHA-1, SHA-256 and MD5; only the SHA-1 and
     * SHA-256 ones also have table-qualified forms below.
     */
    public static final String COL_EVT_FILE_SHA1                    = "EVT_FILE_SHA1";
    public static final String COL_EVT_FILE_SHA256                  = "EVT_FILE_SHA256";
    public static final String COL_EVT_FILE_MD5                     = "EVT_FILE_MD5";
    public static final String COL_EVT_FILE_TYPE                    = "EVT_FILE_TYPE";
    public static final String COL_EVT_PROCESS_SHA1                 = "EVT_PROCESS_SHA1";
    public static final String COL_EVT_PROCESS_SHA256               = "EVT_PROCESS_SHA256";
    public static final String COL_EVT_PROCESS_MD5                  = "EVT_PROCESS_MD5";
    public static final String COL_EVT_DENY_REASON                  = "EVT_DENY_REASON";
    public static final String COL_EVT_DENY_REASON_ID               = "EVT_DENY_REASON_ID";
    public static final String COL_EVT_REPUTATION_SCORE             = "EVT_REPUTATION_SCORE";

    /**
     * Qualified names, "SCOR_EVENTS." followed by the column, let a statement that joins other
     * tables name these columns without ambiguity. Each repeats its column literal rather than
     * being built from TABLE_EVENT and a COL_ constant, so both must be edited together on a
     * rename. Only a subset of the columns has a qualified form here.
     */
    public static final String TABLE_COL_AGENTGUID                  = "SCOR_EVENTS.AGENTGUID";
    public static final String TABLE_COL_HOST_NAME                  = "SCOR_EVENTS.HOST_NAME";
    public static final String TABLE_COL_EVT_OBJECT                 = "SCOR_EVENTS.EVT_OBJECT";
    public static final String TABLE_COL_WROKFLOW_ID                = "SCOR_EVENTS.EVT_WORKFLOW_ID";
    public static final String TABLE_COL_EVT_SEQ_NO_                = "SCOR_EVENTS.EVT_SEQ_NO";
    public static final String TABLE_COL_EVT_PROG_NAME              = "SCOR_EVENTS.EVT_PROG_NAME";
    public static final String TABLE_COL_DETECTEDUTC                = "SCOR_EVENTS.DETECTEDUTC";
    public static final String TABLE_COL_EVT_NAME                   = "SCOR_EVENTS.EVT_NAME";
    public static final String TABLE_COL_EVT_ORIG_USER_NAME         = "SCOR_EVENTS.EVT_ORIG_USER_NAME";
   
    public static final String TABLE_COL_EVT_FILE_SHA1              = "SCOR_EVENTS.EVT_FILE_SHA1";
    public static final String TABLE_COL_EVT_PROCESS_SHA1           = "SCOR_EVENTS.EVT_PROCESS_SHA1";
    public static final String TABLE_COL_EVT_FILE_SHA256            = "SCOR_EVENTS.EVT_FILE_SHA256";
    public static final String TABLE_COL_EVT_PROCESS_SHA256         = "SCOR_EVENTS.EVT_PROCESS_SHA256";

    /**
     * Camel-case property names for the same fields; most share a suffix with a COL_ constant, for
     * example COL_EVT_CMD_LINE "EVT_CMD_LINE" and PROP_EVT_CMD_LINE "evtCmdLine".
     */
    public static final String PROP_AUTOID                          = "autoID";
    public static final String PROP_AUTOGUID                        = "autoGUID";
    public static final String PROP_EPO_EVENT_ID                    = "epoEventId";
    public static final String PROP_EVT_ATTR_NAME                   = "evtAttrName";
    public static final String PROP_EVT_COMMENT                     = "evtComment";
    public static final String PROP_EVT_ERROR                       = "evtError";
    public static final String PROP_EVT_DISPLAY_KEY                 = "evtDisplayKey";
    /**
     * No COL_ constant in this class has an EVT_REASON suffix, so this property has no column
     * counterpart here; the deny-reason pair further down uses different names.
     */
    public static final String PROP_EVT_REASON_KEY                 = "evtReason";
    public static final String PROP_EVT_NAME                        = "evtName";
    public static final String PROP_EVT_CMD_LINE                    = "evtCmdLine";
    public static final String PROP_EVT_CMD_USER_NAME               = "evtCmdUserName";
    public static final String PROP_EVT_CMD_STATUS                  = "evtCmdStatus";
    public static final String PROP_EVT_SEQ_NO                      = "evtSeqNo";
    public static final String PROP_EVT_FILE_NAME                   = "evtFileName";
    public static final String PROP_HOST_NAME                  		= "hostName";
    public static final String PROP_AGENTGUID                       = "agentGUID";
    public static final String PROP_EVT_LOGON_HOST_NAME             = "evtLogonHostName";
    public static final String PROP_EVT_LOGON_PROCESS               = "evtLogonProcess";
    public static final String PROP_EVT_LOGON_REMOTE_HOST_NAME      = "evtLogonRemoteHostName";
    public static final String PROP_EVT_NEW_FILE_NAME               = "evtNewFileName";
    public static final String PROP_EVT_VALUE1                      = "evtValue1";
    public static final String PROP_EVT_ORIG_USER_NAME              = "evtOrigUserName";
    public static final String PROP_EVT_PROCESS_ID                  = "evtProcessId";
    public static final String PROP_EVT_PROG_NAME                   = "evtProgName";
    public static final String PROP_EVT_REG_KEY_NAME            	= "evtRegKeyName";
    public static final String PROP_EVT_REG_VALUE_DATA              = "evtRegValueData";
    public static final String PROP_EVT_REG_VALUE_NAME              = "evtRegValueName";
    public static final String PROP_EVT_REG_VALUE_TYPE              = "evtRegValueType";
    public static final String PROP_DETECTEDUTC                     = "detectedUTC";
    public static final String PROP_RECEIVEDUTC                     = "receivedUTC";
    public static final String PROP_EVT_USER_NAME                   = "evtUserName";
    public static final String PROP_EVT_USER_ACCOUNT_NAME           = "evtUserAccountName";
    public static final String PROP_EVT_WORKFLOW_ID                 = "evtWorkflowId";
    public static final String PROP_EVT_PAR_PROC_NAME               = "evtParProcName";
    public static final String PROP_EVT_PAR_PROCESS_ID              = "evtParProcessId";
    public static final String PROP_EVT_VOLUME_NAME                 = "evtVolumeName";
    public static final String PROP_EVT_FAULTING_ADDR               = "evtFaultingAddr";
    public static final String PROP_THREATEVENTID                   = "eventId";
    public static final String PROP_THREATSEVERITY                  = "severity";
    public static final String PROP_RECON_FLAG                      = "reconFlag";
    public static final String PROP_RECON_TIX                       = "reconTix";
    public static final String PROP_IS_WINDOW                       = "isWindow";
    public static final String PROP_IS_UPDATER                      = "isUpdater";
    public static final String PROP_EVT_MODIFICATION_TYPE           = "evtModificationType";
    public static final String PROP_EVT_PROCESS_API_NAME            = "evtProcessApiName";
    public static final String PROP_EVT_PROCESS_RETURN_ADDRESS      = "evtProcessReturnAddress";
    public static final String PROP_EVT_PROCESS_SYS_CALL_NUMBER     = "evtProcessSysCallNumber";
    /**
     * "actions" has no matching column constant in this class.
     */
    public static final String PROP_EVT_ACTIONS                     = "actions";
    public static final String PROP_EVT_FILE_SHA1                   = "evtFileSha1";
    public static final String PROP_EVT_FILE_SHA256                 = "evtFileSha256";
    public static final String PROP_EVT_FILE_MD5                    = "evtFileMd5";
    public static final String PROP_EVT_FILE_TYPE                   = "evtFileType";
    public static final String PROP_EVT_DENY_REASON                 = "evtDenyReason";
    public static final String PROP_EVT_DENY_REASON_ID              = "evtDenyReasonId";
    public static final String PROP_EVT_PROCESS_SHA1                = "evtProcessSha1";
    public static final String PROP_EVT_PROCESS_SHA256              = "evtProcessSha256";
    public static final String PROP_EVT_PROCESS_MD5                 = "evtProcessMd5";
    public static final String PROP_EVT_REPUTATION_SCORE            = "evtReputationScore";

    /**
     * A dotted resource key, not a column or property name; no other constant here has this form.
     */
    public static final String AR_EVENT_DENY_REASON_RESOURCE_KEY = "scor.ars.epoevent.EVT_DENY_REASON_KEY";

    /**
     * Pairs "userComments" with the column USER_COMMENT, which lacks the EVT_ prefix most event
     * columns have; the two properties after it have no column constant in this class.
     */
    public static final String PROP_EVT_USER_COMMNETS				= "userComments";
    public static final String COL_EVT_USER_COMMENTS				= "USER_COMMENT";
    public static final String PROP_EVT_ATTEMPTS					= "wrongPasswordAttempts";
    public static final String PROP_EVT_LOCKDOWNTIME				= "lockdownTimeInMinutes";
    
}
