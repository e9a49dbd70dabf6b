package com.zenrivio.scor.reputation.certificate;

import com.zenrivio.scor.cert.db.model.CertReputation;

import java.util.List;

/**
 * Receives a batch of certificate reputations that have changed, for implementations to persist or
 * act on.
 */
public interface CertificateReputationChangeConsumer {

	/**
	 * this method consumes all the new certificate reputations.
	 * 
	 * @param newCertificateReputations
	 *            this contains the new binary reputations of certificate
	 * @throws Exception
	 *             if any.
	 */
	void consumeCertificateReputation(
			List<CertReputation> newCertificateReputations) throws Exception;

}
