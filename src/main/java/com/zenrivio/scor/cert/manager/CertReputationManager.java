package com.zenrivio.scor.cert.manager;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.reputation.db.model.CertInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CertReputationManager {
	/**
	 * Returns at most theBatchSize public key SHA-1 values that qualify for a GTI sync, judged
	 * against theExpired.
	 */
	Set<String> getEligiblePubKeySHA1sForGTISync(int theBatchSize, Date theExpired);

	/**
	 * Maps each given certificate hash to its reputation row id.
	 */
	Map<String, Integer> getCertHashToReputationIdFor(Set<String> theCertHashes);

	void addBatch(List<CertReputation> theCertificateReputations);

	CertReputation getById(Integer theId);

	/**
	 * Sets the value of column CERT_REPUTATION_ID to NULL for the given batch
	 * size.
	 * 
	 * @param theBatchSize
	 * @return number of rows affected by the update
	 */
	int setCertReputationToNull(int theBatchSize);

	List<CertInfo> getCertInfoAfterAutoId(int theAutoId, int theBatchSize);
}
