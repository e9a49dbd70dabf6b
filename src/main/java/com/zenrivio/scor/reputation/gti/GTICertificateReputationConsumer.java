/*
 * Declares a callback that receives a batch of GTI certificate reputation VOs and may throw any
 * exception.
 */
package com.zenrivio.scor.reputation.gti;

import com.zenrivio.scor.gti.service.vo.GTICertReputationVO;

import java.util.List;

public interface GTICertificateReputationConsumer {
	
	public void consumeGTICertificateReputation(List<GTICertReputationVO> gtiCertificateReputationVOs) throws Exception;
}
