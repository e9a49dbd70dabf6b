/*
 * Reports events recorded since the last reported event id to the cloud. Only events from the last
 * seven days are included. performFeedback allows one run at a time through a shared lock and then
 * calls sendFeedback. That method works out the id range, fetches base details, builds one summary
 * per configured event name for the plain and execution-control lists, sends them, and finally
 * stores the range's top id as the new watermark. The current connection is committed after nearly
 * every query, so read transactions stay short. The cloud task, managers, config loader and cloud
 * service must all be set before a run.
 */
package com.zenrivio.scor.cloud.command;

import com.zenrivio.scor.cloud.CloudConstants;
import com.zenrivio.scor.cloud.feedback.BaseDetailsVO;
import com.zenrivio.scor.cloud.feedback.BinaryDataVO;
import com.zenrivio.scor.cloud.feedback.EventDataVO;
import com.zenrivio.scor.cloud.feedback.EventPackageVO;
import com.zenrivio.scor.cloud.feedback.ExecutionControlDataVO;
import com.zenrivio.scor.cloud.feedback.ExecutionControlEventDataVO;
import com.zenrivio.scor.cloud.feedback.model.EventRange;
import com.zenrivio.scor.cloud.manager.CloudFeedbackManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.event.manager.EventManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class EventsFeedbackCommand extends CloudFeedbackCommand {

	private static final Logger logger = SCLogger.getLogger();
	private CloudFeedbackManager cloudFeedbackManager;
	private EventManager eventManager;
	private ConfigLoader configLoader = null;

	public String getDescription() {
		return getResource().formatString(
				"scor.cloud.command.EventsFeedbackCommand", this.getLocale());
	}

	@Override
	public String getDisplayName() {
		return getResource().formatString(
				"scor.cloud.command.EventsFeedbackCommand", this.getLocale());
	}
	/**
	 * Remote callers cannot trigger this command.
	 */
	public boolean isRemoteInvocationAllowed() { return false; }
	
	@Override
	public Object performFeedback() throws Exception {
		logger.debug("Events feedback Command invoked.");
		// Tracked so the finally block unlocks only a lock this run actually acquired.
		boolean obtainedLock = false;
		try {
			// If another run holds the lock, this one returns 0 without querying or sending
			// anything.
			obtainedLock = CloudConstants.eventFeedbackLock.tryLock();
			if (obtainedLock) {
				return sendFeedback();
			} else {
				addMessageToTaskLog("scor.cloud.feedbacktask.event.alreadyrunning");
				return 0;
			}
		} finally {
			if (obtainedLock)
				CloudConstants.eventFeedbackLock.unlock();
		}
	}

	/**
	 * The count returned is the number of summaries built, one per configured name in each list,
	 * not the number of events. For example, 3 event names and 2 execution-control names return 5.
	 */
	private int sendFeedback() throws Exception {
		EventRange eventRange = getEventRange();
		if (eventRange == null) {
			logger.info("There is no event to send eventFeedback to cloud.");
			// Unlike addMessageToTaskLog, this call needs a cloud feedback task to be set.
			getCloudFeedbackTask().writeToServerTaskLog("scor.cloud.feedbacktask.event.noEventForFeedback");
			return 0;
		}
		BaseDetailsVO baseDetailVO=getCloudFeedbackManager().getEpoBaseDetail(
				getCloudFeedbackTask().isSendEPOUniqueIdentifier(), 
				getCloudFeedbackTask().isSendEPONumberOfNodesInformation());
		// Ends the transaction opened by the base-detail query before the per-event queries start.
		commitCurrentConnection();
		List<EventDataVO> feedbackEventVOList = getFeedbackEventList(eventRange);
		List<ExecutionControlEventDataVO> feedbackExecutionControlEventVOList = getFeedbackExecutionControlEventList(eventRange);
		// The watermark is updated only after the send returns. If sending throws,
		// lastFeedbackEventId is unchanged and the next run covers the same ids again.
		sendEventFeedback(baseDetailVO, eventRange, feedbackEventVOList, feedbackExecutionControlEventVOList);
		updateLastFeedbackEventAutoId(eventRange);
        return feedbackEventVOList.size() + feedbackExecutionControlEventVOList.size();
	}


	private List<ExecutionControlEventDataVO> getFeedbackExecutionControlEventList(EventRange eventRange) {
		if (logger.isDebugEnabled()) {
			logger.debug("Going to fetch event feedback vos from database.");
		}
		long t1 = System.currentTimeMillis();
		// The config value is cast to a list of names without checking each element.
		List<String> eventNames = (List) ScorConfig.cloudFeedbackExecutionControlEventNames.get();
		if(CommonUtilities.isNullOrEmpty(eventNames)) {
			logger.debug("No event name found in config cloudFeedbackExecutionControlEventNames ");
			return new ArrayList<ExecutionControlEventDataVO>();
		}
		List<ExecutionControlEventDataVO> feedbackExecutionControlEventVOList = new ArrayList<ExecutionControlEventDataVO>();
		ExecutionControlEventDataVO executionControlEventDataVO = null;
		for(String eventName : eventNames) {
			// The batch size of 1000 is passed on to the event manager for each name.
			executionControlEventDataVO = getExecutionControlEventFeedbackVO(eventName, eventRange.getMinAutoId(), eventRange.getMaxAutoId(), 1000);
			// Committing after each name keeps each name's queries in their own short transaction.
			commitCurrentConnection();
			feedbackExecutionControlEventVOList.add(executionControlEventDataVO);
		}
		long t2 = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug("time taken to fetch event feedback vos from database = "
					+ (t2 - t1) + " milliseconds.");
		}
		return feedbackExecutionControlEventVOList;
    }

	/**
	 * Same shape as the execution-control list above, but built from cloudFeedbackEventNames and
	 * binary lists.
	 */
	private List<EventDataVO> getFeedbackEventList(EventRange eventRange) {
		if (logger.isDebugEnabled()) {
			logger.debug("Going to fetch event feedback vos from database.");
		}
		long t1 = System.currentTimeMillis();
		List<String> eventNames = (List) ScorConfig.cloudFeedbackEventNames.get();
		if(CommonUtilities.isNullOrEmpty(eventNames)) {
			return new ArrayList<EventDataVO>();
		}
		List<EventDataVO> feedbackEventVOList = new ArrayList<EventDataVO>();
		EventDataVO eventDataVO = null;
		for(String eventName : eventNames) {
			eventDataVO = getEventFeedbackVO(eventName, eventRange.getMinAutoId(), eventRange.getMaxAutoId(), 1000);
			commitCurrentConnection();
			feedbackEventVOList.add(eventDataVO);
		}
		long t2 = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug("time taken to fetch event feedback vos from database = " + (t2 - t1) + " milliseconds.");
		}
		return feedbackEventVOList;
	}
	

	private void updateLastFeedbackEventAutoId(EventRange eventRange) throws Exception {
		// The top id is stored as a string config value, so the next run starts from that id plus
		// one.
		getConfigLoader().updateConfigParam(ScorConfig.lastFeedbackEventId.getName(),
				String.valueOf(eventRange.getMaxAutoId()));
		commitCurrentConnection();
	}

	private EventRange getEventRange() {
		// Example: with lastFeedbackEventId 500 and a current maximum of 520, the range is
		// 501..520. With a maximum of 500, null is returned and nothing is sent.
		long minEvtAutoId = ScorConfig.lastFeedbackEventId.get() + 1;
		long maxEvtAutoId = getEventManager().getMaxEventId();
		commitCurrentConnection();// to commit transaction set because of query
									// getEventManager().getMaxEventId()
		if (maxEvtAutoId < minEvtAutoId) {
			return null;
		}
		// Null here means no events exist between the two ids, and the run is treated as having
		// nothing to send.
		EventRange eventRange = getEventManager().getEventTimeRange(minEvtAutoId, maxEvtAutoId);
		commitCurrentConnection();
		if (eventRange == null) {
			logger.info("No events found between event auto id "+ minEvtAutoId + " and " + maxEvtAutoId);
			return null;
		}
		// The cutoff is seven days before the current UTC time.
		Calendar calendar = CommonUtilities.getUtcCalendar();
		calendar.add(Calendar.DATE, -7);
		Timestamp fromTime = new Timestamp(calendar.getTimeInMillis());// add -7 days to current day
		// Example: the range is 501..520 and events up to id 510 are older than the cutoff.
		// getMaxEventAutoIdBeforeTime returns 510, so the range becomes 511..520 and starts at the
		// cutoff time. The skipped older events are never sent, because the watermark still moves
		// to 520.
		if(eventRange.getEventFrom().before(fromTime)) {
			long maxAutoIdBefore7Day = getEventManager().getMaxEventAutoIdBeforeTime(fromTime);
			minEvtAutoId = maxAutoIdBefore7Day + 1;
			eventRange.setEventFrom(fromTime);
		}
		eventRange.setMinAutoId(minEvtAutoId);
		eventRange.setMaxAutoId(maxEvtAutoId);
		return eventRange;
	}
	
	private void sendEventFeedback(
	        BaseDetailsVO baseDetailVO, 
	        EventRange eventTimeRange,
			List<EventDataVO> feedbackEventVOList, 
			List<ExecutionControlEventDataVO> feedbackExecutionControlEventVOList) {
		if (logger.isDebugEnabled()) {
			logger.debug("Going to send event feedback to cloud.");
		}
		long t1 = System.currentTimeMillis();
		EventPackageVO eventPackageVO = new EventPackageVO();
		// Both range bounds are sent as epoch milliseconds.
		eventPackageVO.setEventsFrom(eventTimeRange.getEventFrom().getTime());
		eventPackageVO.setEventTo(eventTimeRange.getEventTo().getTime());
		eventPackageVO.setEventList(feedbackEventVOList);
		eventPackageVO.setExecutionControlEventList(feedbackExecutionControlEventVOList);
		// Retry count and interval between attempts come from config and are handled by the cloud
		// service.
		getCloudService().sendEventFeedback(
				baseDetailVO, 
				eventPackageVO,
				ScorConfig.cloudCommunicationNumberOfAttempts.get(), 
				ScorConfig.cloudCommunicationAttemptsIntervalInSeconds.get());
		long t2 = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
				logger.debug("Time taken to send event feedback to cloud = "+ (t2 - t1) + " milliseconds");
		}
	}

	private EventDataVO getEventFeedbackVO(String eventName, long minEvtAutoId,
			long maxEvtAutoId, int batchSize) {
		EventDataVO eventVO = new EventDataVO();
		eventVO.setName(eventName);
		// The same system-information flag decides both whether hosts are counted and what the
		// manager includes in each binary list.
		if(getCloudFeedbackTask().isSendEventFeedbackSystemInformation()) {
			int hostCount = getEventManager().getHostCount(eventName,
					minEvtAutoId, maxEvtAutoId);
			eventVO.setHostCount(hostCount);
		}
		List<BinaryDataVO> binaryList = getEventManager()
				.getBinaryListForEventFeedback(eventName, minEvtAutoId,
						maxEvtAutoId, batchSize,
						getCloudFeedbackTask().isSendEventFeedbackSystemInformation());
		eventVO.setBinaryList(binaryList);
		return eventVO;
	}
	private ExecutionControlEventDataVO getExecutionControlEventFeedbackVO(String eventName, long minEvtAutoId,
			long maxEvtAutoId, int batchSize) {
		ExecutionControlEventDataVO executionControlEventVO = new ExecutionControlEventDataVO();
		logger.debug("Going to fetch feedback for event "+eventName);
		executionControlEventVO.setName(eventName);
		// Host counting is gated on the same flag as the plain event summaries.
		if(getCloudFeedbackTask().isSendEventFeedbackSystemInformation()) {
			int hostCount = getEventManager().getHostCount(eventName,minEvtAutoId, maxEvtAutoId);
			executionControlEventVO.setHostCount(hostCount);
		}
		List<ExecutionControlDataVO> executionControlList = getEventManager()
				.getExecutionControlListForEventFeedback(eventName, minEvtAutoId,
						maxEvtAutoId, batchSize,
						getCloudFeedbackTask().isSendEventFeedbackSystemInformation());
		executionControlEventVO.setExecutionContolList(executionControlList);
		return executionControlEventVO;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public CloudFeedbackManager getCloudFeedbackManager() {
		return cloudFeedbackManager;
	}
	public void setCloudFeedbackManager(CloudFeedbackManager cloudFeedbackManager) {
		this.cloudFeedbackManager = cloudFeedbackManager;
	}

	public ConfigLoader getConfigLoader() {
		return configLoader;
	}

	public void setConfigLoader(ConfigLoader configLoader) {
		this.configLoader = configLoader;
	}
}
