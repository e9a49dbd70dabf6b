/*
 * Marks as not synced the reputation sync status of every inventory application that contains a
 * binary whose reputation is new. When a batch of reputation changes arrives, the new reputations
 * are picked out, their SHA-1s are mapped to application ids through the inventory manager, and
 * duplicate and null ids are dropped. The status update and the commit then run together under a
 * shared inventory lock. Jobs for this work are built from the inherited template and typed as an
 * application classification sync status update.
 */
package com.zenrivio.scor.reputation.listeners;

import com.zenrivio.scor.async.job.ScorAsyncJobConstants;
import com.zenrivio.scor.async.job.db.model.ScorAsyncJob;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.inventory.manager.InventoryApplicationManager;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.reputation.BinaryReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Listener that marks the reputation sync status of the inventory
 * applications containing newly reputed binaries as not synced.
 * 
 */
public class InventoryBinaryReputationChangeListener extends AbstractAsynJobBasedBinaryReputationChangeListener {
	/**
	 * The three collaborators are injected through the setters below, and their getters are used
	 * without null checks, so all of them must be set before any job or change is processed.
	 */
	private InventoryManager inventoryManager;
	private InventoryApplicationManager inventoryApplicationManager;
	private ScorConnectionFactory scorConnectionFactory;

	@Override
	public ScorAsyncJob generateJobFor(List<BinaryReputationChangeVO> binaryReputationChanges) {
		// When the inherited template builder yields no job, null is returned at once, so no
		// attempt time is set on a missing job.
		ScorAsyncJob job = generateDefaultJobTemplateFor(binaryReputationChanges);
		if (job == null)
			return null;
		// first attempt one minute from now
		job.setNextAttemptUTC(new Timestamp(System.currentTimeMillis() + 60000L));
		return job;
	}

	@Override
	public ScorAsyncJobConstants.JOB_TYPE getJobType() {
		return ScorAsyncJobConstants.JOB_TYPE.UPDATE_APP_CLASSIFICATION_SYNC_STATUS;
	}

	@Override
	public List<BinaryReputationChangeVO> reputationChanged(List<BinaryReputationChangeVO> binaryReputationChangesList) {
		// Only the new reputations picked out of the change list drive the update, so other
		// entries in the change list mark no application.
		List<BinaryReputation> newBinaryReputations = BinaryReputationUtil
				.getNewBinaryReputationsFrom(binaryReputationChangesList);
		List<BinaryReputationChangeVO> binaryReputationChangeVOs = new ArrayList<BinaryReputationChangeVO>();

		// The app id lookup, the status update and the commit all run while holding the shared
		// inventory lock, so other code that holds the same lock never sees the lookup and the
		// update apart from each other.
		synchronized (ScorFeatureLocks.INV_COMMON_DATA_LOCK) {
			List<Integer> appIdsForTrustLevelUpdate = getAppIdsFor(newBinaryReputations);
			getInventoryApplicationManager().updateAppReputationSyncStatus(appIdsForTrustLevelUpdate, false);
			// The commit happens before the lock is released, so the next holder of the lock reads
			// the committed sync status.
			getScorConnectionFactory().commitCurrentConnection();
		}

		// The returned list is created empty above and nothing is ever added to it.
		return binaryReputationChangeVOs;
	}

	/**
	 * Get the app ids using the binary reputations that are changed
	 * 
	 * @param binaryReputationList
	 *            - Binary reputations that are changed
	 * @return App IDs that need to be sync'ed
	 */
	private List<Integer> getAppIdsFor(List<BinaryReputation> binaryReputationList) {
		// One SHA-1 is collected per reputation, and repeats are kept, so the inventory query can
		// return the same app id more than once.
		List<String> sha1List = new ArrayList<String>();
		for (BinaryReputation binaryReputation : binaryReputationList) {
			sha1List.add(binaryReputation.getSha1());
		}
		List<Integer> appIdList = getInventoryManager().getAppIdsForSha1s(sha1List);
		// Several binaries can belong to one application, so the ids are reduced to a distinct
		// list before the status update.
		return getAppIdListWithNoDuplicates(appIdList);
	}

	/**
	 * Removing duplicates from App Id list
	 * 
	 * @param appIdList
	 *            - An App Id List that might have duplicates
	 * @return An App Id List with no duplicates
	 */
	private List<Integer> getAppIdListWithNoDuplicates(List<Integer> appIdList) {
		List<Integer> appIdListWithNoDuplicates = new ArrayList<Integer>();

		// The first occurrence of each id keeps its place and nulls are skipped, so for example
		// [5, null, 3, 5] becomes [5, 3]; each contains check scans the list, so the cost grows
		// with the square of the input size.
		for (Integer appId : appIdList) {
			if (appId != null && !appIdListWithNoDuplicates.contains(appId)) {
				appIdListWithNoDuplicates.add(appId);
			}
		}

		return appIdListWithNoDuplicates;
	}

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	public void setInventoryManager(InventoryManager inventoryManager) {
		this.inventoryManager = inventoryManager;
	}

	public InventoryApplicationManager getInventoryApplicationManager() {
		return inventoryApplicationManager;
	}

	public void setInventoryApplicationManager(InventoryApplicationManager inventoryApplicationManager) {
		this.inventoryApplicationManager = inventoryApplicationManager;
	}

	public ScorConnectionFactory getScorConnectionFactory() {
		return scorConnectionFactory;
	}

	public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {
		this.scorConnectionFactory = scorConnectionFactory;
	}
}
