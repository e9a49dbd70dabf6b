/*
 * Defines the table name, its column names, table-qualified column names and bean property names
 * for the SCOR_FD_FILE_REPOS file repository table, as string constants for code that builds
 * queries or maps rows. Each qualified name is TABLE_NAME joined to a column with a dot. Each PROP
 * value names a property, and several of them match fields of FileRevisionInfo.
 */
package com.zenrivio.scor.filediff.db.model;

/**
 * This class holds database tables and mapped attributes related constants
 * 
 */
public class FileReposModelConstants {

    /**
     * Every constant here is a compile-time constant, so Java inlines its value into the classes
     * that use it; changing a value means those classes must be recompiled as well.
     */
    public static final String TABLE_NAME = "SCOR_FD_FILE_REPOS";

    public static final String COL_ID = "ID";
    public static final String COL_FD_FI_ID = "FD_FI_ID";
    public static final String COL_FIRST_EVT_SEQ_NO = "FIRST_EVT_SEQ_NO";
    public static final String COL_LAST_EVT_SEQ_NO = "LAST_EVT_SEQ_NO";
    public static final String COL_METADATA = "METADATA";
    public static final String COL_FILEDATA = "FILEDATA";
    public static final String COL_VERSION = "VERSION";
    public static final String COL_IS_BASE_REVISION = "IS_BASE_REVISION";
    public static final String COL_MODIFIED_BY = "MODIFIED_BY";
    public static final String COL_DETECTED_UTC = "DETECTED_UTC";
    public static final String COL_RECEIVED_UTC = "RECEIVED_UTC";
    public static final String COL_PROGRAM = "PROGRAM";
    public static final String COL_WORKFLOWID = "WORKFLOW_ID";
    public static final String COL_EVENT_TYPE = "EVENT_TYPE";
    public static final String COL_FILE_ENCODING = "FILE_ENCODING";
    /**
     * COL_ROLLUP_TIMESTAMP has neither a table-qualified nor a property counterpart in this class.
     */
    public static final String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";

    /**
     * Qualified names put the table in front of the column, so COL_TABLE_VERSION becomes
     * "SCOR_FD_FILE_REPOS.VERSION". This keeps the column unambiguous when a query reads more than
     * one table.
     */
    public static final String COL_TABLE_ID = TABLE_NAME + "." + COL_ID;
    public static final String COL_TABLE_FD_FI_ID = TABLE_NAME + "."
            + COL_FD_FI_ID;
    public static final String COL_TABLE_VERSION = TABLE_NAME + "."
            + COL_VERSION;
    public static final String COL_TABLE_FIRST_EVT_SEQ_NO = TABLE_NAME + "."
            + COL_FIRST_EVT_SEQ_NO;
    public static final String COL_TABLE_LAST_EVT_SEQ_NO = TABLE_NAME + "."
            + COL_LAST_EVT_SEQ_NO;
    public static final String COL_TABLE_METADATA = TABLE_NAME + "."
            + COL_METADATA;
    public static final String COL_TABLE_FILEDATA = TABLE_NAME + "."
            + COL_FILEDATA;
    public static final String COL_TABLE_IS_BASE_REVISION = TABLE_NAME + "."
            + COL_IS_BASE_REVISION;
    public static final String COL_TABLE_MODIFIED_BY = TABLE_NAME + "."
            + COL_MODIFIED_BY;
    public static final String COL_TABLE_DETECTED_UTC = TABLE_NAME + "."
            + COL_DETECTED_UTC;
    public static final String COL_TABLE_RECEIVED_UTC = TABLE_NAME + "."
            + COL_RECEIVED_UTC;
    public static final String COL_TABLE_PROGRAM = TABLE_NAME + "."
            + COL_PROGRAM;
    public static final String COL_TABLE_WORKFLOWID = TABLE_NAME + "."
            + COL_WORKFLOWID;
    public static final String COL_TABLE_EVENT_TYPE = TABLE_NAME + "."
            + COL_EVENT_TYPE;
    public static final String COL_TABLE_FILE_ENCODING = TABLE_NAME + "."
            + COL_FILE_ENCODING;

    /**
     * Property names pair with the COL names above by suffix. PROP_ID maps column ID to "reposId",
     * and PROP_IS_BASE_REVISION maps IS_BASE_REVISION to "baseVersion", the property behind
     * getBaseVersion and setBaseVersion in FileRevisionInfo.
     */
    public static final String PROP_ID = "reposId";
    public static final String PROP_FD_FI_ID = "fileInfoId";
    public static final String PROP_FIRST_EVT_SEQ_NO = "firstEvtSeqNo";
    public static final String PROP_LAST_EVT_SEQ_NO = "lastEvtSeqNo";
    public static final String PROP_METADATA = "metadata";
    public static final String PROP_FILEDATA = "filedata";
    public static final String PROP_VERSION = "version";
    public static final String PROP_IS_BASE_REVISION = "baseVersion";
    public static final String PROP_MODIFIED_BY = "modifiedBy";
    public static final String PROP_DETECTED_UTC = "detectedTimestamp";
    public static final String PROP_RECEIVED_UTC = "receivedTimestamp";
    public static final String PROP_PROGRAM = "program";
    public static final String PROP_WORKFLOWID = "workflowId";
    public static final String PROP_EVENT_TYPE = "eventType";
    public static final String PROP_FILE_ENCODING = "fileEncoding";
}
