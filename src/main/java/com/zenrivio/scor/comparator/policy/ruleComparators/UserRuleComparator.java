/*
 * Produces comparison display text for user monitoring rules, each shown as two rows: the filter,
 * and the rule's field value under the user label. assignCommonDisplayKeyStrings fills both labels
 * and must run before either display method, because those methods only read the label fields.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import org.apache.log4j.Logger;

public class UserRuleComparator extends RuleComparatorBase<PolicyUnitVO> {

    private static final Logger logger = SCLogger.getLogger();
    private String filter;
    private String user;

    @Override
    protected String getSectionNameResourceKey() {
        return "policy.mon.user";
    }

    @Override
    protected void assignCommonDisplayKeyStrings() {

        logger.debug("creating localised display strings for user rule comparator");

        filter = getResource().getString("policy.mon.filter", this.getLocale());
        // Looks up the same key that getSectionNameResourceKey returns, so the row label and the
        // section key are one resource entry.
        user = getResource().getString("policy.mon.user", this.getLocale());
    }

    @Override
    protected String loadSingleSideSettingsDisplayData(PolicyUnitVO vo) {

        logger.debug("creating single display data for user rule " + vo.getKey());

        StringBuilder data = new StringBuilder();

        data.append(makeRuleRow(filter, vo.getFilter(), true)).
                append(makeRuleRow(user, vo.getField(), true));

        logger.debug("single side display data created successfully for " + vo.getKey());
        return data.toString();
    }

    /**
     * Index 0 collects the left rule's rows and index 1 the right rule's rows; both get the filter
     * row and then the user row, so the columns line up.
     */
    @Override
    protected StringBuilder[] loadSettingsDisplayData(PolicyUnitVO leftRule, PolicyUnitVO rightRule) {

        logger.debug("creating double sided diff display data for user rule for "
                + leftRule.getKey());

        StringBuilder[] result = new StringBuilder[2];

        result[0] = new StringBuilder();
        result[1] = new StringBuilder();

        appendStringRuleFields(filter, result[0], result[1], leftRule.getFilter(), rightRule.getFilter());

        appendStringRuleFields(user, result[0], result[1], leftRule.getField(), rightRule.getField());

        logger.debug("diff display data created for rule for user rule " + leftRule.getKey());
        return result;
    }
}
