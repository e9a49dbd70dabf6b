/*
 * Serves binary reputation reads and writes mostly by passing them straight to the binary
 * reputation and certificate association DAOs. Its main added logic joins the binaries to their
 * certificates in a fixed order. First the associations for the binary ids are loaded, then the
 * certificates they name, then the reputations of those certificates. One certificate value object
 * is then attached to a binary for each signing type of each associated certificate. It also
 * resolves a single effective certificate through the certificate managers, and fills in SHA-256
 * values that are missing for a feature source.
 */
package com.zenrivio.scor.reputation.manager;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.db.dao.CertReputationDAO;
import com.zenrivio.scor.cert.db.dao.CertificateDAO;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.manager.CertReputationManager;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.cert.util.CertificateUtil;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.reputation.BinaryReputationUtil;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.dao.BinaryReputationCertAssocDAO;
import com.zenrivio.scor.reputation.db.dao.BinaryReputationDAO;
import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReputationManagerImpl extends CommonBaseManager implements ReputationManager {
	private BinaryReputationDAO binaryReputationDAO;
	private BinaryReputationCertAssocDAO binaryReputationCertAssocDAO;
	private CertificateDAO certificateDAO;
	private CertReputationDAO certReputationDAO;
	private CertificateManager certificateManager;
	private CertReputationManager certReputationManager;

	@Override
	public void updateBinaryReputationTableWithNewHashes(Set<BinaryHashVO> sha1s, ReputationConstants.FIRST_MACC_FEATURE_SOURCE feature_source) {
		// The hashes are converted with the feature source attached and written as an
		// add-or-update batch, so known hashes update their existing rows.
		List<BinaryReputation> binaryReputations = ReputationUtil.convertToBinaryReputation(sha1s, feature_source);
		getBinaryReputationDAO().addOrUpdateBatch(binaryReputations);
	}

	@Override
	public Map<String, Integer> getSha1ToReputationIdFor(Set<String> sha1s) {
		return getBinaryReputationDAO().getSha1ToReputationIdFor(sha1s);
	}

	public BinaryReputationDAO getBinaryReputationDAO() {
		return binaryReputationDAO;
	}

	public void setBinaryReputationDAO(BinaryReputationDAO binaryReputationDAO) {
		this.binaryReputationDAO = binaryReputationDAO;
	}

	@Override
	public Set<String> getNewSHA1s(int numberOfRecordsInASet) {
		return getBinaryReputationDAO().getNewSHA1s(numberOfRecordsInASet);
	}

	@Override
	public Set<String> getMD5s(int numberOfRecordsInASet) {
		return getBinaryReputationDAO().getMD5s(numberOfRecordsInASet);
	}

	@Override
	public Set<String> getSHA1sExpiredBefore(int sha1batchSize, Date cutOffDate) {
		return getBinaryReputationDAO().getSHA1sExpiredBefore(sha1batchSize, cutOffDate);
	}

	@Override
	public Set<String> getMD5sExpiredBefore(int sha1batchSize, Date cutOffDate) {
		return getBinaryReputationDAO().getMD5sExpiredBefore(sha1batchSize, cutOffDate);
	}

	@Override
	public List<BinaryReputation> getBinaryReputationForSHA1s(Set<String> newGTISHA1s) {
		return getBinaryReputationDAO().getBinaryReputationForSHA1s(newGTISHA1s);
	}

	@Override
	public void addOrUpdateBatch(List<BinaryReputation> binaryReputations) {
		getBinaryReputationDAO().addOrUpdateBatch(binaryReputations);
	}

	@Override
	public int setGTIScoresToNull(int numberOfRecordsForCommit) {
		return getBinaryReputationDAO().setGTIScoresToNull(numberOfRecordsForCommit);
	}

	@Override
	public List<BinaryReputation> getBinaryReputationsFor(ReputationConstants.FIRST_MACC_FEATURE_SOURCE source, Set<String> SHA1s) {
		return getBinaryReputationDAO().getBinaryReputationsFor(source, SHA1s);
	}

	@Override
	public List<BinarySha1Info> getBinarySha1sAfterBinaryId(int startBinaryId, int numberOfBinarySha1sRequired) {
		return getBinaryReputationDAO().getBinarySha1sAfterBinaryId(startBinaryId, numberOfBinarySha1sRequired);
	}

	@Override
	public List<BinaryMD5Info> getBinaryMd5sAfterBinaryId(int startBinaryId, int numberOfBinaryMd5sRequired) {
		return getBinaryReputationDAO().getBinaryMD5sAfterBinaryId(startBinaryId, numberOfBinaryMd5sRequired);
	}

	/**
	 * <p>
	 * Gets a list of binary reputations based on the binary reputation ids
	 * provided, with the certificate information of each binary populated.
	 * </p>
	 * 
	 * @param binaryReputationIds
	 *            <p>
	 *            Represents a set of binary reputation ids
	 *            </p>
	 * @param populateCertificates
	 *            <p>
	 *            Currently not used; certificates are always populated.
	 *            </p>
	 * 
	 * @return <p>
	 *         Returns a list of binary reputations that match the provided
	 *         reputation ids.
	 *         </p>
	 */
	@Override
	public List<BinaryReputation> getBinaryReputationsFor(Set<Integer> binaryReputationIds, boolean populateCertificates) {
		List<BinaryReputation> binaryReputations = getBinaryReputationDAO().getBinaryReputationsFor(binaryReputationIds);
		// The association lookup uses the requested ids, not the ids of the rows returned, so an
		// id with no reputation row only widens that query.
		populateCertificatesInformationIn(binaryReputations, binaryReputationIds);
		return binaryReputations;
	}

	/**
	 * <p>
	 * Populates the certificate information in the provided binary reputations
	 * list.
	 * </p>
	 * 
	 * @param binaryReputations
	 *            <p>
	 *            Represents a list of binary reputations
	 *            </p>
	 * @param reputationIds
	 *            <p>
	 *            Represents reputation ids to be used to retrieve corresponding
	 *            certificate information.
	 *            </p>
	 */
	private void populateCertificatesInformationIn(List<BinaryReputation> binaryReputations, Set<Integer> reputationIds) {
		// If either input is null or empty, the reputations are left unchanged and no query is
		// made.
		if (CommonUtilities.isNullOrEmpty(binaryReputations) || CommonUtilities.isNullOrEmpty(reputationIds)) {
			return;
		}

		// The association DAO takes a List, so the id set is copied into one.
		List<Integer> reputationIdsList = new ArrayList<Integer>(reputationIds);
		List<BinaryReputationCertAssoc> binaryReputationCertAssocs = getBinaryReputationCertAssocDAO()
				.getMatchingBinaryReputationCertAssocsFor(reputationIdsList);
		Map<Integer, Set<Integer>> binaryRepIdToCertificateIdsMap = BinaryReputationUtil
				.getBinaryRepIdToCertificateIdsMapUsing(binaryReputationCertAssocs);
		// Certificates are loaded only for the ids named by the associations, and their
		// reputations only for those certificates, so each lookup depends on the one before it.
		Map<Integer, Certificate> certificateIdToCertificateMap = getCertificateIdToCertificateMapUsing(binaryReputationCertAssocs);
		List<Certificate> certificates = new ArrayList<Certificate>(certificateIdToCertificateMap.values());
		Map<Integer, CertReputation> certificateIdToCertificateRepMap = getCertificateIdToCertificateRepMapUsing(certificates);

		Map<Integer, Map<Integer, Set<CertificateConstants.CERT_SIGNING_TYPE>>> binaryRepIdToCertIdToSigningTypeMap = BinaryReputationUtil
				.getBinaryRepIdToCertIdToSigningTypeMapUsing(binaryReputationCertAssocs);

		for (BinaryReputation binaryReputation : binaryReputations) {
			// A binary with no association rows is skipped and gets no certificate value objects.
			Set<Integer> certificateIdsForBinaryRep = binaryRepIdToCertificateIdsMap.get(binaryReputation.getId());
			Map<Integer, Set<CertificateConstants.CERT_SIGNING_TYPE>> certIdToSigningTypeMap = binaryRepIdToCertIdToSigningTypeMap.get(binaryReputation.getId());
			if (CommonUtilities.isNullOrEmpty(certificateIdsForBinaryRep)) {
				continue;
			}
			for (Integer certificateIdForBinaryRep : certificateIdsForBinaryRep) {
				Certificate certificate = certificateIdToCertificateMap.get(certificateIdForBinaryRep);
				CertReputation certReputation = certificateIdToCertificateRepMap.get(certificateIdForBinaryRep);
				Set<CertificateConstants.CERT_SIGNING_TYPE> signing_TYPEs = certIdToSigningTypeMap.get(certificateIdForBinaryRep);

				// Each signing type adds a separate value object, so a certificate that signs one
				// binary in two ways adds two entries that differ only in signing type.
				for (CertificateConstants.CERT_SIGNING_TYPE cert_SIGNING_TYPE : signing_TYPEs) {
					CertificateVO certificateVO = new CertificateVO(certificate, certReputation, cert_SIGNING_TYPE);
					binaryReputation.addCertificateVO(certificateVO);
				}
			}
		}
	}

	/**
	 * <p>
	 * Gets the map of certificate id to certificate reputation information.
	 * </p>
	 * 
	 * @param certificates
	 *            <p>
	 *            A list of certificates that represents the certificates used
	 *            by the binaries.
	 *            </p>
	 * 
	 * @return <p>
	 *         Returns a map containing certificate id as the key and
	 *         certificate reputation information as the value.
	 *         </p>
	 */
	private Map<Integer, CertReputation> getCertificateIdToCertificateRepMapUsing(List<Certificate> certificates) {
		// An empty input returns an empty map without calling the reputation DAO.
		if (CommonUtilities.isNullOrEmpty(certificates)) {
			return new HashMap<Integer, CertReputation>();
		}
		Set<Integer> certificateReputationIds = CertificateUtil.getCertificateReputationIdsFrom(certificates);
		List<CertReputation> certificateReputations = getCertReputationDAO().getCertificateReputationsFor(certificateReputationIds);

		// The reputations are keyed back by certificate id rather than by reputation id, so the
		// caller can look them up with the ids from the associations.
		return CertificateUtil.getCertificateIdToCertificateRepMapUsing(certificateReputations, certificates);
	}

	/**
	 * <p>
	 * Gets a map of the certificate id to the certificate referenced by the
	 * provided associations.
	 * </p>
	 * 
	 * @param binaryReputationCertAssocs
	 *            <p>
	 *            Associations between binary reputations and certificates.
	 *            </p>
	 * 
	 * @return <p>
	 *         Returns a map that has a certificate id as the key and the
	 *         certificate as the value.
	 *         </p>
	 */
	private Map<Integer, Certificate> getCertificateIdToCertificateMapUsing(List<BinaryReputationCertAssoc> binaryReputationCertAssocs) {

		// With no associations, an empty map is returned and the certificate DAO is not queried.
		if (CommonUtilities.isNullOrEmpty(binaryReputationCertAssocs)) {
			return new HashMap<Integer, Certificate>();
		}

		Set<Integer> certificateIds = BinaryReputationUtil.getCertificateIdsFrom(binaryReputationCertAssocs);
		List<Certificate> certificates = getCertificateDAO().getCertificatesFor(certificateIds);
		return CertificateUtil.getCertificateIdToCertificateMapUsing(certificates);
	}

	@Override
	public List<BinaryReputationCertAssoc> getMatchingBinaryReputationCertAssocsFor(List<Integer> binaryReputationIds) {
		return getBinaryReputationCertAssocDAO().getMatchingBinaryReputationCertAssocsFor(binaryReputationIds);
	}

	@Override
	public void addReputationCertAssocBatch(List<BinaryReputationCertAssoc> binaryReputationCertAssocs) {
		getBinaryReputationCertAssocDAO().addBatch(binaryReputationCertAssocs);
	}

	public BinaryReputationCertAssocDAO getBinaryReputationCertAssocDAO() {
		return binaryReputationCertAssocDAO;
	}

	public void setBinaryReputationCertAssocDAO(BinaryReputationCertAssocDAO binaryReputationCertAssocDAO) {
		this.binaryReputationCertAssocDAO = binaryReputationCertAssocDAO;
	}

	public CertificateDAO getCertificateDAO() {
		return certificateDAO;
	}

	public void setCertificateDAO(CertificateDAO certificateDAO) {
		this.certificateDAO = certificateDAO;
	}

	public CertReputationDAO getCertReputationDAO() {
		return certReputationDAO;
	}

	public void setCertReputationDAO(CertReputationDAO certReputationDAO) {
		this.certReputationDAO = certReputationDAO;
	}

	@Override
	public void populateCertificatesInformationIn(List<BinaryReputation> binaryReputations) {
		// The ids are taken from the reputations themselves, so certificates are attached only for
		// the binaries passed in.
		Set<Integer> binaryReputationIds = BinaryReputationUtil.getIdsFrom(binaryReputations);
		populateCertificatesInformationIn(binaryReputations, binaryReputationIds);
	}

	@Override
	public void populateEffectiveCertificatesInformationIn(BinaryReputation binaryReputation) {
		// Each early return leaves any existing effective certificate on the reputation as it was.
		if (binaryReputation == null) {
			return;
		}
		if (binaryReputation.getCertId() == null) {
			return;
		}
		Certificate cert = getCertificateManager().getById(binaryReputation.getCertId());
		if (cert == null) {
			return;
		}
		CertificateVO effectiveCertificateVO = new CertificateVO();
		effectiveCertificateVO.setCert(cert);
		// The certificate reputation is looked up by the id stored on the certificate and is set
		// whatever the manager returns for it.
		CertReputation certReputation = getCertReputationManager().getById(cert.getCertReputationId());
		effectiveCertificateVO.setCertReputation(certReputation);

		binaryReputation.setEffectiveCertificateVO(effectiveCertificateVO);
	}

	@Override
	public List<BinaryReputationCertAssoc> getBinaryReputationCertAssocsForCertificateIds(Set<Integer> certificateIds) {
		return getBinaryReputationCertAssocDAO().getBinaryReputationCertAssocsForCertificateIds(certificateIds);
	}

	public CertificateManager getCertificateManager() {
		return certificateManager;
	}

	public void setCertificateManager(CertificateManager certificateManager) {
		this.certificateManager = certificateManager;
	}

	public CertReputationManager getCertReputationManager() {
		return certReputationManager;
	}

	public void setCertReputationManager(CertReputationManager certReputationManager) {
		this.certReputationManager = certReputationManager;
	}

	@Override
	public void updateSHA256(ReputationConstants.FIRST_MACC_FEATURE_SOURCE source, Map<String, String> sha1Tosha256Map) {
		// Only the rows for this source whose SHA-1 is a key in the map are loaded.
		List<BinaryReputation> binaryReputationList = getBinaryReputationDAO().getBinaryReputationsFor(source,
				sha1Tosha256Map.keySet());
		for (BinaryReputation binaryReputation : binaryReputationList) {
			// An existing SHA-256 is never overwritten; for example, a row with an empty value and
			// SHA-1 "a" takes the map value for "a".
			if (CommonUtilities.isNullOrEmpty(binaryReputation.getSha2())) {
				binaryReputation.setSha2(sha1Tosha256Map.get(binaryReputation.getSha1()));
			}
		}
		// Every loaded row is written back, including those whose SHA-256 was already set.
		getBinaryReputationDAO().addOrUpdateBatch(binaryReputationList);
	}
}
