package com.zenrivio.scor.selfapproval.manager;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;

import java.io.InputStream;
import java.util.List;

/**
 * Publisher association in Self Approval
 */
public interface SelfApprovalPublisherManager {

	/**
	 * Read PEM string as Certificate
	 * @param certContent
	 */
	public Certificate readCertificate(String certContent);

	/**
	 * Read PEM file as Certificate
	 * @param certInputStream
	 */
	public Certificate readCertificate(InputStream certInputStream);

	/**
	 * Find certificate from pem or save it if it does not exist.
	 * @param certInputStream
	 */
	public Certificate findOrSavePublisher(InputStream certInputStream);

	/**
	 * Parses the PEM text, then returns the stored match for it, saving the parsed certificate
	 * first when no match exists.
	 */
	public Certificate findOrSavePublisher(String certContent);

	/**
	 * Save or update certificate
	 * @param certificate
	 */
	public void savePublisher(Certificate certificate);

	/**
	 * Find Certificate matching the given instance
	 * @param certificate
	 */
	public Certificate findPublisher(Certificate certificate);

	/**
	 * Looks a certificate up by its database id.
	 */
	public Certificate findPublisher(int certificateId);
	
	/**
	 * Same id lookup as findPublisher(int), but returns the detailed view of the certificate.
	 */
	public CertificateDetailed findDetailedPublisher(int certificateId);
	
	/**
	 * Publisher details for one grouped request.
	 */
	public List<CertificateDetailed> getPublisherInfoForRequest(int groupedRequestId);
	
	/**
	 * Publisher details for the rule built from one grouped request.
	 */
	public List<CertificateDetailed> getPublisherInfoForRule(int groupedReqId);
}
