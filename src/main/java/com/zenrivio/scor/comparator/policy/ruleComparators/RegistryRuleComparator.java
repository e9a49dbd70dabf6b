/*
 * Renders registry policy units as HTML rows for the side-by-side policy comparison run by
 * RuleComparatorBase.compareRules. That flow first calls assignCommonDisplayKeyStrings through
 * init to fill the localised labels. It then uses loadSettingsDisplayData for a rule found on both
 * sides with the same key, and loadSingleSideSettingsDisplayData for a rule found on one side
 * only. Each rule renders two rows, filter then registry field, in the same order on both paths.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import org.apache.log4j.Logger;

/**
 * Class responsible for comparing registry rules
 */
public class RegistryRuleComparator extends RuleComparatorBase<PolicyUnitVO> {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Localised row labels. They stay unset until assignCommonDisplayKeyStrings runs, and each
     * compareRules call overwrites them using the context's locale.
     */
    private String filter;
    private String registry;

    /**
     *
     * @return the resource key for the section name
     */
    @Override
    protected String getSectionNameResourceKey() {
        // The same key also labels the registry row in assignCommonDisplayKeyStrings, so the
        // section title and that row label come from one resource entry.
        return "policy.mon.reg";
    }

    /**
     * @see com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparatorBase#assignCommonDisplayKeyStrings()
     */
    @Override
    protected void assignCommonDisplayKeyStrings() {
        logger.debug("creating localised display strings for registry rule comparator");
        filter = getResource().getString("policy.mon.filter", getLocale());
        registry = getResource().getString("policy.mon.reg", getLocale());
    }

    /**
     * @see com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparatorBase#loadSingleSideSettingsDisplayData(com.zenrivio.scor.vo.RuleVO)
     */
    @Override
    protected String loadSingleSideSettingsDisplayData(PolicyUnitVO vo) {

        logger.debug("creating single display data for registry rule " + vo.getKey() );

        StringBuilder data = new StringBuilder();

        // RULE_MATCH keeps both rows uncoloured, because the other column holds only the base
        // class's red no-rule text. A null or empty value shows as "---".
        data.append(makeRuleRow(filter, vo.getFilter(), RULE_MATCH))
                .append(makeRuleRow(registry, vo.getField(), RULE_MATCH));

        logger.debug("single side display data created successfully for " + vo.getKey() );

        return data.toString();

    }

    /**
     * @see com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparatorBase#loadSettingsDisplayData(com.zenrivio.scor.vo.RuleVO, com.zenrivio.scor.vo.RuleVO)
     */
    //processes both rules simultaneously
    @Override
    protected StringBuilder[] loadSettingsDisplayData(PolicyUnitVO leftRule, PolicyUnitVO rightRule) {

        logger.debug("creating double sided diff display data for registry rule for " + leftRule.getKey() );

        //one display string per side
        StringBuilder[] result = new StringBuilder[2];
        // Both builders must exist before appendStringRuleFields appends to them. Index 0 becomes
        // the left column and index 1 the right, as addRulesWithSameKey reads them.
        result[0]= new StringBuilder();
        result[1]= new StringBuilder();

        //append filter fields
        appendStringRuleFields(filter, result[0], result[1],
                leftRule.getFilter(),
                rightRule.getFilter());


        //append registry fields
        appendStringRuleFields(registry, result[0], result[1],
                leftRule.getField(),
                rightRule.getField());


        logger.debug("diff display data created for rule for registry rule " + leftRule.getKey() );

        // If the left filter is "a" and the right is "b", stringsEqual fails and both filter rows
        // come out bold and red. Equal registry fields stay plain bold.
        return result;

    }
}
