/*
 * Maps each per-file diff status to a fixed numeric code and back. Error codes run from 5000 to
 * 5018, external file events use 6000 to 6002, success is 0 and unknown is -1. To turn a stored
 * number back into a status, call valueOf(int).
 */
package com.zenrivio.scor.filediff;

/**
 * Status of file diff for each file in the transmitted xmls for the given guid.
 */
public enum FileDiffFileStatus {
    EXT_UNKNOWN(-1),
    EP_FD_ERR_WILD_CHAR (5000),
    EP_FD_ERR_FILE_DATA (5001),
    EP_FD_ERR_FILE_META (5002),
    EP_FD_ERR_EVT_REPORT (5003),
    EP_FD_ERR_FILE_IS_DIR (5004),
    EP_FD_ERR_FILE_NOT_FOUND (5005),
    EP_FD_ERR_FILE_SIZE (5006),
    EP_FD_ERR_GENERIC (5007),
    EP_FD_ERR_NETWORK_FILE (5008),
    EP_FD_ERR_FILE_REMOVED (5009),
    EP_FD_ERR_FILE_ENCRYPTED (5010),
    EP_FD_STATUS_FILE_SENT_DUE_CHANGED_MAX_SIZE_FOR_FD (5011),
    EP_FD_STATUS_ERR_FILE_TYPE_NOT_SUPPORTED (5012),
    EP_FD_STATUS_ERR_DIR_IS_FILE(5013),
    ATTRIBUTE_ONLY(5014),
    EP_FD_STATUS_ERR_DIR_RENAME(5015),
    EP_FD_ERR_DIR_RULE_MATCH_FILE_NAME(5016),
    EP_FD_DIRECTORY_RULE_REMOVED(5017),
    EP_FD_BASE_VERSIONS_OF_DIRECTORY_EXCEED_LIMIT(5018),
    EXT_FILE_DELETED(6000),
    EXT_FILE_RENAMED(6001),
    EXT_FILE_ENCODING_CONFLICT(6002),
    SUCCESS(0)
    ;

    private int fileStatusValue;

    private FileDiffFileStatus(int fileStatusValue) {
        this.fileStatusValue = fileStatusValue;
    }

    /**
     * This overloads the enum's built-in valueOf(String). It scans values() in order and never
     * returns null. For example, 5005 gives EP_FD_ERR_FILE_NOT_FOUND, while 42 and -1 both give
     * EXT_UNKNOWN.
     */
    public static FileDiffFileStatus valueOf(int fileStatusValue) {
        for (FileDiffFileStatus diffFileStatus : values()) {
            if (diffFileStatus.getFileStatusValue() == fileStatusValue) {
                return diffFileStatus;
            }
        }
        return FileDiffFileStatus.EXT_UNKNOWN;
    }

    public int getFileStatusValue() {
        return fileStatusValue;
    }
}
