/*
 * Declares data access for inventory binaries, typed on InventoryBinary through CommonBaseDAO.
 * Reads pick binaries by InvCriteria, by binary id or id list, by SHA1, SHA256, MD5 or repId, or
 * by composite InventoryBinaryKeyVO keys. Feedback items are read in pages forward from a starting
 * binary id. Writes insert and update in batches, set hidden state per app or per id list, and
 * change trust level by SHA1. Several reads return narrower types: cleanup items, base infos,
 * embedded applications and availability summaries.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.cloud.feedback.BinaryAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.model.FeedbackInventoryItem;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryCleanupItem;
import com.zenrivio.scor.inventory.db.model.InventoryEmbeddedApplication;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;
import com.zenrivio.scor.inventory.ui.vo.InventoryBinaryKeyVO;
import com.zenrivio.scor.reputation.vo.InventoryBinaryMigrationVO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface InventoryBinaryDAO extends CommonBaseDAO<InventoryBinary> {

	public List<InventoryBinaryCleanupItem> getDeletableBinaries();

	public List<InventoryBinary> getBinariesForAppId(InvCriteria invCriteria);

	/**
	 * getBinaryCountForAppId further down takes a bare Integer app id instead of InvCriteria; the
	 * two names differ by one letter.
	 */
	public int getBinariesCountForAppId(InvCriteria invCriteria);

	public void addBatch(List<InventoryBinary> inventoryBinaries);

	public InventoryBinary getBinaryDetailsForBinaryId(int binaryUid);

	public int getBinaryCountForAppId(Integer appId);

	public List<InventoryBinary> getBinaries(InvCriteria invCriteria);

	public void updateBatch(List<InventoryBinary> binaries);

	public InventoryBinary getTopBinaryForSha1(String sha1);

	public int getBinariesCount(InvCriteria invCriteria);

	public List<InventoryBinary> getBinariesForBinaryIds(List<Integer> binaryIds);

	/**
	 * Paged read: rows start at binary id fromBinaryId and the batch size caps rows per call.
	 */
	public List<FeedbackInventoryItem> getFeedbackInventoryItems(final int fromBinaryId, final int batchSize);

	public List<Integer> getAllBinaryUIDs(InvCriteria invCriteria);

	/**
	 * Takes the same paging parameters as getFeedbackInventoryItems.
	 */
	public List<FeedbackInventoryItem> getFeedbackInventoryItemsWithoutHostCount(final int fromBinaryId,
			final int batchSize);

	public int getNumberOfBinariesInInventory();

	public boolean isInventoryEmpty();

	public List<BinaryAvailabilityVO> getBinaryAvailabilityByType();

	/**
	 * These three methods work with SHA1 string lists: binary ids map to SHA1s, SHA1s take a new
	 * etl value, and SHA1s map to app ids.
	 */
	public List<String> getUniqueSha1sForBinaryIds(final List<Integer> binaryIds);

	public int updateETLForSha1s(final List<String> binarySha1s, final int etl);

	public List<Integer> getAppIdsForSha1s(final List<String> binarySha1s);

	public String getAppNameForMd5(String md5);

	/**
	 * Keys absent from the result had no matching binary; the single-argument form reads without
	 * the NOLOCK hint.
	 */
	public Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(Set<InventoryBinaryKeyVO> binaryKeys);

	public Map<InventoryBinaryKeyVO, InventoryBinary> getBinariesForBinaryKeys(Set<InventoryBinaryKeyVO> binaryKeys,
			boolean withNoLock);

	/**
	 * InventoryBinaryBaseInfo is not imported, so it belongs to this package.
	 */
	public List<InventoryBinaryBaseInfo> getBinaryBaseInfos(List<Integer> binaryIds);

	public List<InventoryEmbeddedApplication> getEmbeddedApplicationsFor(int appIdOfDisplayedApp);

	public void showHideBinariesFor(final int appId, final boolean hide);

	public void showHideBinariesById(final List<Integer> binaryIdsForApp, final boolean hide);

	public void updateAppIdsAndChangedData(final List<InventoryBinary> invBinariesToBeSaved);

	public void updateMigrationVOBatch(final List<InventoryBinaryMigrationVO> updateableBinaries);

	public boolean doesBinaryExistForRepId(Integer repId);

	public InventoryBinary getTopBinaryForSha256(String binarySha256);

}
