package com.zenrivio.scor.cert.db.dao;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.reputation.db.model.CertInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CertReputationDAO extends CommonBaseDAO<CertReputation>  {

    /**
     * Returns a map keyed by lower-cased certificate hash; hashes with no stored row are simply
     * absent from the map.
     */
    Map<String, Integer> getCertHashToReputationIdFor(
            Set<String> certificateHashes);

    List<CertReputation> getCertificateReputationsForPubKeyHashes(
            Set<String> pubKeySHA1s);

    /**
     * At most batchSize distinct public key hashes whose GTI expiry is unset or not later than
     * ttlExpiryTime.
     */
    Set<String> getEligiblePubKeySHA1sForGTISync(int batchSize, Date ttlExpiryTime);

    /**
     * Add the provided CertReputation entities as a batch. No validation
     * is done here, so the client code should take care of any required
     * validations before adding the data.
     */
    void addBatch(List<CertReputation> certificateReputations);
    
    /**
     * Get Certificate Reputations for the specified IDs
     */
    List<CertReputation> getCertificateReputationsFor(Set<Integer> certificateReputationIds);

    CertReputation getByCertHash(String sha1);
    
    /**
     * Clears GTI fields on at most batchSize rows that have an expiry and returns the number of
     * rows updated.
     */
    int setCertReputationToNull(int batchSize);
    
    /**
     * Pages by AUTO_ID: pass the last AUTO_ID seen to get the next batchSize rows in ascending
     * order.
     */
    List<CertInfo> getCertInfoAfterAutoId(int autoId, int batchSize);

	List<CertReputation> getCertificateReputationsForCertHashes(Set<String> certSHA1s);

}
