/*
 * Describes one version of a hash update file: its name, version number, size in bytes and
 * database update timestamp. Identity, hashing and ordering all rest on the version number alone.
 * Two instances with the same version but different file names or timestamps are equal, and a
 * sorted collection keeps only one of them.
 */
package com.zenrivio.scor.cloud.service.vo;

import java.sql.Timestamp;

public class CloudVersionDetail implements Comparable<CloudVersionDetail> {
    private String hashUpdateFileName;
    private int version;
    /**
     * Held as an int, so the largest size it can carry is Integer.MAX_VALUE bytes.
     */
    private int fileSizeInByte;
    private Timestamp cloudDBUpdateTimestamp;

    public CloudVersionDetail() {
        // blank constructor
    }

    public CloudVersionDetail(String hashUpdateFileName, int version, Timestamp cloudDBUpdateTimestamp, int fileSizeInByte) {
        this.hashUpdateFileName = hashUpdateFileName;
        this.version = version;
        this.cloudDBUpdateTimestamp = cloudDBUpdateTimestamp;
        this.fileSizeInByte = fileSizeInByte;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Timestamp getCloudDBUpdateTimestamp() {
        return cloudDBUpdateTimestamp;
    }

    public void setCloudDBUpdateTimestamp(Timestamp cloudDBUpdateTimestamp) {
        this.cloudDBUpdateTimestamp = cloudDBUpdateTimestamp;
    }

    public String getHashUpdateFileName() {
        return hashUpdateFileName;
    }

    public void setHashUpdateFileName(String hashUpdateFileName) {
        this.hashUpdateFileName = hashUpdateFileName;
    }

    /**
     * Uses only the version, so it agrees with equals. For example, version 5 gives 31 * 1 + 5 =
     * 36.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + version;
        return result;
    }

    /**
     * File name, size and timestamp are ignored. Only the version decides equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CloudVersionDetail other = (CloudVersionDetail) obj;
        if (version != other.version)
            return false;
        return true;
    }

    /**
     * Returns 0 for two details with equal versions, consistent with equals, so a TreeSet keeps
     * only one of them. A null argument compares as equal.
     */
    @Override
    public int compareTo(CloudVersionDetail o) {
        if(o==null){
            return 0;
        }
        // Orders by ascending version. Comparing version 3 with version 7 returns -1, and
        // comparing 7 with 3 returns 1.
        if(this.getVersion()>o.getVersion()){
            return 1;
        }else if(this.getVersion()<o.getVersion()){
            return -1;
        }else{
            return 0;
        }
    }

    public int getFileSizeInByte() {
        return fileSizeInByte;
    }

    public void setFileSizeInByte(int fileSizeInByte) {
        this.fileSizeInByte = fileSizeInByte;
    }
}
