/*
 * Declares a callback that receives a batch of GTI binary reputation VOs and may throw any
 * exception.
 */
package com.zenrivio.scor.reputation.gti;

import com.zenrivio.scor.reputation.gti.vo.GTIBinaryReputationVO;

import java.util.List;

public interface GTIFileReputationConsumer {
	
	public void consumeGTIFileReputation(List<GTIBinaryReputationVO> gtiBinaryReputationVOs) throws Exception;
}
