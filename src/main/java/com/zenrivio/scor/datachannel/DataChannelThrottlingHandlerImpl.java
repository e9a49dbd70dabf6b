/*
 * Acts on the congested partitions in a ThrottlingInfo for one data type. It reads the largest
 * throttling event value raised for that data type in the last day and turns it into a previous
 * warning number. Throttling is reached when that number plus one meets the configured warning
 * count. A congestion event is raised each time the partition set is non-empty. When throttling is
 * reached and deletion is enabled, the handler deletes the eligible rows partition by partition
 * under the data type's write lock and then raises a data-deleted event. The current connection is
 * rolled back in finally on every exit, so only work committed inside throttleData persists.
 */
package com.zenrivio.scor.datachannel;

import com.zenrivio.epo.core.services.EPOServerInfoService;
import com.zenrivio.epo.notifications.model.ThreatEvent;
import com.zenrivio.scor.common.CommonServiceManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.DataChannelConstants.DATA_CHANNEL_DATA_TYPE;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelManager;
import com.zenrivio.scor.epoevent.manager.EPOEventManager;
import com.zenrivio.scor.event.EventConstants;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.listener.ScorExtensionLifecycleListener;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataChannelThrottlingHandlerImpl implements DataChannelThrottlingHandler {

	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * The number of days passed as the look-back window when finding the previous throttling
	 * state.
	 */
	private static final int LAST_ONE_DAY = 1;

	private CommonServiceManager commonServiceManager;

	private StagingDataChannelManager stagingDataChannelManager;

	private DATA_CHANNEL_DATA_TYPE dataType;

	private ScorExtensionLifecycleListener scorExtensionLifecycleListener;

	private EPOEventManager epoEventManager;
	private EventManager eventManager;

	/**
	 * Typed as Object and cast to EPOServerInfoService when used, so it must hold that type or
	 * handleThrottling fails with ClassCastException.
	 */
	private Object epoServerInfoService = null;

	public DataChannelThrottlingHandlerImpl() {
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

	protected int getThrottlingParamaterInMinutes() {
		return ScorConfig.dataChannelThrottlingParameterInMinutes.get();
	}
	
	/**
	 * The number of warning events that must accumulate before deletion is considered.
	 */
	protected int getNumberOfWarningEventsToRaiseBeforeThrottling() {
		return ScorConfig.dataChannelThrottlingNumberOfWarningEventsToRaise.get();
	}

	/**
	 * When false, reaching the throttling condition only raises the congestion event and deletes
	 * nothing.
	 */
	protected boolean isDeleteDataForDataChannelCongestionResolution() {
		return ScorConfig.deleteDataForDataChannelCongestionResolution.get();
	}

	protected Connection getConnection() {
		return getCommonServiceManager().getScorConnectionFactory().getCurrentConnection();
	}

	protected ConfigLoader getCommonConfigLoader() {
		return getCommonServiceManager().getConfigLoader();
	}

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

	public boolean isStopped() {
		return getScorExtensionLifecycleListener().isStopped();
	}

	public ScorExtensionLifecycleListener getScorExtensionLifecycleListener() {
		return scorExtensionLifecycleListener;
	}

	public void setScorExtensionLifecycleListener(ScorExtensionLifecycleListener scorExtensionLifecycleListener) {
		this.scorExtensionLifecycleListener = scorExtensionLifecycleListener;
	}

	public EPOEventManager getEpoEventManager() {
		return epoEventManager;
	}

	public void setEpoEventManager(EPOEventManager epoEventManager) {
		this.epoEventManager = epoEventManager;
	}

	/**
	 * Raises a congestion event for the congested partitions and, once the configured number of
	 * warning events is reached, deletes the congested data if deletion is enabled.
	 * 
	 * @throws Exception
	 */
	@Override
	public boolean handleThrottling(ThrottlingInfo throttlingInfo) throws Exception {
		boolean isThrottlingConditionReached = false;
		String agentGuidForEvent = null;
		try {
			validateProperties();
			Set<Integer> partitionIds = (HashSet<Integer>) throttlingInfo.getThrottlingInfo().get(
					"partition_ids_list");
			// Returns false when no congested partitions are listed, and in that case no event is
			// raised.
			if (CommonUtilities.isNullOrEmpty(partitionIds)) {
				logger.debug("Partition Id list is empty ");
				return false;
			}

			/* Throttling is reached when the previous warning number of the last day plus this one
			 * reaches the configured number of warning events.
			 */
			String previousThrottlingState = getMaxThrottlingStateFromLastNDays();
			logger.debug("Previous maximum throttling state is found to be: " + previousThrottlingState);
			
			// An empty previous state leaves throttling unreached even when the configured count
			// is 1. With a count of 3, a previous number of 2 gives 2 + 1 >= 3 and throttling is
			// reached, while a previous number of 0 gives 1 and it is not.
			if (CommonUtilities.isNotEmpty(previousThrottlingState)) {
				int previousWarningNumber = DataChannelThrottlingHelper.getEventNumberFrom(previousThrottlingState);
				if (previousWarningNumber + 1 >= getNumberOfWarningEventsToRaiseBeforeThrottling()) {
					isThrottlingConditionReached = true;
				}
			}
			// The flag is recorded on the info before any event is raised, so callers see it even
			// if a later step throws.
			throttlingInfo.setThrottlingConditionReached(isThrottlingConditionReached);
			// The server GUID from the current connection's server info serves as the agent GUID
			// for both events raised here.
			agentGuidForEvent = ((EPOServerInfoService) getEpoServerInfoService()).getServerInfo(getConnection())
					.getServerGuid();
			// Raised whenever partitions are listed, whether or not deletion follows. The previous
			// state goes to the helper to build the event value.
			raiseEvent(agentGuidForEvent, EventConstants.THROTTLING_EVENT_TYPE.CONGESTION_DETECTED,
					previousThrottlingState);
			// Below the threshold, returns true after raising the warning event.
			if (!isThrottlingConditionReached) {
				logger.debug("Throttling condition not reached for data type: " + getDataType().getValue());
				return true;
			}
			// Throttling is reached but deletion is disabled, so the method returns false after
			// the congestion event.
			if (!isDeleteDataForDataChannelCongestionResolution()) {
				return false;
			}
			logger.debug("Going to delete data to resolve congestion in data channel for data type: "
					+ getDataType().getValue());
			throttleData(partitionIds);
			logger.debug("Congestion resolved, data deleted for data type: " + getDataType());
			throttlingInfo.setDataDeleted(true);
			// The deletion event passes the literal "dummy" in place of the previous state.
			raiseEvent(agentGuidForEvent, EventConstants.THROTTLING_EVENT_TYPE.CLOGGED_DATA_DELETED, "dummy");
			return true;
		} catch (Exception exception) {
			logger.error("An exception occurred while throttling data for data type: " + getDataType(), exception);
			throw exception;
		} finally {
			// Runs on every return and on every exception, undoing uncommitted work on the current
			// connection. The per-partition commits in throttleData come before it and are kept.
			getCommonServiceManager().getScorConnectionFactory().rollbackCurrentConnection();
		}
	}

	private void throttleData(Set<Integer> partitionIds) throws SQLException {
		/* Holds the write lock of this data type's data channel while deleting */
		try {
			// The lock is taken from a map keyed by the data type's string value, and the finally
			// block releases that same entry.
			ScorFeatureLocks.DATA_CHANNEL_LOCK_MAP.get(getDataType().getValue()).aquireWriteLock();
			for (Integer partitionId : partitionIds) {
				// A stop between partitions returns normally. Partitions already deleted stay
				// committed, and finally still releases the lock.
				if (isStopped()) {
					logger.debug("Stop called during plugin shutdown.. returning. " + this.getClass().getName());
					return;
				}
				logger.trace("fetching data for throttling of data channel on Partition Id : " + partitionId
						+ " data type : " + getDataType().getValue());
				// The staging manager picks the row ids eligible for deletion from the data type,
				// the partition and the configured minutes.
				List<Integer> dataChannelIdsValidForThrottling = getDataValidForThrottlingFor(partitionId);
				logger.trace("deleting data for datatype: " + getDataType() + " partitionID: " + partitionId
						+ " datachannelIDs: " + dataChannelIdsValidForThrottling);
				getStagingDataChannelManager().delete(dataChannelIdsValidForThrottling, partitionId);
				// Commits after each partition, so every partition's deletion is durable before
				// the next one starts.
				getCommonServiceManager().getScorConnectionFactory().commitCurrentConnection();
			}
		} finally {
			ScorFeatureLocks.DATA_CHANNEL_LOCK_MAP.get(getDataType().getValue()).releaseWriteLock();
		}
	}

	/**
	 * Looks across all throttling event ids for this data type within the last LAST_ONE_DAY days
	 * and returns the largest stored value, which may be empty.
	 */
	private String getMaxThrottlingStateFromLastNDays() {
		return getEventManager().getMaxEventValueFromLastNDays(LAST_ONE_DAY,
				EventConstants.THROTTLING_EVENT_TYPE.getAllThrottlingEventIds(), getDataType().getValue());
	}

	private List<Integer> getDataValidForThrottlingFor(Integer partitionId) {
		return getStagingDataChannelManager().getAutoIdsValidForThrottlingFor(getDataType().getValue(), partitionId,
				getThrottlingParamaterInMinutes());
	}

	/**
	 * The EPO event is raised first because the id it returns is stored on the SCOR event. The
	 * helper fills the SCOR event from the data type, event type, GUID, previous value and
	 * configured warning count.
	 */
	public void raiseEvent(String agentGUID, EventConstants.THROTTLING_EVENT_TYPE throttlingEventType,
			String previousEventValue) {
		ThreatEvent epoEvent = getEpoEventManager().getDefaultEPOEventWithEPOAndScorAnalyzerDetails();
		DataChannelThrottlingHelper.populateEpoEvent(epoEvent, agentGUID, throttlingEventType);
		long epoEventId = getEpoEventManager().raiseEPOEvent(epoEvent);

		Event scorEvent = getEventManager().getDefaultEvent();
		DataChannelThrottlingHelper.populateScorEvent(scorEvent, getDataType().getValue(), throttlingEventType,
				agentGUID, previousEventValue, getNumberOfWarningEventsToRaiseBeforeThrottling());

		scorEvent.setEpoEventId(epoEventId);
		getEventManager().raiseEvent(scorEvent);

		logger.info("event: [" + scorEvent.getEvtName() + " throttling state: " + scorEvent.getEvtValue1()
				+ "] raised for congestion detection" + " for data type: " + getDataType());
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public Object getEpoServerInfoService() {
		return epoServerInfoService;
	}

	public void setEpoServerInfoService(Object epoServerInfoService) {
		this.epoServerInfoService = epoServerInfoService;
	}
}
