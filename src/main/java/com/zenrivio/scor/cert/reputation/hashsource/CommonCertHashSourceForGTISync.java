/*
 * Implements the GTI-sync hash source by handing both data queries straight to a
 * CertReputationManager with the same arguments, and reports its type as COMMON. The manager is
 * injected through the setter and held in the only field. The setter must run before either query
 * method, since both dereference the field and a null manager ends in a NullPointerException.
 */
package com.zenrivio.scor.cert.reputation.hashsource;

import com.zenrivio.scor.cert.manager.CertReputationManager;
import com.zenrivio.scor.reputation.db.model.CertInfo;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class CommonCertHashSourceForGTISync implements CertHashSourceForGTISync {

    private CertReputationManager certReputationManager;

    @Override
    public Set<String> getEligiblePubKeySHA1sForGTISync(int totalResults,
            Date ttlExpiryTime) {
        return getCertReputationManager()
                .getEligiblePubKeySHA1sForGTISync(totalResults, ttlExpiryTime);
    }

    public CertReputationManager getCertReputationManager() {
        return certReputationManager;
    }

    public void setCertReputationManager(
            CertReputationManager certReputationManager) {
        this.certReputationManager = certReputationManager;
    }

    @Override
    public CERT_HASH_SOURCE_TYPE getSourceType() {
        return CERT_HASH_SOURCE_TYPE.COMMON;
    }

    @Override
    public List<CertInfo> getCertInfoAfterAutoId(int certAutoId, int totalResults) {
        return getCertReputationManager().getCertInfoAfterAutoId(certAutoId, totalResults);
    }
}
