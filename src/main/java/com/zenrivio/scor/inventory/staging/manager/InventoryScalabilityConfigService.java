/*
 * At startup, writes inventory tuning settings into the live configuration, based on the ePO
 * version, two table-partitioning flags and the JVM's maximum memory. init runs four steps in a
 * fixed sequence, and each step logs and swallows exceptions raised inside its try block, so one
 * failed step does not stop the later ones. Thread counts come from the memory share given to
 * inventory, split between processing and sync by a percentage and divided by the memory one
 * thread needs (chunk limit times KB per chunk). recomputeThreadCounts repeats that calculation on
 * demand. getRecommendedMemoryForChunks runs a similar formula backwards to suggest a JVM size in
 * GB.
 */
package com.zenrivio.scor.inventory.staging.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorVersionUtil;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.common.services.ScorSystemRuntimeService;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.ScorConfigAction;
import com.zenrivio.scor.config.ScorConfigCondition;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.inventory.InventoryConstants;

import org.apache.log4j.Logger;

public class InventoryScalabilityConfigService extends CommonBaseManager implements Initialize {

	/**
	 * Written for both thread counts whenever parallel processing is ruled out.
	 */
	private static final int DEFAULT_NUMBER_OF_THREADS = 1;
	private static final Logger LOGGER = SCLogger.getLogger();
	private ScorSystemRuntimeService scorSystemRuntimeService;
	private ConfigLoader configLoader;

	private ConfigManager configManager;

	@Override
	public void init() {
		// Each step reads the ScorConfig values as they stand when it runs; none of the steps
		// returns anything to init.
		setConfigForParallelProcessing();
		updateInvChunksLimitBasedOnEpoVersion();
		configureScalabilityPartitionParams();
		configureDCToSDCBatchSize();
	}
	
    private void setConfigForParallelProcessing(){
    	try {
    		// Overwrites the parallel-processing flag on every init: "true" on ePO 5.0 or later,
    		// "false" otherwise.
    		if (ScorVersionUtil.isEpoVersionGreaterThanEqualTo5_0())
    			getConfigLoader().updateConfigParam(
    					ScorConfig.isParallelThreadsAllowedForInventoryProcessingAndSync.getName(), "true");
    		else
    			getConfigLoader().updateConfigParam(
    					ScorConfig.isParallelThreadsAllowedForInventoryProcessingAndSync.getName(), "false");
		} catch (Exception e) {
			LOGGER.error("Error while enabling parallel processing and syncing of Inventory.", e);
		}
    }
	
	
    private void updateInvChunksLimitBasedOnEpoVersion() {
    	try {
	    	if (ScorVersionUtil.isEpoVersionGreaterThanEqualTo5_0()) {
	    		// The version only chooses which of two configured limits is offered. Whether it
	    		// actually replaces the current value is left to ConfigManager, under the
	    		// GREATER_THAN condition and REPLACE action. Appending "" turns the number into a
	    		// string.
	    		configManager.updateConfigValue(ScorConfig.chunksLimitPerTranxToProcessSCORInventory.getName(),
	    			ScorConfig.invChunksLimitPerTranxForEPOVersionGreaterAndEqualTo5.get() + "", 
	    			ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);
	    	} else {
	    		configManager.updateConfigValue(ScorConfig.chunksLimitPerTranxToProcessSCORInventory.getName(),
	        			ScorConfig.invChunksLimitPerTranxForEPOVersionLowerThan5.get() + "", 
	        			ScorConfigCondition.GREATER_THAN, ScorConfigAction.REPLACE);
	    	}
    	} catch (Exception e) {
    		LOGGER.error("Error while updating the chunk limit parameters ", e);
    	}
    }

	private void configureScalabilityPartitionParams() {

		// This read sits outside the try block. When the setting is false, the thread counts are
		// left exactly as configured.
		boolean isAutoConfigureScalabilityParameters = ScorConfig.autoConfigureScalabilityParameters.get();
		try {
            if (!isAutoConfigureScalabilityParameters) {
                LOGGER.info("autoConfigureScalabiblityParameters config is set to false. Manually configured values for "
                        + "number of inventory processing and sync threads will be used.");
                return;
            }

			// Multiple threads will not be supported if ePO version is less than 5.0.0
			// Keeping no. of threads to one as ePO version is less than 5.0; hence parallel processing is not supported.
			if (!ScorVersionUtil.isEpoVersionGreaterThanEqualTo5_0()) {
				resetScalabilityConfigurations();
				LOGGER.info("ePO version is less than 5.0. Multiple processing threads are not supported due to "
						+ "limited memory available. Keeping number of inventory processing threads to one.");
				return;

			}
			// Both staging tables must be marked partitioned; either flag false forces the counts
			// back to one.
			if(!isTablesPartitioned()) {
				resetScalabilityConfigurations();
				LOGGER.info("Either Partitioning is not supported or tables are not partitioned. Keeping number of inventory"
						+ " processing threads to one.");
				return;
			} else
				determineAndSetScalabilityConfigurations();

		} catch (Exception e) {
			LOGGER.error("error while determining scalability configurations..", e);
		}
	}
	
	private void configureDCToSDCBatchSize() {
		try {

			// The megabyte figure is divided by 1024 with truncation, so 3583 MB counts as 3 GB.
			final long maxAvailableMemoryInGB = getScorSystemRuntimeService().getJvmMaxMemoryInMegaBytes() / (1024);
			// The null check guards the unboxing in the comparison. With enough memory, the batch
			// size is raised to at least BATCH_SIZE_DC_TO_SDC_FAST, never lowered, and the check
			// flag is turned off. With too little memory, the check flag is turned on.
			if (ScorConfig.requiredMemoryInGBForFastDCToSDCMove.get() != null
					&& maxAvailableMemoryInGB >= ScorConfig.requiredMemoryInGBForFastDCToSDCMove.get()) {
				int newBatchSize = Math.max(
						InventoryConstants.BATCH_SIZE_DC_TO_SDC_FAST, ScorConfig.batchSizeToTransferDataFromDcToSdc.get());
				
				// Writes only when the value changes, so an existing larger batch size is kept
				// untouched.
				if(newBatchSize != ScorConfig.batchSizeToTransferDataFromDcToSdc.get()) {
					getConfigLoader().updateConfigParam(ScorConfig.batchSizeToTransferDataFromDcToSdc.getName(), newBatchSize + "");
				}
				
				if(ScorConfig.doCheckForDCToSDCBatchConfig.get() == true)
					getConfigLoader().updateConfigParam(ScorConfig.doCheckForDCToSDCBatchConfig.getName(),
							Boolean.FALSE.toString());
			} else {
				if(!ScorConfig.doCheckForDCToSDCBatchConfig.get())
					getConfigLoader().updateConfigParam(ScorConfig.doCheckForDCToSDCBatchConfig.getName(),
							Boolean.TRUE.toString());
			}
		} catch (Exception e) {
			LOGGER.error("An error occurred while setting batch size for data transfer from DATA_CHANNEL to STAGING_DATA_CHANNEL.", e);
		}
	}

	/**
	 * Exceptions propagate to the caller; within init that caller is
	 * configureScalabilityPartitionParams, which logs them.
	 */
	private void resetScalabilityConfigurations() throws Exception {
		getConfigLoader().updateConfigParam(ScorConfig.numberOfInventoryProcessingThreads.getName(),
				String.valueOf(DEFAULT_NUMBER_OF_THREADS));
		getConfigLoader().updateConfigParam(ScorConfig.numberOfInventorySyncThreads.getName(),
				String.valueOf(DEFAULT_NUMBER_OF_THREADS));
	}

	/**
	 * Public entry for recomputing the counts outside init. It returns true when both counts were
	 * written and false when either came out as zero.
	 */
	public boolean recomputeThreadCounts() throws Exception {
		return determineAndSetScalabilityConfigurations();
	}

	private boolean determineAndSetScalabilityConfigurations() throws Exception {
		Long memoryAvailableForUseByInventory = getMemoryAvailableForUseByInventory();

		int maxMemoryUsedPerInvProcessingThreadInMB = getMaxMemoryRequiredPerInvProcessingThreadInMB();
		int maxMemoryUsedPerInvSyncThreadInMB = getMaxMemoryRequiredPerInvSyncThreadInMB();
		int PERCENTAGE_PROCESSING_MEMORY_OUT_OF_TOTAL_INV_MEMORY = ScorConfig.percentageInventoryProcessingThreads.get();
		
		// Example: with a JVM maximum of 4096 MB and both memory percentages at 50, inventory gets
		// 1024 MB. At 100 chunks × 512 KB, each thread needs 50 MB. With 60 percent for
		// processing, that gives 1024*60/5000 = 12 processing threads and 1024*40/5000 = 8 sync
		// threads. If a thread's memory rounds down to 0 MB, the long division throws
		// ArithmeticException.
		int numberOfProcessingThreads = (int) ((memoryAvailableForUseByInventory
				* PERCENTAGE_PROCESSING_MEMORY_OUT_OF_TOTAL_INV_MEMORY) / (100 * maxMemoryUsedPerInvProcessingThreadInMB));

		int numberOfSyncThreads = (int) ((memoryAvailableForUseByInventory 
				* (100 - PERCENTAGE_PROCESSING_MEMORY_OUT_OF_TOTAL_INV_MEMORY)) / (100 * maxMemoryUsedPerInvSyncThreadInMB));

		// Cap the thread counts at the configured upper limits.
		numberOfProcessingThreads = Math.min(numberOfProcessingThreads, ScorConfig.upperLimitOnInvProcessingThreads.get());
		numberOfSyncThreads = Math.min(numberOfSyncThreads, ScorConfig.upperLimitOnInvSyncThreads.get());

		// A thread count of zero means there is not enough memory; the configs are then left unchanged.
		if (numberOfProcessingThreads != 0 && numberOfSyncThreads != 0) {
			getConfigLoader().updateConfigParam(ScorConfig.numberOfInventoryProcessingThreads.getName(),
					String.valueOf(numberOfProcessingThreads));
			getConfigLoader().updateConfigParam(ScorConfig.numberOfInventorySyncThreads.getName(),
					String.valueOf(numberOfSyncThreads));
			return true;
		} else {
			LOGGER.warn("Out of memory situation has occured. Cannot update thread count configs.");
			LOGGER.debug("No of processing threads : " + numberOfProcessingThreads + " and no of sync threads : " + 
						numberOfSyncThreads);
			return false;
		}
	}

	/**
	 * Integer math truncates: 100 chunks × 512 KB = 51200 / 1024 = 50 MB, and anything under 1024
	 * KB total becomes 0.
	 */
	private Integer getMaxMemoryRequiredPerInvProcessingThreadInMB() { // KB to MB conversion for JVM requirement.
		return (ScorConfig.currentChunksLimitForInvProcessingThreads.get() 
				*  ScorConfig.memoryRequiredPerChunkForInvProcessingInKB.get() / 1024);
	}

	private Integer getMaxMemoryRequiredPerInvSyncThreadInMB() { // KB to MB conversion for JVM requirement.
		// Uses the sync chunk limit together with the same per-chunk KB setting that processing
		// uses.
		return (ScorConfig.currentChunksLimitForInvSyncThreads.get() 
				* ScorConfig.memoryRequiredPerChunkForInvProcessingInKB.get() / 1024);
	}

	private Long getMemoryAvailableForUseByInventory() {
		Long maxMemoryAvailableToVmInMB = getScorSystemRuntimeService().getJvmMaxMemoryInMegaBytes();

		// Applies two percentage cuts in turn: the share of JVM memory for this component, then
		// the inventory share of that.
		Long memoryAvailableForSolidcore = ScorConfig.percentageMemoryAvailableForUseBySolidcore.get() 
				* maxMemoryAvailableToVmInMB / 100;

		return (ScorConfig.percentageInventoryProcessingMemory.get()
				* memoryAvailableForSolidcore / 100);
	}

	private boolean isTablesPartitioned() {
		boolean isStagingHostAssocPartitioned = ScorConfig.isStagingHostAssocPartitioned.get();
		boolean isStagingDataChannelPartitioned = ScorConfig.isStagingDataChannelPartitioned.get();
		LOGGER.debug(" isStagingHostAssocPartitioned: " + isStagingHostAssocPartitioned
				+ " isStagingDataChannelPartitioned: " + isStagingDataChannelPartitioned);

		if (isStagingHostAssocPartitioned && isStagingDataChannelPartitioned)
			return true;
		else
			return false;
	}
	
	/**
	 * Read once when the class loads. Later changes to percentageInventoryProcessingMemory
	 * therefore reach getMemoryAvailableForUseByInventory but not getRecommendedMemoryForChunks.
	 */
	private static final int PERCENTAGE_MEMORY_FOR_INV_OUT_OF_TOTAL_MEMORY = 
			ScorConfig.percentageInventoryProcessingMemory.get();
	
	public int getRecommendedMemoryForChunks(int chunkCount) {
		// Example: 1000 chunks × 512 KB gives 500 MB per thread. With shares of 50, 50 and 40, the
		// JVM size is 500*1000000/100000 = 5000 MB, which gives 4 + 2 = 6 GB. The int product
		// wraps once per-thread memory exceeds 2147 MB.
		int memRequiredInMbForThread = chunkCount * 
				ScorConfig.memoryRequiredPerChunkForInvProcessingInKB.get() / 
						1024; // 1024 is to convert KB to MB.
		int percentageProcessingThreads =
				ScorConfig.percentageInventoryProcessingThreads.get();

		// Takes the smaller of the processing and sync shares, so the side with less memory sets
		// the requirement; 60 percent yields 40.
		int minPercentageOfThreads = (percentageProcessingThreads < 50) ? 
					percentageProcessingThreads : 100 - percentageProcessingThreads;

		int jvmMemoryRequiredInMb = 
				(memRequiredInMbForThread * 100 * 100 * 100) /
						(ScorConfig.percentageMemoryAvailableForUseBySolidcore.get() *
								PERCENTAGE_MEMORY_FOR_INV_OUT_OF_TOTAL_MEMORY * minPercentageOfThreads);	

		return ((jvmMemoryRequiredInMb / 1024) + 2); // MB to GB, plus a buffer of 2GB.
	}

	/**
	 * Both collaborators come in through setters and are used without null checks, so they must be
	 * set before init runs.
	 */
	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}

	public ScorSystemRuntimeService getScorSystemRuntimeService() {
		return scorSystemRuntimeService;
	}

	public void setScorSystemRuntimeService(ScorSystemRuntimeService scorSystemRuntimeService) {
		this.scorSystemRuntimeService = scorSystemRuntimeService;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}



}
