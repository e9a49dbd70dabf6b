package com.zenrivio.scor.event.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.scor.cloud.feedback.BinaryDataVO;
import com.zenrivio.scor.cloud.feedback.ExecutionControlDataVO;
import com.zenrivio.scor.cloud.feedback.model.EventRange;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.db.model.EventDataFieldMapping;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service for reading, counting, raising and annotating events, and for building rule proposals
 * from them.
 */
public interface EventManager
{

	/**
	 * Fetches the events of an organization group.
	 * 
	 * @param timeFilterStr
	 *            A filter query for inclusion of start and end date for
	 *            detection time of events.
	 * 
	 * @return List of {@link Event}s.
	 */
	public List<Event> getEventsAsPerOrgGroupId(String orgGroupId, String timeFilterStr,
			String advancedFilter, Boolean isSubgroupsIncluded, String sortCol, DatabaseMapper.SortOrder sortOrder,
			long startIdx, long fetchSize);

	/**
	 * This method returns a query builder to select the systems related to
	 * the given leaf nodes.
	 * 
	 * @param leafNodeIds
	 *            comma separated leaf node IDs
	 * @return query builder for the related systems.
	 * @throws com.zenrivio.scor.exception.ScorException
	 *             in case of null or empty input for leafNodeIds
	 */
	public QueryBuilder getQueryBuilderForSystems(String leafNodeIds);

	/**
	 * This method is written to return comma separated list of leaf Node Ids in
	 * String.
	 * 
	 * @param eventIds
	 *            event IDs
	 * @return Comma separated list of leafNodeIds or Empty String
	 */
	public String getLeafNodeIds(String eventIds);

	/**
	 * The API to provide all the EventInfo items.
	 * 
	 * @return List of {@link EventInfo}
	 */
	public List<EventInfo> getAllEventInfos();

	/**
	 * The API to fetch all the {@code EventDataFieldMapping}s for a specific
	 * event.
	 * 
	 * @return List of {@code EventDataFieldMapping}s mapped for the event.
	 */
	public List<EventDataFieldMapping> getDataFieldMappingsFor(String eventType);

	/**
	 * API to fetch the event specific fields mapped for an event.
	 * 
	 * @param eventType
	 * @return
	 */
	public Set<String> getEventSpecificFields(String eventType);

	/**
	 * Looks up a single event by its SCOR event ID.
	 */
	public Event getEventForID(long eventId);

	/**
	 * Fetches all events whose IDs are in the given list.
	 */
	public List<Event> getEventsForIds(List<Long> eventIds);

	/**
	 * Returns event infos with one entry per distinct display type.
	 */
	public List<EventInfo> getAllDistinctDisplayTypes();

	/**
	 * Returns the EventInfo describing the given event type.
	 */
	public EventInfo getEventInfoFor(String eventType);

	/**
	 * Finds the SCOR event that was recorded for the given ePO event ID.
	 */
	public Event getScorEventCorrepondToEpoEvent(long epoEventId);

	/**
	 * This method is written to get the maximum event ID.
	 * 
	 * @return
	 */
	public long getMaxEventId();

	/**
	 * This method is written to get the eventTimeRange for the event ids
	 * provided.
	 * 
	 * @param minimumEventId
	 * @param maxEventId
	 * @return
	 */
	public EventRange getEventTimeRange(long minimumEventId, long maxEventId);

	/**
	 * This method is written to get the host count provided the filter
	 * attributes.
	 * 
	 * @param eventName
	 *            , event name
	 * @param minEvtAutoId
	 *            , minimum evt auto id
	 * @param maxEvtAutoId
	 *            , maximum evt auto id
	 * @return int, the host count.
	 */
	public int getHostCount(String eventName, long minEvtAutoId, long maxEvtAutoId);

	/**
	 * This method is written to get the event data for sending binary feedback
	 * to cloud.
	 * 
	 * @param eventName
	 *            , event name
	 * @param minEvtAutoId
	 *            , minimum evt auto id
	 * @param maxEvtAutoId
	 *            , maximum evt auto id
	 * @param batchSize
	 *            , batch size
	 * @param fetchSystemInformation
	 *            , fetch system information
	 * 
	 * @return BinaryData list, binary data list
	 */
	public List<BinaryDataVO> getBinaryListForEventFeedback(String eventName, long minEvtAutoId,
			long maxEvtAutoId, int batchSize, boolean fetchSystemInformation);

	/**
	 * This method is written to get list of Excecution Control data based on
	 * parameters received
	 * 
	 * @param eventName
	 * @param minEvtAutoId
	 * @param maxEvtAutoId
	 * @param batchSize
	 * @param fetchSystemInformation
	 * 
	 * @return ExecutionControlDataVO list, Excecution Control data list
	 */
	public List<ExecutionControlDataVO> getExecutionControlListForEventFeedback(String eventName,
			long minEvtAutoId, long maxEvtAutoId, int batchSize, boolean fetchSystemInformation);

	/**
	 * This method is written to get the event maximum event auto id eariler
	 * that given time
	 * 
	 * @param time
	 * @return
	 */

	public long getMaxEventAutoIdBeforeTime(Timestamp time);

	/**
	 * This method is written to map each of the given event names to whether
	 * it is supported by the available licenses.
	 * 
	 * @param eventNames
	 * @return
	 */

	public Map<String, Boolean> getIsSupportedByLicenseMappingForEvents(
			List<String> eventNames);

	/**
	 * The API to fetch a default event object. It will pre-populate the UUID
	 * and some of the mandatory fields.
	 * 
	 * @return {@code Event} pre-populated basic details.
	 */
	public Event getDefaultEvent();

	/**
	 * The method is written to raise an event. The event would be saved
	 * through the event DAO.
	 * 
	 * @param scorEvent
	 *            the event to be raised.
	 */
	public void raiseEvent(Event scorEvent);
	
	/**
	 * It returns the max event value from the selected time 
	 * interval for the events specified.
	 * @param lastNDays, the last number of days, by which the max event value is found.
	 * @param threatEventIds, the event id list.
	 * @param eventObjectName, an event name.
	 * @return max value of the specified event object.
	 */
	public String getMaxEventValueFromLastNDays(int lastNDays, List<Long> threatEventIds, String eventObjectName);
	
	/**
	 * It returns the latest event value from the selected time 
	 * interval for the events specified.
	 * @param threatEventIds
	 * @param eventObjectName
	 * @return
	 */
	public String getLatestEventValueSinceLastOneDayFor(List<Long> threatEventIds, String eventObjectName);
	
	/**
	 * This API generates rule for the event and returns 
	 * all the rules in VO object
	 * @param event
	 * 	Event for which rules are generated
	 * @param selfApprovalGroupedRequests
	 * 	Collection of already existing CA requests for the event
	 * @return
	 * 	Map of enum with its corresponding rules generated for the event
	 */
	Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> generateRulesForEvent(
			Event event, List<SelfApprovalGroupedRequest> selfApprovalGroupedRequests);

	/***
	 * This method is used to get all pending PD requests for the given event,
	 * by its network path or its checksum
	 * 
	 * @param event
	 * @return It return list of PD requests if exists otherwise returns null.
	 */
	List<SelfApprovalGroupedRequest> getAllPendingPDRequestsFor(Event event);
	
	/**
	 * Counts events using the same organization group, time filter and advanced filter as the
	 * event listing. Pair the two calls when paging so that counts and rows match.
	 */
	public int getEventCount(String orgGroupId, String timeFilterStr, String advancedFilter, boolean isSubtenantsIncluded);
	
	/**
	 * Returns the IDs of groups related to the given organization group, as one comma-separated
	 * string.
	 */
	public String getCommaSeperatedGroupIds(String orgGroupId);
	
	/**
	 * Writes the same user comment onto every event in the given event list.
	 */
	public void updateUserCommentsInEvents(String eventList, String userComments);
}
