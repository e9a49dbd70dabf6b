package com.zenrivio.scor.comparator.policy.ruleGroupComparators;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.scor.comparator.common.ComparatorContext;

/**
 * Contract for comparing two rule groups of the same type; left is the source and right is the
 * target, so swapping the arguments reverses the reported direction of differences.
 */
public interface RuleGroupComparator<T>
{
    /**
     * @param leftRuleGroup group of rules on the left side of the comparison (source).
     * @param rightRuleGroup group of rules on the right side of the comparison (target).
     * @param comparatorContext meta data for the comparison process.
     * @return the result of the rule group comparison.
     * @throws EpoValidateException
     */
    ComparisonResult compareRuleGroups(T leftRuleGroup, T rightRuleGroup, ComparatorContext comparatorContext) throws EpoValidateException;
}
