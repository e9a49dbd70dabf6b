package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.comparator.common.ComparatorContext;
import com.zenrivio.scor.comparator.common.ComparatorUtilities;
import com.zenrivio.scor.comparator.common.UniqueDisplayKeyGenerator;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.vo.RuleVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Base class for responsible for comparing groups of rule Vos
 *
 * @ingroup rules_comparators
 *
 *
 */
public abstract class RuleComparatorBase<T extends RuleVO> implements RuleComparator<T> {

    private static final Logger logger = SCLogger.getLogger();

    protected final static boolean RULE_MATCH = true;
    protected static final boolean RULE_MISMATCH = false;
    protected static final String LEFT_RULE_STR ="leftRule";
    protected static final String RIGHT_RULE_STR ="rightRule";

    private Resource resource;
    private UniqueDisplayKeyGenerator uniqueDisplayKeyGenerator;
    private ComparatorContext comparatorContext;

    /**
     * @see com.zenrivio.scor.comparator.policy.ruleComparators.RuleComparator#compareRules(java.util.List, java.util.List, com.zenrivio.scor.comparator.common.ComparatorContext)
     */
    @Override
    public ComparisonResult compareRules(List<T> leftRules, List<T> rightRules, ComparatorContext comparatorContext)
            throws EpoValidateException {

        // The context must be set before init, because init reads the locale through it.
        setComparatorContext(comparatorContext);

        // Re-run on every comparison so the labels follow the locale of the current context.
        init();

        ComparisonResult result = new ComparisonResult(getLocale());

        // This comparator produces exactly one section, so its order is fixed at 1.
        final int SECTION_ORDER=1;
        Section section = result.createSection(getResource().getString(getSectionNameResourceKey(), getLocale()) , SECTION_ORDER);

        // Order matters: each step removes what it handled from the caller's lists, so later steps
        // only see what is left. Equal rules go first, then same-key rules as diffs, and whatever
        // remains is shown as present on one side only.
        addMatchingRules(section, leftRules, rightRules);
        addRulesWithSameKey(section, leftRules, rightRules);
        addMismatchingRules(section, leftRules, rightRules);

        result.addSection(section);

        logger.debug("Comparison result returned");

        return result;

    }

    protected abstract String getSectionNameResourceKey();

    protected void init(){
        assignCommonDisplayKeyStrings();
    }

    protected abstract void assignCommonDisplayKeyStrings();

    /**
     * Adds the rules that are equal on both sides to the section
     * Removes the added rules from the left and right rules lists
     @param section the section to add them to
     @param leftRules the first list of rules Vos
     @param rightRules the second list of rules Vos
     @throws com.zenrivio.epo.core.EpoValidateException if the comparison fails
     */
    protected void addMatchingRules(Section section, List<T> leftRules, List<T> rightRules)
            throws EpoValidateException {

        // The loop iterates a copy because the input lists are modified inside it; a rule present
        // on both sides is visited twice, but the second visit finds nothing after removal.
        List<T> leftAndRightRules = new ArrayList<T>(leftRules);
        leftAndRightRules.addAll(rightRules);

        for (T rule : leftAndRightRules) {

            // Lookup uses equals through indexOf, so only a rule equal to one on each side counts
            // as matching.
            T leftRule = loadRuleFromList(leftRules, rule);

            T rightRule = loadRuleFromList(rightRules, rule);

            //if rules are equal
            if (leftRule != null && rightRule != null && rulesEqual(leftRule, rightRule)) {

                String displayKey =
                        getUniqueDisplayKeyGenerator().getUniqueKey(rule.getDisplayKeyValue());

                // Equal rules show the same placeholder text on both sides rather than their field
                // values.
                String ruleDataString = getResource().getHtmlString("scor.comparator.rule.ruleData", getLocale());

                section.addSetting(displayKey, ruleDataString , ruleDataString, true);

                logger.debug("setting added for " + displayKey );

                //remove rules from left and right
                leftRules.remove(rule);
                // Removal uses equals, so the first equal element on each side is removed, which
                // the lookup also found.
                rightRules.remove(rule);
            }
        }

        logger.debug("added section " + section.getName() );

    }

    /**
     * @param leftRule the first rules vo
     @param rightRule the second rules vo
     @return if the two rules are equal
     */
    protected boolean rulesEqual(T leftRule, T rightRule) {

        // Two nulls count as equal and a single null as unequal; callers here only pass non-null
        // rules.
        if (leftRule == null && rightRule == null){
            return true;
        }

        if (leftRule == null) return false;

        if (rightRule == null) return false;

        return leftRule.equals(rightRule);
    }

    /**
     * @param rules a list of rules vos
     @param vo the rule which might be in the list
     @return the same rule in the list
     */
    private T loadRuleFromList(List<T> rules, T vo) {

        // Returns the list's own element, which is equal to but may not be the same object as vo.
        int index = rules.indexOf(vo);

        if (index==-1){
            return null;
        }

        return rules.get(index) ;

    }

    /**
     * Adds the rules with the same key to the section
     * Removes the rules from the input lists that were added to the section.
     @param section the section to add them to
     @param leftRules the first set of rules to merge
     @param rightRules the second set of rules to merge
     @throws EpoValidateException if the comparison fails
     */
    protected void addRulesWithSameKey(Section section, List<T> leftRules, List<T> rightRules)
            throws EpoValidateException {

        // Runs after addMatchingRules, so pairs found here share a key but differ in content.
        List<T> leftAndRightRules = new ArrayList<T>(leftRules);
        leftAndRightRules.addAll(rightRules);

        for(T rule : leftAndRightRules){

            String key = rule.getKey();

            //get rules with those keys

            T leftRule = getRuleWithKey(leftRules, key);
            T rightRule = getRuleWithKey(rightRules, key);

            //if both sides have this rule, then we can create the diff data
            if (leftRule != null && rightRule != null) {

                // Subclasses must return an array of at least two builders, index 0 for the left
                // side and 1 for the right.
                StringBuilder[] settingData = loadSettingsDisplayData(leftRule, rightRule);

                String displayKey =
                        getUniqueDisplayKeyGenerator().getUniqueKey(rule.getDisplayKeyValue());

                section.addSetting(
                        displayKey,
                        settingData[0].toString() ,
                        settingData[1].toString(),
                        RULE_MISMATCH);

                logger.debug("setting added for " + displayKey );

                //remove rules from left and right
                leftRules.remove(leftRule);
                rightRules.remove(rightRule);

            }

        }

        logger.debug("added diff of rules with same key to section " + section.getName() );

    }

    /**
     * Adds the rules present on only one side to the specified section
     * Removes rules from left and right rules lists
     @param section the section to add them to
     @param leftRules the first list of rules Vos to add to section
     @param rightRules the second list of rules Vos to add to section
     @throws EpoValidateException if the comparison fails
     */
    protected void addMismatchingRules(Section section,
                                       List<T> leftRules,
                                       List<T> rightRules)
            throws EpoValidateException {

        // Runs last, so any rule that still has a partner on the other side by equality is neither
        // shown nor removed here.
        List<T> voList = new ArrayList<T>(leftRules);

        // The same red placeholder is used for the empty side of every one-sided rule.
        String noDataString = ComparatorUtilities.addHTMLColor(
                getResource().getHtmlString("scor.comparator.rule.noRuleData",getLocale()),
                "red");

        voList.addAll(rightRules);

        //add each rule to the section
        for (T vo : voList) {

            //check if each side has the rule somewhere
            boolean leftRulesHasRule = leftRules.contains(vo);
            boolean rightRulesHasRule = rightRules.contains(vo);

            if (leftRulesHasRule && !rightRulesHasRule){

                String data = loadSingleSideSettingsDisplayData(vo);

                String displayKey = getUniqueDisplayKeyGenerator().getUniqueKey(vo.getDisplayKeyValue());
                section.addSetting(displayKey, data , noDataString, RULE_MISMATCH);

                logger.debug("setting added for " + displayKey );

                //remove the rule
                leftRules.remove(vo);

                // Skips the right-side check, which cannot succeed once the left side has the rule
                // and the right does not.
                continue;
            }

            if (!leftRulesHasRule && rightRulesHasRule){

                String data = loadSingleSideSettingsDisplayData(vo);

                String displayKey = getUniqueDisplayKeyGenerator().getUniqueKey(vo.getDisplayKeyValue());
                section.addSetting(displayKey, noDataString, data, RULE_MISMATCH);

                logger.debug("setting added for " + displayKey );

                //remove the rule
                rightRules.remove(vo);

            }
        }

        logger.debug("added mismatching rules to the section " + section.getName() );

    }

    /**
     * Get the rule vo with the specified key from the list of rules specified
     @param VOs the list of rules
     @param key the rule key to look for
     @return the actual rule vo in the specified list of rules
     */
    protected T getRuleWithKey(List<T> VOs, String key) {

        // The first rule whose key matches wins; later duplicates with the same key are left for
        // later iterations.
        for (T vo : VOs){
            if( vo.keyEquals(key)){

                logger.debug("Rule for key " + key + " found");

                return vo;
            }
        }

        logger.debug("returning null value for rule for the key " + key );

        return null;
    }


    /**
     * @param key the label of the row
     @param value the value field
     @param match whether the value matches the other side
     @return the added row
     */
    public String makeRuleRow(String key, String value,boolean match ) {

        StringBuilder result = new StringBuilder();

        // Null or empty values display as "---". The label and value are HTML-escaped before any
        // markup is added, so user text cannot inject tags.
        String displayValue = value;

        String separator = getResource().getHtmlString("scor.comparator.colonSeperator",getLocale());


        result.append(StringEscapeUtils.escapeHtml(key)).append(separator);

        if (CommonUtilities.isNullOrEmpty(displayValue)){
            displayValue = "---";
        }

        //escape html characters
        displayValue = StringEscapeUtils.escapeHtml(displayValue);

        // Colouring wraps the escaped value and is itself wrapped in bold, so the red tag sits
        // inside the bold tag.
        if (!match) displayValue = ComparatorUtilities.addHTMLColor(displayValue, "red");

        result.append(ComparatorUtilities.addHTMLBold(displayValue)).append("<br>");

        logger.debug("rule row added for rule key:" + key );

        return result.toString();
    }

    /**
     * Appends a String rule Field to a result
     @param ruleHeader the rule header
     @param leftResult the result to append to
     @param rightResult the result to append to
     @param leftRuleFieldValue the first field
     @param rightRuleFieldValue the field to compare to this one
     */

    public void appendStringRuleFields(String ruleHeader,
                                        StringBuilder leftResult,
                                        StringBuilder rightResult,
                                        String leftRuleFieldValue,
                                        String rightRuleFieldValue){

        // One match flag colours both sides, so a differing field is red on each side; for example
        // "a" against "b" shows both in red.
        boolean match = CommonUtilities.stringsEqual(leftRuleFieldValue, rightRuleFieldValue);

        leftResult.append(makeRuleRow(ruleHeader, leftRuleFieldValue, match));
        rightResult.append(makeRuleRow(ruleHeader, rightRuleFieldValue, match));

    }

    public ComparatorContext getComparatorContext() {
        return comparatorContext;
    }

    public void setComparatorContext(ComparatorContext comparatorContext) {
        this.comparatorContext = comparatorContext;
    }

    public UniqueDisplayKeyGenerator getUniqueDisplayKeyGenerator() {
        return uniqueDisplayKeyGenerator;
    }

    public void setUniqueDisplayKeyGenerator(UniqueDisplayKeyGenerator uniqueDisplayKeyGenerator) {
        this.uniqueDisplayKeyGenerator = uniqueDisplayKeyGenerator;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Requires the comparator context to have been set, which compareRules does first.
     */
    protected Locale getLocale(){
        return getComparatorContext().getLocale();
    }

    protected PolicyConstants.POLICY_OS getPlatform(){
        return getComparatorContext().getPlatform();
    }


    protected abstract StringBuilder[]  loadSettingsDisplayData(T leftRule, T rightRule);

    /**
     * @param vo the rule vo to create display data for
     @return the single side display data
     */
     protected abstract String loadSingleSideSettingsDisplayData(T vo);

}
