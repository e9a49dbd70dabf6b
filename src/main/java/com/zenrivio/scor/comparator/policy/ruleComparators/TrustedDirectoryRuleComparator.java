/*
 * Renders directory rules as HTML rows for the side-by-side comparison driven by
 * RuleComparatorBase.compareRules: path, action and, on Windows, updater. The base class fills the
 * labels through assignCommonDisplayKeyStrings before any rows are built. It then calls
 * loadSettingsDisplayData for rules sharing a key on both sides and
 * loadSingleSideSettingsDisplayData for rules present on one side only. Both methods read the
 * platform from the comparator context, so every rule in one comparison gets the same set of rows.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;

import org.apache.log4j.Logger;

/**
 * Class responsible for comparing trusted dir rules
 */
public class TrustedDirectoryRuleComparator extends RuleComparatorBase<TrustedDirectoriesVO> {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * Localised row labels, filled from the context's locale on each compareRules call. The
     * updater label is loaded even when the platform leaves that row out.
     */
    private String path;
    private String action;
    private String updater;


    /**
     *
     * @return the resource key for the section name
     */
    @Override
    protected String getSectionNameResourceKey() {
        return "scor.policy.awl.tab.title.trustedDirectories";
    }

    /**
     * @see RuleComparatorBase#assignCommonDisplayKeyStrings()
     */
    @Override
    protected void assignCommonDisplayKeyStrings() {
        logger.debug("creating localised display strings for trusted directory rule comparator");
        path = getResource().getString("scor.awl.trustedDirectory.listWidget.heading.path", getLocale());
        action = getResource().getString("scor.awl.trustedDirectory.listWidget.heading.action", getLocale());
        updater = getResource().getString("scor.awl.trustedDirectory.listWidget.heading.updater", getLocale());
    }

    /**
     * @see com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparatorBase#loadSingleSideSettingsDisplayData(RuleVO)
     */
    @Override
    protected String loadSingleSideSettingsDisplayData(TrustedDirectoriesVO vo) {

        logger.debug("creating single display data for trusted directory rule " + vo.getKey() );

        StringBuilder data = new StringBuilder();

        // These rows are marked as matching so they stay uncoloured, since the opposite column
        // holds the base class's red no-rule text. A null or empty path or action shows as "---".
        data.append(makeRuleRow(path, vo.getPath(), RULE_MATCH))
                .append(makeRuleRow(action, vo.getAction(), RULE_MATCH));

        //include updater column for windows trusted directories
        if (PolicyConstants.POLICY_OS.WIN.equals(getPlatform())){

            // Only reached when the context platform is WIN. On any other platform a one-sided
            // rule shows just the path and action rows.
            data.append(makeRuleRow(updater, vo.getUpdater(), RULE_MATCH));

        }

        logger.debug("single side display data created successfully for " + vo.getKey() );

        return data.toString();

    }

    /**
     * @see RuleComparatorBase#loadSettingsDisplayData(RuleVO, RuleVO)
     */
    //processes both rules simultaneously
    @Override
    protected StringBuilder[] loadSettingsDisplayData(TrustedDirectoriesVO leftRule, TrustedDirectoriesVO rightRule) {

        logger.debug("creating double sided diff display data for trusted directory rule for " + leftRule.getKey() );

        //one display string per side
        StringBuilder[] result = new StringBuilder[2];
        // Index 0 collects the left column and index 1 the right, matching how addRulesWithSameKey
        // reads settingData.
        result[0]= new StringBuilder();
        result[1]= new StringBuilder();

        //append path fields
        appendStringRuleFields(path, result[0], result[1],
                leftRule.getPath(),
                rightRule.getPath());


        //append action fields
        appendStringRuleFields(action, result[0], result[1],
                leftRule.getAction(),
                rightRule.getAction());

        //include updater column for windows trusted directories
        if (PolicyConstants.POLICY_OS.WIN.equals(getPlatform())){

            //append updater fields
            appendStringRuleFields(updater, result[0], result[1],
                    leftRule.getUpdater(),
                    rightRule.getUpdater());

        }

        logger.debug("diff display data created for rule for trusted directory rule " + leftRule.getKey() );

        // For example, paths "C:\a" and "C:\b" differ, so both path rows come out bold and red,
        // while equal actions stay plain bold.
        return result;

    }
}
