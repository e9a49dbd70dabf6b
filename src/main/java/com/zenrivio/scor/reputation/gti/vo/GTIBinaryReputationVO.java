/*
 * Holds the reputation data reported for one binary: trust level and score, a classification,
 * system-file and installer flags, two hashes and two long timestamps. Plain setters and getters
 * fill and read it, except that the two flag setters turn null into false. Equality and hashing
 * use the SHA-1, classification, trust score, expiry time, both flags and update time. They leave
 * out the trust level and the MD5, so two objects that differ only in those count as equal.
 */
package com.zenrivio.scor.reputation.gti.vo;

public class GTIBinaryReputationVO {

    private Integer gtiTrustLevel;

    private Integer gtiTrustScore;

    private String gtiClassification;

    /**
     * Stays null until setIsSystemFile is called, because that setter is the only place that turns
     * null into false, so equals and hashCode still have to handle a null value here.
     */
    private Boolean isSystemFile;

    private Boolean isInstaller;

    private long gtiTtlExpiryTime;

    private long updateTime;

    private String binarySha1;

    private String binaryMD5;

    /**
     * @return the gtiTrustLevel
     */
    public Integer getGtiTrustLevel() {
        return gtiTrustLevel;
    }

    /**
     * @param gtiTrustLevel
     *            the gtiTrustLevel to set
     */
    public void setGtiTrustLevel(Integer gtiTrustLevel) {
        this.gtiTrustLevel = gtiTrustLevel;
    }

    /**
     * @return the gtiTrustScore
     */
    public Integer getGtiTrustScore() {
        return gtiTrustScore;
    }

    /**
     * @param gtiTrustScore
     *            the gtiTrustScore to set
     */
    public void setGtiTrustScore(Integer gtiTrustScore) {
        this.gtiTrustScore = gtiTrustScore;
    }

    /**
     * @return the gtiClassification
     */
    public String getGtiClassification() {
        return gtiClassification;
    }

    /**
     * @param gtiClassification
     *            the gtiClassification to set
     */
    public void setGtiClassification(String gtiClassification) {
        this.gtiClassification = gtiClassification;
    }

    /**
     * @return the isSystemFile
     */
    public Boolean getIsSystemFile() {
        return isSystemFile;
    }

    /**
     * @param isSystemFile
     *            the isSystemFile to set
     */
    public void setIsSystemFile(Boolean isSystemFile) {
        // A null argument is stored as false, so after this call getIsSystemFile never returns
        // null; for example setIsSystemFile(null) followed by getIsSystemFile() gives false.
        if (isSystemFile == null) {
            this.isSystemFile = Boolean.FALSE;
        } else {
            this.isSystemFile = isSystemFile;
        }
    }

    /**
     * @return the isInstaller
     */
    public Boolean getIsInstaller() {
        return isInstaller;
    }

    /**
     * @param isInstaller
     *            the isInstaller to set
     */
    public void setIsInstaller(Boolean isInstaller) {
        // Same null-to-false rule as setIsSystemFile, so a caller passing null gets false back
        // from getIsInstaller.
        if (isInstaller == null) {
            this.isInstaller = Boolean.FALSE;
        } else {
            this.isInstaller = isInstaller;
        }
    }

    /**
     * @param gtiTtlExpiryTime
     *            the gtiTtlExpiryTime to set
     */
    public void setGtiTtlExpiryTime(long gtiTtlExpiryTime) {
        this.gtiTtlExpiryTime = gtiTtlExpiryTime;
    }

    /**
     * @return the gtiTtlExpiryTime
     */
    public long getGtiTtlExpiryTime() {
        return gtiTtlExpiryTime;
    }

    /**
     * @return the binarySha1
     */
    public String getBinarySha1() {
        return binarySha1;
    }

    /**
     * @param binarySha1
     *            the binarySha1 to set
     */
    public void setBinarySha1(String binarySha1) {
        this.binarySha1 = binarySha1;
    }

    /**
     * @param updateTime
     *            the updateTime to set
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @return the updateTime
     */
    public long getUpdateTime() {
        return updateTime;
    }
    @Override
    public String toString() {
        return "GTIBinaryReputationVO [binarySha1=" + binarySha1 + ", gtiClassification=" + gtiClassification
                + ", gtiTrustLevel="
                + gtiTrustLevel + ", gtiTrustScore=" + gtiTrustScore + ", gtiTtlExpiryTime=" + gtiTtlExpiryTime
                + ", isInstaller="
                + isInstaller + ", isSystemFile=" + isSystemFile + ", updateTime=" + updateTime + "]";
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields that equals compares, each step computing result = 31 *
        // result + fieldHash from a start of 1, with a null field adding 0; the trust level and
        // MD5 stay out so equal objects always get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((binarySha1 == null) ? 0 : binarySha1.hashCode());
        result = prime * result + ((gtiClassification == null) ? 0 : gtiClassification.hashCode());
        result = prime * result + ((gtiTrustScore == null) ? 0 : gtiTrustScore.hashCode());
        // Folds the 64-bit time into 32 bits by XORing its high half into its low half before the
        // cast; for example 0x100000001 becomes 0x100000000, whose int cast is 0.
        result = prime * result + (int) (gtiTtlExpiryTime ^ (gtiTtlExpiryTime >>> 32));
        result = prime * result + ((isInstaller == null) ? 0 : isInstaller.hashCode());
        result = prime * result + ((isSystemFile == null) ? 0 : isSystemFile.hashCode());
        result = prime * result + (int) (updateTime ^ (updateTime >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes rather than using instanceof, so a subclass instance
        // never equals a plain instance and the relation stays symmetric.
        if (getClass() != obj.getClass())
            return false;
        GTIBinaryReputationVO other = (GTIBinaryReputationVO) obj;
        // Each reference field follows the same pattern: two nulls match, a single null does not,
        // and otherwise the field's own equals decides.
        if (binarySha1 == null) {
            if (other.binarySha1 != null)
                return false;
        } else if (!binarySha1.equals(other.binarySha1))
            return false;
        if (gtiClassification == null) {
            if (other.gtiClassification != null)
                return false;
        } else if (!gtiClassification.equals(other.gtiClassification))
            return false;
        if (gtiTrustScore == null) {
            if (other.gtiTrustScore != null)
                return false;
        } else if (!gtiTrustScore.equals(other.gtiTrustScore))
            return false;
        // The long times cannot be null, so they are compared by value directly.
        if (gtiTtlExpiryTime != other.gtiTtlExpiryTime)
            return false;
        if (isInstaller == null) {
            if (other.isInstaller != null)
                return false;
        } else if (!isInstaller.equals(other.isInstaller))
            return false;
        if (isSystemFile == null) {
            if (other.isSystemFile != null)
                return false;
        } else if (!isSystemFile.equals(other.isSystemFile))
            return false;
        if (updateTime != other.updateTime)
            return false;
        return true;
    }

    /**
     * @return the binaryMD5
     */
    public String getBinaryMD5() {
        return binaryMD5;
    }

    /**
     * @param binaryMD5
     *            the binaryMD5 to set
     */
    public void setBinaryMD5(String binaryMD5) {
        this.binaryMD5 = binaryMD5;
    }

}
