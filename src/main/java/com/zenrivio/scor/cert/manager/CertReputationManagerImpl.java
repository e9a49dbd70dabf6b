/*
 * Implements CertReputationManager by passing each call straight to the injected
 * CertReputationDAO, with no checks, caching or changes of its own. Results, empty input and
 * failures are therefore whatever the DAO produces. setCertReputationDAO must run before any other
 * method, because the field starts as null and every method dereferences it.
 */
package com.zenrivio.scor.cert.manager;

import com.zenrivio.scor.cert.db.dao.CertReputationDAO;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.reputation.db.model.CertInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @see com.zenrivio.scor.cert.manager.CertReputationManager
 */
public class CertReputationManagerImpl extends CommonBaseManager implements CertReputationManager {

	private CertReputationDAO certReputationDAO = null;

	@Override
	public Set<String> getEligiblePubKeySHA1sForGTISync(int theGtiBatchSize, Date theExpired) {
		// This reads the field directly, while the other methods use getCertReputationDAO. A
		// subclass that overrides the getter would therefore not change this method.
		return certReputationDAO.getEligiblePubKeySHA1sForGTISync(theGtiBatchSize, theExpired);
	}

	@Override
	public Map<String, Integer> getCertHashToReputationIdFor(Set<String> theCertHashes) {
		return getCertReputationDAO().getCertHashToReputationIdFor(theCertHashes);
	}

	@Override
	public void addBatch(List<CertReputation> theCertificateReputations) {
		getCertReputationDAO().addBatch(theCertificateReputations);
	}

	/**
	 * @return the certReputationDAO
	 */
	public CertReputationDAO getCertReputationDAO() {
		return certReputationDAO;
	}

	/**
	 * @param certReputationDAO
	 *            the certReputationDAO to set
	 */
	public void setCertReputationDAO(CertReputationDAO certReputationDAO) {
		this.certReputationDAO = certReputationDAO;
	}

	@Override
	public CertReputation getById(Integer theId) {
		// intValue() throws NullPointerException for a null id before the DAO is reached.
		return certReputationDAO.getById(theId.intValue());
	}

	@Override
	public int setCertReputationToNull(int theBatchSize) {
		// Passes back, unchanged, the DAO's count of updated rows, as the interface javadoc
		// describes.
		return getCertReputationDAO().setCertReputationToNull(theBatchSize);
	}

	@Override
	public List<CertInfo> getCertInfoAfterAutoId(int theAutoId, int theBatchSize) {
		return getCertReputationDAO().getCertInfoAfterAutoId(theAutoId, theBatchSize);
	}
}
