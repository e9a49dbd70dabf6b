/*
 * Implements CertificateManager by delegating to two injected DAOs. CertificateDAO answers the
 * hash, id and reputation-id lookups that return Certificate objects. CertificateDetailedDAO
 * handles the batch writes and the reads that return CertificateDetailed. Apart from unboxing ids
 * and one cast, no method adds logic, so behaviour on empty or duplicate input comes from the
 * DAOs. Both DAO fields default to null and must be set before use.
 */
package com.zenrivio.scor.cert.manager;

import com.zenrivio.scor.cert.db.dao.CertificateDAO;
import com.zenrivio.scor.cert.db.dao.CertificateDetailedDAO;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.manager.CommonBaseManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @see com.zenrivio.scor.cert.manager.CertificateManager
 */
public class CertificateManagerImpl extends CommonBaseManager implements CertificateManager {
	private CertificateDAO certificateDAO;
	private CertificateDetailedDAO certificateDetailedDAO;

	@Override
	public Map<String, Integer> getcertHashToIdFor(Set<String> hashes) {
		return getCertificateDAO().getCertHashToIdFor(hashes);
	}

	@Override
	public void addBatch(List<CertificateDetailed> theSourceCerts) {
		getCertificateDetailedDAO().addBatch(theSourceCerts);
	}

	@Override
	public void addOrUpdateBatch(List<CertificateDetailed> theCertificates) {
		// This goes to CertificateDetailedDAO, not CertificateDAO, so the insert-or-update by
		// public key that the interface describes happens in that DAO.
		getCertificateDetailedDAO().addOrUpdateBatch(theCertificates);
	}

	@Override
	public Set<Integer> getCertificateIdsFor(Set<Integer> theCertificateReputationIds) {
		// The result is a Set, so it cannot show which input reputation id each returned
		// certificate id came from, and ids shared by several certificates collapse into one
		// entry.
		return getCertificateDAO().getCertificateIdsFor(theCertificateReputationIds);
	}

	/**
	 * @return the certificateDAO
	 */
	public CertificateDAO getCertificateDAO() {
		return certificateDAO;
	}

	/**
	 * @param theCertificateDAO
	 *            the certificateDAO to set
	 */
	public void setCertificateDAO(CertificateDAO theCertificateDAO) {
		this.certificateDAO = theCertificateDAO;
	}

	@Override
	public Certificate getById(Integer theCertId) {
		// intValue() throws NullPointerException when theCertId is null, before CertificateDAO is
		// called.
		return getCertificateDAO().getById(theCertId.intValue());
	}

	@Override
	public List<Certificate> getByIds(Set<Integer> theCertificateIds) {
		// Calls getCertificatesFor, as getCertificateDetailedByIds does, but on CertificateDAO, so
		// the result holds plain Certificate objects.
		return getCertificateDAO().getCertificatesFor(theCertificateIds);
	}

	@Override
	public List<CertificateDetailed> getCertificateDetailedByIds(Set<Integer> theCertificateIds) {
		return getCertificateDetailedDAO().getCertificatesFor(theCertificateIds);
	}

	@Override
	public CertificateDetailed getCertificateDetailedById(Integer theCertificateId) {
		// The DAO's getById result is cast down to CertificateDetailed. A null result passes
		// through the cast, but an object of any other type raises ClassCastException.
		return (CertificateDetailed) getCertificateDetailedDAO().getById(theCertificateId.intValue());
	}

	/**
	 * @return the certificateDetailedDAO
	 */
	public CertificateDetailedDAO getCertificateDetailedDAO() {
		return certificateDetailedDAO;
	}

	/**
	 * @param certificateDetailedDAO
	 *            the certificateDetailedDAO to set
	 */
	public void setCertificateDetailedDAO(CertificateDetailedDAO certificateDetailedDAO) {
		this.certificateDetailedDAO = certificateDetailedDAO;
	}
}
