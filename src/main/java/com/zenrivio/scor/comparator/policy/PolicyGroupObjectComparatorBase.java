/*
 * Builds the comparison of two sides' rule groups. The group named "My Rules" is compared in
 * detail by a comparator bean looked up through the subclass's getRuleGroupClass, while the other
 * names are only reported as included or not included on each side. makeRuleGroupNameSetAndMap
 * fills the name set and name-to-group maps that loadResultSetFromRuleGroups later consumes. The
 * "My Rules" part is added to the result first, and the inclusion section for the remaining names
 * is merged in after it.
 */
package com.zenrivio.scor.comparator.policy;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.services.SpringServiceLocator;
import com.zenrivio.scor.comparator.common.ComparatorContext;
import com.zenrivio.scor.comparator.common.ComparatorUtilities;
import com.zenrivio.scor.comparator.policy.ruleGroupComparators.RuleGroupComparator;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class PolicyGroupObjectComparatorBase extends
        ScorPolicyObjectComparatorBase {

    private static final String RULE_GROUP_NOT_INCLUDED_KEY = "scor.comparator.ruleGroups.ruleGroupNotIncluded";
    private static final String RULE_GROUP_INCLUDED_KEY = "scor.comparator.ruleGroups.ruleGroupIncluded";
    private static final String RULE_GROUP_HEADER_KEY = "scor.comparator.policy.header.rulegroups";
    private static final Logger logger = SCLogger.getLogger();

    protected <T extends PolicyGroupVO> ComparisonResult loadResultSetFromRuleGroups(
            Set<String> ruleGroupNameSet, Map<String, T> leftMap,
            Map<String, T> rightMap) throws EpoValidateException {
        ComparisonResult result = new ComparisonResult(this.getLocale());

        // Removes the group from the caller's own set so the inclusion section lists only the
        // other groups; the set passed in must therefore be modifiable, and the caller sees the
        // change.
        ruleGroupNameSet.remove("My Rules");
        // Map.get yields null when a side has no "My Rules" group, and that null is handed to the
        // rule group comparator unchanged.
        T myRulesLeft = leftMap.get("My Rules");
        T myRulesRight = rightMap.get("My Rules");
        logger.debug("adding comparison results for MyRules rule group");
        // add MyRules
        addMyRulesComparisonResult(result, myRulesLeft, myRulesRight);

        logger.debug("adding comparison results for other rule groups");
        // add all non-MyRules RuleGroups:
        addRuleGroupComparisonResult(result, ruleGroupNameSet, leftMap,
                rightMap);

        return result;
    }

    protected <T extends PolicyGroupVO> void addMyRulesComparisonResult(
            ComparisonResult result, T myRulesLeft, T myRulesRight)
            throws EpoValidateException {
        // Order 1 is also used for the inclusion section, but each section is created in its own
        // ComparisonResult before being merged into the caller's result.
        int sectionOrder = 1;
        // The header title is the literal group name rather than a localized resource string, and
        // it is added before the comparator's output is appended.
        Section myRulesHeader = result.createSection(
                "My Rules", sectionOrder);
        result.addSection(myRulesHeader);
        // The context carries this comparator's locale, platform and feature id, so setPlatform
        // must be called first or a null platform is passed on.
        ComparatorContext comparatorContext = new ComparatorContext(
                this.getLocale(), this.getPlatform(), this.getFeatureId());
        // add MyRules comparison results:
        ComparisonResult myRulesResult = this
                .getRuleGroupComparator().compareRuleGroups(myRulesLeft,
                        myRulesRight, comparatorContext);

        ComparatorUtilities.appendComparisonResults(result, myRulesResult);
        logger.debug("Result for MyRules RuleGroup appended to compaparsion result");
    }

    protected <T> void addRuleGroupComparisonResult(ComparisonResult result,
            Set<String> ruleGroupNameSet, Map<String, T> leftMap,
            Map<String, T> rightMap) throws EpoValidateException {
        // Builds the inclusion section in a separate result and merges it into the caller's
        // result, which already holds the "My Rules" part when called from
        // loadResultSetFromRuleGroups.
        ComparisonResult ruleGroupResult = loadRuleGroupComparisonSettings(
                ruleGroupNameSet, leftMap, rightMap);
        ComparatorUtilities.appendComparisonResults(result, ruleGroupResult);

    }

    /**
     * Creates a comparison result with a section listing, for each rule group
     * name, whether it is included on the left and on the right side.
     * 
     * @param ruleGroupNames
     *            the rule group names to compare
     * @param leftRuleGroupMap
     *            a Map of ruleGroup name to ruleGroup detail.
     * @param rightRuleGroupMap
     *            a Map of ruleGroup name to ruleGroup detail.
     * @return the comparison result holding the rule group section
     * @throws EpoValidateException
     */
    protected <T> ComparisonResult loadRuleGroupComparisonSettings(
            Set<String> ruleGroupNames, Map<String, T> leftRuleGroupMap,
            Map<String, T> rightRuleGroupMap) throws EpoValidateException {
        // The section is created and added even when the name set is null or empty, so the rule
        // group heading always appears in the result.
        ComparisonResult result = new ComparisonResult(this.getLocale());

        int sectionOrder = 1;
        // create Section:
        Section ruleGroupSection = result.createSection(this.getResource()
                .getString(RULE_GROUP_HEADER_KEY, this.getLocale()),
                sectionOrder);

        // add each pair of settings
        if (CommonUtilities.isNotEmpty(ruleGroupNames)) {
            // Rows follow the iteration order of the given set.
            for (String name : ruleGroupNames) {
                // Presence is decided by key alone, so a name mapped to a null value still counts
                // as included.
                boolean foundInLeft = leftRuleGroupMap.containsKey(name);
                boolean foundInRight = rightRuleGroupMap.containsKey(name);

                // Both sides start with the localized included text and switch to the not-included
                // text only when the name is absent on that side.
                String leftSetting = this.getResource().getHtmlString(
                        RULE_GROUP_INCLUDED_KEY, this.getLocale());
                String rightSetting = this.getResource().getHtmlString(
                        RULE_GROUP_INCLUDED_KEY, this.getLocale());

                if (!foundInLeft) {
                    leftSetting = this.getResource().getHtmlString(
                            RULE_GROUP_NOT_INCLUDED_KEY, this.getLocale());
                }
                if (!foundInRight) {
                    rightSetting = this.getResource().getHtmlString(
                            RULE_GROUP_NOT_INCLUDED_KEY, this.getLocale());
                }

                // A row matches only when both sides include the group: a name only on the left
                // gives included versus not included and false, and a name absent from both maps
                // also gives false.
                boolean match = foundInLeft & foundInRight;
                // add the setting:
                ruleGroupSection.addSetting(name, leftSetting, rightSetting,
                        match);
            }
        }
        // add the section:
        result.addSection(ruleGroupSection);
        logger.debug("Rule group comparison result added");
        return result;
    }

    protected <T extends PolicyGroupVO> void makeRuleGroupNameSetAndMap(
            Set<String> ruleGroupNameSet, Map<String, T> map, List<T> VOs) {
        // Set and map are both keyed by getGroupName; if two VOs share a name, the set keeps it
        // once and the later VO replaces the earlier one in the map.
        for (T ruleGroup : VOs) {
            ruleGroupNameSet.add(ruleGroup.getGroupName());
            map.put(ruleGroup.getGroupName(), ruleGroup);
        }
    }

    private <T extends PolicyGroupVO> RuleGroupComparator<T> getRuleGroupComparator() {
        // The bean is looked up again on every call rather than cached.
        Object bean = SpringServiceLocator.getInstance().getBean(
                this.getRuleGroupClass());
        if (bean instanceof RuleGroupComparator) {
            // The instanceof check covers only the raw type; T is inferred at the call site and is
            // not checked by this cast.
            return (RuleGroupComparator<T>) bean;
        } else {
            throw new ScorException(
                    "Error casting classs to required rule group commaprator class");
        }
    }

    /**
     * @return the class used to look up the rule group comparator bean
     */
    protected abstract <T> Class<T> getRuleGroupClass();

}
