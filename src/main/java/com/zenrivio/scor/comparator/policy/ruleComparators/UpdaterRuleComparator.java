/*
 * Builds the localized text that a policy comparison view shows for updater rules, either for one
 * rule alone or for a left and right rule side by side. assignCommonDisplayKeyStrings resolves
 * seven row labels from the resource bundle into fields that both display methods only read, so it
 * has to run before them or the labels are still null. Every view lists tag, updater-by and binary
 * path. It adds condition, parent library, inherit and log rows when the updater type is
 * UPDATER_TYPE.NAME, showing yes or no settings through the shared scor.y and scor.n strings.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.UpdaterUnitVO;

import org.apache.log4j.Logger;

public class UpdaterRuleComparator extends RuleComparatorBase<UpdaterUnitVO> {

    private static final Logger logger = SCLogger.getLogger();

    private String updaterLabel;
    private String updaterType;
    private String binarySHA1;
    private String condition;
    private String parent;
    private String inherit;
    private String log;

    /**
     * Looks up each label under its key in the comparator's current locale, so calling it again
     * after a locale change refreshes all seven fields.
     */
    @Override
    protected void assignCommonDisplayKeyStrings() {
        logger.debug("creating localised display strings for updater rule comparator");

        updaterLabel = getResource().getString("scor.policy.awl.updater.tag",
                getLocale());
        updaterType = getResource().getString("scor.policy.awl.updater.updaterBy",
                getLocale());
        binarySHA1 = getResource().getString("scor.policy.awl.updater.binary",
                getLocale());
        condition = getResource().getString("scor.policy.awl.updater.type",
                getLocale());
        parent = getResource().getString("scor.policy.awl.updater.parentLib",
                getLocale());
        inherit = getResource().getString("scor.policy.awl.updater.inherit",
                getLocale());
        log = getResource().getString("scor.policy.awl.updater.log",
                getLocale());
    }

    @Override
    protected StringBuilder[] loadSettingsDisplayData(
            UpdaterUnitVO leftRule, UpdaterUnitVO rightRule) {

        logger.debug("creating double sided diff display data for updater rule for "
                + leftRule.getKey());

        // Index 0 collects the left rule's rows and index 1 the right rule's rows; each
        // appendStringRuleFields call adds one row to both, so the two columns keep the same row
        // order.
        StringBuilder result[] = new StringBuilder[2];

        result[0] = new StringBuilder();
        result[1] = new StringBuilder();

        appendStringRuleFields(updaterLabel, result[0], result[1], leftRule.getTag(), rightRule.getTag());

        appendStringRuleFields(updaterType, result[0], result[1], leftRule.getUpdaterBy(), rightRule.getUpdaterBy());

        appendStringRuleFields(binarySHA1, result[0], result[1], leftRule
                .getBinaryPath(), rightRule.getBinaryPath());

        // The four extra rows go to both sides when either rule has the NAME type, so a NAME rule
        // on the left against another type on the right still gives the right column those rows,
        // filled from its own values.
        if (UpdaterUnitVO.UPDATER_TYPE.NAME.equals(leftRule.getUpdaterType()) ||
                UpdaterUnitVO.UPDATER_TYPE.NAME.equals(rightRule.getUpdaterType()))
        {
            appendStringRuleFields(condition, result[0], result[1], leftRule.getTypeValue(), rightRule.getTypeValue());
            appendStringRuleFields(parent, result[0], result[1], leftRule.getLibraryParent(), rightRule.getLibraryParent());
            appendStringRuleFields(inherit, result[0], result[1], localizeInheritValue(leftRule.getDisableInherit()), localizeInheritValue(rightRule.getDisableInherit()));
            appendStringRuleFields(log, result[0], result[1], localizeLogValue(leftRule.getSuppressEvents()), localizeLogValue(rightRule.getSuppressEvents()));
        }

        logger.debug("diff display data created for rule for updater rule " + leftRule.getKey());
        return result;

    }

    /**
     * A "yes" in any letter case maps to the scor.y text; anything else, including "no" or null,
     * maps to scor.n, since equalsIgnoreCase on the literal returns false for null.
     */
    private String localizeLogValue(String suppressEvents) {

        String key = null;

        if ("yes".equalsIgnoreCase(suppressEvents)) {
            key = "scor.y";
        } else {
            key = "scor.n";
        }

        return getResource().getString(key, getLocale());
    }

    /**
     * Uses the same mapping as localizeLogValue, applied to the disable-inherit value: "YES" shows
     * the scor.y text and null shows the scor.n text.
     */
    private String localizeInheritValue(String disableInherit) {

        String key = null;

        if ("yes".equalsIgnoreCase(disableInherit)) {
            key = "scor.y";
        } else {
            key = "scor.n";
        }

        return getResource().getString(key, getLocale());
    }

    @Override
    protected String loadSingleSideSettingsDisplayData(UpdaterUnitVO updater) {

        logger.debug("creating single display data for updater rule " + updater.getKey());

        StringBuilder data = new StringBuilder();

        data.append(makeRuleRow(updaterLabel, updater.getTag(), true)).
                append(makeRuleRow(updaterType, updater.getUpdaterBy(), true)).
                append(makeRuleRow(binarySHA1, updater.getBinaryPath(), true));

        // Only this rule's own type decides the extra rows here, whereas the two-sided view checks
        // both rules.
        if (UpdaterUnitVO.UPDATER_TYPE.NAME.equals(updater.getUpdaterType())) {
            data.append(makeRuleRow(condition, updater.getTypeValue(), true));
            data.append(makeRuleRow(parent, updater.getLibraryParent(), true));
            data.append(makeRuleRow(inherit, localizeInheritValue(updater.getDisableInherit()), true));
            data.append(makeRuleRow(log, localizeLogValue(updater.getSuppressEvents()), true));
        }

        logger.debug("single side display data created successfully for " + updater.getKey());
        return data.toString();

    }

    @Override
    protected String getSectionNameResourceKey() {
        return "scor.policy.cc.updater";
    }
}
