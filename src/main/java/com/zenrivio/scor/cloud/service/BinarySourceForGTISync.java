package com.zenrivio.scor.cloud.service;

import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * source of binaries that needs to be updated using GTI service.
 */
public interface BinarySourceForGTISync {

	/**
	 * Returns at most batchSize SHA1 values of binaries not yet rated; a set, so duplicates
	 * collapse.
	 */
	public Set<String> getSHA1sOfNewBinaries(int batchSize);

	public Set<String> getMD5sOfNewBinaries(int batchSize);

	/**
	 * Returns SHA1s whose rating expired before dateTime, limited to batchSize.
	 */
	public Set<String> getSHA1sOfBinariesWithExpiredTTL(int batchSize,
			Date dateTime);

	public Set<String> getMD5sOfBinariesWithExpiredTTL(int batchSize,
			Date dateTime);

	public BINARY_SOURCE_TYPE getSource();

	/**
	 * Tells whether ratings of binaries from the given source should be refreshed by this source.
	 */
	public boolean isUpdateGTIRatingsOfBinariesFromSource(
			BINARY_SOURCE_TYPE sourceType);

	/**
	 * get list of sha1s from scor database that has binary id value greater
	 * that given parameter binaryId.
	 */
	public List<BinarySha1Info> getBinarySha1sAfterBinaryId(int binaryId,
			int batchSize);

	public List<BinaryMD5Info> getBinaryMd5sAfterBinaryId(int binaryId,
			int batchSize);

	/**
	 * Identifies which store a source reads binaries from.
	 */
	public enum BINARY_SOURCE_TYPE {
		COMMON, INV,
	};

}
