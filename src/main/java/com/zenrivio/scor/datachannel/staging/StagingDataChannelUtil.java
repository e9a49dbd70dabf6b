/*
 * Static helpers that build in-memory staging data channel lookups and pull fields out of mapping
 * and param lists. Bucket setup fills caller-supplied maps in place for ids 1 through
 * numberOfBuckets, and gives each bucket the same number as its id and its partition. For example,
 * bucket 3 is named "bucket_3" and sits in partition 3, and partition 3 maps back to bucket 3. The
 * list helpers keep input order and duplicates, and return an empty collection for null or empty
 * input.
 */
package com.zenrivio.scor.datachannel.staging;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.db.model.DataChannelTransactionVO;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelBucket;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;
import com.zenrivio.scor.exception.ScorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StagingDataChannelUtil {

	/**
	 * Populate the bucket Id to Staging Data Channel bucket mapping with
	 * in-memory default values
	 * 
	 * @param stagingDcBucketIdToBucketMapping
	 * @param numberOfBuckets
	 * @throws ScorException
	 */
	public static void populateStagingDCBucketIdToBucketMapping(Map<Integer, StagingDataChannelBucket> stagingDcBucketIdToBucketMapping, int numberOfBuckets) {
		// Only a null map is rejected. A zero or negative numberOfBuckets skips the loop and
		// leaves the map unchanged, and existing entries with keys 1..numberOfBuckets are
		// overwritten.
		if (stagingDcBucketIdToBucketMapping == null) {
			throw new ScorException("stagingDcBucketId To Bucket Mapping is null, cannot populate mappings.");
		}
		for (int count = 1; count <= numberOfBuckets; count++) {
			StagingDataChannelBucket bucket = new StagingDataChannelBucket();
			bucket.setBucketId(count);
			// The name is the "bucket_" prefix plus the id, so count 2 yields "bucket_2".
			bucket.setBucketName(StagingDataChannelConstants.BUCKET_ + bucket.getBucketId());
			bucket.setPartitionId(count);
			stagingDcBucketIdToBucketMapping.put(count, bucket);
		}
	}
	
	/**
	 * 
	 * Populate the AgentGuidToDC with agentGUID and DC mapping list.
	 * 
	 * @param agentGuidToDCMapping
	 *            to be filled with agentGUID and DC mapping.
	 * @param stagingDataChannelMappings
	 *            list of StagingDataChannelMapping
	 */
	public static void populateAgentGuidToDCMapping(Map<String, StagingDataChannelMapping> agentGuidToDCMapping, List<StagingDataChannelMapping> stagingDataChannelMappings) {

		// The map is keyed by agent GUID, so when two mappings share a GUID the later one in list
		// order replaces the earlier.
		for (StagingDataChannelMapping stagingDataChannelMapping : stagingDataChannelMappings) {
			agentGuidToDCMapping.put(stagingDataChannelMapping.getAgentGuid(), stagingDataChannelMapping);
		}

	}
	
	/**
	 * Populate the partition Id to bucket Id to mapping with in-memory default
	 * values
	 * 
	 * @param stagingDcPartitionIdToBucketIdMapping
	 * @param numberOfBuckets
	 * @throws ScorException
	 */
	public static void populateStagingDCPartitionIdToBucketIdMapping(Map<Integer, Integer> stagingDcPartitionIdToBucketIdMapping, int numberOfBuckets) {
		// Populate bucket related mappings
		if (stagingDcPartitionIdToBucketIdMapping == null) {
			throw new ScorException("partitionIdToBucketIdMapping is null, cannot populate mappings.");
		}
		// Identity mapping: partition n maps to bucket n, matching the partitionId that the bucket
		// populator sets on bucket n.
		for (int count = 1; count <= numberOfBuckets; count++) {
			stagingDcPartitionIdToBucketIdMapping.put(count, count);
		}
	}
	
	/**
	 * One GUID per mapping, in list order, with duplicates kept.
	 */
	public static List<String> getAgentGUIDsFrom(List<StagingDataChannelMapping> stagingDataChannelMappings) {
		List<String> agentGUIDs = new ArrayList<String>();
		if (CommonUtilities.isNullOrEmpty(stagingDataChannelMappings)) {
			return agentGUIDs;
		}
		for (StagingDataChannelMapping stagingDataChannelMapping : stagingDataChannelMappings) {
			agentGUIDs.add(stagingDataChannelMapping.getAgentGuid());
		}

		return agentGUIDs;
	}
	
	/**
	 * Collects each param's id in list order, without de-duplication.
	 */
	public static List<Integer> getIdsFrom(List<DataChannelParam> dataChannelParams) {
	    List<Integer> ids = new ArrayList<Integer>();
	    if (CommonUtilities.isNullOrEmpty(dataChannelParams)) {
	        return ids;
	    }
	    for (DataChannelParam dataChannelParam : dataChannelParams) {
	        ids.add(dataChannelParam.getId());
	    }

	    return ids;
	}
	
	/**
	 * Machine names are collected in list order. A machine that appears on several params appears
	 * that many times.
	 */
	public static List<String> getSystemNamesFrom(List<DataChannelParam> dataChannelParams) {
	    List<String> systems = new ArrayList<String>();
	    if (CommonUtilities.isNullOrEmpty(dataChannelParams)) {
	        return systems;
	    }
	    for (DataChannelParam dataChannelParam : dataChannelParams) {
	        systems.add(dataChannelParam.getMachineName());
	    }

	    return systems;
	}


	public static List<String> getSystemNamesWithLargeChunkCountFrom(List<DataChannelParam> dataChannelParams, int chunkCountLimit) {
	    List<String> systems = new ArrayList<String>();
	    if (CommonUtilities.isNullOrEmpty(dataChannelParams)) {
	        return systems;
	    }
	    for (DataChannelParam dataChannelParam : dataChannelParams) {
	        // The comparison is strict: with a limit of 10, a param with exactly 10 chunks is left
	        // out and one with 11 is included.
	        if (dataChannelParam.getTotalChunks() > chunkCountLimit) {
	            systems.add(dataChannelParam.getMachineName());
	        }
	    }

	    return systems;
	}


	/**
	 * Get distinct transactions from the list of DataChannelParams
	 * 
	 * @param dataChannelParams
	 * @return distinct transactions identified by event type, agent GUID and transaction Id
	 */
	public static Set<DataChannelTransactionVO> getDistinctTransactionsFrom(List<DataChannelParam> dataChannelParams) {
	    // Duplicates collapse according to DataChannelTransactionVO's equals and hashCode. The
	    // HashSet gives the result no defined iteration order.
	    Set<DataChannelTransactionVO> distinctTransactions = new HashSet<DataChannelTransactionVO>();
	    if (CommonUtilities.isNullOrEmpty(dataChannelParams)) {
	        return distinctTransactions;
	    }
	    for (DataChannelParam dataChannelParam : dataChannelParams) {
	        // Each param is reduced to its event type, agent GUID and transaction id. Params that
	        // differ only in other fields, such as chunk counts, yield the same transaction.
	        DataChannelTransactionVO dataChannelTransactionVO = new DataChannelTransactionVO(dataChannelParam.getEvtType(), dataChannelParam.getAgentGUID(), dataChannelParam.getTransId());
	        distinctTransactions.add(dataChannelTransactionVO);
	    }
	    return distinctTransactions;
	}
	
}
