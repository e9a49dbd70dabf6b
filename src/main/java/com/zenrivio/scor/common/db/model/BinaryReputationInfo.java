package com.zenrivio.scor.common.db.model;

/**
 * This is the model class to save the reputation related details for a binary.
 *
 */
public class BinaryReputationInfo
{
    // Unique ID for the binary.
    private Integer id;

    // SHA-1 checksum of the binary.
    private String binarySHA1;

    // Reputation id of the binary.
    private Integer binaryReputationId;

    /**
     * No-argument constructor; every field starts as null.
     */
    public BinaryReputationInfo()
    {
    }

    /**
     * Leaves binaryReputationId null until it is set.
     */
    public BinaryReputationInfo(int id, String binarySHA1)
    {
        this.id = id;
        this.binarySHA1 = binarySHA1;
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

    public Integer getBinaryReputationId() {
        return binaryReputationId;
    }

    /**
     * @param binaryReputationId the binaryReputationId to set
     */
    public void setBinaryReputationId(Integer binaryReputationId) {
        this.binaryReputationId = binaryReputationId;
    }
}
