/*
 * Contract for handlers that take a list of certificate reputation changes and return a list of
 * them.
 */
package com.zenrivio.scor.reputation.listeners.certificate;

import com.zenrivio.scor.reputation.vo.CertificateReputationChangeVO;

import java.util.List;

public interface CertificateReputationChangeHandler {
	public List<CertificateReputationChangeVO> reputationChanged(List<CertificateReputationChangeVO> certificateReputationChanges);
}
