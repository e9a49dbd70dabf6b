package com.zenrivio.scor.reputation;

import com.zenrivio.scor.reputation.vo.BinaryHashVO;

import java.util.List;
import java.util.Map;

/**
 * A source of binaries whose reputation ids are synchronized.
 */
public interface BinarySourceForReputationSync {
	
	/**
	 * Returns at most limit binaries whose reputation id is not yet set.
	 */
	List<BinaryHashVO> scanForBinarySha1sWithNullReputation(int limit);

	/**
	 * Map keys are SHA-1 values and map values are the reputation ids to store.
	 */
	void updateReputationIdsInDatabaseFor(Map<String, Integer> reputationIdsBySha1);
	
	String getBinarySourceName();
	
}
