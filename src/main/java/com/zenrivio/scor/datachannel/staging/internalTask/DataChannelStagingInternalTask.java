package com.zenrivio.scor.datachannel.staging.internalTask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.datachannel.db.dao.DataChannelDAO;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelDAO;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.datachannel.staging.model.StagingDataChannelMapping;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Moves rows from the data channel table into the staging table in batches, grouping each batch by
 * the partition id mapped to its agent GUID. A run does nothing until migration is complete.
 */
public class DataChannelStagingInternalTask extends ScorInternalTask {

    private static final Logger logger = Logger.getLogger(DataChannelStagingInternalTask.class);

    private StagingDataChannelDAO stagingDataChannelDao;
    
    private DataChannelDAO dataChannelDao;

    private StagingDataChannelMappingManager stagingDataChannelMappingManager;
    
    private ConfigLoader configLoader;
    
    public long getInitialDelay() {
        return ScorConfig.dataChannelStagingInternalTaskInitialDelaySeconds.get();
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    public com.zenrivio.orion.scheduler.engine.InternalTask.Type getType() {
        return InternalTask.Type.TYPE_FIXED_DELAY;
    }

    @Override
    public String getUID() { 
        return "DCStagingInternalTask";
    }

    public long getWaitInterval() { 
        return ScorConfig.dataChannelStagingInternalTaskIntervalSeconds.get();
    }

    @Override
    public void runTask() throws Exception {
    	
    	//return if migration is running
		if (!ScorConfig.isMigrationComplete.get()) {
			logger.info("Migration task is running hence not processing staging data channel transactions");
			return;
		}
		
		//run task
        while (!isStopped()) { // Multiple batches
        	
        	//check and update configuration for batch size
        	logger.debug("Checking configuration for batch size.");
        	// This runs before each fetch, so a batch size changed here takes effect for the very
        	// next batch.
        	checkAndUpdateBatchConfig();
        	
        	//get batch of items
        	logger.debug("Start fetching top results from data channel");
			// The fetch happens before the write lock is taken, so rows are read while other lock
			// holders may still be writing.
			List<DataChannelParam> dcParams = getTopNDataChannelItems();
			logger.debug("Completed fetching top results from data channel. Number of items " + dcParams.size());
			
			//batch size contains records to process
            try {
            	//acquire lock
                ScorFeatureLocks.STAGING_DATA_CHANNEL_FEATURE_LOCK.aquireWriteLock();

                //build map of partition id to dc params
                Map<Integer, List<DataChannelParam>> partitionIdToDCParamMappings = buildPartitionIdToDCParamsMappingFrom(dcParams);

                //now transfer entries from dc table to statging table
                transferEntriesFromDcToStagingDc(partitionIdToDCParamMappings);

                //if the batch was not full, stop here
                if (dcParams.size() < ScorConfig.batchSizeToTransferDataFromDcToSdc.get()) {
                    return;
                }
            } finally {
                //release lock
                ScorFeatureLocks.STAGING_DATA_CHANNEL_FEATURE_LOCK.releaseWriteLock();
            }
        }
        // This is reached only when the task is stopped between batches. A drained table returns
        // from inside the loop instead.
        logger.debug("Data channel Staging internal task stopping due to plugin shutdown.. returning.");
    }

    /**
     * Adjusts the batch size used to transfer data from data channel to staging data channel.
     * While compression is disabled, or uncompressed data is still present in the data channel table,
     * the smaller batch size is used. Otherwise the larger batch size is set and the check is switched off,
     * so that no further checks are done.
     */
    private void checkAndUpdateBatchConfig() {

    	//if the parameter to perform the check is false, just return
		if (!ScorConfig.doCheckForDCToSDCBatchConfig.get()) {
			return;
		}
		
    	// The batch size is clamped into two bounds. A configured 500 gives a minimum of 100 and a
    	// maximum of 1000; a configured 50 gives 50 and 1000; a configured 2000 gives 100 and
    	// 2000.
    	int minBatchSize = Math.min(ScorConfig.batchSizeToTransferDataFromDcToSdc.get(), 100);
    	int maxBatchSize = Math.max(ScorConfig.batchSizeToTransferDataFromDcToSdc.get(), 1000);
    	
    	try {
    		//if compression is set as 'false' or compression is set as 'true' but uncompressed data is present in data channel table
    		if (!ScorConfig.isDataCompressionEnabledAtEventParser.get()) {
    			updateConfigParam(ScorConfig.batchSizeToTransferDataFromDcToSdc.getName(), minBatchSize + "");    			
    		} else if (getDataChannelDao().isUncompressedDataPresentInDataChannel()) {
    			updateConfigParam(ScorConfig.batchSizeToTransferDataFromDcToSdc.getName(), minBatchSize + "");
    		} else {
    			/*
    			 * no uncompressed data in data channel table, update batch size to maximum
    			 * and set knob as false so that further checks are skipped.
    			 */
    			updateConfigParam(ScorConfig.batchSizeToTransferDataFromDcToSdc.getName(), maxBatchSize + "");
    	    	// Switching the check off means later runs keep whatever batch size was written
    	    	// here, even if uncompressed data shows up again.
    	    	getConfigLoader().updateConfigParam(ScorConfig.doCheckForDCToSDCBatchConfig.getName(), Boolean.FALSE.toString());
    		}
    	} catch (Exception e) {
    		logger.error("an exception occurred in updating configuration parameters for DC to SDC batch size.", e);
    	}
    }
    
	/**
	 * @param paramName configuration parameter name.
	 * @param paramValue configuration parameter value.
	 * @throws Exception in case exceptions are returned while querying / updating configuration parameters.
	 */
	private void updateConfigParam(String paramName, String paramValue) throws Exception {
		
    	//get the object for configuration parameter
    	Config config = getConfigLoader().getConfigParamFor(paramName);
    	// An absent configuration row is left as it is and is not created.
    	if (config == null) {
    		return;
    	}
    	
    	// The value is written only when it differs, so repeated runs with an unchanged size do
    	// not rewrite the configuration.
    	if (paramValue != null && !paramValue.equals(config.getValue())) {
    		getConfigLoader().updateConfigParam(paramName, paramValue);
    	}
			
	}

	/**
     * Groups the data channel params by the partition id mapped to their agent GUID.
     */
    private Map<Integer, List<DataChannelParam>> buildPartitionIdToDCParamsMappingFrom(List<DataChannelParam> dcParams) {
        Map<Integer, List<DataChannelParam>> partitionIdToDcParamsMapping = new HashMap<Integer, List<DataChannelParam>>();
        Map<String, Integer> agentGuidToPartitionIdMapping = new HashMap<String, Integer>();
        // Each agent GUID is looked up through the mapping manager only once per batch; later rows
        // with the same GUID reuse the cached partition id.
        for (DataChannelParam dcParam : dcParams) {
            String agentGuid = dcParam.getAgentGUID();
            Integer partitionId = agentGuidToPartitionIdMapping.get(agentGuid);
            if (partitionId == null) {
                StagingDataChannelMapping stagingDataChannelMapping = this.getStagingDataChannelMappingManager().getStagingDataChannelMappingFor(agentGuid);
                // This assumes a mapping exists for every agent GUID in the batch. A null mapping
                // would throw here, before any row is moved.
                partitionId = stagingDataChannelMapping.getPartitionId();
                agentGuidToPartitionIdMapping.put(agentGuid, partitionId);
            }

            //Once we have partitionid, add it in map
            List<DataChannelParam> existingListOfPartitionItems = partitionIdToDcParamsMapping.get(partitionId);
            if (existingListOfPartitionItems == null) {
                existingListOfPartitionItems = new LinkedList<DataChannelParam>();
                partitionIdToDcParamsMapping.put(partitionId, existingListOfPartitionItems);
            }
            existingListOfPartitionItems.add(dcParam);
        }

        return partitionIdToDcParamsMapping;
    }

    /**
     * Moves the entries of each partition from the data channel table to the staging table,
     * committing once per partition.
     */
    private void transferEntriesFromDcToStagingDc(Map<Integer, List<DataChannelParam>> partitionIdToDCParams) throws SQLException {
        //iterate map and transfer
        for (Map.Entry<Integer, List<DataChannelParam>> entry : partitionIdToDCParams.entrySet()) {
            // Stopping between partitions leaves the rows of the remaining partitions in the data
            // channel table, to be picked up by a later run.
            if (isStopped()) {
                logger.debug("Data channel Staging internal task stopping due to plugin shutdown.. returning.");
                return;
            }

            List<DataChannelParam> paramListFromDataChannel = entry.getValue();
            Integer partitionId = entry.getKey();
            List<Integer> idsToDelete = new LinkedList<Integer>();
            // This has to run before addBatch. It records the old ids for deletion and then zeroes
            // them, so the staging rows get new ids and the deletes still target the original
            // rows.
            prepareDataForTranferFromDcToSdc(paramListFromDataChannel, partitionId, idsToDelete);
            getStagingDataChannelDao().addBatch(paramListFromDataChannel);
            getDataChannelDao().deleteByIds(idsToDelete);

            // The staging insert and the data channel delete for one partition are committed
            // together. Partitions already committed stay committed if a later one fails.
            commitCurrentConnection();
            logger.debug("Completed transfer from data channel to staging tables for partition id " + partitionId);
        }
    }

    private void prepareDataForTranferFromDcToSdc(List<DataChannelParam> paramListFromDataChannel, int partitionId,
            List<Integer> idsToDelete) {
        for (DataChannelParam dataChannelParam : paramListFromDataChannel) {
            //set partition id
            dataChannelParam.setPartitionId(partitionId);
            //add id in delete list
            idsToDelete.add(dataChannelParam.getId());
            //explicitly set id as 0 as we want new id being generated in staging channel table
            dataChannelParam.setId(0);
        }
    }


    private List<DataChannelParam> getTopNDataChannelItems() {
        return this.getDataChannelDao().getTopNItemsFromDataChannel(ScorConfig.batchSizeToTransferDataFromDcToSdc.get());
    }

    public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
        return this.stagingDataChannelMappingManager;
    }

    public void setStagingDataChannelMappingManager(StagingDataChannelMappingManager stagingDataChannelMappingManager) {
        this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
    }

    /**
     * @return the stagingDataChannelDao
     */
    public StagingDataChannelDAO getStagingDataChannelDao() {
        return stagingDataChannelDao;
    }

    /**
     * @param stagingDataChannelDao the stagingDataChannelDao to set
     */
    public void setStagingDataChannelDao(StagingDataChannelDAO stagingDataChannelDao) {
        this.stagingDataChannelDao = stagingDataChannelDao;
    }

    /**
     * @return the dataChannelDao
     */
    public DataChannelDAO getDataChannelDao() {
        return dataChannelDao;
    }

    /**
     * @param dataChannelDao the dataChannelDao to set
     */
    public void setDataChannelDao(DataChannelDAO dataChannelDao) {
        this.dataChannelDao = dataChannelDao;
    }

    /* (non-Javadoc)
     * @see com.zenrivio.scor.common.ScorInternalTask#getTransactionIsolationLevel()
     */
    @Override
    protected int getTransactionIsolationLevel() {
        // Reads use READ_UNCOMMITTED, so the batch fetch and the uncompressed-data check can see
        // rows that other transactions have not committed yet.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}
 }
