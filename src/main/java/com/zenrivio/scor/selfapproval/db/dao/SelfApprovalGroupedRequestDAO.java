package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.scor.cloud.feedback.model.PolicyDiscoveryFeedbackItem;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.db.model.PolicyDiscoveryGroupedRequestReputationInfo;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequestTrustInfo;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SelfApprovalGroupedRequestDAO interface defines all methods related to Self Approval Grouped Request DAO
 *
 */
public interface SelfApprovalGroupedRequestDAO extends CommonBaseDAO<SelfApprovalGroupedRequest> {

    /**
     * Gets list of grouped requests based on approval status
     *
     *
     * @param approvalStatus approval status
     * @param timeFilter time filter
     * @param valuesToMatch search string
     * @param sortColumn sorting column name
     * @param order sort order
     * @param requestStartIndex start index
     * @param requestCount number of records to be retrieved
     * @param moreFilters_ColumnToValueMap additional filter criterion
     * @param sexp additional query expression
     * @return List of grouped requests based on approval status
     */
    List<SelfApprovalGroupedRequest> getGroupedRequestsFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter, String valuesToMatch,String sortColumn,
         DatabaseMapper.SortOrder order, int requestStartIndex, int requestCount, Map<String, List<Object>> moreFilters_ColumnToValueMap,Sexp sexp);

    /**
     * Gets count of grouped requests based on approval status
     *
     *
     * @param approvalStatus approval status
     * @param timeFilter time filter
     * @param searchFilter search string
     * @param sexp additional query expression
     * @return count of grouped requests based on approval status present in database
     */
    int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,String searchFilter,Sexp sexp);

    /**
     * Gets count of grouped requests based on approval status
     *
     *
     * @param approvalStatus approval status
     * @param timeFilter time filter
     * @param searchFilter search string
     * @param moreFilters_ColumnToValueMap additional filter criterion
     * @param sexp additional query expression
     * @return count of grouped requests based on approval status present in database
     */
    int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,String searchFilter,
    		Map<String, List<Object>> moreFilters_ColumnToValueMap,Sexp sexp);

    /**
     * Get Self Approval Grouped Requests by Ids
     *
     * @param ids list of ids
     * @return list of self approval request with the id present in input list
     */
    List<SelfApprovalGroupedRequest> getByIds(List<Integer> ids);

    /**
     * Get Self Approval Grouped Requests for a give checksum.
     *
     * @param checksum checksum
     * @param isMpViolation whether the grouped request is for a memory protection violation
     * @return Grouped request for Checksum, if present.
     */
    SelfApprovalGroupedRequest getGroupedRequestFor(String checksum, boolean isMpViolation);

    /**
     * Gets List of RequestTrustInfo based on binaryInfoIds
     *
     * @param binaryInfoIds list of binaryinfo ids
     * @return requestTrustInfos based on binaryIds
     */
    List<SelfApprovalGroupedRequestTrustInfo> getGroupRequestTrustInfosForBinaryInfoIds(List<Integer> binaryInfoIds);

    /**
     * Gets List of grouped request reputation infos based on binaryInfoIds
     *
     * @param binaryInfoIds list of binaryinfo ids
     * @return reputation infos of grouped requests based on binaryIds
     */
    List<PolicyDiscoveryGroupedRequestReputationInfo> getGroupRequestReputationInfosFor(List<Integer> binaryInfoIds);

    /**
     * Update list  of RequestTrustInfo
     *
     * @param requestTrustInfos list of requests to be update
     */
    void updateRequestTrustInfos(List<SelfApprovalGroupedRequestTrustInfo> requestTrustInfos);

    /**
     * Update list  of Reputationinfo
     *
     * @param reputationInfos List of information needed to update grouped requests
     */
    void updateGroupedRequestReputationInfos(List<PolicyDiscoveryGroupedRequestReputationInfo> reputationInfos);

    /**
     * Get PolicyDiscoveryFeedbackItems  request resolve status as approved/banned detected after the fromDate specified
     *
     * @param fromDate fromDate
     * @param maxNumberOfItems max count of items to fetch
     * @return List of PolicyDiscoveryFeedbackItems which are present in database
     */
    List<PolicyDiscoveryFeedbackItem> getPolicyDiscoveryFeedbackItems(Date fromDate, int maxNumberOfItems);

    /**
     * Get pending grouped requests whose path begins with the given path
     *
     * @param path descriptor path
     * @return list of grouped requests
     */
    List<SelfApprovalGroupedRequest> getPendingGroupedRequestsBeginingWithPath(String path);

    /**
     * Gets list of grouped requests for site admin based on approval status
     *
     *
     * @param approvalStatus approval status
     * @param timeFilter time filter
     * @param valuesToMatch search string
     * @param sortColumn sorting column name
     * @param order sort order
     * @param requestStartIndex start index
     * @param requestCount number of records to be retrieved
     * @param moreFilters_ColumnToValueMap additional filter criterion
     * @param sexp additional query expression
     * @return List of grouped requests based on approval status
     */
    List<SelfApprovalGroupedRequest> getGroupedRequestsForSiteAdmin(
			SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,
			String valuesToMatch, String sortColumn,
			DatabaseMapper.SortOrder order, int requestStartIndex, int requestCount,
			Map<String, List<Object>> moreFilters_ColumnToValueMap, Sexp sexp);

    /**
     * Gets count of grouped requests based on approval status
     *
     *
     * @param approvalStatus approval status
     * @param timeFilter time filter
     * @param searchFilter search string
     * @param moreFilters_ColumnToValueMap additional filter criterion
     * @param sexp additional query expression
     * @return count of grouped requests based on approval status present in database
     */
	int getGroupedRequestsCountForSiteAdmin(
			SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter,
			String searchFilter,
			Map<String, List<Object>> moreFilters_ColumnToValueMap, Sexp sexp);

	/**
	 * Update the approval status of the given grouped requests.
	 * 
	 * @param statusFilter the status filter that chooses the approval status column to update
	 * @param approvalStatus the new approval status
	 * @param groupedRequests list of grouped requests
	 */
	void updateGroupedRequestApprovalStatus(String statusFilter, int approvalStatus,
			List<SelfApprovalGroupedRequest> groupedRequests);

	/**
	 * Pending grouped requests of an agent for a SHA-1; isMpViolation chooses memory protection
	 * violation requests or the others.
	 */
	List<SelfApprovalGroupedRequest> getPendingRequestsByChecksum(
			String agentGUID, String sha1, boolean isMpViolation);

	/**
	 * Updates the userComments for the grouped request list.
	 * @param updatedComments comments to store per grouped request
	 */
	void updateUserCommentsInGroupedRequests(Collection<SelfApprovalGroupedRequest.GroupedRequestComment> updatedComments);

	/**
	 * Stored comments keyed by grouped request id, for the given set of ids.
	 */
	Map<Integer, SelfApprovalGroupedRequest.GroupedRequestComment> getUserCommentsByGroupedRequestIds(
			Set<Integer> allGroupedRequestIds);

	/**
	 * Grouped request that contains the request with the given id.
	 */
	SelfApprovalGroupedRequest getByRequestId(int requestId);
	/**
	 * Grouped request with the given AUTO_ID.
	 */
	SelfApprovalGroupedRequest getByGroupedRequestId(int groupedRequestId);
    
}
