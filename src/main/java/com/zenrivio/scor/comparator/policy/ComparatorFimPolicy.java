/*
 * Compares two integrity monitoring policy objects by loading each side's detailed VOs through the
 * policy manager, collecting them into one rule group name set shared by both sides and one map
 * per side, and passing these to the inherited loadResultSetFromRuleGroups. getRuleGroupClass
 * names FimRuleRuleGroupComparator as the rule group comparator type. The policy manager must be
 * set before executeComparison runs, because it is used without a null check.
 */
package com.zenrivio.scor.comparator.policy;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.comparison.exception.PolicyComparisonException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.comparator.policy.ruleGroupComparators.FimRuleRuleGroupComparator;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.policy.ui.vo.MonPolicyDetailedVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Comparator class for FIM (integrity monitoring) policy object
 *
 *
 */
public class ComparatorFimPolicy extends PolicyGroupObjectComparatorBase {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Injected through the setter; executeComparison calls loadFimPolicy on it for each side.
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
        logger.debug("starting comparison for fim policies for platform : " + getPlatform());

        List<MonPolicyDetailedVO> leftVOs = policyManager.loadFimPolicy(leftSide);

        List<MonPolicyDetailedVO> rightVOs =  policyManager.loadFimPolicy(rightSide);

        logger.debug("loaded VO's for respective policies to initiate comparison");

        // The same set goes to both calls below, so it holds names from both sides, while each
        // side keeps its own map.
        Set<String> ruleGroupNameSet = new HashSet<String>();
        Map<String, MonPolicyDetailedVO> leftMap = new HashMap<String, MonPolicyDetailedVO>();
        makeRuleGroupNameSetAndMap(ruleGroupNameSet, leftMap, leftVOs);

        Map<String, MonPolicyDetailedVO> rightMap = new HashMap<String, MonPolicyDetailedVO>();
        makeRuleGroupNameSetAndMap(ruleGroupNameSet, rightMap, rightVOs);

        ComparisonResult result =  null;
        try {
            result = loadResultSetFromRuleGroups(ruleGroupNameSet, leftMap, rightMap);
        } catch (EpoValidateException e) {
            logger.error("Error while comparing fim policies in epo validation");
            // Wrapped so that callers see only the PolicyComparisonException the method declares.
            throw new PolicyComparisonException(e);
        }
        return result;
    }

    @Override
    protected <T> Class<T> getRuleGroupClass() {
        // Unchecked cast; T is chosen by the caller, so a mismatched T fails only where the
        // returned class is used.
        return (Class<T>) FimRuleRuleGroupComparator.class;
    }
}
