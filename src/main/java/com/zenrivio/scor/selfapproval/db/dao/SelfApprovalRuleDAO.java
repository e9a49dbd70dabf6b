package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.util.List;

/**
 * DAO for self approval rules. Most queries are keyed by a grouped request id and an approval
 * status given as a String.
 */
public interface SelfApprovalRuleDAO extends CommonBaseDAO<SelfApprovalRule> {

	/*Get the list of rules associated with a particular rule group id**/
	List<SelfApprovalRule> getSelfApprovalRules(int ruleGroupId);
	/**
	 * @param groupedRequestId
	 * @param approvalStatus
	 * @return list of the combination of all the rules for the given grouped request id, excluding MP
	 * **/
	public List<SelfApprovalRule> getUnionOfRulesForGroupedReqExcludingMP(int groupedRequestId, String approvalStatus);
	/**
	 * @return list of the combination of all the rules for the given grouped request id, including MP
	 * **/
	public List<SelfApprovalRule> getUnionOfRulesForGroupedReqIncludingMP(int groupedRequestId, String approvalStatus);
	
	/**
	 * @param totalNumberOfSamples   
	 * @return top n trimmed binary paths for the given filters
	 */
	public List<String> getTopNTrimmedBinaryPaths(int totalNumberOfSamples, int groupedRequestId, String approvalStatus);
	
	/**
	 * @return top 2 network paths for the rules of a particular grouped request id
	 * and approval status
	 */
	List<String> getTopTwoNetworkPaths(int groupedRequestId, String approvalStatus);
	
	/**
	 * update the grouped request id in the rules from the old grouped request id to the new one
	 * @param oldGroupedRequestId
	 * @param newGroupedRequestId
	 */
	int updateGroupReqIdInRulesFor(Integer oldGroupedRequestId, Integer newGroupedRequestId);
}
