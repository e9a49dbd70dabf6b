package com.zenrivio.scor.common.db.model;

import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.Timestamp;

/**
 * This is the model class to save the reputation related details for a binary.
 * Currently only 1 trustLevel value.
 *
 */
public class BinaryTrustInfo
{
    // Unique ID for the binary.
    private Integer id;

    // SHA-1 checksum of the binary.
    private String binarySHA1;

    // Custom Reputation of the binary.
    private ReputationConstants.REPUTATION customTrustLevel;

    // UTC for ending of cloudData Time To Live.
    private Timestamp cloudTtlExpiryUTC;

    /**
     * Defaults the trust level to UNKNOWN so getCustomTrustLevelInt does not hit a null field on a
     * fresh object.
     */
    public BinaryTrustInfo()
    {
        customTrustLevel = ReputationConstants.REPUTATION.UNKNOWN;
    }

    public BinaryTrustInfo(int id, String binarySHA1)
    {
        this.id = id;
        this.binarySHA1 = binarySHA1;
        // Same UNKNOWN default as the no-argument constructor.
        customTrustLevel=ReputationConstants.REPUTATION.UNKNOWN;
    }

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the binarySHA1
     */
    public String getBinarySHA1() {
        return binarySHA1;
    }

    /**
     * @param binarySHA1 the binarySHA1 to set
     */
    public void setBinarySHA1(String binarySHA1) {
        this.binarySHA1 = binarySHA1;
    }

    /**
     * @return the customTrustLevel
     */
    public ReputationConstants.REPUTATION getCustomTrustLevel() {
        return customTrustLevel;
    }

    /**
     * @param customTrustLevel the customTrustLevel to set
     */
    public void setCustomTrustLevel(ReputationConstants.REPUTATION customTrustLevel) {
        // Passing null here makes a later getCustomTrustLevelInt call throw a
        // NullPointerException.
        this.customTrustLevel = customTrustLevel;
    }

    /**
     * May be null.
     * @return the cloudTtlExpiryUTC
     */
    public Timestamp getCloudTtlExpiryUTC() {
        return cloudTtlExpiryUTC;
    }

    /**
     * Set the UTC datetime when the cloud reputation is no longer treated as valid.
     * @param cloudTtlExpiryUTC the cloudTtlExpiryUTC to set
     */
    public void setCloudTtlExpiryUTC(Timestamp cloudTtlExpiryUTC) {
        this.cloudTtlExpiryUTC = cloudTtlExpiryUTC;
    }

    /**
     * Returns the code from Reputation Enum for custom trustLevel.
     * @return the code of customTrustLevel
     */
    public int getCustomTrustLevelInt() {
        // Throws a NullPointerException if the trust level was set to null.
        return customTrustLevel.getCode();
    }

    /**
     * Converts the stored int code back to the enum, so the value read from the CUSTOM_TRUST_LEVEL
     * column goes through the same conversion as the enum setter.
     */
    public void setCustomTrustLevelInt(int customTrustLevelInt) {
         this.setCustomTrustLevel(ReputationConstants.REPUTATION.valueOf(customTrustLevelInt));
    }

}
