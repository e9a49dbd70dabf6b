/*
 * Holds one revision of a file in the repository, on top of the fields inherited from FileInfo:
 * sequence numbers, version, base flag, who and what changed it, timestamps, event type and
 * encoding. Instances are filled through setters and read back through getters; the Long setters
 * turn null into 0, and getFileEncoding passes the stored value through FileDiffUtils. equals and
 * hashCode extend the FileInfo versions with ten of this class's fields and leave out reposId,
 * eventType and the XML base flag. isActualBaseRevisionInDB derives its answer from eventType,
 * while isActualBaseVersionInXML just returns a flag set by its setter.
 */
package com.zenrivio.scor.filediff.db.model;

import com.zenrivio.scor.filediff.FileDiffUtils;

import java.sql.Timestamp;

/**
 * Revision data of a file kept in the file repository
 * 
 */
public class FileRevisionInfo extends FileInfo {

    /**
     * Not used by equals or hashCode, so two revisions with different repository ids but equal
     * other fields compare equal.
     */
    private int reposId;

    private long firstEvtSeqNo;

    private long lastEvtSeqNo;

    private int version;

    private boolean baseVersion;

    private String modifiedBy;

    private String program;

    private String workflowId;
    
    /**
     * Also left out of equals and hashCode; a null value here makes isActualBaseRevisionInDB
     * return true.
     */
    private String eventType;
    
    private Timestamp detectedTimestamp;

    private Timestamp receivedTimestamp;
    
    /**
     * Stays "AutoDetect" until setFileEncoding is called. equals and hashCode compare this raw
     * field, while getFileEncoding returns it as mapped by FileDiffUtils.
     */
    private String fileEncoding = "AutoDetect";
    
    /**
     * Not part of equals or hashCode, so two revisions that differ only in this flag compare
     * equal; it is false for a new instance and changes only through setActualBaseVersionInXML.
     */
    private boolean isActualBaseVersionInXML = false;

    public FileRevisionInfo(){}
    
    /**
     * @return the modifiedBy
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /**
     * @param modifiedBy
     *            the modifiedBy to set
     */
    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * @return the program
     */
    public String getProgram() {
        return program;
    }

    /**
     * @param program
     *            the program to set
     */
    public void setProgram(String program) {
        this.program = program;
    }

    /**
     * @return the workflowId
     */
    public String getWorkflowId() {
        return workflowId;
    }

    /**
     * @param workflowId
     *            the workflowId to set
     */
    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public Timestamp getDetectedTimestamp() {
        return detectedTimestamp;
    }

    public void setDetectedTimestamp(Timestamp detectedTimestamp) {
        this.detectedTimestamp = detectedTimestamp;
    }

    public Timestamp getReceivedTimestamp() {
        return receivedTimestamp;
    }

    public void setReceivedTimestamp(Timestamp receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    /**
     * @return the reposId
     */
    public int getReposId() {
        return reposId;
    }

    /**
     * @return the firstEvtSeqNo
     */
    public long getFirstEvtSeqNo() {
        return firstEvtSeqNo;
    }

    /**
     * @return the lastEvtSeqNo
     */
    public long getLastEvtSeqNo() {
        return lastEvtSeqNo;
    }

    /**
     * @return the version
     */
    public int getVersion() {
        return version;
    }

    /**
     * @param reposId
     *            the reposId to set
     */
    public void setReposId(int reposId) {
        this.reposId = reposId;
    }

    /**
     * @param firstEvtSeqNo
     *            the firstEvtSeqNo to set
     */
    public void setFirstEvtSeqNo(Long firstEvtSeqNo) {
        // A null Long is stored as 0 instead of failing on unboxing. The (long) cast sends the
        // call to the primitive overload rather than back into this one.
        if(firstEvtSeqNo == null){
            setFirstEvtSeqNo((long)0);
        } else {
            setFirstEvtSeqNo(firstEvtSeqNo.longValue());
        }
    }
    
    /**
     * @param firstEvtSeqNo
     *            the firstEvtSeqNo to set
     */
    public void setFirstEvtSeqNo(long firstEvtSeqNo) {
        this.firstEvtSeqNo = firstEvtSeqNo;
    }

    /**
     * @param lastEvtSeqNo
     *            the lastEvtSeqNo to set
     */
    public void setLastEvtSeqNo(Long lastEvtSeqNo) {
        // Follows the same null-to-0 rule as setFirstEvtSeqNo(Long), so a null lastEvtSeqNo is
        // stored as 0.
        if(lastEvtSeqNo == null){
            setLastEvtSeqNo((long)0);
        } else {
            setLastEvtSeqNo(lastEvtSeqNo.longValue());
        }
    }

    /**
     * @param lastEvtSeqNo
     *            the lastEvtSeqNo to set
     */
    public void setLastEvtSeqNo(long lastEvtSeqNo) {
        this.lastEvtSeqNo = lastEvtSeqNo;
    }
    
    /**
     * @param version
     *            the version to set
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * @return the baseVersion
     */
    public boolean getBaseVersion() {
        // The bean property name is "baseVersion", which matches
        // FileReposModelConstants.PROP_IS_BASE_REVISION for column IS_BASE_REVISION.
        return baseVersion;
    }

    /**
     * @param baseVersion
     *            the baseVersion to set
     */
    public void setBaseVersion(boolean baseVersion) {
        this.baseVersion = baseVersion;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (baseVersion ? 1231 : 1237);
        result = prime
                * result
                + ((detectedTimestamp == null) ? 0 : detectedTimestamp
                        .hashCode());
        // Folds the long into an int by XORing its high and low halves. For 4294967297 (high 1,
        // low 1) this gives 4294967296, which casts to 0.
        result = prime * result
                + (int) (firstEvtSeqNo ^ (firstEvtSeqNo >>> 32));
        result = prime * result
                + (int) (lastEvtSeqNo ^ (lastEvtSeqNo >>> 32));
        result = prime * result
                + ((modifiedBy == null) ? 0 : modifiedBy.hashCode());
        result = prime * result + ((program == null) ? 0 : program.hashCode());
        result = prime
                * result
                + ((receivedTimestamp == null) ? 0 : receivedTimestamp
                        .hashCode());
        result = prime * result + version;
        result = prime * result
                + ((workflowId == null) ? 0 : workflowId.hashCode());
        result = prime * result
                + ((fileEncoding == null) ? 0 : fileEncoding.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        FileRevisionInfo other = (FileRevisionInfo) obj;
        if (baseVersion != other.baseVersion)
            return false;
        if (detectedTimestamp == null) {
            if (other.detectedTimestamp != null)
                return false;
        } else if (!detectedTimestamp.equals(other.detectedTimestamp))
            return false;
        // Compares the stored encoding string, not the result of getFileEncoding.
        if (fileEncoding == null) {
            if (other.fileEncoding != null)
                return false;
        } else if (!fileEncoding.equals(other.fileEncoding))
            return false;
        if (firstEvtSeqNo != other.firstEvtSeqNo)
            return false;
        if (lastEvtSeqNo != other.lastEvtSeqNo)
            return false;
        if (modifiedBy == null) {
            if (other.modifiedBy != null)
                return false;
        } else if (!modifiedBy.equals(other.modifiedBy))
            return false;
        if (program == null) {
            if (other.program != null)
                return false;
        } else if (!program.equals(other.program))
            return false;
        if (receivedTimestamp == null) {
            if (other.receivedTimestamp != null)
                return false;
        } else if (!receivedTimestamp.equals(other.receivedTimestamp))
            return false;
        if (version != other.version)
            return false;
        if (workflowId == null) {
            if (other.workflowId != null)
                return false;
        } else if (!workflowId.equals(other.workflowId))
            return false;
        return true;
    }

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

    public void setFileEncoding(String fileEncoding) {
        this.fileEncoding = fileEncoding;
    }

    /**
     * Passes the stored value, "AutoDetect" by default, through FileDiffUtils.getFileEncoding
     * instead of returning the field directly.
     */
    public String getFileEncoding() {
        return FileDiffUtils.getFileEncoding(this.fileEncoding);
    }

    public void setActualBaseVersionInXML(boolean isActualBaseVersionInXML) {
        this.isActualBaseVersionInXML = isActualBaseVersionInXML;
    }
    
    /**
     * returns true if actual base revision belongs to XML in FILE_INFO
     * table, false otherwise
     */
    public boolean isActualBaseVersionInXML() {
        return this.isActualBaseVersionInXML;
    }

    /**
     * returns true if actual base revision belongs to database
     * (no event type set), false otherwise
     */
    public boolean isActualBaseRevisionInDB() {
        // A null eventType is taken to mean the base revision is in the database; any non-null
        // eventType yields false.
        if(getEventType() == null) {
            return true;
        }
        return false;
    }
}
