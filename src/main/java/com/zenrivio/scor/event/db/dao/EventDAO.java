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

	public List<Event> getEventsAsPerOrgGroupId(String orgGroupId, String timeFilterStr, String advancedFilter, boolean subGroupIncluded, String sortColumn,
			DatabaseMapper.SortOrder sortOrder, long startIndex, long numRows);

	public String getLeafNodeIds(String orgGroupId);

	public QueryBuilder getQueryBuilderForSystems(String orgGroupId);

	public List<Event> getEvents(List<Long>autoIds);

	public Event getScorEventCorrepondToEpoEvent(long l);

	public long getMaxEventId();

	public EventRange getEventTimeRange(long epoAutoIdStarting, long ePOAutoIdEnding);

	public int getHostCount(String orgGroupid, long tenantId, long epoAutoId);

	public List<BinaryDataVO> getBinaryFeedbackList(String orgGroupId, long startTime, long endTime, long eventLimit);

	public List<BinaryDataVO> getBinaryFeedbackListWithoutSystemCount(
			String orgGroupId, long startTime, long endTime, long eventLimit); 		

	public long getMaxEventAutoIdBeforeTime(Timestamp timestamp);

	public void save(Event scorEvent1);

	public String getMaxEventValueFromLastNDays(int days, List<Long> epoEvents, String columnValue);

	public String getLatestEventValueSinceLastOneDayFor(List<Long> epoEvents,
			String columnValue);

	public String getCommaSeperatedGroupIds(String orgGroupId);

	public int getEventCount(String orgGroupId, String timeFilterStr, String advancedFilter, boolean subGroupIncluded);
	
	public void updateUserCommentsInEvents(String eventIds, String userComment);

	public List<ExecutionControlDataVO> getExecutionControlFeedbackList(
			String tenantId, long startTime, long endTime, long eventLimit);

	public List<ExecutionControlDataVO> getExecutionControlFeedbackListWithoutSystemCount(
			String tenantId, long startTime, long endTime, long eventLimit);
}
