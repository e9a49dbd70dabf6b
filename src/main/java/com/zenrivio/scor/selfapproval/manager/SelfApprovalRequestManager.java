package com.zenrivio.scor.selfapproval.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.observationmode.manager.TimeLimit;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalDetailPageDataVO;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalNetwokPathPrevalenceVO;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and updates self approval requests, the grouped requests built from them, and the rules
 * created when they are acted on.
 */
public interface SelfApprovalRequestManager {

	/**
	 * Get Self Approval Requests with Binary Information from Binary table based on the approval status, time filter and search value
	 * @param approvalStatusCriteria
	 * @param timeFilterCriteria
	 * @param startIndex
	 * @param numRowsPerPage
	 * @param sortColumn
	 * @param order
	 * @param valueToMatch
	 * @param args
	 */
	List<SelfApprovalRequestWithBinaryInfo> getRequestsWithBinaryInfoLike(List<Integer> approvalStatusCriteria, String timeFilterCriteria, int startIndex, int numRowsPerPage, String sortColumn, DatabaseMapper.SortOrder order, String valueToMatch, Object[] args);

	/**
	 * Save/Update Self Approval Request
	 * @param request
	 */
	void saveRequest(SelfApprovalRequest request);

	/**
	 * Find a request using ApprovalTag
	 * @param approvalTag
	 * @return a request
	 */
	SelfApprovalRequest getByApprovalTag(String approvalTag);

	/**
	 * save a Rule
	 * @param rule
	 * @param agentGuid
	 * @param approvalTag
	 */
	void saveRule(SelfApprovalRule rule, String agentGuid , String approvalTag);

	/**
	 * Turns the chosen grouped requests into rules in the given rule group for one action, and
	 * returns the resulting policy data keyed by action.
	 */
	Map<SelfApprovalRequestConstants.SelfApprovalRequestAction,RuleDiscoveryAppControlPolicyVO> addSelfApprovalRulesToRuleGroup(List<Integer> selectedGroupedRequestsIds, List<SelfApprovalGroupedRequest> saGroupedRequests, RuleGroup rulegroup, SelfApprovalRequestConstants.SelfApprovalRequestAction saRequestAction, String selectedStatusFilter , Map<String, Object> extraParams);

	List<SelfApprovalRequest> getRequestByIds(List<Integer> requestIds);

	void updateRequests(List<SelfApprovalRequest> requests);

	/**
	 * Counts the requests in one grouped request that have the given approval status and agent,
	 * matching the given search value.
	 */
	int getRequestsCountByGroupedRequestIdAndApprovalStatus(Integer groupedRequestId, Integer approvalStatusCode, String agentGUID, String valueToMatch);

	/**
	 * Paged list of requests of a grouped request matching the approval status, agent and search
	 * value, sorted by the given column and order; each is marked with the given OS.
	 */
	List<SelfApprovalRequest> getSimilarRequests(Integer groupedRequestId,
			Integer approvalStatusCode, String agentGUID, CommonConstants.POLICY_GROUP_OS policyGroupOS, int startIndex, int numRowsPerPage, String valueToMatch, String sortColumn,
			DatabaseMapper.SortOrder order);
	
	void deleteAllSimilarRequests(List<Integer> groupedRequestIds);
	
	/**
	 * common library helps in making decision of whether to show Allow By Publisher or not
	 * @param groupedRequest
	 */
	boolean isRequestSuitableForAllowByPublisherAction(SelfApprovalGroupedRequest groupedRequest);

	int getRequestsWithBinaryInfoCountLike(List<Integer> approvalStatusCrit,
			String timeFilterCriteria, String valueToMatch, Object[] args);

	/**
	 * Adds the rules of the JSON policy data to the rule group; syncToPolicies is passed through
	 * to the save.
	 */
	void addSelfApprovalRuleToRuleGroup(int reqId, RuleGroup ruleGroup, String groupData,
                                        SelfApprovalRequestConstants.SelfApprovalRequestAction action, Resource
                                                resource, boolean syncToPolicies);

	SelfApprovalGroupedRequest getSAGroupedRequestById(int groupedRequestId);

	/**
	 * Collects the rules the selected grouped requests would produce for an action, keyed by
	 * action.
	 */
	Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>
	fetchAllRulesForSelectedRequestsAndAction(List<SelfApprovalGroupedRequest> saGroupedRequestList,
                                               SelfApprovalRequestConstants.SelfApprovalRequestAction action, String selectedStatusFilter);

	List<SelfApprovalGroupedRequest> getGroupedRequestByIds(
			List<Integer> groupedRequestIds);

	List<SelfApprovalGroupedRequest> getPendingGroupedRequestsForNetworkPath(String networkPath);

	/**
	 * Suggested network paths with their prevalence for the entered path
	 * @param networkPathEntered
	 * @param maxNumberOfNetworkPathToSuggest
	 */
	List<SelfApprovalNetwokPathPrevalenceVO> getSuggestedNetworkPathList(String networkPathEntered, int maxNumberOfNetworkPathToSuggest);

	List<SelfApprovalNetwokPathPrevalenceVO> getNetworkPathPrevalanceCount(
			List<String> paths);

	/**
	 * Get all Grouped request IDs which are pending for the given set of paths
	 * @param paths
	 */
	List<Integer> getGroupedRequestIdsForNetworkPathsAndSubDirs(List<String> paths);

	/**
	 * Paged grouped requests for one approval status, filtered by time, search values, column
	 * filters and the given expression.
	 */
	List<SelfApprovalGroupedRequest> getGroupedRequestsFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter, String valuesToMatch, String sortColumn, DatabaseMapper.SortOrder order, int startIndex, int numRowsPerPage, Map<String, List<Object>> moreFiltersColumnToValueMap, Sexp customFilter);

	/**
	 * Requests detected in the timeDurationInDays days up to time, paged and sorted;
	 * getRequestCount gives the matching total.
	 */
	List<SelfApprovalRequest> getRequests(Timestamp time, int timeDurationInDays, String sortColumn, DatabaseMapper.SortOrder order, int startIndex, int numRowsPerPage, Map<String, List<Object>> moreFilters_ColumnToValueMap);

	int getRequestCount(Timestamp time, int timeDurationInDays, Map<String, List<Object>> moreFilters_ColumnToValueMap);

	String getEventTypeForGroupedRequestAndApprovalStatus(int groupedRequestId, SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatusForThisGroupedRequest);

	/**
	 * Count matching getGroupedRequestsFor without the query parameter map; the next overload
	 * takes it.
	 */
	int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter, String searchFilter, Sexp customFilter);
	
	int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus, String timeFilter, String searchFilter, Map<String, List<Object>> moreFiltersColumnToValueMap, Sexp customFilter);

	BinaryInformation getBinaryInformationById(Integer binaryInformationId);

	/**
	 * Sets status and rule group on every request similar to the given ones, for the action taken.
	 */
	void updateStatusAndRuleGroupIdForActionInRequestsSimilarTo(
			List<Integer> selectedGroupedRequestsIds,
			String selectedStatusFilter,
			SelfApprovalRequestConstants.SelfApprovalRequestAction action, RuleGroup relatedRg);

	void updateGroupedRequestsIsAllowBanValues(List<SelfApprovalGroupedRequest> saGroupedRequestList, SelfApprovalRequestConstants.SelfApprovalRequestAction saRequestAction, String selectedStatusFilter);

	SelfApprovalGroupedRequest getGroupedRequestByRequestId(int reqId);

	void populateCertInRequest(SelfApprovalGroupedRequest sarRequest);

	/**
	 * Highest auto id recorded for the given mode.
	 */
	int getMaxAutoIdForMode(RuleDiscoveryConstants.MODE mode);
	
	int getMaxAutoIdForObservation();

	String getAgentGUIDHavingMaxAutoId();

	/**
	 * Number of observations within the time limit, counted against the given auto id.
	 */
	int getObservationsCountByTimeLimit(TimeLimit timeLimit, int minimumAutoId);

	List<String> getBinaryPathsForAllowLocallyForRequestWithId(int reqId);

	SelfApprovalDetailPageDataVO getDetailsPageDataForUiD(String uiDAsStr);

	/**
	 * Pending grouped requests of an agent for a SHA-1; isMp tells whether memory protection
	 * violation requests are wanted.
	 */
	List<SelfApprovalGroupedRequest> getPendingGroupedRequestByChecksum(String agentGUID, String sha1, boolean isMp);

	/**
	 * selectedStatusFilter names the approval status filter of the requests to update
	 * @param rg
	 * @param relatedGr
	 * @param action
	 * @param selectedStatusFilter
	 */
	void updateStatusAndRuleGroupIdInReqAndGroupedReq(RuleGroup rg, List<SelfApprovalGroupedRequest> relatedGr, SelfApprovalRequestConstants.SelfApprovalRequestAction action, String selectedStatusFilter);

	CertificateVO getEffectiveCertificateDetail(BinaryInformation binInfo);

	/**
	 * The check is being performed for something in grouped request besides isCert
	 * Basically, for other than certificate checksums
	 * @param groupedRequest
	 */
	boolean checkIsAllCertificatesCatalog(SelfApprovalGroupedRequest groupedRequest);

	String getBinaryPathFor(SelfApprovalGroupedRequest sarRequest);

	SelfApprovalRequest getTopOneSARequestForGroupedReqId(Integer groupedReqId);

	/**
	 * Writes the user comment for the given requests into the comment of each grouped request.
	 */
	void updateUserCommentsInGroupedRequest(Map<Integer, Set<Integer>> groupedRequestIdToAllRequestIds, String userComment);
}
