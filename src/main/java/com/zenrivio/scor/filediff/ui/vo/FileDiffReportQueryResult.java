package com.zenrivio.scor.filediff.ui.vo;

/**
 * One revision selected by the file-diff report query: revision id, file info id, agent GUID
 * and version.
 */
public class FileDiffReportQueryResult {

    /**
     * Immutable: every field is set once by the constructor and only read afterwards.
     */
    private final int reposId;
    private final int fileInfoId;
    private final String agentGuid;
    private final int version;

    public FileDiffReportQueryResult(int reposId, int fileInfoId, String agentGuid, int version) {
        this.reposId = reposId;
        this.fileInfoId = fileInfoId;
        this.agentGuid = agentGuid;
        this.version = version;
    }

    public int getReposId() {
        return reposId;
    }

    public int getFileInfoId() {
        return fileInfoId;
    }

    public String getAgentGuid() {
        return agentGuid;
    }

    public int getVersion() {
        return version;
    }
}
