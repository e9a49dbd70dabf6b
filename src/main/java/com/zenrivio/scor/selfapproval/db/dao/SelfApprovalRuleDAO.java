package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;

import java.util.List;

/**
 * DAO for self approval rules. Most queries are keyed by a grouped request id and a rule action
 * or checksum given as a String.
 */
public interface SelfApprovalRuleDAO extends CommonBaseDAO<SelfApprovalRule> {

	/*Get the list of rules associated with a particular request id**/
	List<SelfApprovalRule> getSelfApprovalRules(int requestId);
	/**
	 * @param groupedRequestId
	 * @param mpString
	 * @return list of the combination of all the rules for the given grouped request id, excluding MP
	 * **/
	public List<SelfApprovalRule> getUnionOfRulesForGroupedReqExcludingMP(int groupedRequestId, String mpString);
	/**
	 * @return list of the combination of all the rules for the given grouped request id, including MP
	 * **/
	public List<SelfApprovalRule> getUnionOfRulesForGroupedReqIncludingMP(int groupedRequestId, String mpString);
	
	/**
	 * @param numberOfPaths   
	 * @return top n trimmed binary paths for the given filters
	 */
	public List<String> getTopNTrimmedBinaryPaths(int numberOfPaths, int groupedRequestId, String action);
	
	/**
	 * @return top 2 network paths for the rules of a particular grouped request id
	 * and checksum
	 */
	List<String> getTopTwoNetworkPaths(int groupedRequestId, String checksum);
	
	/**
	 * set the grouped request id in the rules of the given request
	 * @param groupedReqId
	 * @param requestId
	 */
	int updateGroupReqIdInRulesFor(Integer groupedReqId, Integer requestId);
}
