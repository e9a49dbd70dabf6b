/*
 * Produces comparison display text for write-protected file rules: a filter row, and a file row
 * whose value is the rule's field. The two labels come from the resource bundle in
 * assignCommonDisplayKeyStrings, which must run first because the display methods only read the
 * fields it sets. The single-side view returns one string, and the two-sided view returns a pair
 * of builders for the left and right rule.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import org.apache.log4j.Logger;

public class WriteProtectedFilesRuleComparator
        extends RuleComparatorBase<PolicyUnitVO> {

    private static final Logger logger = SCLogger.getLogger();
    private String filter;
    private String file;

    @Override
    protected String getSectionNameResourceKey() {
        return "scor.policy.cc.wp.file";
    }

    @Override
    protected void assignCommonDisplayKeyStrings() {

        logger.debug("creating localised display strings for write protected files rule comparator");
        // The filter label key is the same one the registry comparator uses, so both sections show
        // the same filter text.
        filter = getResource().getString("scor.policy.cc.filter", this.getLocale());
        file = getResource().getString("scor.policy.cc.file", this.getLocale());

    }

    @Override
    protected String loadSingleSideSettingsDisplayData(
            PolicyUnitVO vo) {

        logger.debug("creating single display data for write protected files rule "
                + vo.getKey());

        StringBuilder data = new StringBuilder();

        data.append(makeRuleRow(filter, vo.getFilter(), true)).
                append(makeRuleRow(file, vo.getField(), true));

        logger.debug("single side display data created successfully for " + vo.getKey());

        return data.toString();
    }

    /**
     * Each appendStringRuleFields call adds one row to both builders, index 0 for the left rule
     * and index 1 for the right, so the rows stay in the same order on both sides.
     */
    @Override
    protected StringBuilder[] loadSettingsDisplayData(
            PolicyUnitVO leftRule, PolicyUnitVO rightRule) {

        logger.debug("creating double sided diff display data for write protected files rule for "
                + leftRule.getKey());

        StringBuilder result[] = new StringBuilder[2];

        result[0] = new StringBuilder();
        result[1] = new StringBuilder();

        appendStringRuleFields(filter, result[0], result[1], leftRule.getFilter(), rightRule.getFilter());

        appendStringRuleFields(file, result[0], result[1], leftRule.getField(), rightRule.getField());

        logger.debug("diff display data created for rule for write protected files rule " +
                leftRule.getKey());

        return result;
    }
}
