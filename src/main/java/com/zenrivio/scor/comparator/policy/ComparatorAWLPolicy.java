/*
 * Compares two application-control policies that are made up of rule groups. Each side is loaded
 * through the policy manager as a list of value objects. The same name set is handed to both sides
 * while each side fills its own map. The inherited loadResultSetFromRuleGroups then builds the
 * result from the set and both maps, and getRuleGroupClass names AWLRuleGroupComparator as the
 * rule group class the base class asks for.
 */
package com.zenrivio.scor.comparator.policy;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.comparison.exception.PolicyComparisonException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.comparator.policy.ruleGroupComparators.AWLRuleGroupComparator;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Comparator class for AWL policy object
 *
 *
 */
public class ComparatorAWLPolicy extends PolicyGroupObjectComparatorBase {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Injected through the setter; executeComparison reads the field directly, so it must be set
     * before a comparison runs.
     */
    private PolicyCommonManager policyManager;

    public PolicyCommonManager getPolicyManager() {
        return policyManager;
    }

    public void setPolicyManager(PolicyCommonManager policyManager) {
        this.policyManager = policyManager;
    }

    /* (non-Javadoc)
         * @see com.zenrivio.scor.comparator.policy.ScorPolicyObjectComparatorBase#executeComparison(com.zenrivio.epo.policy.model.PolicyObject, com.zenrivio.epo.policy.model.PolicyObject)
         */
    @SuppressWarnings("unchecked")
    @Override
    public ComparisonResult executeComparison(PolicyObject leftSide, PolicyObject rightSide) throws
            PolicyComparisonException {

        // Loading sits outside the try block; only EpoValidateException from building the result
        // is caught and rewrapped, with the original kept as cause.
        List<ApplicationControlPolicyVO> leftVOs = policyManager.loadAwlPolicy(leftSide, true);

        List<ApplicationControlPolicyVO> rightVOs = policyManager.loadAwlPolicy(rightSide, true);

        // One name set is shared by both calls, while the maps stay per side and are keyed by
        // string.
        Set<String> ruleGroupNameSet = new HashSet<String>();
        Map<String, ApplicationControlPolicyVO> leftMap = new HashMap();
        makeRuleGroupNameSetAndMap(ruleGroupNameSet, leftMap, leftVOs);

        Map<String, ApplicationControlPolicyVO> rightMap = new HashMap();
        makeRuleGroupNameSetAndMap(ruleGroupNameSet, rightMap, rightVOs);

        ComparisonResult result = null;
        try {
            result = loadResultSetFromRuleGroups(ruleGroupNameSet, leftMap, rightMap);
        } catch (EpoValidateException e) {
            logger.error("Error while comparing awl policies in epo validation");
            throw new PolicyComparisonException(e);
        }
        return result;
    }

    /**
     * Returns the class literal cast unchecked to the caller's type parameter.
     */
    @Override
    protected <T> Class<T> getRuleGroupClass() {
        return (Class<T>) AWLRuleGroupComparator.class;
    }
}
