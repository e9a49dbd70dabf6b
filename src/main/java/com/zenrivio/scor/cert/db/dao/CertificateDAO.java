package com.zenrivio.scor.cert.db.dao;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CertificateDAO extends CommonBaseDAO<Certificate> {

    /**
     * Returns a map keyed by lower-cased certificate hash to SCOR_CERTIFICATE.ID; hashes not
     * stored are absent.
     */
    Map<String, Integer> getCertHashToIdFor(
            Set<String> certificateHashes);

    /**
     * Add the provided Certificate entities as a batch. No validation
     * is done here, so the client code should take care of any required
     * validations before adding the data.
     */
    void addBatch(List<Certificate> certsToBeAdded);

    /**
     * Get Certificates for the corresponding IDs
     */
    List<Certificate> getCertificatesFor(Set<Integer> certificateIds);

    /**
     * Ids of certificates whose CERT_REPUTATION_ID is in the given set.
     */
    Set<Integer> getCertificateIdsFor(Set<Integer> certificateReputationIds);

	List<CertificateDetailed> getPublisherInfoForRequest(int groupedReqId);

	List<CertificateDetailed> getPublisherInfoForRule(int groupedReqId);

	Certificate getByInstance(Certificate certificate);
}
