package com.zenrivio.scor.comparator.policy.ruleGroupComparators;

import com.zenrivio.scor.comparator.common.ComparatorContext;

import java.util.Locale;

/**
 * Base of the rule group comparators: holds the context of the comparison that is running, from
 * which the rule comparators and the result take their locale.
 */
public abstract class RuleGroupComparatorBase<T> implements RuleGroupComparator<T> {

    private ComparatorContext comparatorContext;

    public ComparatorContext getComparatorContext() {
        return comparatorContext;
    }

    public void setComparatorContext(ComparatorContext comparatorContext) {
        this.comparatorContext = comparatorContext;
    }

    /**
     * The comparator context must be set first; while it is null this call throws
     * NullPointerException.
     */
    protected Locale getLocale() {
        return getComparatorContext().getLocale();
    }
}
