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
	 * Get Self Approval Requests with Binary Information from Binary table based on the OS, filter and search keyword
	 * @param osTypeList
	 * @param searchText
	 * @param startIndex
	 * @param recordCount
	 * @param sortField
	 * @param sortOrder
	 * @param listFilter
	 * @param listFilterParams
	 */
	List<SelfApprovalRequestWithBinaryInfo> getRequestsWithBinaryInfoLike(List<Integer> osTypeList, String searchText, int startIndex, int recordCount, String sortField, DatabaseMapper.SortOrder sortOrder, String listFilter, Object[] listFilterParams);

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
	 * @param publisher
	 * @param osName
	 */
	void saveRule(SelfApprovalRule rule, String publisher , String osName);

	/**
	 * Turns the chosen grouped requests into rules in the given rule group for one action, and
	 * returns the resulting policy data keyed by action.
	 */
	Map<SelfApprovalRequestConstants.SelfApprovalRequestAction,RuleDiscoveryAppControlPolicyVO> addSelfApprovalRulesToRuleGroup(List<Integer> osTypeList, List<SelfApprovalGroupedRequest> saGroupedRequests, RuleGroup rulegroup, SelfApprovalRequestConstants.SelfApprovalRequestAction saRequestAction, String userComments , Map<String, Object> queryParamtersMap);

	List<SelfApprovalRequest> getRequestByIds(List<Integer> requestIds);

	void updateRequests(List<SelfApprovalRequest> requests);

	/**
	 * Counts the requests in one grouped request that have the given approval status, for the
	 * given browser.
	 */
	int getRequestsCountByGroupedRequestIdAndApprovalStatus(Integer groupedRequestId, Integer statusInt, String browser);

	/**
	 * Paged list of requests matching a grouped request, checksum and OS, sorted by the given
	 * field and order.
	 */
	List<SelfApprovalRequest> getSimilarRequests(Integer startIndex,
			Integer groupedRequestId, String checksum, CommonConstants.POLICY_GROUP_OS osType, int maxCount, int startRecord, String sortField, String browser,
			DatabaseMapper.SortOrder sortOrder);
	
	void deleteAllSimilarRequests(List<Integer> groupedRequestIds);
	
	/**
	 * common library helps in making decision of whether to show Allow By Publisher or not
	 * @param groupedRequest
	 */
	boolean isRequestSuitableForAllowByPublisherAction(SelfApprovalGroupedRequest groupedRequest);

	int getRequestsWithBinaryInfoCountLike(List<Integer> osTypeList,
			String searchText, String listFilter, Object[] listFilterParams);

	/**
	 * Adds the rule for a single request to the rule group; removeAllowed is passed through to
	 * that step.
	 */
	void addSelfApprovalRuleToRuleGroup(int reqId, RuleGroup ruleGroup, String userComments,
                                        SelfApprovalRequestConstants.SelfApprovalRequestAction action, Resource
                                                resource, boolean removeAllowed);

	SelfApprovalGroupedRequest getSAGroupedRequestById(int groupedRequestId);

	/**
	 * Collects the rules the selected grouped requests would produce for an action, keyed by
	 * action.
	 */
	Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>
	fetchAllRulesForSelectedRequestsAndAction(List<SelfApprovalGroupedRequest> saGroupedRequestList,
                                               SelfApprovalRequestConstants.SelfApprovalRequestAction action, String userComments);

	List<SelfApprovalGroupedRequest> getGroupedRequestByIds(
			List<Integer> groupedRequestIds);

	List<SelfApprovalGroupedRequest> getPendingGroupedRequestsForNetworkPath(String networkPath);

	/**
	 * Suggested network paths with their prevalence for the entered path
	 * @param networkPathEntered
	 * @param prevalanceThreshhold
	 */
	List<SelfApprovalNetwokPathPrevalenceVO> getSuggestedNetworkPathList(String networkPathEntered, int prevalanceThreshhold);

	List<SelfApprovalNetwokPathPrevalenceVO> getNetworkPathPrevalanceCount(
			List<String> paths);

	/**
	 * Get all Grouped request IDs which are pending for the given set of paths
	 * @param paths
	 */
	List<Integer> getGroupedRequestIdsForNetworkPathsAndSubDirs(List<String> paths);

	/**
	 * Paged grouped requests for one approval status, filtered by list filter, query parameters
	 * and the given expression.
	 */
	List<SelfApprovalGroupedRequest> getGroupedRequestsFor(SelfApprovalConstants.REQ_APPROVAL_STATUS filterType, String sortField, String browser, String listFilter, DatabaseMapper.SortOrder sortOrder, int startIndex, int maxRecords, Map<String, List<Object>> queryParamtersMap, Sexp sexp);

	/**
	 * Requests with the given status starting at startMs, paged and sorted; getRequestCount gives
	 * the matching total.
	 */
	List<SelfApprovalRequest> getRequests(Timestamp startMs, int status, String sortField, DatabaseMapper.SortOrder sortOrder, int startIndex, int maxRecords, Map<String, List<Object>> queryParamtersMap);

	int getRequestCount(Timestamp startMs, int status, Map<String, List<Object>> queryParamtersMap);

	String getEventTypeForGroupedRequestAndApprovalStatus(int groupedRequestId, SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatusForThisGroupedRequest);

	/**
	 * Count matching getGroupedRequestsFor without the query parameter map; the next overload
	 * takes it.
	 */
	int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS filterType, String sortField, String browser, Sexp sexp);
	
	int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS filterType, String sortField, String browser, Map<String, List<Object>> queryParamtersMap, Sexp sexp);

	BinaryInformation getBinaryInformationById(Integer binaryInformationId);

	/**
	 * Sets status and rule group on every request similar to the given ones, for the action taken.
	 */
	void updateStatusAndRuleGroupIdForActionInRequestsSimilarTo(
			List<Integer> requestIds,
			String ruleGroupIdStr,
			SelfApprovalRequestConstants.SelfApprovalRequestAction action, RuleGroup relatedRg);

	void updateGroupedRequestsIsAllowBanValues(List<SelfApprovalGroupedRequest> saGroupedRequestList, SelfApprovalRequestConstants.SelfApprovalRequestAction saRequestAction, String publisher);

	SelfApprovalGroupedRequest getGroupedRequestByRequestId(int reqId);

	void populateCertInRequest(SelfApprovalGroupedRequest sarRequest);

	/**
	 * Highest auto id recorded for the given mode.
	 */
	int getMaxAutoIdForMode(RuleDiscoveryConstants.MODE observation);
	
	int getMaxAutoIdForObservation();

	String getAgentGUIDHavingMaxAutoId();

	/**
	 * Number of observations within the time limit, counted against the given auto id.
	 */
	int getObservationsCountByTimeLimit(TimeLimit timeLimit, int autoIdForAtType);

	List<String> getBinaryPathsForAllowLocallyForRequestWithId(int reqId);

	SelfApprovalDetailPageDataVO getDetailsPageDataForUiD(String uiDAsStr);

	/**
	 * Pending grouped requests for a checksum; isCertificate tells whether the checksum is a
	 * certificate's.
	 */
	List<SelfApprovalGroupedRequest> getPendingGroupedRequestByChecksum(String checkSum, String browser, boolean isCertificate);

	/**
	 * ruleUuidAsWarningComment can also hold a comment
	 * @param rg
	 * @param relatedGr
	 * @param action
	 * @param ruleUuidAsWarningComment
	 */
	void updateStatusAndRuleGroupIdInReqAndGroupedReq(RuleGroup rg, List<SelfApprovalGroupedRequest> relatedGr, SelfApprovalRequestConstants.SelfApprovalRequestAction action, String ruleUuidAsWarningComment);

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
	 * Writes the rule uuid as a user comment into each grouped request and all of its requests.
	 */
	void updateUserCommentsInGroupedRequest(Map<Integer, Set<Integer>> groupedRequestIdToAllRequestIds, String ruleUuid);
}
