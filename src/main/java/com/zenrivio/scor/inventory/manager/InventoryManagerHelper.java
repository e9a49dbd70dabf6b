/*
 * Links inventory items and binaries from incoming data to records already stored, in two passes
 * around insertion. The database-matching methods copy stored ids, app ids, trust data and
 * first-seen details onto each item. They put anything unmatched into caller-supplied maps or
 * collections for insertion. The newly-added methods then read ids from the same objects collected
 * in those maps, so they must run after insertion has given those objects their ids.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.db.model.BinaryPath;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.ui.vo.InventoryBinaryKeyVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class InventoryManagerHelper {
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Matches each binary's derived application against appsWithAppId by equals, takes the first
	 * match that indexOf finds, and copies that app's id and hidden flag onto the binary.
	 * Unmatched binaries keep their current app id. Their apps are gathered only when a target
	 * collection is given, and a List target can receive the same app more than once.
	 */
	public static void addAppIdToBinary(List<InventoryApplication> appsWithAppId,
			Collection<InventoryBinary> binariesToBeInserted, Collection<InventoryApplication> appsFromBinariesWithoutAppId) {
		
		for (InventoryBinary binary : binariesToBeInserted) {
			InventoryApplication app = binary.toInventoryApp();
			int index = appsWithAppId.indexOf(app);
			if (index < 0) {
				// collect the apps of binaries which have no appid
				if(appsFromBinariesWithoutAppId != null ) {
					appsFromBinariesWithoutAppId.add(app);
				}
				continue;
			}
			InventoryApplication appWithAppId = appsWithAppId.get(index);
			binary.setAppId(appWithAppId.getId());	
			binary.setHidden(appWithAppId.getHidden());
		}

	}
	
	/**
	 * Looks up each item's stored binary by SHA-1 and base name. An unmatched item goes into
	 * binariesToBeInserted under that key, so of two items with the same key only the later item's
	 * binary stays. For a matched item, toInventoryBinary is called again after the copy, so the
	 * update check compares the stored binary with the item as it stands once the stored ids and
	 * trust data are applied.
	 */
	public static void addBinaryIdToInventoryItemFromDatabaseBinary(Map<InventoryBinaryKeyVO, InventoryBinary> mapOfBinariesFromDB, Collection<InventoryItem> invItems, 
			Map<InventoryBinaryKeyVO, InventoryBinary> binariesToBeInserted) {
		logger.debug("inside addBinaryIdToInventoryItemFromDatabaseBinary");
		for (InventoryItem item :invItems) {
			InventoryBinary binary = item.toInventoryBinary();
			InventoryBinaryKeyVO binaryKey = new InventoryBinaryKeyVO(binary.getBinarySHA1(), binary.getBinaryBaseName());
			InventoryBinary binaryFromDB = mapOfBinariesFromDB.get(binaryKey);
			if(null == binaryFromDB) {
				// the binary is not present in the DB, collect it for insertion
				binariesToBeInserted.put(binaryKey, binary);
				continue;
			}
			//copy the extended binary and app table data to the item
			copyExtentionBinaryDataToInventoryItem(item, binaryFromDB);
			// Check for fields in inventory binary that are present in DB but needs to be updated
			item.setBinaryToBeUpdated(InventoryUtil.isBinaryDataNeedsToBeUpdatedInDB(item.toInventoryBinary(), binaryFromDB));
			
			// Keeps the earliest sighting: when the stored time is earlier than the item's, the
			// item takes the stored time and host together. An equal or later stored time, or
			// none, leaves the item's own values.
			if (null != binaryFromDB.getFirstSeenTime() &&
					(binaryFromDB.getFirstSeenTime().before(item.getFirstSeenTime()))) {
				// if DB has first seen date earlier then the one from from binary data in XML then use that. 
				item.setFirstSeenTime(binaryFromDB.getFirstSeenTime());
				item.setFirstSeenHost(binaryFromDB.getFirstSeenHost());
			}		
			
			logger.trace("set binary id = "+binaryFromDB.getId() + " and app id = "+binaryFromDB.getAppId() +" from db into inventory item = "+item);
		}
	}
	
	/**
	 * Returns without change if either argument is null. Otherwise it overwrites the item's ids,
	 * cloud score, trust level, classification, installer, system-file and hidden flags, and sets
	 * the custom trust level from the stored effective level.
	 */
	public static void copyExtentionBinaryDataToInventoryItem(InventoryItem inventoryItem, InventoryBinary binaryFromDB){
		if(null==inventoryItem || null==binaryFromDB){
			return;
		}

		inventoryItem.setBinaryId(binaryFromDB.getId());
		inventoryItem.setAppId(binaryFromDB.getAppId());
		inventoryItem.setBinaryCloudTrustScore(binaryFromDB.getGtiScoreMapped());
		inventoryItem.setBinaryCloudTrustLevel(binaryFromDB.getGtiTrustLevel());
		inventoryItem.setBinaryCloudClassification(binaryFromDB.getGtiClassification());
		inventoryItem.setBinaryCustomTrustLevel(binaryFromDB.getEffectiveLevel());
		inventoryItem.setCloudIsInstaller(binaryFromDB.getGtiIsInstaller());
		inventoryItem.setCloudIsSystemFile(binaryFromDB.getGtiIsSystemFile());
		inventoryItem.setHidden(binaryFromDB.getHidden());
	}	
	
	/**
	 * Looks up each item's path text in the stored path-to-id map. Missing paths become new
	 * BinaryPath objects keyed by their own path value, so repeated paths collapse to one entry.
	 * Matched items get the stored id.
	 */
	public static void addBinaryPathIdToInventoryItemFromDatabase(Map<String, Integer> mapOfBinaryPathsFromDB, List<InventoryItem> invItemsFromXml, 
			Map<String, BinaryPath> pathsToBeInserted) {
		logger.debug("inside addBinaryPathIdToInventoryItemFromDatabase");
		for (InventoryItem xmlInvItem :invItemsFromXml) {
			Integer binaryPathId = mapOfBinaryPathsFromDB.get(xmlInvItem.getBinaryPath());
			if(binaryPathId == null ) {
				// the path is not present in the DB, collect it for insertion
				BinaryPath path = new BinaryPath(xmlInvItem.getBinaryPath());
				pathsToBeInserted.put(path.getBinaryPath(), path);
				continue;
			}
			xmlInvItem.setBinaryPathId(binaryPathId);
		}
	}
	
	/**
	 * Set the binary id and app id of the items from the newly inserted binaries
	 * @param newlyInsertedBinariesMap
	 * @param invItemsFromXml
	 */
	public static void addBinaryIdToInventoryItemFromNewlyAddedBinaries(Map<InventoryBinaryKeyVO, InventoryBinary> newlyInsertedBinariesMap,
			List<InventoryItem> invItemsFromXml) {
		logger.debug("inside addBinaryIdToInventoryItemFromNewlyAddedBinaries");
		for (InventoryItem xmlInvItem :invItemsFromXml) {
			InventoryBinaryKeyVO  binaryKey = new InventoryBinaryKeyVO(xmlInvItem.getBinarySha1(), xmlInvItem.getBinaryBaseName());
			InventoryBinary matchingNewlyInsertedBinary = newlyInsertedBinariesMap.get(binaryKey);
			// Items without a match, such as those already resolved from stored binaries, are left
			// unchanged.
			if(matchingNewlyInsertedBinary != null) {
				xmlInvItem.setBinaryId(matchingNewlyInsertedBinary.getId());
				xmlInvItem.setAppId(matchingNewlyInsertedBinary.getAppId());
				
				logger.trace("set binary id = "+matchingNewlyInsertedBinary.getId() + " and app id = "+matchingNewlyInsertedBinary.getAppId() +" from newly inserted binary into inventory item = "+xmlInvItem);
			}					
				
		}
	}
	
	/**
	 * Repeated paths share one BinaryPath object in the map, so every item with the same path text
	 * receives the id that object holds when this runs.
	 */
	public static void addBinaryPathIdToInventoryItemFromNewlyAddedBinaryPaths(Map<String, BinaryPath> pathsToBeInserted,
			List<InventoryItem> invItemsFromXml) {
		logger.debug("inside addBinaryPathIdToInventoryItemFromDatabase");
		for (InventoryItem xmlInvItem :invItemsFromXml) {
			BinaryPath binaryPath= pathsToBeInserted.get(xmlInvItem.getBinaryPath());
			if(binaryPath!=null){
				xmlInvItem.setBinaryPathId(binaryPath.getId());
			}
			
		}

	}

}
