package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.scor.comparator.common.ComparatorContext;
import com.zenrivio.scor.vo.RuleVO;

import java.util.List;

/**
 * A class responsible for comparing groups of rule Vos
 *
 * @ingroup rules_comparators
 *
 *
 */
public interface RuleComparator<T extends RuleVO> {

    /**
     * Compares two sets of rules and adds diff data to the returned result
     * @param left the first list of rule VOs
     * @param right the second list of rule vos
     * @param comparatorContext the comparison context
     * @return the comparison result
     * @throws EpoValidateException if the comparison fails
     */
    ComparisonResult compareRules(List<T> left, List<T> right,
                                         ComparatorContext comparatorContext)
            throws EpoValidateException;
}
