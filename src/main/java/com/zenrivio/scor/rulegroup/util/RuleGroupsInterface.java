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
	
	RuleGroupVO convertToRuleGroupVO(PolicyGroupVO pstoCheck);

    /**
     * Variant of the single-argument conversion that also takes the rank of the modifiable active
     * policy.
     */
    RuleGroupVO convertToRuleGroupVO(PolicyGroupVO pstoCheck,
                                     int modifyAbleActivePolicyRank);

    RuleGroupVO mergeJSONToExistingRuleGroup(RuleGroup ruleGroup,String jsonResult,
			OrionUser user, Resource apiResource);

	PolicyGroupVO getPolicyGroupVO(String policyGroupJson);

	/**
	 * Fills pstoAdd and pstoRemove with the differences between the original and current groups;
	 * both must be supplied by the caller, since the method returns nothing.
	 */
	void calculateRulesGroupDiffToBeSaved(PolicyGroupVO orignalRule,PolicyGroupVO currentRule, 
									PolicyGroupVO pstoAdd, PolicyGroupVO pstoRemove);

	PolicyGroupVO getPolicyGroupVOInstance(PolicyGroupVO defaultRuleGroup);

    Set<Integer> getRuleIds(PolicyGroupVO policyGroupVOToAdd);

    boolean isEmpty(PolicyGroupVO policyGroupVOToAdd);
}
