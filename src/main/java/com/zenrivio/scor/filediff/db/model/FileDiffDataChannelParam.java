/*
 * Holds the values of one data-channel chunk as a plain mutable bean: each field is written and
 * read only through its setter and getter, with no checks or conversion except in getFileStatus.
 * Nothing is computed across fields, so callers keep them consistent, for example seqNo against
 * totalChunks for the same transactionId. toString prints only the identifying fields and leaves
 * out fileData and metaData, so a logged chunk does not carry its content.
 */
package com.zenrivio.scor.filediff.db.model;

import java.sql.Timestamp;

/**
 * One chunk of a file-diff transaction sent by an agent, a row of SCOR_FD_DATA_CHANNEL. The
 * property names are the PROP_ constants of {@link FileDiffDataChannelParamModelConstants}.
 */
public class FileDiffDataChannelParam {

    private Integer id;
    private String agentguid;
    private String transactionId;
    /**
     * Position of this chunk within its transaction, read together with totalChunks, which gives
     * how many chunks that transaction has; neither value is checked here.
     */
    private Integer seqNo;
    private Integer totalChunks;
    /**
     * Chunk content as text; metaData is held separately, and neither is parsed or validated by
     * this bean.
     */
    private String fileData;
    private String metaData;
    private Long firstEvtSeqNo;
    private Long lastEvtSeqNo;
    private String filePath;
    private String oldFileName;
    private String newFileName;
    private String eventType;
    /**
     * Boxed so that a status that was never set stays null; getFileStatus turns that null into 0,
     * while toString prints the stored null.
     */
    private Integer fileStatus;
    /**
     * Set and returned as the same Timestamp object the caller passed; receivedutc below is
     * handled the same way.
     */
    private Timestamp detectedutc;
    private Timestamp receivedutc;
    private String modifiedBy;
    private String program;
    private String workflowId;
    private String fileEncoding;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAgentguid() {
        return agentguid;
    }

    public void setAgentguid(String agentguid) {
        this.agentguid = agentguid;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public Integer getTotalChunks() {
        return totalChunks;
    }

    public void setTotalChunks(Integer totalChunks) {
        this.totalChunks = totalChunks;
    }

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public Long getFirstEvtSeqNo() {
        return firstEvtSeqNo;
    }

    public void setFirstEvtSeqNo(Long firstEvtSeqNo) {
        this.firstEvtSeqNo = firstEvtSeqNo;
    }

    public Long getLastEvtSeqNo() {
        return lastEvtSeqNo;
    }

    public void setLastEvtSeqNo(Long lastEvtSeqNo) {
        this.lastEvtSeqNo = lastEvtSeqNo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public void setNewFileName(String newFileName) {
        this.newFileName = newFileName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * @return the agent's status code for the file (see FileDiffFileStatus); 0 when not set
     */
    public int getFileStatus() {
        // The null check is needed because unboxing a null Integer would throw
        // NullPointerException; e.g. after setFileStatus(null) this returns 0, and after
        // setFileStatus(7) it returns 7.
        return fileStatus == null ? 0 : fileStatus;
    }

    public void setFileStatus(Integer fileStatus) {
        this.fileStatus = fileStatus;
    }

    public Timestamp getDetectedutc() {
        return detectedutc;
    }

    public void setDetectedutc(Timestamp detectedutc) {
        this.detectedutc = detectedutc;
    }

    public Timestamp getReceivedutc() {
        return receivedutc;
    }

    public void setReceivedutc(Timestamp receivedutc) {
        this.receivedutc = receivedutc;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getFileEncoding() {
        return fileEncoding;
    }

    public void setFileEncoding(String fileEncoding) {
        this.fileEncoding = fileEncoding;
    }

    @Override
    public String toString() {
        // Only identity and status fields are printed; content, names, times and user fields are
        // left out, and fileStatus appears as stored, so an unset status prints as null rather
        // than 0.
        return "FileDiffDataChannelParam [agentguid=" + agentguid + ", transactionId=" + transactionId + ", seqNo="
                + seqNo + ", totalChunks=" + totalChunks + ", filePath=" + filePath + ", eventType=" + eventType
                + ", fileStatus=" + fileStatus + "]";
    }
}
