/*
 * Implements the event manager mostly by handing reads and writes to the event, event-info and
 * field-mapping DAOs, which are supplied through setters before use. Some methods add logic of
 * their own: event listings attach a file-repository id from the file-diff manager, feedback lists
 * choose a DAO query by the fetchSystemInformation flag and then pass through a cloud path filter,
 * license support is worked out from two feature checks, and raising an event saves and commits on
 * the manager's connection. Rule generation and pending-request lookup link events to
 * self-approval requests. When an event already has grouped requests, their stored rules are
 * reused; otherwise the custom rules engine builds new ones.
 */
package com.zenrivio.scor.event.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.scor.cloud.CloudConstants;
import com.zenrivio.scor.cloud.feedback.BinaryDataVO;
import com.zenrivio.scor.cloud.feedback.ExecutionControlDataVO;
import com.zenrivio.scor.cloud.feedback.model.EventRange;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.event.EventNames;
import com.zenrivio.scor.event.db.dao.EventDAO;
import com.zenrivio.scor.event.db.dao.EventDataFieldMappingDAO;
import com.zenrivio.scor.event.db.dao.EventInfoDAO;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.db.model.EventDataFieldMapping;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.event.util.EventUtil;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.manager.SelfApprovalRequestManager;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Collaborators are plain fields filled by setters; each stays null until injected, and any method
 * that reaches a missing one fails with a NullPointerException.
 */
public class EventManagerImpl extends CommonBaseManager implements EventManager{
	private static final Logger logger = Logger.getLogger(EventManagerImpl.class);
	private EventDAO eventDao;
	private EventInfoDAO evtInfoDao;
	private EventDataFieldMappingDAO eventDataFieldMappingDAO;
	private ObservationModeManager observationModeManager;
	private FileDiffManager fileDiffManager;
	private LicenseManager licenseManager;
	private EventsCustomRulesEngine eventsCustomRulesEngine;
	private SelfApprovalRequestManager selfApprovalRequestManager;
	
	@Override
	public List<Event> getEventsAsPerOrgGroupId(String orgGroupId, String timeFilterStr,
			String advancedFilter, Boolean isSubgroupsIncluded, String sortCol, DatabaseMapper.SortOrder sortOrder,
			long startIdx, long fetchSize) {
		// Events come back paged by startIdx and fetchSize, and each one then costs one more
		// file-diff lookup, so the work grows with the page size.
		List<Event> events=getEventDao().getEventsAsPerOrgGroupId(orgGroupId, timeFilterStr,
				advancedFilter, isSubgroupsIncluded, sortCol, sortOrder, startIdx, fetchSize);
		for(Event event: events){
			FileRevisionInfo fileRepos=getFileDiffManager().getFileRevisionInfo(event);
			// Zero stands as the repository id whenever no revision info exists, so every returned
			// event gets a value set.
			int reposId=0;
			if(fileRepos!=null){
				reposId=fileRepos.getReposId();
			}
			event.setFileRepoId(reposId);
		}
		return events;
	}
	
	@Override
	public QueryBuilder getQueryBuilderForSystems(String leafNodeIds) {
		// Null, empty and whitespace-only input such as "  " fails with VALIDATION_FAILURE before
		// any query builder is requested.
		if (leafNodeIds == null || leafNodeIds.trim().isEmpty()) {
			logger.error("Leaf Node Ids received to get related systems is not valid. Value"+ leafNodeIds
					+ ". Correspondig Validation exception has been thrown");
			throw new ScorException(ScorReturnCodes.VALIDATION_FAILURE);
		}
		return getEventDao().getQueryBuilderForSystems(leafNodeIds);
	}
	
	@Override
	public String getLeafNodeIds(String eventIds) {
		// Same guard as for leaf node ids: blank event ids fail validation here and never reach
		// the DAO.
		if (eventIds == null || eventIds.trim().isEmpty()) {
			logger.error("event Ids received to get LeafNodeIds is not valid. Value"+ eventIds
					+ ". Correspondig Validation exception has been thrown");
			throw new ScorException(ScorReturnCodes.VALIDATION_FAILURE);
		}
		return getEventDao().getLeafNodeIds(eventIds);
	}
	
	@Override
	public List<EventInfo> getAllEventInfos() {
		return this.getEvtInfoDao().getAll();
	}

	@Override
	public List<EventDataFieldMapping> getDataFieldMappingsFor(String eventType) {
		return this.getEventDataFieldMappingDAO().getDataFieldMappingsFor(eventType);
	}

	@Override
	public Set<String> getEventSpecificFields(String eventType) {
		// Each mapping's source field loses its first four characters, so "abcdName" yields
		// "Name"; a source field shorter than four characters throws
		// StringIndexOutOfBoundsException, and mappings that reduce to the same name appear once
		// in the set.
		List<EventDataFieldMapping> dataFieldMappings = this.getEventDataFieldMappingDAO().getDataFieldMappingsFor(eventType);
		Set<String> fields = new HashSet<String>();
		for (EventDataFieldMapping  fieldMapping : dataFieldMappings) {
			String fieldName = fieldMapping.getSourceField().substring(4);
			fields.add(fieldName);
		}
		return fields;
	}

	@Override
	public Event getEventForID(long eventId) {
		return this.getEventDao().getById(eventId);
	}

	@Override
	public Event getScorEventCorrepondToEpoEvent(long epoEventId){
		return this.getEventDao().getScorEventCorrepondToEpoEvent(epoEventId);
	}
	
	@Override
	public List<EventInfo> getAllDistinctDisplayTypes() {
		return getEvtInfoDao().getAllDistinctDisplayTypes();
	}

	@Override
	public EventInfo getEventInfoFor(String eventType) {
		// PROCESS_CREATED, in any letter case, is served from the PROCESS_STARTED info row; every
		// other type is looked up exactly as given.
		if("PROCESS_CREATED".equalsIgnoreCase(eventType)){
			return getEvtInfoDao().getEventInfoFor("PROCESS_STARTED");
		}
		
		return getEvtInfoDao().getEventInfoFor(eventType);
	}

	public EventInfoDAO getEvtInfoDao() {
		return evtInfoDao;
	}

	public void setEvtInfoDao(EventInfoDAO evtInfoDao) {
		this.evtInfoDao = evtInfoDao;
	}
	
	public EventDAO getEventDao() {
		return eventDao;
	}

	public void setEventDao(EventDAO eventDao) {
		this.eventDao = eventDao;
	}

	public void setEventDataFieldMappingDAO(EventDataFieldMappingDAO eventDataFieldMappingDAO) {
		this.eventDataFieldMappingDAO = eventDataFieldMappingDAO;
	}
	
	public EventDataFieldMappingDAO getEventDataFieldMappingDAO() {
		return eventDataFieldMappingDAO;
	}

	@Override
	public List<Event> getEventsForIds(List<Long> eventIds) {
		return this.eventDao.getEvents(eventIds);
	}
	
	public void setObservationModeManager(ObservationModeManager observationModeManager) {
		this.observationModeManager = observationModeManager;
	}
	
	public ObservationModeManager getObservationModeManager() {
		return observationModeManager;
	}
	
	@Override
	public long getMaxEventId(){
		return getEventDao().getMaxEventId();
	}

	@Override
	public EventRange getEventTimeRange(long minimumEventId, long maxEventId) {
		return getEventDao().getEventTimeRange(minimumEventId, maxEventId);
	}

	public FileDiffManager getFileDiffManager() {
		return fileDiffManager;
	}
	
	public void setFileDiffManager(FileDiffManager fileDiffManager) {
		this.fileDiffManager = fileDiffManager;
	}

	public void setLicenseManager(LicenseManager licenseManager) {
		this.licenseManager = licenseManager;
	}
	
	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	@Override
	public int getHostCount(String eventName, long minEvtAutoId, long maxEvtAutoId) {
		return getEventDao().getHostCount(eventName, minEvtAutoId, maxEvtAutoId);
	}

	@Override
	public List<BinaryDataVO> getBinaryListForEventFeedback(String eventName, long minEvtAutoId,
			long maxEvtAutoId, int batchSize, boolean fetchSystemInformation) {
		List<BinaryDataVO> binaryDataList = null;
		// The flag only chooses between the two DAO queries; both take the same event name, id
		// range and batch size.
		if (fetchSystemInformation) {
			binaryDataList = getEventDao().getBinaryFeedbackList(eventName, minEvtAutoId, maxEvtAutoId, batchSize);
		} else {
			binaryDataList = getEventDao().getBinaryFeedbackListWithoutSystemCount(eventName,
					minEvtAutoId, maxEvtAutoId, batchSize);
		}
		// Whichever query filled the list, it is passed to CloudUtil with
		// FILE_PATH_PIA_REMOVAL_REGEX before being returned.
		CloudUtil.filterPIAInfoFromEvtFeedbackdetail(binaryDataList, CloudConstants.FILE_PATH_PIA_REMOVAL_REGEX);
		return binaryDataList;
	}

	@Override
	public List<ExecutionControlDataVO> getExecutionControlListForEventFeedback(String eventName,
			long minEvtAutoId, long maxEvtAutoId, int batchSize, boolean fetchSystemInformation) {
		List<ExecutionControlDataVO> executionControlDataList = null;
		// Same query choice and path filtering as the binary feedback list, using the
		// execution-control variants of the DAO and CloudUtil calls.
		if (fetchSystemInformation) {
			executionControlDataList = getEventDao().getExecutionControlFeedbackList(eventName, minEvtAutoId,
					maxEvtAutoId, batchSize);
		} else {
			executionControlDataList = getEventDao().getExecutionControlFeedbackListWithoutSystemCount(eventName,
					minEvtAutoId, maxEvtAutoId, batchSize);
		}
		CloudUtil.filterPIAInfoFromExecutionControlEventFeedbackdetail(executionControlDataList, CloudConstants.FILE_PATH_PIA_REMOVAL_REGEX);
		return executionControlDataList;
	}

	@Override
	public long getMaxEventAutoIdBeforeTime(Timestamp time) {
		return getEventDao().getMaxEventAutoIdBeforeTime(time);
	}

	@Override
	public Map<String, Boolean> getIsSupportedByLicenseMappingForEvents(List<String> eventNames) {
		
		// Supported events are the union of the sets granted by each licensed feature; with
		// neither feature licensed the set stays empty and every name maps to false.
		Set<String> eventsSupportedByAvailableLicenses = new HashSet<String>();
		Map<String, Boolean> eventsToSupportedMapping = new HashMap<String, Boolean>();
		
		if(getLicenseManager().isSupported("scor.changecontrol")){
			
			eventsSupportedByAvailableLicenses.addAll(EventNames.scor_cc_events);
		}
		if(getLicenseManager().isSupported("scor.awl")){
			eventsSupportedByAvailableLicenses.addAll(EventNames.scor_ac_events);
		}
		
		// Each requested name gets one entry that is true only if the union holds it: with only
		// scor.awl licensed, a name in scor_ac_events maps to true and one found only in
		// scor_cc_events maps to false. Duplicate names collapse to one key, and an empty list
		// gives an empty map.
		for (String eventName : eventNames) {
			eventsToSupportedMapping.put(eventName, eventsSupportedByAvailableLicenses.contains(eventName));
		}
		
		return eventsToSupportedMapping;
	}
	
	@Override
	public Event getDefaultEvent() {
		Event event = new Event();
		event.setAutoGUID(ScorUtilities.generateUUID());
		// One clock read feeds both timestamps, so a fresh default event always has equal detected
		// and received times.
		long currentTime = System.currentTimeMillis();
		event.setDetectedUTC(new Timestamp(currentTime));
		event.setReceivedUTC(new Timestamp(currentTime));
		return event;
	}
	
	@Override
	public void raiseEvent(Event scorEvent) {
		// A null event is rejected before any database work, so the connection is not touched.
		if(scorEvent == null){
			throw new IllegalArgumentException();
		}
		// The save only takes effect through the explicit commit on the manager's connection; a
		// failure in save or commit is logged and rethrown as a ScorException.
		try {
			this.getEventDao().save(scorEvent);
			this.getConnection().commit();
		} catch (SQLException e) {
			logger.error("Event insert failed", e);
			throw JDBCExceptionHandler.convertToScorException(e);
		} finally{
			// The rollback runs on every exit, discarding anything a failed save left uncommitted
			// on the connection.
			DatabaseUtil.rollback(this.getConnection());
		}
	}

	public String getMaxEventValueFromLastNDays(int lastNDays , List<Long> threatEventIds, String eventObjectName) {
		return getEventDao().getMaxEventValueFromLastNDays(lastNDays, threatEventIds, eventObjectName);
	}

	@Override
	public String getLatestEventValueSinceLastOneDayFor(List<Long> threatEventIds, String eventObjectName) {
		return getEventDao().getLatestEventValueSinceLastOneDayFor(threatEventIds, eventObjectName);
	}

	@Override
	public Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> generateRulesForEvent(Event event,
			List<SelfApprovalGroupedRequest> selfApprovalGroupedRequests) {
		
		// A null or empty list means the event has no existing self-approval requests, so rules
		// are built fresh from the event; otherwise the rules already stored for those requests
		// are fetched for ALLOW_CUSTOM under the pending approval filter key.
		if(CommonUtilities.isNullOrEmpty(selfApprovalGroupedRequests)) {
			return getEventsCustomRulesEngine().generateRules(event);
		}
		
		return getSelfApprovalRequestManager().fetchAllRulesForSelectedRequestsAndAction(selfApprovalGroupedRequests, 
				SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_CUSTOM, "scor.selfapproval.approvalfilter.pending");
	}
	
	public EventsCustomRulesEngine getEventsCustomRulesEngine() {
		return eventsCustomRulesEngine;
	}
	
	public void setEventsCustomRulesEngine(EventsCustomRulesEngine eventsCustomRulesEngine) {
		this.eventsCustomRulesEngine = eventsCustomRulesEngine;
	}
	
	
	@Override
	public List<SelfApprovalGroupedRequest> getAllPendingPDRequestsFor(Event event) {
		// Created only for network-path, non-MP events, and returned only when it holds exactly
		// one exact match.
		List<SelfApprovalGroupedRequest> exactMatchingGroupedRequestForNetworkPath = null;
		
		// for Network call for checking PD request by exact file path match
		if (CommonUtilities.isNetworkPath(event.getEvtFileName()) && !event.isMPEvent()) {
			exactMatchingGroupedRequestForNetworkPath = new ArrayList<SelfApprovalGroupedRequest>();
			// Requests are fetched and compared by the path left after removeBaseNameFromFullPath,
			// not by the full event file name.
			String path = CommonUtilities.removeBaseNameFromFullPath(event.getEvtFileName());
			List<SelfApprovalGroupedRequest> allMatchingGroupedRequestsForNetworkPath = getSelfApprovalRequestManager()
					.getPendingGroupedRequestsForNetworkPath(path);
			// If no pending request exists for the path, control falls through to the checksum
			// lookup.
			if (CommonUtilities.isNullOrEmpty(allMatchingGroupedRequestsForNetworkPath)) {
				allMatchingGroupedRequestsForNetworkPath = new ArrayList<SelfApprovalGroupedRequest>();
			}
			// The first request whose file name equals that path, ignoring case, is returned on
			// its own; if none matches, the method goes on to the checksum lookup just as when no
			// request exists.
			for (SelfApprovalGroupedRequest selfApprovalGroupedRequest : allMatchingGroupedRequestsForNetworkPath) {
				if (path.equalsIgnoreCase(selfApprovalGroupedRequest.getFileName())) {
					exactMatchingGroupedRequestForNetworkPath.add(selfApprovalGroupedRequest);
					return exactMatchingGroupedRequestForNetworkPath;
				}
			}

		}
		
		// to retrieve all PD requests exists for matching file / parent file checksum or MP snapshot
		String sha1 = EventUtil.getSha1From(event);
		// With a SHA-1, pending requests are matched by agent GUID and checksum with the MP flag
		// passed through; without one the method returns null, which generateRulesForEvent treats
		// like an empty list and so falls back to the rules engine.
		if (CommonUtilities.isNotEmpty(sha1)) {
			return getSelfApprovalRequestManager().getPendingGroupedRequestByChecksum(event.getAgentGUID(), sha1,
					event.isMPEvent());
		}
		return null;
	}
	
	public SelfApprovalRequestManager getSelfApprovalRequestManager() {
		return selfApprovalRequestManager;
	}
	
	public void setSelfApprovalRequestManager(SelfApprovalRequestManager selfApprovalRequestManager) {
		this.selfApprovalRequestManager = selfApprovalRequestManager;
	}

	@Override
	public String getCommaSeperatedGroupIds(String orgGroupId) {
		return this.getEventDao().getCommaSeperatedGroupIds(orgGroupId);
	}

	@Override
	public int getEventCount(String orgGroupId, String timeFilterStr, String advancedFilter,
			boolean isSubtenantsIncluded) {
		return this.getEventDao().getEventCount(orgGroupId, timeFilterStr, advancedFilter, isSubtenantsIncluded);
	}
	
	@Override
	public void updateUserCommentsInEvents(String eventList, String userComments){
		getEventDao().updateUserCommentsInEvents(eventList,userComments);
	}

}
