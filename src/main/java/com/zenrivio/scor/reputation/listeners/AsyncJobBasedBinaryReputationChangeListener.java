package com.zenrivio.scor.reputation.listeners;

import com.zenrivio.scor.async.job.AsyncJobGenerator;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.util.List;

/**
 * This Interface represents listeners for binary reputation changes which are
 * processed through Asynchronous jobs generated for a given list of changes.
 */
public interface AsyncJobBasedBinaryReputationChangeListener extends AsyncJobGenerator<List<BinaryReputationChangeVO>> {

	/**
	 * This method should have the business logic to process the change in BinaryRepuatation. This
	 * method should return the BinaryReputationChangeVO for which processing failed.
	 * 
	 * @param binaryReputationChangesList
	 * 
	 * @return list of {@link BinaryReputationChangeVO} for which processing in this method failed
	 */
	public List<BinaryReputationChangeVO> reputationChanged(List<BinaryReputationChangeVO> binaryReputationChangesList);

}
