/*
 * Contract for a source of certificate hashes for GTI sync: eligible public-key SHA1s given a
 * result count and TTL expiry time, CertInfo rows after an auto id, and its source type.
 */
package com.zenrivio.scor.cert.reputation.hashsource;

import com.zenrivio.scor.reputation.db.model.CertInfo;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface CertHashSourceForGTISync {

    public enum CERT_HASH_SOURCE_TYPE {
        COMMON
    }

    public Set<String> getEligiblePubKeySHA1sForGTISync(int totalResults, Date ttlExpiryTime);

    public CERT_HASH_SOURCE_TYPE getSourceType();

    public List<CertInfo> getCertInfoAfterAutoId(int certAutoId, int totalResults);
}
