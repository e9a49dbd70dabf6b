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
 * DAO for rows of SCOR_SA_REQUEST. The implementing class is not shown here, so these comments
 * describe contracts taken only from the signatures and the mapper.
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
	 * This overload takes only status codes; the other overload adds a timestamp, mode, paging and
	 * filters.
	 */
	List<SelfApprovalRequest> getRequests(List<Integer> approvalStatuses);
	
	/**
	 * This function returns the number of requests in the table for the passed approvalStatus and the ApprovalTag contains given value 
	 * @param groupedRequestId:to identify the children requests for the given grouped request id
	 * @param approvalStatus: pending approval status 
	 * @param approvalTag: can be empty in case of initial scenario
	 * @return
	 */
	 int getRequestCountByGroupedRequestIdAndApprovalStatus(Integer groupedRequestId, Integer approvalStatus,String approvalTag);

	/* Gets list of id's of SelfApprovalRequests* and updates their APPROVAL_STATUS for them and sets the new RULE_GROUP_ID
	 * given approvalStatus and ruleGroupId*/
	void updateStatusAndRuleGroupIdInRequestsForGlobalAction(List<Integer> list, int approvalStatus, int ruleGroupId);
	
	
	/* Gets list of id's of SelfApprovalRequests* and updates their APPROVAL_STATUS for them and sets the new RULE_GROUP_ID
	 * given approvalStatus and ruleGroupId*/
	void updateStatusAndRuleGroupIdInRequestsForCustomAction(List<Integer> list,List<Integer>approvalStatus,int newRuleGroupId, int newApprovalStatus);

	/*Retrieves the event type for a child request which belongs to the passed grouped request id given passed approvalStatuses for the child*/
	String getEventTypeForGroupedRequestAndApprovalStatus(int groupedRequestId, List<Integer> approvalStatus);

	/** Retrieves a list of SelfApprovalRequests given passed approvalStatus,ruleGroupId,eventType and OsType with pagination and sorting
	 * 
	 * @param approvalStatus
	 * @param ruleGroupId
	 * @param eventType
	 * @param osType
	 * @param startIndex
	 * @param numRowsPerPage
	 * @param sortColumn
	 * @param searchString
	 * @param order
	 * @return
	 */
	
	public List<SelfApprovalRequest> getAllRequestsFor(Integer approvalStatus, Integer ruleGroupId, String eventType,
			CommonConstants.POLICY_GROUP_OS osType, int startIndex, int numRowsPerPage, String sortColumn, String searchString, DatabaseMapper.SortOrder order);

	/** Retrieves list of SA Requests after timestamp, filters, order, start index, number of rows
	 * 
	 * @param timestamp
	 * @param mode
	 * @param sortColumn
	 * @param order
	 * @param startIndex
	 * @param numRowsPerPage
	 * @param filters
	 * @return
	 */
	List<SelfApprovalRequest> getRequests(Timestamp timestamp, int mode, String sortColumn, DatabaseMapper.SortOrder order, int startIndex,
			int numRowsPerPage, Map<String, List<Object>> filters);
	
	/** gets the number of self approval requests after timestamp for the given mode and filters
	 */
	
	public int getRequestCount(Timestamp timestamp,int mode, Map<String, List<Object>> filters);

	/* Get one top row request filtering on approval status and rule group ids */
	SelfApprovalRequest getTopOneRequestWithApprovalStatusAndRuleGroupIdBy(Integer approvalStatus, 
			List<Integer> ruleGroupIds);

	/**
	 * @param groupedRequestId: groupedRequestId
	 * @return one top request for the given grouped request id
	 * */
	SelfApprovalRequest getTopOneRequestForGroupedReqId(Integer groupedRequestId);

	/** @return the maximum auto id among the requests with the given mode
	*/
	int getMaxAutoIdForMode(int val);
	
	/** @return the agent GUID of the request having the maximum auto id */
	public String getAgentGUIDHavingMaxAutoId();
	/*Get the number of observations requests based on x day elapsed from received timestamp  mode and approval status criteria */
	public int getObservationsCountByDaysElapsed(int days,int mode);
	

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
	 * @param approvalTag
	 * @return the top one request for the given approvalTag
	 */
	public SelfApprovalRequest getTopOneRequestFor(String approvalTag);
}
