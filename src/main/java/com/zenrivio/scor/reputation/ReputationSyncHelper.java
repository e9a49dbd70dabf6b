/*
 * Keeps the binary reputation table in step with file hashes gathered elsewhere. It maps SHA-1s to
 * reputation row ids and inserts rows for unknown hashes. It fills in missing MD5 and SHA-256
 * values on existing rows, and moves rows whose first feature source is TIE to a new source before
 * raising change events for them. Each database write runs as a work unit on the common executor
 * that commits its own connection, inside a static feature lock, so concurrent callers cannot
 * interleave inserts or updates. The reputation manager and change listener come in through
 * setters and must be set before any method here is called.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.CommonHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.connection.entry.ScorCommonExecutorWork;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.listeners.BinaryReputationChangeEventListener;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ReputationSyncHelper extends CommonHelper {

	/**
	 * Data access for reputation rows; every lookup and write in this class goes through it.
	 */
	private ReputationManager reputationManager;

	/**
	 * Turns lists of reputation changes into async jobs.
	 */
	private BinaryReputationChangeEventListener binaryReputationChangeEventListener;

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Returns a map from each input SHA-1 to its reputation row id, creating rows for hashes the
	 * table does not hold yet. A failed insert is logged and rethrown as ScorException, so the
	 * caller never gets a partial map without knowing it.
	 */
	public Map<String, Integer> checkAndCreateBinaryReputationsFor(final Set<BinaryHashVO> binaryHashVos,
			final ReputationConstants.FIRST_MACC_FEATURE_SOURCE feature_source) {
		Map<String, Integer> sha1ToReputationIdMap = new HashMap<String, Integer>();
		final Set<BinaryHashVO> newHashes = new HashSet<BinaryHashVO>();
		// Null or empty input returns at once, without taking the lock or touching the database.
		if (CommonUtilities.isNullOrEmpty(binaryHashVos)) {
			logger.trace("No file hashes found to sync ");
			return sha1ToReputationIdMap;
		}
		// extract all input SHA-1s
		final Set<String> sha1sToQuery = ReputationUtil.getSha1sFrom(binaryHashVos);
		logger.trace("SHA-1s to query: " + sha1sToQuery);
		// The lookup, the split into known and new hashes, and the insert all happen under one
		// lock, so two callers cannot both see a SHA-1 as missing and insert it twice.
		synchronized (ScorFeatureLocks.BINARY_REPUTATION_INSERT_LOCK) {
			// fetch all the reputation ids of those input SHA-1s that are already in Binary Reputation table
			Map<String, Integer> sha1ToReputationIdMapFromDB = getReputationManager().getSha1ToReputationIdFor(
					sha1sToQuery);
			// Known ids go into the result straight away, so the loop only has to collect the
			// SHA-1s that have no id.
			sha1ToReputationIdMap.putAll(sha1ToReputationIdMapFromDB);
			for (BinaryHashVO binaryHashReputationVO : binaryHashVos) {
				// check for the presence of SHA-1 in the searched results. if present then map the SHA-1 to the
				// corresponding reputation id
				Integer reputationId = sha1ToReputationIdMapFromDB.get(binaryHashReputationVO.getBinarySHA1());
				if (reputationId == null) {
					// if not present then store the missing SHA-1 so that all of them can later be inserted into
					// binary reputation table
					newHashes.add(binaryHashReputationVO);
				} else {
					// else store the SHA-1 to reputation id mapping
					sha1ToReputationIdMap.put(binaryHashReputationVO.getBinarySHA1(), reputationId);
				}
			}
			// Example: inputs A and B with only A stored gives newHashes {B}; if both were stored,
			// the ids from the database are returned and nothing is written.
			if (newHashes.isEmpty()) {
				logger.trace("Found all SHA-1s already in reputation table. SHA-1s to id map: " + sha1ToReputationIdMap);
				return sha1ToReputationIdMap;
			}
			try {
				// update all the SHA-1s that were not found in reputation table
				getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
					@Override
					public Object doWork() throws Exception {
						// Insert and commit run in the same work unit, so the new rows are
						// committed before the lock is released and before their ids are read back
						// below.
						updateBinaryReputationTableWithNewHashes(newHashes, feature_source);
						getScorConnectionUtil().commitCurrentConnection();
						return null;
					}
				}, getScorSecurityManager().getLoggedInUser(), -1);
			} catch (Exception e) {
				logger.error("Error while creating file SHA-1 to reputation map ", e);
				throw new ScorException("Exception during creating binary reputation ", e);
			}
		}
		// Ids of the rows just committed are read back after the lock is released and merged in,
		// so the returned map covers both the known and the newly created SHA-1s.
		Set<String> sha1sForNewHashes = ReputationUtil.getSha1sFrom(newHashes);
		logger.trace("SHA-1s to query: " + sha1sToQuery);
		// fetch reputation ids for only those SHA-1s that were inserted in binary reputation table (above transaction)
		Map<String, Integer> newHashesWithReputationIds = getReputationManager().getSha1ToReputationIdFor(
				sha1sForNewHashes);
		logger.trace("inserted hashes to ids: " + newHashesWithReputationIds);
		sha1ToReputationIdMap.putAll(newHashesWithReputationIds);
		logger.trace("consolidated hashes to ids map :" + sha1ToReputationIdMap);
		return sha1ToReputationIdMap;
	}

	/**
	 * Passes the new hashes and the feature source to the manager; it is called from inside the
	 * executor work above, which does the commit.
	 */
	public void updateBinaryReputationTableWithNewHashes(final Set<BinaryHashVO> newHashes,
			ReputationConstants.FIRST_MACC_FEATURE_SOURCE feature_source) {
		getReputationManager().updateBinaryReputationTableWithNewHashes(newHashes, feature_source);
	}

	/**
	 * Returns the VOs whose SHA-1 is not a key of the map; for example, VOs A, B and C with the
	 * map {A→4} give {B, C}. A null or empty map returns the input set itself, not a copy;
	 * otherwise a new set is built.
	 */
	public Set<BinaryHashVO> getBinaryReputationVOsWithNewHashesFrom(Set<BinaryHashVO> binaryReputationSyncVOs,
			Map<String, Integer> Sha1ToReputationIdMap) {
		if (CommonUtilities.isNullOrEmpty(Sha1ToReputationIdMap)) {

			logger.trace("No matching reputations found for given SHA-1s..all SHA-1s will be added to reputation table");
			return binaryReputationSyncVOs;
		}

		Set<BinaryHashVO> binaryReputationVOsWithoutReputationId = new HashSet<BinaryHashVO>();
		for (BinaryHashVO binaryHashReputationVO : binaryReputationSyncVOs) {
			if (!Sha1ToReputationIdMap.containsKey(binaryHashReputationVO.getBinarySHA1())) {
				binaryReputationVOsWithoutReputationId.add(binaryHashReputationVO);
			}
		}
		return binaryReputationVOsWithoutReputationId;
	}

	public ReputationManager getReputationManager() {
		return reputationManager;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}

	/**
	 * Fills MD5 and SHA-256 on existing rows only where the stored value is empty and the given VO
	 * has one, so stored non-empty hashes are never overwritten. Changed rows are written in one
	 * batch under the update lock; a failed write is logged at debug level and not rethrown.
	 */
	public void updateMD5AndSHA256InBinaryReputationFor(final Set<BinaryHashVO> binaryHashVos) {
		// convert to map for easy access
		Map<String, BinaryHashVO> sha1ToBinaryHashVOMap = ReputationUtil.convertToSha1ToBinaryHashVOMap(binaryHashVos);
		// extract SHA-1s
		Set<String> sha1sFromBinaryHashVo = sha1ToBinaryHashVOMap.keySet();
		// fetch all binary reputations for given SHA-1s
		List<BinaryReputation> binaryReputationsFromDb = getReputationManager().getBinaryReputationForSHA1s(
				sha1sFromBinaryHashVo);
		if (CommonUtilities.isNullOrEmpty(binaryReputationsFromDb)) {
			logger.debug("No matching File Reputations found with given SHA1");
			return;
		}
		final List<BinaryReputation> binaryReputationsToBeUpdated = new ArrayList<BinaryReputation>();
		// tries to update the missing md5 or sha256 hash
		for (BinaryReputation binaryReputation : binaryReputationsFromDb) {
			// Example: a row with an empty MD5 and a stored SHA-256, matched to a VO that carries
			// both hashes, gets only its MD5 set and is queued once.
			boolean isChecksumUpdated = false;
			BinaryHashVO binaryHashVO = sha1ToBinaryHashVOMap.get(binaryReputation.getSha1());
			// if md5 is missing in binary reputation and it is available now in binaryhashvo then update in binary
			// reputation table
			if (CommonUtilities.isNullOrEmpty(binaryReputation.getMd5())
					&& CommonUtilities.isNotEmpty(binaryHashVO.getBinaryMD5())) {
				binaryReputation.setMd5(binaryHashVO.getBinaryMD5());
				isChecksumUpdated = true;
			}
			// if sha256 is missing in binary reputation and it is available now in binaryhashvo then update in binary
			// reputation table
			if (CommonUtilities.isNullOrEmpty(binaryReputation.getSha2())
					&& CommonUtilities.isNotEmpty(binaryHashVO.getBinarySHA2())) {
				binaryReputation.setSha2(binaryHashVO.getBinarySHA2());
				isChecksumUpdated = true;
			}
			if (isChecksumUpdated) {
				binaryReputationsToBeUpdated.add(binaryReputation);
			}
		}
		// clean up
		binaryReputationsFromDb.clear();
		// The key set is a view of the SHA-1 map, so clearing it also empties that map; nothing
		// reads the map after this point.
		sha1sFromBinaryHashVo.clear();

		if (CommonUtilities.isNullOrEmpty(binaryReputationsToBeUpdated)) {
			logger.debug("NO SHA256 or MD5 found for update in Binary Reputation table ");
			return;
		}
		// update binary reputation table with the changed reputations
		logger.trace("updating md5 and SHA256 for the following file reputations: " + binaryReputationsToBeUpdated);
		// The update lock keeps this batch from interleaving with the feature-source batch below,
		// which uses the same lock.
		synchronized (ScorFeatureLocks.BINARY_REPUTATION_UPDATE_LOCK) {
			try {
				getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
					@Override
					public Object doWork() throws Exception {
						getReputationManager().addOrUpdateBatch(binaryReputationsToBeUpdated);
						getScorConnectionUtil().commitCurrentConnection();
						return null;
					}
				});
			} catch (Exception e) {
				logger.debug("Error while updating Md5 and SHA256 in Binary Reputation ", e);
			}
		}
	}

	/**
	 * Finds rows for the given SHA-1s whose first feature source is TIE, sets the given source on
	 * each, and writes them in one batch under the update lock. The fetched list is returned
	 * either way, and its objects hold the new source even if the write failed, because a failure
	 * is only logged. A null or empty lookup result is returned as it is, with no write.
	 */
	public List<BinaryReputation> findAndUpdateFirstMACFeatureSourceInReputationsNotifiedByTIE(Set<String> newSHA1s,
			ReputationConstants.FIRST_MACC_FEATURE_SOURCE maccFeatureSourceToBeUpdated) {
		// fetch all reputations of given SHA-1s notified by TIE available in File Reputation table
		List<BinaryReputation> binaryReputationsFromTieForNewSha1s = getReputationManager()
				.getBinaryReputationsFor(
						ReputationConstants.FIRST_MACC_FEATURE_SOURCE.TIE,
						newSHA1s);
		if (CommonUtilities.isNullOrEmpty(binaryReputationsFromTieForNewSha1s)) {
			logger.trace("No matching File Reputations found with first macc feature source as TIE");

			return binaryReputationsFromTieForNewSha1s;
		}
		synchronized (ScorFeatureLocks.BINARY_REPUTATION_UPDATE_LOCK) {
			// update these reputation rows in binary reputation table with the new macc feature source
			final List<BinaryReputation> binaryReputationsToBeUpdatedForTheFeatureSource = new ArrayList<BinaryReputation>();
			for (BinaryReputation binaryReputation : binaryReputationsFromTieForNewSha1s) {
				binaryReputation.setFirstMACCFeatureSource(maccFeatureSourceToBeUpdated);
				binaryReputationsToBeUpdatedForTheFeatureSource.add(binaryReputation);
			}
			try {
				getScorCommonExecutor().execute(new ScorCommonExecutorWork() {
					@Override
					public Object doWork() throws Exception {
						getReputationManager().addOrUpdateBatch(binaryReputationsToBeUpdatedForTheFeatureSource);
						getScorConnectionUtil().commitCurrentConnection();
						return null;
					}
				});
			} catch (Exception e) {
				logger.debug("Error while updating first feature source in reputation notified by TIE ", e);
			}
		}
		return binaryReputationsFromTieForNewSha1s;
	}

	/**
	 * Runs the feature-source update first and then raises events for the same row objects, so the
	 * events carry the updated source.
	 */
	public void updateFirstMACFeatureSourceAndRaiseBadBinaryEvent(Set<String> sha1s,
			ReputationConstants.FIRST_MACC_FEATURE_SOURCE firstMacFeatureSource) {
		List<BinaryReputation> binaryReputationsFromTieForNewSha1s = findAndUpdateFirstMACFeatureSourceInReputationsNotifiedByTIE(
				sha1s,
				firstMacFeatureSource);
		raiseEventForNewBadBinariesNotifiedByTie(binaryReputationsFromTieForNewSha1s);
	}

	/**
	 * Wraps each row in a change VO whose old reputation is null and whose new reputation is the
	 * row. The listener then turns the whole list into a single async job, queued through
	 * addAsyncJob. Null or empty input raises nothing.
	 */
	public void raiseEventForNewBadBinariesNotifiedByTie(List<BinaryReputation> binaryReputationsFromTieForNewSha1s) {
		if (ScorUtilities.isNullOrEmpty(binaryReputationsFromTieForNewSha1s)) {
			logger.trace("No new SHA-1s found in inventory/PD for which TIE has already notified");
			return;
		}

		List<BinaryReputationChangeVO> binaryReputationChangesToConsume = new ArrayList<BinaryReputationChangeVO>();
		for (BinaryReputation binaryReputationFromTie : binaryReputationsFromTieForNewSha1s) {
			BinaryReputation oldBinaryReputation = null;
			BinaryReputation newBinaryReputation = binaryReputationFromTie;
			BinaryReputationChangeVO binaryReputationChangeVO = new BinaryReputationChangeVO();
			binaryReputationChangeVO.setOldBinaryReputation(oldBinaryReputation);
			binaryReputationChangeVO.setNewBinaryReputation(newBinaryReputation);
			binaryReputationChangesToConsume.add(binaryReputationChangeVO);
		}
		// One job covers every row, rather than one job per row.
		ScorAsyncJob asyncJob = getBinaryReputationChangeEventListener().generateJobFor(binaryReputationChangesToConsume);
		addAsyncJob(asyncJob);
	}

	public BinaryReputationChangeEventListener getBinaryReputationChangeEventListener() {
		return binaryReputationChangeEventListener;
	}

	public void setBinaryReputationChangeEventListener(BinaryReputationChangeEventListener binaryReputationChangeEventListener) {
		this.binaryReputationChangeEventListener = binaryReputationChangeEventListener;
	}

}
