/*
 * Turns one agent's staged data channel chunks into inventory data. Chunks are grouped by
 * transaction id, and a transaction is dropped when its chunk count differs from its declared
 * total. Each remaining transaction's chunks are sorted, assembled into an XML stream and parsed
 * into an InventoryProcessingDataVO. From those results the latest non-diff (full) transaction is
 * picked, only diffs detected no earlier than it are kept, and those diffs are merged into a
 * single diff. The staging DAO supplies completed chunks and deletes processed rows by id and
 * partition.
 */
package com.zenrivio.scor.inventory;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelDAO;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelIdentityDAO;
import com.zenrivio.scor.datachannel.util.DataChannelChunksAssembler;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.xml.InventoryXmlParser;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Provides methods to process inventory pull requests.
 * 
 */
public class InventoryPullInternalTaskHelper {
	private static final Logger logger = Logger.getLogger(InventoryPullInternalTaskHelper.class);

	/**
	 * Read by getCompletedChunksForSystem and deleteProcessedItems, so it must be set before
	 * either is called or they throw a NullPointerException.
	 */
	private StagingDataChannelDAO stagingDataChannelDao;
	private StagingDataChannelIdentityDAO stagingDataChannelIdentityDao;
	private ConfigLoader configLoader;

	/** 
	 *  get the inventory diffs having those detected UTC's later then the latest pull
	 * @param mostRecentfullInvVO
	 * @param inventoryProcessingDataVOs
	 * @return List<InventoryProcessingDataVO>
	 */
	public List<InventoryProcessingDataVO> getInvDiffsLaterThanLatestPull(
			InventoryProcessingDataVO mostRecentfullInvVO,
			List<InventoryProcessingDataVO> inventoryProcessingDataVOs) {

		//if there are no pulls then all diffs need to be considered
		if(mostRecentfullInvVO==null)
		{
			// The input list itself is returned unfiltered, so entries with empty items and full
			// transactions stay in it when there is no pull.
			return inventoryProcessingDataVOs;
		}
		
		List<InventoryProcessingDataVO> inventoryDiffVOs = new ArrayList<InventoryProcessingDataVO>();
		
        for(InventoryProcessingDataVO inventoryProcessingDataVO: inventoryProcessingDataVOs)
        {
        	// An empty transaction carries nothing to apply, so it is skipped before its type or
        	// timestamp is read.
        	if(CommonUtilities.isNullOrEmpty(inventoryProcessingDataVO.getInvItems()))
        	{
        		logger.debug("Empty transaction found for agentGuid: "+inventoryProcessingDataVO.getAgentGuid()+", transactionId: "+inventoryProcessingDataVO.getTransactionId()+" detectedUtc: "+inventoryProcessingDataVO.getDetectedUTC());
        		continue;
        	}
        	
        	// Types are compared by their string values without regard to case; entries whose
        	// value is not "diff" are left out of the result.
        	if(InventoryType.DIFF.getValue().equalsIgnoreCase(inventoryProcessingDataVO.getInventoryType().getValue()))
        	{
        		// The comparison is strict, so a diff detected at the same instant as the pull is
        		// kept. With the pull at 1000 ms, a diff at 1000 is added and a diff at 999 is
        		// skipped.
        		if(mostRecentfullInvVO.getDetectedUTC().getTime() > inventoryProcessingDataVO.getDetectedUTC().getTime()){
    		    	logger.trace("Igonoring diff older then inventory pull diff details agent-guid: "+inventoryProcessingDataVO.getAgentGuid() +", transactionId: "+inventoryProcessingDataVO.getTransactionId()+" detectedUtc: "+inventoryProcessingDataVO.getDetectedUTC() +" , detectedUtc for pull:"+mostRecentfullInvVO.getDetectedUTC());
    		    	continue;
        		}
        		
        		inventoryDiffVOs.add(inventoryProcessingDataVO);
        	}
        }
        
		return inventoryDiffVOs;
	}

	/**
	 * parse and construct the InventoryProcessingDataVO List
	 * @param agentGuid
	 * @param txnIdDataChannelParamsMap
	 * @return List<InventoryProcessingDataVO>
	 * @throws Exception
	 */
	public List<InventoryProcessingDataVO> parseAndConvertToInventoryProcessingDataVO(String agentGuid, Map<String, List<DataChannelParam>> txnIdDataChannelParamsMap) throws Exception {
		List<InventoryProcessingDataVO> inventoryProcessingDataVOs = new ArrayList<InventoryProcessingDataVO>();
        // Each entry is one transaction, and failures are handled per entry so one bad transaction
        // does not stop the others.
        for (Entry<String, List<DataChannelParam>> dataChannelParamEntry : txnIdDataChannelParamsMap
                .entrySet()) {
			String txnId = dataChannelParamEntry.getKey();
            List<DataChannelParam> dataChannelParams = dataChannelParamEntry
                    .getValue();

            if (CommonUtilities.isNullOrEmpty(dataChannelParams)) {
                logger.debug("No inventory items found for agent guid "
                        + agentGuid + " and transactionId" + txnId);
                continue;
            }
            
            InventoryProcessingDataVO invItem = null;
            try {
				// The callee sorts and then clears the passed list in place, so the lists inside
				// the caller's map are empty after this call.
				invItem = getInvItemsFromDataChannelItems(
						agentGuid, dataChannelParams);
				dataChannelParams = null;
            } catch (Exception exception) {
                // The exception is logged and swallowed; invItem stays null and the transaction is
                // skipped by the check below.
                logger.error("Parsing failed for inventory items with "
                        + agentGuid + " for transaction id " + txnId, exception);
            }
            
            if (invItem == null) {
                logger.debug("Parsing failed for inventory items with "
                        + agentGuid + " for transaction id " + txnId);
                continue;
            }
            
            inventoryProcessingDataVOs.add(invItem);
        }

		// Result order follows the iteration order of the given map.
		return inventoryProcessingDataVOs;
	}

	/** get the latest full inventory transaction
	 * @param agentGuid
	 * @param inventoryProcessingDataVOs
	 * @return InventoryProcessingDataVO
	 */
	public InventoryProcessingDataVO getMostRecentFullInventoryTransaction(String agentGuid, List<InventoryProcessingDataVO> inventoryProcessingDataVOs) {
		Timestamp latestInvDetUTC = null;
		List<InventoryItem> latestInvItems = null;
		InventoryProcessingDataVO mostRecentInvPullDataVO = null;
		String latestTransactionId = null;
		List<String> discardedOldTransactionIds = new ArrayList<String>();
		Map<String,Certificate> certificateHashToCertificate = null;
		
        for(InventoryProcessingDataVO inventoryProcessingDataVO: inventoryProcessingDataVOs)
        {
        	List<InventoryItem> invItems =  inventoryProcessingDataVO.getInvItems();
        	if(CommonUtilities.isNullOrEmpty(invItems))
        	{
        		continue;
        	}
        	
        	// Only non-diff entries with a strictly later detectedUTC replace the current choice,
        	// so on equal timestamps the first one seen wins. For full transactions A at 1000, B
        	// at 2000 and C at 2000, B is chosen.
        	if(!InventoryType.DIFF.getValue().equalsIgnoreCase(inventoryProcessingDataVO.getInventoryType().getValue()) &&
        	   (latestInvDetUTC==null || latestInvDetUTC.getTime() < inventoryProcessingDataVO.getDetectedUTC().getTime()))
        	{
        		latestInvDetUTC = inventoryProcessingDataVO.getDetectedUTC();
        		latestInvItems = invItems;
        		// The previously chosen id is recorded here, so the first entry is always null.
        		// Older full transactions that come after the winner in the list are never
        		// recorded.
        		discardedOldTransactionIds.add(latestTransactionId);
        		latestTransactionId = inventoryProcessingDataVO.getTransactionId();
        		certificateHashToCertificate = inventoryProcessingDataVO.getCertificateHashToCertificate();
            }
        }
        
        // When no non-empty full transaction was found, null is returned, which
        // getInvDiffsLaterThanLatestPull treats as "keep every diff".
        if(CommonUtilities.isNotEmpty(latestInvItems))
        {
    		logger.trace("Discarding older full inventory for agentguid: "+ agentGuid +" corresponding to transaction ids: "+ discardedOldTransactionIds +
    						 " Found latest inventory corresponding to transaction id: " + latestTransactionId +"detectedUTC: "+latestInvDetUTC);
    		// A fresh object is built from the chosen fields only; agentGuid is not copied onto
    		// it.
    		mostRecentInvPullDataVO = new InventoryProcessingDataVO();
    		mostRecentInvPullDataVO.setDetectedUTC(latestInvDetUTC);
    		mostRecentInvPullDataVO.setInvItems(latestInvItems);
    		mostRecentInvPullDataVO.setTransactionId(latestTransactionId);
    		mostRecentInvPullDataVO.setInventoryType(InventoryType.FULL);
    		mostRecentInvPullDataVO.setCertificateHashToCertificate(certificateHashToCertificate);
        }
        
		return mostRecentInvPullDataVO;
	}
	

	/**
	 * 
	 * @param agentGuid
	 * @param dcParamList
	 * constructs inventory processing data from data channel
	 * @throws Exception 
	 */
	private InventoryProcessingDataVO getInvItemsFromDataChannelItems(
			String agentGuid, List<DataChannelParam> dcParamList) throws Exception {
		if (CommonUtilities.isNullOrEmpty(dcParamList)) {
			logger.debug("No data channel items to process.");
			return null;
		}

		// Sorting happens in place with SeqNumComparator before assembly. The first element after
		// sorting supplies detectedUTC and the transaction id for the whole transaction.
		Collections.sort(dcParamList, new SeqNumComparator());
		DataChannelParam dcParamListFirstItem = dcParamList.get(0);
		Timestamp detectedUTC = dcParamListFirstItem.getDetectedUTC();
		ByteArrayInputStream xmlStream = DataChannelChunksAssembler.assembleChunks(dcParamList);
		
		// The chunk data is now held by the assembled stream, so the list is no longer needed.
		dcParamList.clear();
		logger.debug("Data Channel param data cleared from lists, as it is converted to Byte Stream");
		
		Document doc = InventoryXmlParser.getInventoryDOM(xmlStream, agentGuid,
				detectedUTC);
		// Dropping the stream reference lets the raw XML bytes be reclaimed once the DOM exists.
		xmlStream = null;

		InventoryProcessingDataVO inventoryProcessingDataVO = InventoryXmlParser.parse(doc, agentGuid, detectedUTC);

		// A null from parse is passed back unchanged, and
		// parseAndConvertToInventoryProcessingDataVO skips that transaction.
		if(inventoryProcessingDataVO!=null){
			inventoryProcessingDataVO.setTransactionId(dcParamListFirstItem.getTransId());
			inventoryProcessingDataVO.setAgentGuid(agentGuid);
		}
		
		return inventoryProcessingDataVO;
	}

	/**
	 * 
	 * @param invChunks
	 * gets the transaction id –> datachannel items mapping
	 */
	public Map<String, List<DataChannelParam>> getTxnIdDataChannelItemsMap(
			List<DataChannelParam> invChunks) {
		// Chunks are grouped per transaction in input order, and a null transaction id becomes an
		// ordinary key of the HashMap.
		Map<String, List<DataChannelParam>> transactionMap = new HashMap<String, List<DataChannelParam>>();

		for (DataChannelParam dcParam : invChunks) {
			String transactionId = dcParam.getTransId();
			List<DataChannelParam> dcParamList = transactionMap
					.get(transactionId);
			if (dcParamList == null) {
				dcParamList = new ArrayList<DataChannelParam>();
				transactionMap.put(transactionId, dcParamList);
			}
			dcParamList.add(dcParam);
		}

		return transactionMap;
	}


	/**
	 * Ids are collected in input order without removing duplicates, for use with
	 * deleteProcessedItems.
	 */
	public List<Integer> getDataChannelIdsToBeDeleted(
			List<DataChannelParam> dataChannelParams) {
		List<Integer> dataChannelIdsToBeDelted = new ArrayList<Integer>();
		for (DataChannelParam dcParam : dataChannelParams) {
			dataChannelIdsToBeDelted.add(dcParam.getId());
		}
		return dataChannelIdsToBeDelted;
	}

	public StagingDataChannelDAO getStagingDataChannelDao() {
		return stagingDataChannelDao;
	}

	public void setStagingDataChannelDao(
			StagingDataChannelDAO stagingDataChannelDao) {
		this.stagingDataChannelDao = stagingDataChannelDao;
	}

	public StagingDataChannelIdentityDAO getStagingDataChannelIdentityDao() {
		return stagingDataChannelIdentityDao;
	}

	public void setStagingDataChannelIdentityDao(
			StagingDataChannelIdentityDAO stagingDataChannelIdentityDao) {
		this.stagingDataChannelIdentityDao = stagingDataChannelIdentityDao;
	}

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	public void deleteProcessedItems(List<Integer> dataChannelIdsToBeDeleted,
			Integer partitionId) {
		// Deletion is delegated to the staging DAO together with the partition id.
		stagingDataChannelDao.deleteByIds(dataChannelIdsToBeDeleted, partitionId);

	}

	/**
	 * 
	 * @param agentguid
	 * @param maxNoOfChunksPerHost 
	 * @param partitionId
	 * @return List<DataChannelParam>
	 */
	public List<DataChannelParam> getCompletedChunksForSystem(String agentguid, String dataType,int maxNoOfChunksPerHost,
			int partitionId) {
		// The lookup goes through the getter, so it fails if the staging DAO was never set.
		return getStagingDataChannelDao().getTopNCompletedChunksForAgentGuid(
				agentguid, dataType, maxNoOfChunksPerHost, partitionId);
	}

	public List<String> getIncompleteTxnIds(
			Map<String, List<DataChannelParam>> txnIdDataChannelParamsMap) {
		List<String> txnIdsToBeDeleted = new ArrayList<String>();

		for (Entry<String, List<DataChannelParam>> entry : txnIdDataChannelParamsMap
				.entrySet()) {
			List<DataChannelParam> dcParamList = entry.getValue();
			// A transaction with no chunks is counted as incomplete.
			if (CommonUtilities.isNullOrEmpty(dcParamList)) {
				txnIdsToBeDeleted.add(entry.getKey());
			} else {
				// A transaction is complete only when the largest declared totalChunks equals the
				// number of chunks received. Three chunks each declaring 4 give 4 != 3, so the
				// transaction is incomplete.
				int totalChunksMaxValue = 0;
				for (DataChannelParam dcParam : dcParamList) {
					int totalChunks = dcParam.getTotalChunks();
					if (totalChunks > totalChunksMaxValue) {
						totalChunksMaxValue = totalChunks;
					}
				}

				if (totalChunksMaxValue != dcParamList.size()) {
					txnIdsToBeDeleted.add(entry.getKey());
				}
			}
		}

		return txnIdsToBeDeleted;
	}

	public void removeIncompleteTransactions(
			Map<String, List<DataChannelParam>> txnIdDataChannelParamsMap) {
		// Ids are gathered first and removed afterwards, because removing keys while iterating the
		// entry set would throw ConcurrentModificationException.
		List<String> txnIdsToBeDeleted = getIncompleteTxnIds(txnIdDataChannelParamsMap);

		for (String txnIdToBeDeleted : txnIdsToBeDeleted) {
			txnIdDataChannelParamsMap.remove(txnIdToBeDeleted);
			logger.debug("Removing incomplete transaction "
					+ txnIdToBeDeleted);
		}
	}

	/** combining all the diffs into a single diff to process
	 * @param inventoryDiffVOs
	 * @return InventoryProcessingDataVO
	 */
	public InventoryProcessingDataVO combineAllDiffs(
			List<InventoryProcessingDataVO> inventoryDiffVOs) { 
		Timestamp latestInvDiffDetUTC = null; 
		List<InventoryItem> invDiffs = new ArrayList<InventoryItem>();
		List<String> transactionIdsForInvdiffs = new ArrayList<String>(); 
		Map<String,Certificate> certificateHashToCertificateCombined= new HashMap<String,Certificate>();
		
		if(CommonUtilities.isNotEmpty(inventoryDiffVOs))
		{
			for(InventoryProcessingDataVO inventoryDiffVO: inventoryDiffVOs)
			{
				if(CommonUtilities.isNullOrEmpty(inventoryDiffVO.getInvItems()))
				{
					continue;
				}
				
				// The combined diff takes the latest detectedUTC among the non-empty diffs.
				if(latestInvDiffDetUTC==null || latestInvDiffDetUTC.getTime() < inventoryDiffVO.getDetectedUTC().getTime())
				{
					latestInvDiffDetUTC = inventoryDiffVO.getDetectedUTC();
				}
				
				// Items are concatenated in list order without removing duplicates.
				invDiffs.addAll(inventoryDiffVO.getInvItems());
				// When two diffs share a certificate hash, the later one in the list overwrites
				// the earlier.
				certificateHashToCertificateCombined.putAll(inventoryDiffVO.getCertificateHashToCertificate());
				transactionIdsForInvdiffs.add(inventoryDiffVO.getTransactionId());
			}
			
			// The agent guid is read from the first list element, even if that element was skipped
			// for being empty.
			logger.trace("Inv diffs combined for agentguid: "+ inventoryDiffVOs.get(0).getAgentGuid() +" corresponding to transaction ids: "+ transactionIdsForInvdiffs);
		}
		// Never returns null; for a null or empty input the result has a null timestamp and empty
		// item and certificate collections.
		InventoryProcessingDataVO combinedInvDifVO = new InventoryProcessingDataVO(	latestInvDiffDetUTC, invDiffs, InventoryType.DIFF,certificateHashToCertificateCombined);
		return combinedInvDifVO;
	}

}
