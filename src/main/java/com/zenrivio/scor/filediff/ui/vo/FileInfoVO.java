package com.zenrivio.scor.filediff.ui.vo;

/**
 * The displayed details of one file revision (one side of a comparison): file, system, user,
 * program, ticket, time and version, as text ready for the page or the report.
 */
public class FileInfoVO {

    /**
     * reposId identifies the revision row and fileInfoId the tracked file it belongs to.
     */
    private int reposId;
    private int fileInfoId;
    private String fileName;
    private String host;
    private String user;
    private String programName;
    private String workflowId;
    /**
     * Already formatted text, ready to show, not a timestamp.
     */
    private String time;
    private int version;
    /**
     * False unless set.
     */
    private boolean baseVersion;
    private String eventType;
    private String fileEncoding;

    public int getReposId() {
        return reposId;
    }

    public void setReposId(int reposId) {
        this.reposId = reposId;
    }

    public int getFileInfoId() {
        return fileInfoId;
    }

    public void setFileInfoId(int fileInfoId) {
        this.fileInfoId = fileInfoId;
    }

    /**
     * @return the full path of the file
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the file name without its directory (after the last backslash or slash)
     */
    public String getShortFileName() {
        return lastPathElement(fileName);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /**
     * @return the program's file name without its directory
     */
    public String getShortProgramName() {
        return lastPathElement(programName);
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(boolean baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getFileEncoding() {
        return fileEncoding;
    }

    public void setFileEncoding(String fileEncoding) {
        this.fileEncoding = fileEncoding;
    }

    /**
     * Takes the part after the last separator, so both backslash and slash paths work. For
     * example, "C:\app/conf\x.ini" gives "x.ini". Null stays null.
     */
    private static String lastPathElement(String path) {
        if (path == null) {
            return null;
        }
        // With no separator the index is -1, so the whole path is returned; a path ending in a
        // separator gives an empty string.
        int index = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
        return path.substring(index + 1);
    }
}
