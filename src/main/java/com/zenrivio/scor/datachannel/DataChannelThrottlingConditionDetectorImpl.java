/*
 * Finds which staging partitions are congested for one configured data type.
 * checkForDataChannelThrottling first creates a ThrottlingInfo with the data type and an empty set
 * under "partition_ids_list". It then validates the data type and fetches every partition id from
 * the mapping manager. For each id it asks the staging manager whether the throttling condition
 * holds within the configured window in minutes, and adds each congested id to the set. The data
 * type, both managers and the lifecycle listener must be injected through the setters before the
 * check runs.
 */
package com.zenrivio.scor.datachannel;

import com.zenrivio.scor.common.CommonServiceManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.DataChannelConstants.DATA_CHANNEL_DATA_TYPE;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.listener.ScorExtensionLifecycleListener;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataChannelThrottlingConditionDetectorImpl implements DataChannelThrottlingConditionDetector {

	private static final Logger logger = SCLogger.getLogger();

	private CommonServiceManager commonServiceManager;

	private StagingDataChannelManager stagingDataChannelManager;
	private StagingDataChannelMappingManager stagingDataChannelMappingManager;

	/**
	 * Read by validation, logging and every per-partition check, so it must be set before
	 * checkForDataChannelThrottling is called.
	 */
	private DATA_CHANNEL_DATA_TYPE dataType;

	private ScorExtensionLifecycleListener scorExtensionLifecycleListener;

	public DataChannelThrottlingConditionDetectorImpl() {
		super();
	}

	public void setStagingDataChannelManager(StagingDataChannelManager stagingDataChannelManager) {
		this.stagingDataChannelManager = stagingDataChannelManager;
	}

	public StagingDataChannelManager getStagingDataChannelManager() {
		return stagingDataChannelManager;
	}

	public void setCommonServiceManager(CommonServiceManager commonServiceManager) {
		this.commonServiceManager = commonServiceManager;
	}

	public CommonServiceManager getCommonServiceManager() {
		return commonServiceManager;
	}

	/**
	 * Returns the same configured minutes as getThrottlingParamaterInMinutes.
	 */
	protected int getThrottlingCondition() {
		return ScorConfig.dataChannelThrottlingParameterInMinutes.get();
	}

	protected Connection getConnection() {
		return getCommonServiceManager().getScorConnectionFactory().getCurrentConnection();
	}

	protected ConfigLoader getCommonConfigLoader() {
		return getCommonServiceManager().getConfigLoader();
	}

	protected int getThrottlingParamaterInMinutes() {
		return ScorConfig.dataChannelThrottlingParameterInMinutes.get();
	}

	public void setStagingDataChannelMappingManager(StagingDataChannelMappingManager stagingDataChannelMappingManager) {
		this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
	}

	public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
		return stagingDataChannelMappingManager;
	}

	/**
	 * The result decides which partitions are checked. A null or empty set ends the check with no
	 * congestion reported.
	 */
	protected Set<Integer> getAllPartitionIds() {
		return getStagingDataChannelMappingManager().getAllPartitionIds();
	}

	/**
	 * Checks the enum's own value against DATA_CHANNEL_DATA_TYPE.isValid and throws ScorException
	 * when it is not recognised.
	 */
	protected void validateProperties() {
		if (!DATA_CHANNEL_DATA_TYPE.isValid(getDataType().getValue())) {
			throw new ScorException(" Proper data type is not set. Data type : " + getDataType());
		}
	}

	public void setDataType(DATA_CHANNEL_DATA_TYPE dataType) {
		this.dataType = dataType;
	}

	public DATA_CHANNEL_DATA_TYPE getDataType() {
		return dataType;
	}

	/**
	 * Checked before each partition so that shutdown ends the loop early and returns the partial
	 * result.
	 */
	public boolean isStopped() {
		return getScorExtensionLifecycleListener().isStopped();
	}

	public ScorExtensionLifecycleListener getScorExtensionLifecycleListener() {
		return scorExtensionLifecycleListener;
	}

	public void setScorExtensionLifecycleListener(ScorExtensionLifecycleListener scorExtensionLifecycleListener) {
		this.scorExtensionLifecycleListener = scorExtensionLifecycleListener;
	}

	/**
	 * Gives the throttling info holding the data type and the partitions on which congestion is detected. 
	 * @throws Exception
	 */
	@Override
	public ThrottlingInfo checkForDataChannelThrottling() throws Exception {
		// The info is set up before the try block, so every early return still carries the data
		// type and an initialised, possibly empty, set.
		ThrottlingInfo throttlingInfo = new ThrottlingInfo();
		initialiseThrottlingInfo(throttlingInfo);
		try {
			validateProperties();
			Set<Integer> partitionIds = getAllPartitionIds();
			// No partitions means nothing to check, so the info is returned with congestion still
			// unset.
			if (CommonUtilities.isNullOrEmpty(partitionIds)) {
				logger.debug("Partition Id list is empty ");
				return throttlingInfo;
			}
			// Each partition is judged on its own. For partitions {1, 2, 3} with congestion only
			// on 2, the info ends with congestion detected and a set of {2}.
			for (Integer partitionId : partitionIds) {
				if (isStopped()) {
					logger.debug("Stop called during plugin shutdown.. returning. " + this.getClass().getName());
					return throttlingInfo;
				}
				logger.trace("Checking for congestion of data channel for Partition Id : " + partitionId
						+ " data type : " + getDataType().getValue());
				boolean isCongestionDetected = checkForDataCongestionFor(getDataType(), partitionId);
				if (isCongestionDetected) {
					logger.trace("Data Congestion detected for partition Id:" + partitionId + " data type : "
							+ getDataType().getValue());
					// The cast relies on initialiseThrottlingInfo having stored a Set under this
					// exact key, which DataChannelThrottlingHandlerImpl reads back.
					throttlingInfo.setCongestionDetected(true);
					((Set<Integer>) throttlingInfo.getThrottlingInfo().get("partition_ids_list")).add(partitionId);
				}
			}
			return throttlingInfo;
		} catch (Exception exception) {
			logger.error("An exception occurred while throttling data for data type: " + getDataType());
			throw exception;
		}
	}

	/**
	 * Initialises throttling info with the data type and an empty set of congested Partition Ids
	 */
	private void initialiseThrottlingInfo(ThrottlingInfo throttlingInfo) {
		throttlingInfo.setDataChannelDataType(getDataType());
		Set<Integer> partitionIdsWithCongestion = new HashSet<Integer>();
		// The key "partition_ids_list" must match the string the handler uses to read the
		// congested partitions.
		throttlingInfo.getThrottlingInfo().put("partition_ids_list", partitionIdsWithCongestion);
	}

	/**
	 * Tells on a particular Partition Id whether congestion is there in reality or not.
	 * @param dataChannelDataType - type of data channel considered. 
	 * @param partitionId - Partition Id which need to be considered for checking congestion.
	 */
	private boolean checkForDataCongestionFor(DATA_CHANNEL_DATA_TYPE dataChannelDataType, Integer partitionId) {
		// Passes the enum's string value, the partition and the configured minutes to the staging
		// manager, which makes the actual decision.
		return getStagingDataChannelManager().checkForThrottlingConditionFor(dataChannelDataType.getValue(),
				partitionId, getThrottlingParamaterInMinutes());
	}
}
