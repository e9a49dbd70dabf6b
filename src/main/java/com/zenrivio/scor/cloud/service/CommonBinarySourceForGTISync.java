/*
 * Serves binary hashes for GTI rating sync by passing every query straight to a ReputationManager.
 * That manager must be injected through setReputationManager before any query runs. The class adds
 * no filtering or caching of its own.
 */
package com.zenrivio.scor.cloud.service;

import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;
import com.zenrivio.scor.reputation.manager.ReputationManager;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class CommonBinarySourceForGTISync implements BinarySourceForGTISync {

	private ReputationManager reputationManager;

	/**
	 * Pages through SHA1 rows by id. The interface describes this as returning ids greater than
	 * binaryId, so a caller can pass the highest id it has seen to get the next batch.
	 */
	@Override
	public List<BinarySha1Info> getBinarySha1sAfterBinaryId(int binaryId,
			int batchSize) {
		return getReputationManager()
				.getBinarySha1sAfterBinaryId(binaryId, batchSize);
	}

	@Override
	public List<BinaryMD5Info> getBinaryMd5sAfterBinaryId(int binaryId,
			int batchSize) {
		return getReputationManager().getBinaryMd5sAfterBinaryId(binaryId,
				batchSize);
	}

	/**
	 * Both expired-TTL lookups pass batchSize first and the cutoff date second, in the manager's
	 * parameter order.
	 */
	@Override
	public Set<String> getSHA1sOfBinariesWithExpiredTTL(int batchSize,
			Date dateTime) {
		return getReputationManager().getSHA1sExpiredBefore(batchSize, dateTime);
	}

	@Override
	public Set<String> getMD5sOfBinariesWithExpiredTTL(int batchSize,
			Date dateTime) {
		return getReputationManager().getMD5sExpiredBefore(batchSize, dateTime);
	}

	@Override
	public Set<String> getSHA1sOfNewBinaries(int batchSize) {
		return getReputationManager().getNewSHA1s(batchSize);
	}

	/**
	 * New MD5s come from the manager's getMD5s, with batchSize unchanged.
	 */
	@Override
	public Set<String> getMD5sOfNewBinaries(int batchSize) {
		return getReputationManager().getMD5s(batchSize);
	}

	@Override
	public BINARY_SOURCE_TYPE getSource() {
		return BINARY_SOURCE_TYPE.COMMON;
	}

	/**
	 * Accepts every source type, INV included, so ratings are updated whatever type the caller
	 * passes.
	 */
	@Override
	public boolean isUpdateGTIRatingsOfBinariesFromSource(
			BINARY_SOURCE_TYPE sourceType) {
		return true;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}

	public ReputationManager getReputationManager() {
		return reputationManager;
	}

}
