/*
 * Renders user entries as HTML rows for the side-by-side comparison driven by
 * RuleComparatorBase.compareRules. It mirrors TrustedGroupComparator with the same label keys and
 * the same five rows in the same order, so user and group sections line up. The base class loads
 * the labels through assignCommonDisplayKeyStrings first. It then calls loadSettingsDisplayData
 * for rules with the same key on both sides and loadSingleSideSettingsDisplayData for rules on one
 * side only. Here the include-subgroups row is the one left blank.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import org.apache.log4j.Logger;

/**
 * Class responsible for comparing trusted users rules
 */
public class TrustedUserComparator extends RuleComparatorBase<TrustedUserVO> {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Fixed, unlocalised type text used on both sides, so the type row always matches.
     */
    private static final String USER_TYPE = "User";

    /**
     * Localised labels, refreshed from the context's locale on each compareRules call before any
     * row is built.
     */
    private String type;
    private String userIdGroup;
    private String name;
    private String label;
    private String includeSubgroups;


    /**
     *
     * @return the resource key for the section name
     */
    @Override
    protected String getSectionNameResourceKey() {
        return "scor.awl.trustedUsers.tab.title";
    }

    /**
     * @see RuleComparatorBase#assignCommonDisplayKeyStrings()
     */
    @Override
    protected void assignCommonDisplayKeyStrings() {
        logger.debug("creating localised display strings for trusted user rule comparator");
        type = getResource().getString("scor.awl.trustedUsers.listBox.heading.type", getLocale());
        userIdGroup = getResource().getString("scor.awl.trustedUsers.listBox.heading.user", getLocale());
        name = getResource().getString("scor.awl.trustedUsers.addUser.displayName", getLocale());
        label = getResource().getString("scor.awl.trustedUsers.listBox.heading.tag", getLocale());
        includeSubgroups = getResource().getString("scor.awl.trustedUsers.importFromAD.groupSearchList.subgroups", getLocale());
    }

    /**
     * @see com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparatorBase#loadSingleSideSettingsDisplayData(RuleVO)
     */
    @Override
    protected String loadSingleSideSettingsDisplayData(TrustedUserVO trustedUserVO) {

        logger.debug("creating single display data for trusted user rule " + trustedUserVO.getKey() );

        StringBuilder data = new StringBuilder();

        // These rows are marked as matching so they stay uncoloured beside the red no-rule text of
        // the other column. The empty include-subgroups value renders as "---", as does a null or
        // empty user name, display name or tag.
        data.append(makeRuleRow(type, USER_TYPE, RULE_MATCH))
                .append(makeRuleRow(userIdGroup, trustedUserVO.getUserName(), RULE_MATCH))
                .append(makeRuleRow(name, trustedUserVO.getDisplayName(), RULE_MATCH))
                .append(makeRuleRow(label, trustedUserVO.getTag(), RULE_MATCH))
                .append(makeRuleRow(includeSubgroups, "", RULE_MATCH));

        logger.debug("single side display data created successfully for " + trustedUserVO.getKey() );

        return data.toString();

    }


    /**
     * @see RuleComparatorBase#loadSettingsDisplayData(RuleVO, RuleVO)
     */
    //processes both rules simultaneously
    @Override
    protected StringBuilder[] loadSettingsDisplayData(TrustedUserVO leftRule, TrustedUserVO rightRule) {

        logger.debug("creating double sided diff display data for trusted user rule for " + leftRule.getKey() );

        //one display string per side
        StringBuilder[] result = new StringBuilder[2];
        // Index 0 holds the left column and index 1 the right, as addRulesWithSameKey reads them.
        result[0]= new StringBuilder();
        result[1]= new StringBuilder();

        //append type fields
        appendStringRuleFields(type, result[0], result[1], USER_TYPE, USER_TYPE);

        //append userIdGroup fields
        appendStringRuleFields(userIdGroup, result[0], result[1],
                leftRule.getUserName(),
                rightRule.getUserName());

        //append name fields
        appendStringRuleFields(name, result[0], result[1],
                leftRule.getDisplayName(),
                rightRule.getDisplayName());

        //append label fields
        appendStringRuleFields(label, result[0], result[1],
                leftRule.getTag(),
                rightRule.getTag());

        //append include subgroups fields
        appendStringRuleFields(includeSubgroups, result[0], result[1], "", "");


        logger.debug("diff display data created for rule for trusted user rule " + leftRule.getKey() );

        // User name, display name and tag are the only rows that can differ. For example, display
        // names "alpha" and "beta" turn both name rows bold and red, while the type row and the
        // blank subgroups row always match.
        return result;

    }
}
