package com.zenrivio.scor.cert.manager;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CertificateManager {

	/**
	 * Maps each given certificate hash to the certificate row id.
	 */
	Map<String, Integer> getcertHashToIdFor(Set<String> theCertificateHash);

	void addBatch(List<CertificateDetailed> theCertsToBeAdded);

	Certificate getById(Integer theCertificateId);

	/**
	 * Finds the ids of certificates that point to any of the given reputation ids.
	 */
	Set<Integer> getCertificateIdsFor(Set<Integer> theCertificateReputationIds);

	CertificateDetailed getCertificateDetailedById(Integer theCertificateId);

	List<Certificate> getByIds(Set<Integer> theCertificateIds);

	/**
	 * Adds or updates the certificate details to the CertificateDetailed. If a
	 * certificate with the same pubKey as a certificate in the batch, then this
	 * method will update the details of the old certificate with the new one.
	 * 
	 * @param theCertificates
	 */
	void addOrUpdateBatch(List<CertificateDetailed> theCertificates);

	/**
	 * Batch version of getCertificateDetailedById.
	 */
	List<CertificateDetailed> getCertificateDetailedByIds(Set<Integer> theCertificateIds);
}
