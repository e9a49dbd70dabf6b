/*
 * Names the SCOR_IMAGE_DEVIATION_HISTORY_DETAILS table, its columns, and the ImageDevDetails
 * properties they pair with. Each PROP_ value matches a field name in that class, so a rename on
 * either side must be made on the other as well.
 */
package com.zenrivio.scor.imagedev.db.model;

public class ImageDevDetailsModelConstants {

    public static final String TABLE_NAME = "SCOR_IMAGE_DEVIATION_HISTORY_DETAILS";


    /**
     * The COL_ and PROP_ constants appear in the same order, one pair for each field.
     */
    public static final String COL_ID = "ID";
    public static final String COL_IMAGE_DEV_HISTORY_ID = "IMAGE_DEV_HISTORY_ID";
    public static final String COL_GOLD_BINARY_ID = "GOLD_BINARY_ID";
    public static final String COL_TARGET_BINARY_ID = "TARGET_BINARY_ID";
    public static final String COL_FILE_PATH = "FILE_PATH";
    public static final String COL_GOLD_EXEC_ALLOWED = "GOLD_FILE_EXECUTION_ALLOWED";
    public static final String COL_TARGET_EXEC_ALLOWED = "TARGET_FILE_EXECUTION_ALLOWED";
    public static final String COL_DEVIATION_TYPE = "DEVIATION_TYPE";
    /**
     * The only column here with no PROP_ counterpart and no matching field in ImageDevDetails.
     */
    public static final String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";


    public static final String PROP_ID = "id";
    public static final String PROP_IMAGE_DEV_HISTORY_ID = "imageDevHistoryId";
    public static final String PROP_GOLD_BINARY_ID = "goldBinaryId";
    public static final String PROP_TARGET_BINARY_ID = "targetBinaryId";
    public static final String PROP_FILE_PATH = "filePath";
    public static final String PROP_GOLD_EXEC_ALLOWED = "goldFileExecAllowed";
    public static final String PROP_TARGET_EXEC_ALLOWED = "targetFileExecAllowed";
    public static final String PROP_DEVIATION_TYPE = "deviationType";

}
