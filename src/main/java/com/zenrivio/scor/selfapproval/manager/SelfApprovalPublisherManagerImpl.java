/*
 * Turns PEM certificate text or streams into certificate records and finds or stores them through
 * the DAOs. readCertificate parses the input with PublisherUtil, and getSAPublisherFrom copies the
 * parsed publisher fields into a new CertificateDetailed. findOrSavePublisher chains these steps:
 * read, look up by instance, and save only when nothing matches. Lookups by id go to
 * CertificateDAO, or to CertificateDetailedDAO for detailed records. Both DAOs come in through
 * setters and must be set before any lookup or save.
 */
package com.zenrivio.scor.selfapproval.manager;

import com.zenrivio.scor.cert.db.dao.CertificateDAO;
import com.zenrivio.scor.cert.db.dao.CertificateDetailedDAO;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;

import java.io.InputStream;
import java.util.List;

/**
 * Manager implementation to handle publishers in Self Approval
 */
public class SelfApprovalPublisherManagerImpl
		implements SelfApprovalPublisherManager {

	/**
	 * Set through setCertificateDAO; no method checks it for null before use.
	 */
	private CertificateDAO certificateDAO;
	private CertificateDetailedDAO certificateDetailedDAO;
	/**
	 * Get PEM string as Certificate
	 * @see com.zenrivio.scor.selfapproval.manager.SelfApprovalPublisherManager#readCertificate(java.lang.String)
	 */
	@Override
	public Certificate readCertificate(String certContent) {

		Publisher publisherObject = PublisherUtil.getPublisherObject(certContent);
		return getSAPublisherFrom(publisherObject);
	}

	/**
	 * Get PEM file contents as Certificate
	 * @see com.zenrivio.scor.selfapproval.manager.SelfApprovalPublisherManager#readCertificate(java.io.InputStream)
	 */
	@Override
	public Certificate readCertificate(InputStream certInputStream) {

		Publisher publisherObject = PublisherUtil.getPublisherObject(certInputStream);
		return getSAPublisherFrom(publisherObject);
	}

	/**
	 * Kinda type conversion
	 * @param publisherObject - Publisher from PublisherUtil
	 * @return CertificateDetailed
	 */
	private Certificate getSAPublisherFrom(Publisher publisherObject) {
		// A CertificateDetailed is built so that validity, purpose, issuer SHA-1 and PEM can be
		// kept, while callers see only the Certificate type.
		CertificateDetailed certificateDetails = new CertificateDetailed();

		certificateDetails.setValidTo(publisherObject.getExpDate());
		certificateDetails.setPurpose(publisherObject.getIntendedPurpose());
		certificateDetails.setIssuedBy(publisherObject.getIssuedBy());
		// The subject is taken from the publisher's issued-to name.
		certificateDetails.setSubject(publisherObject.getIssuedTo());
		certificateDetails.setIssuerSha1(publisherObject.getIssuerKey());
		certificateDetails.setLastModified(publisherObject.getLastMod());
		certificateDetails.setPem(publisherObject.getPem());

		return certificateDetails;
	}

	/**
	 * Read PEM file contents as Certificate
	 * @param certInputStream - InputStream from PEM file
	 * @return Certificate - return if found, save and return if not.
	 */
	@Override
	public Certificate findOrSavePublisher(InputStream certInputStream) {

		Certificate publisher = readCertificate(certInputStream);
		return findOrSavePublisher(publisher);
	}

	/**
	 * Looks up a record matching the given instance, and if none is found saves it and queries
	 * again. The caller then gets the record as the DAO returns it after the save, not the unsaved
	 * input. If that second lookup still finds nothing, null is returned.
	 */
	private Certificate findOrSavePublisher(Certificate publisher) {
		Certificate foundPublisher = findPublisher(publisher);
		if(foundPublisher == null) {
			savePublisher(publisher);
			return findPublisher(publisher);
		}

		return foundPublisher;
	}

	@Override
	public Certificate findOrSavePublisher(String certContent) {
		Certificate publisher = readCertificate(certContent);

		return findOrSavePublisher(publisher);
	}

	@Override
	public void savePublisher(Certificate certificate) {
		// A single addOrUpdate call serves both inserting a new certificate and updating an
		// existing one.
		getCertificateDAO().addOrUpdate(certificate);
	}

	/**
	 * Find Certificate matching the given instance
	 */
	@Override
	public Certificate findPublisher(Certificate certificate) {

		return getCertificateDAO().getByInstance(certificate);
	}

	@Override
	public Certificate findPublisher(int certificateId) {
		return getCertificateDAO().getById(certificateId);
	}
	
	@Override
	public CertificateDetailed findDetailedPublisher(int certificateId) {
		return getCertificateDetailedDAO().getById(certificateId);
	}

	@Override
	public List<CertificateDetailed> getPublisherInfoForRequest(
			int groupedRequestId) {
		// Reads the field directly instead of calling getCertificateDAO, so a subclass that
		// overrides the getter does not change which DAO this method and getPublisherInfoForRule
		// use.
		return certificateDAO.getPublisherInfoForRequest(groupedRequestId);
	}
	
	@Override
	public List<CertificateDetailed> getPublisherInfoForRule(
			int groupedReqId) {
		return certificateDAO.getPublisherInfoForRule(groupedReqId);
	}
	
	public CertificateDAO getCertificateDAO() {
		return certificateDAO;
	}

	public void setCertificateDAO(CertificateDAO certificateDAO) {
		this.certificateDAO = certificateDAO;
	}

	public CertificateDetailedDAO getCertificateDetailedDAO() {
		return certificateDetailedDAO;
	}

	public void setCertificateDetailedDAO(
			CertificateDetailedDAO certificateDetailedDAO) {
		this.certificateDetailedDAO = certificateDetailedDAO;
	}

}
