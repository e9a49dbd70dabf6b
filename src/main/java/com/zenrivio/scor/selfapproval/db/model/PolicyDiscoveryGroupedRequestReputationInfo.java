/*
 * Holds one record linking an id to a binary info id and a binary reputation id, with value
 * equality over all three fields so instances can be compared or kept in hash-based collections.
 */
package com.zenrivio.scor.selfapproval.db.model;

public class PolicyDiscoveryGroupedRequestReputationInfo {

    /**
     * The primitive id defaults to 0, while the two Integer ids stay null until set.
     */
    private int id;
    private Integer binaryInfoId;
    private Integer binaryReputationId;
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public Integer getBinaryInfoId() {
        return binaryInfoId;
    }
    
    public void setBinaryInfoId(Integer binaryInfoId) {
        this.binaryInfoId = binaryInfoId;
    }
    
    public Integer getBinaryReputationId() {
        return binaryReputationId;
    }
    
    public void setBinaryReputationId(Integer binaryReputationId) {
        this.binaryReputationId = binaryReputationId;
    }
    
    @Override
    public int hashCode() {
        // Folds in the same fields that equals compares, so equal objects hash alike; null
        // Integers add 0, making a fresh instance hash to 29791 (1, then 31, 961, 29791).
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (binaryInfoId == null ? 0 : binaryInfoId.hashCode());
        result = prime * result
                + (binaryReputationId == null ? 0 : binaryReputationId.hashCode());
        result = prime * result + id;
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass())
            return false;
        PolicyDiscoveryGroupedRequestReputationInfo other = (PolicyDiscoveryGroupedRequestReputationInfo) obj;
        // Two nulls count as equal, but a null against a value does not.
        if (binaryInfoId == null) {
            if (other.binaryInfoId != null)
                return false;
        } else if (!binaryInfoId.equals(other.binaryInfoId))
            return false;
        if (binaryReputationId == null) {
            if (other.binaryReputationId != null)
                return false;
        } else if (!binaryReputationId.equals(other.binaryReputationId))
            return false;
        if (id != other.id)
            return false;
        return true;
    }
    
    
}
