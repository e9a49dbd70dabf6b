/*
 * Renders group entries as HTML rows for the side-by-side comparison driven by
 * RuleComparatorBase.compareRules, which first fills the labels through
 * assignCommonDisplayKeyStrings. Rules sharing a key on both sides go through
 * loadSettingsDisplayData, and rules on one side only go through
 * loadSingleSideSettingsDisplayData. Both produce five rows in a fixed order: type, user or group,
 * display name, tag, include subgroups. They use the same label keys and row order as
 * TrustedUserComparator, so group and user sections read alike.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;

import org.apache.log4j.Logger;

/**
 * Class responsible for comparing trusted group rules
 */
public class TrustedGroupComparator extends RuleComparatorBase<TrustedGroupVO> {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Fixed text for the type row. It is not localised and is passed on both sides, so that row
     * never shows as a mismatch.
     */
    private static final String GROUP_TYPE = "Group";

    /**
     * Localised labels, set from the context's locale on every compareRules call before any row is
     * built.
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
        return "scor.comparator.rule.trustedUser.trustedGroup";
    }

    /**
     * @see com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparatorBase#assignCommonDisplayKeyStrings()
     */
    @Override
    protected void assignCommonDisplayKeyStrings() {
        logger.debug("creating localised display strings for trusted group rule comparator");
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
    protected String loadSingleSideSettingsDisplayData(TrustedGroupVO vo) {

        logger.debug("creating single display data for trusted group rule " + vo.getKey() );

        StringBuilder data = new StringBuilder();

        // The display-name row is given an empty string, which makeRuleRow turns into "---". The
        // other rows come from the group entry and stay uncoloured beside the red no-rule text of
        // the other column.
        data.append(makeRuleRow(type, GROUP_TYPE, RULE_MATCH))
                .append(makeRuleRow(userIdGroup, vo.getGroupName(), RULE_MATCH))
                .append(makeRuleRow(name, "", RULE_MATCH))
                .append(makeRuleRow(label, vo.getTag(), RULE_MATCH))
                .append(makeRuleRow(includeSubgroups, vo.getIncludeSubgroups(), RULE_MATCH));

        logger.debug("single side display data created successfully for " + vo.getKey() );

        return data.toString();

    }

    /**
     * @see com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparatorBase#loadSettingsDisplayData(RuleVO, RuleVO)
     */
    //processes both rules simultaneously
    @Override
    protected StringBuilder[] loadSettingsDisplayData(TrustedGroupVO leftRule, TrustedGroupVO rightRule) {

        logger.debug("creating double sided diff display data for trusted group rule for " + leftRule.getKey() );

        //one display string per side
        StringBuilder[] result = new StringBuilder[2];
        // Index 0 is the left column and index 1 the right, as addRulesWithSameKey reads them.
        result[0]= new StringBuilder();
        result[1]= new StringBuilder();

        //append type fields
        appendStringRuleFields(type, result[0], result[1], GROUP_TYPE, GROUP_TYPE);

        //append userIdGroup fields
        appendStringRuleFields(userIdGroup, result[0], result[1],
                leftRule.getGroupName(),
                rightRule.getGroupName());

        //append name fields
        appendStringRuleFields(name, result[0], result[1], "", "");

        //append label fields
        appendStringRuleFields(label, result[0], result[1],
                leftRule.getTag(),
                rightRule.getTag());

        //append include subgroups fields
        appendStringRuleFields(includeSubgroups, result[0], result[1],
                leftRule.getIncludeSubgroups(),
                rightRule.getIncludeSubgroups());


        logger.debug("diff display data created for rule for trusted group rule " + leftRule.getKey() );

        // Only group name, tag and include-subgroups can differ here. For example, tags "x" and
        // "y" make both tag rows bold and red, while the constant type row and the blank name row
        // always match.
        return result;

    }
}
