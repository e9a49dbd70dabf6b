package com.zenrivio.scor.inventory;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.manager.InventoryManagerHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Inventory Diff Calculator Helper
 *
 */
public class InventoryDiffCalculator {

	
    private static final Logger logger = SCLogger.getLogger();

    /**
     * FULL inventories are diffed by SHA1. Every other type is treated as a delta and diffed by
     * binary path.
     */
    public static void calculateDiff(InventoryType inventoryType,boolean isCaseSensitive,
    		final List<InventoryItem> invItemsFromDb, final List<InventoryItem> invItemsFromXml,
    		List<InventoryItem> addList, List<InventoryItem> delList) {
    	
    	// The constant is on the left, so a null type falls to the delta branch instead of
    	// throwing.
    	if (InventoryType.FULL.equals(inventoryType)) {
        	calculateDiffForInventoryPull(invItemsFromDb, invItemsFromXml, addList, delList);
        } else {
        	calculateInventoryDiffForInventoryDelta(isCaseSensitive,invItemsFromDb,invItemsFromXml,addList,delList);
        }
    }

    /**
     * Method to calculate the difference between inventory items present in 
     * the database and inventory items sent from client in Inventory Delta.
     * 
     * Based on the comparison, 2 lists are populate:
     * <ul>
     * 		<li>tobeAdded. items from agent inventory that are not in DB or are newer than the DB ones.</li>
     * 		<li>tobeDeleted. items from db that are replaced by newer inventory items.</li>
     * </ul>
     * Items are matched by binary path, which is lower cased when the lookup is case insensitive.
     * @param invFromDbList
     * @param invFromXmlList
     * @param addList
     * @param delList
     */
    private static void calculateInventoryDiffForInventoryDelta(boolean isCaseSensitive,final List<InventoryItem> invFromDbList, 
            final List<InventoryItem> invFromXmlList,  
            List<InventoryItem> addList, List<InventoryItem> delList) {
    
          //Convert Db List to map with <path, Inventory> for easy manipulation.
          Map<String, InventoryItem> invFromDbMap = InventoryUtil.convertToMapByBinaryPath(invFromDbList, isCaseSensitive);

          //If inventory does not send any binary item info, evict all binaries from database.
          if (CommonUtilities.isNullOrEmpty(invFromXmlList)) {
              // In a delta, an empty agent payload evicts every stored binary rather than keeping
              // them.
              delList.addAll(invFromDbList); 
              return;
          }
 
          //Entries from Xml List (which is payload from Agent) without a DB match are added;
          //newer entries replace the matching DB entry.
          for(InventoryItem itemFromXml: invFromXmlList) {
              String binaryPathToMatch;
              if (isCaseSensitive) {
                binaryPathToMatch = itemFromXml.getBinaryPath();
              } else {
                // The key must be lowered the same way convertToMapByBinaryPath lowered the DB
                // keys, or case-insensitive lookups miss.
                binaryPathToMatch = itemFromXml.getBinaryPath().toLowerCase();
              }
              
              InventoryItem itemFromDB = invFromDbMap.get(binaryPathToMatch);
              if (itemFromDB == null) {
                     addList.add(itemFromXml);
                     logger.trace("calculateInventoryDiffForInventoryDelta: added into (tobeAdded +tobeModified) list: " + itemFromXml);
              } else {
                     // The same hash means the same content, so stored extension data and the
                     // addition time carry over, and a DB update is flagged only if the binary
                     // data differs.
                     if ((itemFromXml.getBinarySha1()).equalsIgnoreCase(itemFromDB.getBinarySha1())) {
                              InventoryManagerHelper.copyExtentionBinaryDataToInventoryItem(itemFromXml, itemFromDB.toInventoryBinary());
                              copyDatFromExistingInvItem(itemFromDB, itemFromXml);
                              itemFromXml.setBinaryToBeUpdated(InventoryUtil.isBinaryDataNeedsToBeUpdatedInDB(itemFromXml.toInventoryBinary(),
                                              itemFromDB.toInventoryBinary()));
                             }
                    // This runs even when the hashes differ. A newer XML item replaces the DB row
                    // whatever its content.
                    if (isItemFromXMLNewerThenExistinItemInDB(itemFromXml, itemFromDB)) { 
                              // The stored base name and path keep their original casing, so the
                              // replacement row matches the deleted one.
                              itemFromXml.setBinaryBaseName(itemFromDB.getBinaryBaseName());
                              itemFromXml.setBinaryPath(itemFromDB.getBinaryPath());
                              addList.add(itemFromXml);
                              logger.trace("calculateInventoryDiffForInventoryDelta: added into (tobeAdded +tobeModified) list: " + itemFromXml);
                              delList.add(itemFromDB);
                              logger.trace("calculateInventoryDiffForInventoryDelta: added into (tobeDeleted) list: " + itemFromDB);
                     }
                }
          }
     }
    
    /**
     * Checks whether item in the Inventory XML is newer then the one stored in database
     * by comparing the file inventory time.
     * @param itemFromXml
     * @param itemFromDB
     * @return
     */
    private static boolean isItemFromXMLNewerThenExistinItemInDB(
    		InventoryItem itemFromXml, InventoryItem itemFromDB) {
    	
    	// Binary records without an inventory time are always treated as older
    	if (itemFromDB.getFileInvTime() == null){
    		// A DB row with no inventory time always loses. getFileInvTime of the XML item must be
    		// non-null when the DB time is set, or before throws.
    		return true;
    	}
 
        return itemFromDB.getFileInvTime().before(itemFromXml.getFileInvTime());
    }

    /**
     * Carries only the first-seen addition time forward, and never overwrites it with null.
     */
    private static void copyDatFromExistingInvItem(InventoryItem invItemFromDB,
            InventoryItem itemFromXml) {
        if (invItemFromDB.getBinaryAdditionTime() != null) {
            itemFromXml.setBinaryAdditionTime(invItemFromDB.getBinaryAdditionTime());
        }
        
    }

	/**
     * Method to calculate the difference between inventory items present in 
     * the database and inventory items sent from client in Inventory Snapshot.
     * 
     * Based on the comparison, 2 lists are populate:
     * <ul>
     * 		<li>tobeAdded. items from agent inventory that are not in DB.</li>
     * 		<li>tobeDeleted. items from db that are not in inventory.</li>
     * </ul>
     * @param invFromDbList
     * @param invFromXmlList
     * @param addList
     * @param delList
     */
    private static void calculateDiffForInventoryPull(final List<InventoryItem> invFromDbList, 
            final List<InventoryItem> invFromXmlList,  
            List<InventoryItem> addList, List<InventoryItem> delList) {
        
        logger.debug("Calculating diff for Inventory Pull.");
        
        // A SHA1 may map to several DB rows, one per path. Rows are removed from these lists as
        // they are matched, so whatever remains is deleted.
        Map<String, List<InventoryItem>> invFromDbMap = InventoryUtil.convertToMapWithSha1Key(invFromDbList);
        
        //Matching items retrieved from DB using SHA1 as key are removed from the DB map.
        //Xml items without a match are new, so they are marked as tobeAdded.
        //Those from DB left in the map are deleted.
        for(InventoryItem itemFromXml: invFromXmlList) {
            // An unmatched hash marks a new binary.
            List<InventoryItem> itemsFromDbForMatchingSha1 = invFromDbMap.get(itemFromXml.getBinarySha1());
            if (itemsFromDbForMatchingSha1 == null) {
                addList.add(itemFromXml);
                logger.trace("CalculateDiffForInventoryPull: added into (tobeAdded +tobeModified) list: " + itemFromXml);
            } else {
                //There could be multiple inventory items with the same SHA1.
                InventoryItem invItemFromDbWithMatchingPath =  findInvItemWithMatchingPath(itemsFromDbForMatchingSha1, itemFromXml);
                if (invItemFromDbWithMatchingPath != null) {
                    copyDatFromExistingInvItem(invItemFromDbWithMatchingPath,itemFromXml);    
                }
           
                // The match uses InventoryItem.equals, which may differ from the path-based lookup
                // above.
                int index = itemsFromDbForMatchingSha1.indexOf(itemFromXml);
                
                if (index == -1) {
                    addList.add(itemFromXml);
                    logger.trace("CalculateDiffForInventoryPull: added into (tobeAdded +tobeModified) list: " + itemFromXml);
                } else {
                    InventoryItem itemFromDB = itemsFromDbForMatchingSha1.get(index);
                    
                    // The XML item brings an addition time that the DB row lacks, so it is
                    // re-added as an update, and the DB row stays in the map and is therefore also
                    // deleted.
                    if (itemFromXml.getBinaryAdditionTime() != null && itemFromDB.getBinaryAdditionTime() == null) {
                        //Update
                        addList.add(itemFromXml);
                    } else {
                        InventoryManagerHelper.copyExtentionBinaryDataToInventoryItem(itemFromXml, 
                                itemFromDB.toInventoryBinary());
                        itemFromXml.setBinaryToBeUpdated(InventoryUtil.isBinaryDataNeedsToBeUpdatedInDB(
                                itemFromXml.toInventoryBinary(), itemFromDB.toInventoryBinary()));
                        logger.trace("set binary id = " + itemFromDB.getBinaryId() + " and app id = " + itemFromDB.getAppId() +
                                " from db into inventory item = " + itemFromXml);
                        // Removing a matched row keeps it out of the delete list. Each DB row can
                        // be matched at most once.
                        itemsFromDbForMatchingSha1.remove(index);
                    }
                }
            }
        }
        
        logger.debug("CalculateDiffForInventoryPull: computed (tobeAdded + tobeModified) items list.");
        
        //In the end, remaining values in the DB Map, are those that were not in XML. Therefore add them into delete list.
        Collection<List<InventoryItem>> dbMapValues = invFromDbMap.values();
        // Everything left, including lists emptied by matching, goes into delList.
        Iterator<List<InventoryItem>> itr = dbMapValues.iterator();
        while(itr.hasNext()) {
            delList.addAll(itr.next());
        }

        logger.debug("CalculateDiffForInventoryPull: computed (tobeDeleted) items list.");
    }

    /**
     * Method to find the InventoryItem in a list which has the given path.
     * @param invItems
     * @param invItemInXml
     * @return
     */
    private static InventoryItem findInvItemWithMatchingPath(
            List<InventoryItem> invItems, InventoryItem invItemInXml) {
        // Null or empty candidates yield null, so the caller skips the copy.
        if (CommonUtilities.isNullOrEmpty(invItems)) {
            return null;
        }
        
        for (InventoryItem invItem: invItems) {
           // Both the hash and the path are compared without regard to case.
           if (invItem.getBinarySha1().equalsIgnoreCase(invItemInXml.getBinarySha1())){
               if (invItem.getBinaryPath().equalsIgnoreCase(invItemInXml.getBinaryPath())) {
                   return invItem;
               }
           }
        }
        
        return null;
    }
}
