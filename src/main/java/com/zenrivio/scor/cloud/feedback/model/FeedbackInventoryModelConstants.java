/*
 * String constants giving the column names of binary inventory rows; unlike the other constant
 * classes in this package, no table or view name is defined here.
 */
package com.zenrivio.scor.cloud.feedback.model;

public class FeedbackInventoryModelConstants {
    public static final String COL_ID = "BINARY_ID";
    public static final String COL_BINARY_EMBED_NAME = "BINARY_EMBED_NAME";
    public static final String COL_BINARY_EMBED_VERSION = "BINARY_EMBED_VERSION";
    public static final String COL_BINARY_EMBED_APP_NAME = "BINARY_EMBED_APP_NAME";
    public static final String COL_BINARY_EMBED_APP_VERSION = "BINARY_EMBED_APP_VERSION";
    public static final String COL_BINARY_EMBED_APP_VENDOR = "BINARY_EMBED_APP_VENDOR";
    public static final String COL_BINARY_SHA1 = "BINARY_SHA1";
    public static final String COL_BINARY_MD5 = "BINARY_MD5";
    public static final String COL_BINARY_SIZE = "BINARY_SIZE";
    public static final String COL_BINARY_TYPE = "BINARY_TYPE";
    /**
     * Only this value carries a table prefix, so any query that uses it must include the
     * SCOR_BINARY_REPUTATION table under that exact name.
     */
    public static final String COL_CUSTOM_TRUST_LEVEL = "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL";
    public static final String COL_IS_INSTALLER = "IS_INSTALLER";
    public static final String COL_HAS_CERTS = "HAS_CERTS";
    /**
     * From here down to SYSTEM_FILE_COUNT, each column has a matching int count field in
     * FeedbackInventoryItem, such as nodeCount and banByChecksumCount.
     */
    public static final String COL_NODE_COUNT = "NODE_COUNT";
    public static final String COL_EXEC_ALLOWED_COUNT = "EXEC_ALLOWED_COUNT";
    public static final String COL_SOLIFIED_COUNT = "SOLIFIED_COUNT";
    public static final String COL_ALLOWED_BY_CERT_COUNT = "ALLOWED_BY_CERT_COUNT";
    public static final String COL_ALLOWED_BY_CHECKSUM_COUNT = "ALLOWED_BY_CHECKSUM_COUNT";
    public static final String COL_BAN_BY_CHECKSUM_COUNT = "BAN_BY_CHECKSUM_COUNT";
    public static final String COL_UPDATER_COUNT = "UPDATER_COUNT";
    public static final String COL_SYSTEM_FILE_COUNT = "SYSTEM_FILE_COUNT";
    public static final String COL_BINARY_PATH = "BINARY_PATH";
}
