package com.zenrivio.scor.rulegroup.util;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.ui.vo.RuleGroupVO;

import java.util.List;
import java.util.Set;

/**
 * Conversions between stored rule groups, their JSON form and the policy group and rule group
 * value objects used by the UI.
 */
public interface RuleGroupsInterface {

	ScorBeanResponse getBeanResponse(List<RuleGroup> ruleGroups,OrionUser user,Resource apiResource);

	RuleGroupVO convertToPolicyGroupRules(String jsonString);

	String getPolicyGroupDetailedJSON(RuleGroup ruleGroup,	OrionUser user,	Resource apiResource);

	PolicyGroupVO convertToPolicyGroupVO(RuleGroup ruleGroup,OrionUser user, Resource apiResource);
	
	RuleGroupVO convertToRuleGroupVO(PolicyGroupVO policyGroupVO);

    /**
     * Variant of the single-argument conversion that also takes the rule id the numbering of the
     * rules starts at.
     */
    RuleGroupVO convertToRuleGroupVO(PolicyGroupVO policyGroupVO,
                                     int startingRuleId);

    RuleGroupVO mergeJSONToExistingRuleGroup(RuleGroup ruleGroup,String ruleGroupJson,
			OrionUser user, Resource apiResource);

	PolicyGroupVO getPolicyGroupVO(String policyGroupJson);

	/**
	 * Fills policyVOToBeInserted and policyVOToBeDeleted with the differences between the group to
	 * be saved and the one in the database; both must be supplied by the caller, since the method
	 * returns nothing.
	 */
	void calculateRulesGroupDiffToBeSaved(PolicyGroupVO policyGroupVOToBeSaved,PolicyGroupVO policyGroupVOInDB, 
									PolicyGroupVO policyVOToBeInserted, PolicyGroupVO policyVOToBeDeleted);

	PolicyGroupVO getPolicyGroupVOInstance(PolicyGroupVO policyGroupVO);

    Set<Integer> getRuleIds(PolicyGroupVO policyGroupVO);

    boolean isEmpty(PolicyGroupVO policyGroupVO);
}
