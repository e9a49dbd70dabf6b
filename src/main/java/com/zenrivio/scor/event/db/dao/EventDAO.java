/*
 * Declares the persistence operations for events on top of CommonBaseDAO's generic ones. They
 * cover paged and counted lookup by organization group under time, group and advanced filters, and
 * lookups by event ids. They also cover auto-id range, time-range and host-count queries, batched
 * binary and execution-control feedback lists, and saving events or updating their comments.
 */
package com.zenrivio.scor.event.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.scor.cloud.feedback.BinaryDataVO;
import com.zenrivio.scor.cloud.feedback.ExecutionControlDataVO;
import com.zenrivio.scor.cloud.feedback.model.EventRange;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.event.db.model.Event;

import java.sql.Timestamp;
import java.util.List;

public interface EventDAO extends CommonBaseDAO<Event> {

	/**
	 * The first four parameters are the same filter values that getEventCount takes, so a page and
	 * its total can come from one filter state.
	 */
	public List<Event> getEventsAsPerOrgGroupId(String orgGroupId, String timeFilterStr, String advancedFilter, boolean subGroupIncluded, String sortColumn,
			DatabaseMapper.SortOrder sortOrder, long startIndex, long numRows);

	/**
	 * Event ids are passed as a single string rather than a list, as they are in
	 * updateUserCommentsInEvents.
	 */
	public String getLeafNodeIds(String eventIds);

	public QueryBuilder getQueryBuilderForSystems(String leafNodeIds);

	public List<Event> getEvents(List<Long>autoIds);

	public Event getScorEventCorrepondToEpoEvent(long epoEventId);

	public long getMaxEventId();

	public EventRange getEventTimeRange(long minimumEventId, long maxEventId);

	public int getHostCount(String eventName, long minEvtAutoId, long maxEvtAutoId);

	/**
	 * Each feedback method pairs an event name with an inclusive-or-exclusive auto-id range given
	 * by its two bounds and a batch size; each comes as a plain and a WithoutSystemCount variant.
	 */
	public List<BinaryDataVO> getBinaryFeedbackList(String eventName, long minEvtAutoId, long maxEvtAutoId, long batchSize);

	public List<BinaryDataVO> getBinaryFeedbackListWithoutSystemCount(
			String eventName, long minEvtAutoId, long maxEvtAutoId, long batchSize); 		

	public long getMaxEventAutoIdBeforeTime(Timestamp timestamp);

	public void save(Event scorEvent);

	public String getMaxEventValueFromLastNDays(int lastNDays, List<Long> eventIds, String eventObjectName);

	public String getLatestEventValueSinceLastOneDayFor(List<Long> threatEventIds,
			String eventObjectName);

	public String getCommaSeperatedGroupIds(String orgGroupId);

	/**
	 * It takes the same arguments as the filter part of getEventsAsPerOrgGroupId, with no sort or
	 * paging.
	 */
	public int getEventCount(String orgGroupId, String timeFilterStr, String advancedFilter, boolean subGroupIncluded);
	
	public void updateUserCommentsInEvents(String eventIds, String userComment);

	public List<ExecutionControlDataVO> getExecutionControlFeedbackList(
			String eventName, long minEvtAutoId, long maxEvtAutoId, long batchSize);

	public List<ExecutionControlDataVO> getExecutionControlFeedbackListWithoutSystemCount(
			String eventName, long minEvtAutoId, long maxEvtAutoId, long batchSize);
}
