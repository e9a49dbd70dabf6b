package com.zenrivio.scor.reputation.tie;

import com.zenrivio.scor.reputation.vo.TIEBinaryReputationVO;

import java.util.List;

/**
 * 
 * This interface is implemented by users of the SCOR Framework to consume TIE file reputations. 
 * 
 *
 */
public interface TIEFileReputationConsumer {
	
	/**
	 * Consumes a single binary reputation from TIE.
	 * 
	 * @param atdVO - single binary reputation
	 * @throws Exception
	 */
	public void consumeTIEFileReputation(TIEBinaryReputationVO atdVO) throws Exception;
	
	/**
	 * Consumes multiple binary reputations from TIE.
	 * @param atdVOs - multiple binary reputations
	 * @throws Exception
	 */
	public void consumeTIEFileReputations(List<TIEBinaryReputationVO> atdVOs) throws Exception;

}
