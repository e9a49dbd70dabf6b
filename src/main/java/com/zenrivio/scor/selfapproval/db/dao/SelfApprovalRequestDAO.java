package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * DAO for rows of SCOR_SA_REQUEST.
 */
public interface SelfApprovalRequestDAO extends CommonBaseDAO<SelfApprovalRequest>{

	/**
	 * Takes a list of approval status codes and returns the requests whose status is one of them.
	 */
	List<SelfApprovalRequest> getAllByApprovalStatus(List<Integer> approvalStatuses);

	/**
	 * Looks up one request by its approval tag. The tag column is capped at 256 characters in the
	 * mapper.
	 */
	SelfApprovalRequest getByApprovalTag(String approvalTag);

	/**
	 * This overload takes only request ids; the other overload takes a time window, paging and
	 * filters.
	 */
	List<SelfApprovalRequest> getRequests(List<Integer> requestIds);
	
	/**
	 * This function returns the number of requests in the table for the passed approvalStatus and the host name contains given value 
	 * @param groupedRequestId:to identify the children requests for the given grouped request id
	 * @param approvalStatus: pending approval status 
	 * @param agentGUID: agent whose requests are counted; empty counts the requests of all agents
	 * @param valueToMatch: can be empty in case of initial scenario
	 * @return
	 */
	 int getRequestCountByGroupedRequestIdAndApprovalStatus(Integer groupedRequestId, Integer approvalStatus, String agentGUID, String valueToMatch);

	/* Gets list of grouped request ids and updates the APPROVAL_STATUS of their SelfApprovalRequests and sets the new RULE_GROUP_ID
	 * given approvalStatus and ruleGroupId*/
	void updateStatusAndRuleGroupIdInRequestsForGlobalAction(List<Integer> groupedReqIds, int approvalStatus, int ruleGroupId);
	
	
	/* Gets list of grouped request ids and updates the APPROVAL_STATUS of their SelfApprovalRequests having one of statusCodes and sets the new RULE_GROUP_ID
	 * given statusCodeForAction and ruleGroupId*/
	void updateStatusAndRuleGroupIdInRequestsForCustomAction(List<Integer> groupedReqIds,List<Integer>statusCodes,int statusCodeForAction, int ruleGroupId);

	/*Retrieves the event type for a child request which belongs to the passed grouped request id given passed approvalStatuses for the child*/
	String getEventTypeForGroupedRequestAndApprovalStatus(int groupedRequestId, List<Integer> approvalStatus);

	/** Retrieves a list of SelfApprovalRequests given passed groupedRequestId,approvalStatusCode,agentGUID and OsType with pagination and sorting
	 * 
	 * @param groupedRequestId
	 * @param approvalStatusCode
	 * @param agentGUID
	 * @param policyGroupOS
	 * @param startIndex
	 * @param numRowsPerPage
	 * @param valueToMatch
	 * @param sortColumn
	 * @param order
	 * @return
	 */
	
	public List<SelfApprovalRequest> getAllRequestsFor(Integer groupedRequestId, Integer approvalStatusCode, String agentGUID,
			CommonConstants.POLICY_GROUP_OS policyGroupOS, int startIndex, int numRowsPerPage, String valueToMatch, String sortColumn, DatabaseMapper.SortOrder order);

	/** Retrieves list of SA Requests in the timeDurationInDays days up to time, filters, order, start index, number of rows
	 * 
	 * @param time
	 * @param timeDurationInDays
	 * @param sortColumn
	 * @param order
	 * @param startIndex
	 * @param numRowsPerPage
	 * @param moreFilters_ColumnToValueMap
	 * @return
	 */
	List<SelfApprovalRequest> getRequests(Timestamp time, int timeDurationInDays, String sortColumn, DatabaseMapper.SortOrder order, int startIndex,
			int numRowsPerPage, Map<String, List<Object>> moreFilters_ColumnToValueMap);
	
	/** gets the number of self approval requests in the timeDurationInDays days up to time for the given filters
	 */
	
	public int getRequestCount(Timestamp time,int timeDurationInDays, Map<String, List<Object>> moreFilters_ColumnToValueMap);

	/* Get one top row request filtering on grouped request id and approval statuses */
	SelfApprovalRequest getTopOneRequestWithApprovalStatusAndRuleGroupIdBy(Integer groupedReqId, 
			List<Integer> approvalStatusCodes);

	/**
	 * @param groupedRequestId: groupedRequestId
	 * @return one top request for the given grouped request id
	 * */
	SelfApprovalRequest getTopOneRequestForGroupedReqId(Integer groupedRequestId);

	/** @return the maximum auto id among the requests with the given mode
	*/
	int getMaxAutoIdForMode(int mode);
	
	/** @return the agent GUID of the request having the maximum auto id */
	public String getAgentGUIDHavingMaxAutoId();
	/*Get the number of observations requests based on x day elapsed from received timestamp and auto id above minimumAutoId */
	public int getObservationsCountByDaysElapsed(int days,int minimumAutoId);
	

	/** return the count of requests in Pending approval status having binary path beginning with passed in prefix parameter
	*/
	public Integer getPendingRequestCountBeginningWithPath(String binaryPathPrefix);
	
	/** @return all the requests belonging to a grouped request id
	 */
	List<SelfApprovalRequest> getByGroupedRequestId(int groupedReqId);
	
	/**
	 * @param groupedRequestsCrit: the list of grouped requests
	 * @param approvalStatus: status with which we need to filter for a particular grouped request 
	 * @return list of grouped ids which have all their children requests with the given approval status
	 */
	List<Integer> getGroupedRequestIdsForApprovalStatus(List<SelfApprovalGroupedRequest> groupedRequestsCrit,
			String approvalStatus);

	/** @param groupedReqId   
	 * @return list of approval status for the grouped request id
	 */
	List<Integer> getApprovalStatusListForGroupedReq(int groupedReqId);
	
	/**
	 * delete all requests whose groupedReqId's match 
	 * @param groupedReqIds
	 */
	public void  deleteByGroupedReqIds(List<Integer> groupedReqIds);

	/**
	 * @param SHA1
	 * @return the top one request for the given checksum
	 */
	public SelfApprovalRequest getTopOneRequestFor(String SHA1);
}
