package com.zenrivio.scor.filediff.ui.vo;

/**
 * One side of the advanced comparison as posted by the page (JSON): the group, the system, the
 * file path and the revision to compare.
 */
public class FileAttrsForAdvancedCompVO {

    /**
     * There are no setters, so only direct field access fills these fields; ints left unset read
     * as 0 and strings as null.
     */
    private int groupId;
    private String systemName;
    private String filePath;
    private int fileRevision;

    public int getGroupId() {
        return groupId;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileRevision() {
        return fileRevision;
    }
}
