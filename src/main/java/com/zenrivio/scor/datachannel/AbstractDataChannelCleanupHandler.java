/*
 * Template for batched cleanup of staging data-channel rows. doCleanup validates the subclass
 * settings, then reads every partition id from the mapping manager. It calls the subclass cleanup
 * once per partition, polling the lifecycle listener between partitions so shutdown can cut a pass
 * short. It then commits, sleeps one second and, in a finally block, rolls back. The managers,
 * data type, listener and optional connection are injected through setters and must be in place
 * before doCleanup runs. Subclasses commit their own batches through getConnection.
 */
package com.zenrivio.scor.datachannel;

import com.zenrivio.scor.common.CommonServiceManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.listener.ScorExtensionLifecycleListener;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class AbstractDataChannelCleanupHandler implements DataChannelCleanupHandler {
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Pause in milliseconds after each full pass, so a caller that loops on doCleanup runs at most
	 * about once a second.
	 */
	protected static final int CLEANUP_THREAD_SLEEP_TIME_IN_MILLIS = 1000;
	private CommonServiceManager commonServiceManager;
	private StagingDataChannelManager stagingDataChannelManager;
	private StagingDataChannelMappingManager stagingDataChannelMappingManager;
	private DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataType;
	/**
	 * Optional. When it is unset, getConnection asks the factory for its current connection on
	 * every call.
	 */
	private Connection connection;
	private ScorExtensionLifecycleListener scorExtensionLifecycleListener;
	
	public void setStagingDataChannelManager( final StagingDataChannelManager stagingDataChannelManager){
		this.stagingDataChannelManager = stagingDataChannelManager;
	}
	
	public StagingDataChannelManager getStagingDataChannelManager(){
		return this.stagingDataChannelManager;	
	}
	
	public void setCommonServiceManager( final CommonServiceManager commonServiceManager){
		this.commonServiceManager = commonServiceManager;
	}
	
	public CommonServiceManager getCommonServiceManager(){
		return this.commonServiceManager;
	}
	
	/**
	 * Read from config on every call, so a changed batch size applies to the next loop pass.
	 */
	protected int getMaxBatchSizeToDelete(){
		return ScorConfig.batchSizeToPerformDeletionOnDataChannel.get();
	}
	
	public void setConnection(final Connection connection) {
		this.connection = connection;
	}
	
	protected Connection getConnection() { 
		// A set connection takes precedence. Otherwise the commit and rollback in doCleanup each
		// fetch the factory's current connection at that moment.
		if (null != connection){
			return connection;
		}
		return getCommonServiceManager().getScorConnectionFactory().getCurrentConnection(); 
	}
	
	protected ConfigLoader getCommonConfigLoader(){ 
		return this.getCommonServiceManager().getConfigLoader(); 
	}
	
	public void setStagingDataChannelMappingManager(final StagingDataChannelMappingManager stagingDataChannelMappingManager) {
		this.stagingDataChannelMappingManager = stagingDataChannelMappingManager;
	}

	public StagingDataChannelMappingManager getStagingDataChannelMappingManager() {
		return stagingDataChannelMappingManager;
	}
	
	protected Set<Integer> getAllPartitionIds() { 
		return getStagingDataChannelMappingManager().getAllPartitionIds();
	}
	
	/**
	 * The template method which specifies the life cycle of data channel cleanup
	 */
	public void doCleanup() throws Exception {
		try {
			// Runs first so a misconfigured handler throws before any delete is issued.
			validateProperties();
			final Set<Integer> partitionIds = getAllPartitionIds();
		
			// A null or empty set ends the pass with no commit and no sleep, though the finally
			// rollback still runs.
			if (CommonUtilities.isNullOrEmpty(partitionIds)) {
				logger.debug("Partition Id list is empty ");
				return;
			}
		
			for (final Integer partitionId: partitionIds) {
				// A stop request skips the remaining partitions but still falls through to the
				// commit and sleep below.
				if (isStopped()) {
					logger.debug("Stop called during plugin shutdown.. returning. " + this.getClass().getName());
					break;
				}
				
				logger.trace("Performing clean up of data channel on Partition Id : " + partitionId + " data type : " + getDataType().getValue());
				cleanup(partitionId.intValue()); 
			}
			
			// Commits anything a subclass left pending, then throttles before returning.
			getConnection().commit();
			Thread.sleep(CLEANUP_THREAD_SLEEP_TIME_IN_MILLIS);
			
		} catch(final Exception e) {
			// The exception is logged and rethrown unchanged, so the caller sees the original
			// failure.
			logger.error("An exception occurred while performing delete ");
			throw e;
		} finally { 
			// Runs on every exit. After a successful commit nothing is left to undo, and after a
			// failure it discards uncommitted work. If the rollback itself throws, that exception
			// replaces one thrown from the try block.
			getConnection().rollback(); 
		}
	}

	//Checks whether the properties are valid.
	protected abstract void validateProperties();
	
	//Performs the actual cleanup on the data channels
	protected abstract void cleanup(final int partitionId) throws Exception, SQLException, InterruptedException;

	public void setDataType(final DataChannelConstants.DATA_CHANNEL_DATA_TYPE dataType) {
		this.dataType = dataType;
	}

	public DataChannelConstants.DATA_CHANNEL_DATA_TYPE getDataType() {
		return this.dataType;
	}
	
	public boolean isStopped() { 
		// Requires the lifecycle listener to have been set.
		return getScorExtensionLifecycleListener().isStopped(); 
	}

	public ScorExtensionLifecycleListener getScorExtensionLifecycleListener() {
		return scorExtensionLifecycleListener;
	}

	public void setScorExtensionLifecycleListener(final ScorExtensionLifecycleListener scorExtensionLifecycleListener) {
		this.scorExtensionLifecycleListener = scorExtensionLifecycleListener;
	}
}
