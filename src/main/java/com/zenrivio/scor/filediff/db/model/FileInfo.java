/*
 * Holds one tracked file's identity (agent guid and path), its status, display names taken from
 * joined data, and a running version counter. getNextFileVersion reads the counter and
 * incrementLatestFileVersion advances it. Advancing it also changes equality and hash code,
 * because both compare agentguid, filePath, fileStatus, groupPath and latestFileVersion.
 */
package com.zenrivio.scor.filediff.db.model;

import com.zenrivio.scor.filediff.FileDiffFileStatus;

import java.sql.Timestamp;

/**
 * File Diff specific context lives here, plus the latest version of the file so we know what
 * version number to use for a new file.
 */
public class FileInfo {

    /**
     * Database ID of the row. It is not part of equals or hashCode, so two instances with
     * different IDs but the same compared fields are equal.
     */
    private int fileInfoId;
    private String agentguid;
    private String filePath;
    private FileDiffFileStatus fileStatus;
    /**
     * Two sources for the display name. getSystemName prefers the leaf node name and falls back to
     * systemNameFileInfo only when the leaf node name is null.
     */
    private String systemNameLeafNode;
    private String systemNameFileInfo;
    private String groupPath;
    private String groupId;

    //
    // Is the latest version of the file repo the "latest version"?
    // Not really, we update that value to calculate the next incoming
    // file version number.
    private int latestFileVersion;
	private Timestamp lastModified;

    public FileInfo() {
    }

    /**
     * Leaves fileInfoId and latestFileVersion at 0, so the first getNextFileVersion on a new
     * instance returns 1.
     */
    public FileInfo(String agentguid, String filePath, FileDiffFileStatus fileStatus) {
        this.agentguid = agentguid;
        this.filePath = filePath;
        this.fileStatus = fileStatus;
    }

    public String getAgentguid() {
        return agentguid;
    }

    public void setAgentguid(String agentguid) {
        this.agentguid = agentguid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSystemName() {
        return getSystemNameLeafNode() == null ? getSystemNameFileInfo() : getSystemNameLeafNode();
    }
    
    public FileDiffFileStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(FileDiffFileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    /**
     * A null status is reported as the EXT_UNKNOWN value instead of throwing, so an int form
     * exists even before a status is set.
     */
    public int getFileStatusInt() {
        FileDiffFileStatus diffFileStatus = getFileStatus();
        if (diffFileStatus == null) {
            return FileDiffFileStatus.EXT_UNKNOWN.getFileStatusValue();
        }
        return diffFileStatus.getFileStatusValue();
    }

    public void setFileStatusInt(int fileStatusInt) {
        setFileStatus(FileDiffFileStatus.valueOf(fileStatusInt));
    }

    public int getFileInfoId() {
        return fileInfoId;
    }

    public void setFileInfoId(int fileInfoId) {
        this.fileInfoId = fileInfoId;
    }
	
    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLatestFileVersion() {
        return latestFileVersion;
    }

    /**
     * Derived, not stored: with latestFileVersion 4 this returns 5, and incrementLatestFileVersion
     * then stores that 5.
     */
    public int getNextFileVersion() {
        return getLatestFileVersion() + 1;
    }

    public void incrementLatestFileVersion() {
        setLatestFileVersion(getNextFileVersion());
    }

    public void setLatestFileVersion(int latestFileVersion) {
        this.latestFileVersion = latestFileVersion;
    }

    /**
     * Uses the same five fields as equals, which keeps the two consistent. All of them are
     * mutable, so an instance changed while held as a hash set element or map key can no longer be
     * found there.
     */
    @Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((agentguid == null) ? 0 : agentguid.hashCode());
		result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
		result = prime * result + ((fileStatus == null) ? 0 : fileStatus.hashCode());
		result = prime * result + ((groupPath == null) ? 0 : groupPath.hashCode());
		result = prime * result + latestFileVersion;
		result = prime * result;
		return result;
	}

    /**
     * Compares by exact class, so an instance of a subclass never equals a FileInfo. fileStatus is
     * compared by reference, not with equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FileInfo other = (FileInfo) obj;
        if (agentguid == null) {
            if (other.agentguid != null)
                return false;
        } else if (!agentguid.equals(other.agentguid))
            return false;
        if (filePath == null) {
            if (other.filePath != null)
                return false;
        } else if (!filePath.equals(other.filePath))
            return false;
        if (fileStatus != other.fileStatus)
            return false;
        if (groupPath == null) {
            if (other.groupPath != null)
                return false;
        } else if (!groupPath.equals(other.groupPath))
            return false;
        if (latestFileVersion != other.latestFileVersion)
            return false;
        return true;
    }

	public Timestamp getLastModified() {
		return lastModified;
	}

	public void setLastModified(Timestamp lastModified) {
		this.lastModified = lastModified;
	}

	public String getSystemNameLeafNode() {
		return systemNameLeafNode;
	}

	public String getSystemNameFileInfo() {
		return systemNameFileInfo;
	}

	public void setSystemNameLeafNode(String systemNameLeafNode) {
		this.systemNameLeafNode = systemNameLeafNode;
	}

	public void setSystemNameFileInfo(String systemNameFileInfo) {
		this.systemNameFileInfo = systemNameFileInfo;
	}
	
}
