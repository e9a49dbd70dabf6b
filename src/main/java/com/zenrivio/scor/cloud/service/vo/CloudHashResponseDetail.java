/*
 * Holds the result of a cloud hash lookup: a set of binary details plus a time-to-live that
 * defaults to two days. Callers build it with either constructor and grow the set through
 * addBinaryDetails. Equality and hashing cover both the set and the ttl.
 */
package com.zenrivio.scor.cloud.service.vo;

import com.zenrivio.scor.cloud.CloudBinaryDetail;
import com.zenrivio.scor.common.CommonUtilities;

import java.util.HashSet;
import java.util.Set;

public class CloudHashResponseDetail {

    private static final int secondsInADay = 60 * 60 * 24;

    /**
     * 2 * 86400 = 172800 seconds.
     */
    public static final int DEFAULT_TTL = 2 * secondsInADay;

    private int              ttl                 = DEFAULT_TTL;

    private Set<CloudBinaryDetail>  cloudBinaryDetailSet;

    /**
     * Leaves the set null, so isEmpty can only be called after setCloudBinaryDetailSet or
     * addBinaryDetails has assigned a set.
     */
    public CloudHashResponseDetail(){
        cloudBinaryDetailSet = null;
    }

    public CloudHashResponseDetail(int ttl, Set<CloudBinaryDetail> cloudBinaryDetailSet) {
        this.ttl = ttl;
        this.cloudBinaryDetailSet = cloudBinaryDetailSet;
    }

    public boolean isEmpty() {
        return this.cloudBinaryDetailSet.isEmpty();
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public Set<CloudBinaryDetail> getCloudBinaryDetailSet() {
        return cloudBinaryDetailSet;
    }

    public void setCloudBinaryDetailSet(Set<CloudBinaryDetail> cloudBinaryDetailSet) {
        this.cloudBinaryDetailSet = cloudBinaryDetailSet;
    }

    /**
     * Creates a HashSet on first use, even when the argument adds nothing. Only input that
     * CommonUtilities.isNotEmpty accepts is merged, and entries equal to ones already present
     * collapse into one.
     */
    public void addBinaryDetails (Set<CloudBinaryDetail> cloudBinaryDetailSet) {
        if (this.cloudBinaryDetailSet == null) {
            this.cloudBinaryDetailSet = new HashSet<CloudBinaryDetail>();
        }

        if (CommonUtilities.isNotEmpty(cloudBinaryDetailSet)) {
            this.cloudBinaryDetailSet.addAll(cloudBinaryDetailSet);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null set counts as 0, matching the null handling in equals, so equal objects get equal
        // hash codes.
        result = prime * result + ((cloudBinaryDetailSet == null) ? 0 : cloudBinaryDetailSet.hashCode());
        result = prime * result + ttl;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CloudHashResponseDetail other = (CloudHashResponseDetail) obj;
        if (cloudBinaryDetailSet == null) {
            if (other.cloudBinaryDetailSet != null)
                return false;
        } else if (!cloudBinaryDetailSet.equals(other.cloudBinaryDetailSet))
            return false;
        if (ttl != other.ttl)
            return false;
        return true;
    }

}
