/*
 * Produces comparison display text for write-protected registry rules, in the same shape as the
 * file comparator but labelling the field row with the registry text. The labels are resolved on
 * each call of assignCommonDisplayKeyStrings and kept in fields that both display methods read, so
 * that method must run before them. Each rule shows its filter first and then its field value.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import org.apache.log4j.Logger;

public class WriteProtectedRegistryRuleComparator
        extends RuleComparatorBase<PolicyUnitVO> {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * These hold the localized labels and stay null until assignCommonDisplayKeyStrings runs.
     */
    private String filter;
    private String registry;

    @Override
    protected String getSectionNameResourceKey() {
        return "scor.policy.cc.wp.reg";
    }

    @Override
    protected void assignCommonDisplayKeyStrings() {

        logger.debug("creating localised display strings for write protected registry rule comparator");

        filter = getResource().getString("scor.policy.cc.filter", this.getLocale());
        registry = getResource().getString("scor.policy.cc.registry", this.getLocale());
    }

    /**
     * Returns one rule's two rows joined into a single string, in the same order that the
     * two-sided view uses.
     */
    @Override
    protected String loadSingleSideSettingsDisplayData(
            PolicyUnitVO vo) {

        logger.debug("creating single display data for write protected registry rule "
                + vo.getKey());

        StringBuilder data = new StringBuilder();

        data.append(makeRuleRow(filter, vo.getFilter(), true)).
                append(makeRuleRow(registry, vo.getField(), true));

        logger.debug("single side display data created successfully for " + vo.getKey());

        return data.toString();
    }

    /**
     * Returns a pair of builders, index 0 for the left rule and index 1 for the right, each
     * holding the filter row followed by the registry row.
     */
    @Override
    protected StringBuilder[] loadSettingsDisplayData(
            PolicyUnitVO leftRule, PolicyUnitVO rightRule) {

        logger.debug("creating double sided diff display data for write protected registry rule for "
                + leftRule.getKey());

        StringBuilder result[] = new StringBuilder[2];

        result[0] = new StringBuilder();
        result[1] = new StringBuilder();

        appendStringRuleFields(filter, result[0], result[1], leftRule.getFilter(), rightRule.getFilter());

        appendStringRuleFields(registry, result[0], result[1], leftRule.getField(), rightRule.getField());

        logger.debug("diff display data created for rule for write protected registry rule "
                + leftRule.getKey());

        return result;
    }
}
