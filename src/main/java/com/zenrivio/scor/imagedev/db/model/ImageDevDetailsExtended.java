/*
 * Adds reputation data for the target binary to an image deviation detail row, along with its
 * certificate subject and three hash strings. The two trust levels and the effective level reason
 * are held as ReputationConstants enums but pass through their getters and setters as Integer
 * codes, and null passes through in both directions. equals and hashCode extend the inherited
 * comparison with the reputation fields and the certificate subject, and leave out the three hash
 * strings.
 */
package com.zenrivio.scor.imagedev.db.model;

import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.reputation.ReputationConstants;

public class ImageDevDetailsExtended extends ImageDevDetails {
    /**
     * A plain Integer with no enum conversion, unlike the trust levels below.
     */
    private Integer targetBinaryCloudTrustScore;
    /**
     * Both trust levels use the REPUTATION enum and the same code conversion in their accessors.
     */
    private ReputationConstants.REPUTATION targetBinaryCloudTrustLevel;
    private ReputationConstants.REPUTATION targetBinaryEntTrustLevel;
    private ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON effectiveLevelReason;
    private String certificateSubject;

    /**
     * Set only through setters, so the full constructor leaves all three hashes null.
     */
    private String sha1;
    private String sha2;
    private String md5;

    public ImageDevDetailsExtended() {
    }

    /**
     * Passes the base fields to the ImageDevDetails constructor, so id stays 0 here as it does
     * there.
     */
    public ImageDevDetailsExtended(int imageDevHistoryId,
            Integer goldBinaryId, Integer targetBinaryId, String filePath,
            boolean goldFileExecAllowed, boolean targetFileExecAllowed,
            ImageDevDeviationType deviationType,
            Integer targetBinaryCloudTrustScore,
            ReputationConstants.REPUTATION targetBinaryCloudTrustLevel,
            ReputationConstants.REPUTATION targetBinaryEntTrustLevel,
            ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON effectiveLevelReason,
            String certificateSubject) {
        super(imageDevHistoryId, goldBinaryId, targetBinaryId, filePath,
                goldFileExecAllowed, targetFileExecAllowed, deviationType);
        this.targetBinaryCloudTrustScore = targetBinaryCloudTrustScore;
        this.targetBinaryCloudTrustLevel = targetBinaryCloudTrustLevel;
        this.targetBinaryEntTrustLevel = targetBinaryEntTrustLevel;
        this.effectiveLevelReason = effectiveLevelReason;
        this.certificateSubject = certificateSubject;
    }

    public String getCertificateSubject() {
        return certificateSubject;
    }

    public void setCertificateSubject(String certificateSubject) {
        this.certificateSubject = certificateSubject;
    }

    public Integer getTargetBinaryCloudTrustScore() {
        return targetBinaryCloudTrustScore;
    }

    public void setTargetBinaryCloudTrustScore(
            Integer targetBinaryCloudTrustScore) {
        this.targetBinaryCloudTrustScore = targetBinaryCloudTrustScore;
    }

    /**
     * Converts the enum to its code with getCode, and a level that was never set gives null rather
     * than a code.
     */
    public Integer getTargetBinaryCloudTrustLevel() {
        return targetBinaryCloudTrustLevel == null ? null : targetBinaryCloudTrustLevel.getCode();
    }

    /**
     * Resolves the code with REPUTATION.valueOf, and a null argument clears the level.
     */
    public void setTargetBinaryCloudTrustLevel(
            Integer targetBinaryCloudTrustLevel) {

        this.targetBinaryCloudTrustLevel = (targetBinaryCloudTrustLevel == null) ? null :
            ReputationConstants.REPUTATION.valueOf(targetBinaryCloudTrustLevel);
    }


    public Integer getTargetBinaryEntTrustLevel() {
        return targetBinaryEntTrustLevel == null ? null : targetBinaryEntTrustLevel.getCode();
    }

    /**
     * Same conversion as the cloud trust level, applied to the enterprise level.
     */
    public void setTargetBinaryEntTrustLevel(Integer targetBinaryEntTrustLevel) {
        this.targetBinaryEntTrustLevel =
                (targetBinaryEntTrustLevel == null) ? null
                        : ReputationConstants.REPUTATION.valueOf(targetBinaryEntTrustLevel);
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the base hash, so base and extended fields both count. The hash strings are
        // left out to stay consistent with equals.
        int result = super.hashCode();
        result = prime * result
                + ((certificateSubject == null) ? 0 : certificateSubject.hashCode());
        result = prime * result
                + ((effectiveLevelReason == null) ? 0 : effectiveLevelReason.hashCode());
        result = prime
                * result
                + ((targetBinaryCloudTrustLevel == null) ? 0
                        : targetBinaryCloudTrustLevel.hashCode());
        result = prime
                * result
                + ((targetBinaryCloudTrustScore == null) ? 0
                        : targetBinaryCloudTrustScore.hashCode());
        result = prime
                * result
                + ((targetBinaryEntTrustLevel == null) ? 0 : targetBinaryEntTrustLevel.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        // super.equals already rejects null, a different class and any differing base field, so
        // the cast below only runs on a same-class object.
        if (!super.equals(obj))
            return false;

        if (getClass() != obj.getClass())
            return false;

        ImageDevDetailsExtended other = (ImageDevDetailsExtended)obj;
        if (certificateSubject == null) {
            if (other.certificateSubject != null)
                return false;
        } else if (!certificateSubject.equals(other.certificateSubject))
            return false;
        if (effectiveLevelReason == null) {
            if (other.effectiveLevelReason != null)
                return false;
        } else if (!effectiveLevelReason.equals(other.effectiveLevelReason))
            return false;
        if (targetBinaryCloudTrustLevel == null) {
            if (other.targetBinaryCloudTrustLevel != null)
                return false;
        } else if (!targetBinaryCloudTrustLevel.equals(other.targetBinaryCloudTrustLevel))
            return false;
        if (targetBinaryCloudTrustScore == null) {
            if (other.targetBinaryCloudTrustScore != null)
                return false;
        } else if (!targetBinaryCloudTrustScore.equals(other.targetBinaryCloudTrustScore))
            return false;
        if (targetBinaryEntTrustLevel == null) {
            if (other.targetBinaryEntTrustLevel != null)
                return false;
        } else if (!targetBinaryEntTrustLevel.equals(other.targetBinaryEntTrustLevel))
            return false;
        return true;
    }

    /**
     * Returns the enum's getReasonValue boxed as an Integer, or null when no reason is set.
     */
    public Integer getEffectiveLevelReason() {
        return effectiveLevelReason == null ? null : Integer.valueOf(effectiveLevelReason.getReasonValue());
    }

    /**
     * Unboxes the code and resolves it with EFFECTIVE_TRUST_LEVEL_REASON.valueOf. A null argument
     * clears the reason.
     */
    public void setEffectiveLevelReason(Integer effectiveLevelReason) {
        this.effectiveLevelReason = effectiveLevelReason == null ? null :
            ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(effectiveLevelReason.intValue());
    }


    /**
     * The hashes are not part of equals or hashCode, so two rows that differ only in a hash
     * compare equal.
     */
    public String getSha1() {
        return sha1;
    }


    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }


    public String getSha2() {
        return sha2;
    }


    public void setSha2(String sha2) {
        this.sha2 = sha2;
    }


    public String getMd5() {
        return md5;
    }


    public void setMd5(String md5) {
        this.md5 = md5;
    }


}
