package com.zenrivio.scor.reputation.tie;

import com.zenrivio.scor.reputation.vo.TIECertificateReputationVO;

import java.util.List;

/**
 * Callback contract for certificate reputations coming from TIE; the list method takes a batch of
 * the same value objects the single method takes, and either may throw to signal failure.
 */
public interface TIECertificateReputationConsumer {

	/**
	 * Consumes a single certificate reputation from TIE.
	 * 
	 * @param tie -
	 *            single certificate reputation
	 * @throws Exception
	 */
	public void consumeTIECertReputation(TIECertificateReputationVO tie) throws Exception;

	/**
	 * Consumes multiple certificate reputations from TIE.
	 * 
	 * @param tieReputations -
	 *            multiple certificate reputations
	 * @throws Exception
	 */
	public void consumeTIECertReputations(List<TIECertificateReputationVO> tieReputations) throws Exception;

}
