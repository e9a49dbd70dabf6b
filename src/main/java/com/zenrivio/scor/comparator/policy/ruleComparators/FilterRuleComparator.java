/*
 * Builds a comparison result for two lists of advanced filter rules, adding one setting row per
 * rule to a single section. compareRules runs three passes in a fixed order. First, identical
 * pairs are reported and removed from both lists. Next, pairs whose rule items match ignoring
 * order are shown side by side and removed. Whatever is left is reported as present on one side
 * only. Each pass shrinks the caller's lists, so later passes see only rules the earlier ones did
 * not consume, and a counter that is reset for each comparison numbers the rows.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.comparator.common.ComparatorContext;
import com.zenrivio.scor.comparator.common.ComparatorUtilities;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.MonAefItemVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/*
 * Comparator to perform comparisons of Advanced filter rules
 */
public class FilterRuleComparator extends RuleComparatorBase<MonAefVO> {
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Localized labels, resolved in assignCommonDisplayKeyStrings; they stay null until init runs,
	 * and every display method reads them.
	 */
	private String filterEvent;
	private String filterString;
	/**
	 * Next number appended to the rule label; init resets it to 1 and only getNewRuleCount
	 * advances it, so rows read label1, label2 and so on in the order they are added.
	 */
	private int ruleCounter;
	private String ignoreRule;

	@Override
	protected void assignCommonDisplayKeyStrings() {
		logger.debug("creating localized display strings for Aef rule comparator");
		this.filterEvent = this.getResource().getString("policy.mon.adv.applyEventFilter", getLocale());
		this.filterString = this.getResource().getString("scor.policy.mon.adv.rule", getLocale());
		this.ignoreRule = this.getResource().getString("scor.policy.mon.adv.isOnlyOnOldHosts", getLocale());
	}

	@Override
	protected void init() {
		// Labels are resolved before the counter reset and before any row is built.
		this.assignCommonDisplayKeyStrings();
		this.ruleCounter = 1;
	}

	@Override
	public ComparisonResult compareRules(final List<MonAefVO> leftRules, final List<MonAefVO> rightRules, final ComparatorContext comparatorContext )
	        throws EpoValidateException {
		// The context must be set before any display data is built, because the AWL-on-Windows
		// check reads the policy type and platform from it.
		this.setComparatorContext(comparatorContext);
		this.init();
		final ComparisonResult result = new ComparisonResult(this.getLocale());
		final int sectionOrder = 1;
		final Section section = result.createSection(
		        this.getResource().getHtmlString(this.getSectionNameResourceKey(), this.getLocale()), sectionOrder);

		// The order of these three calls matters: each pass removes the rules it reports from
		// leftRules and rightRules, so same-key pairing only sees rules that are not identical and
		// the last pass only sees rules without a partner. Both input lists are therefore modified
		// in place.
		this.addMatchingRules(section, leftRules, rightRules);
		this.addRulesWithSameKey(section, leftRules, rightRules);
		this.addMismatchingRules(section, leftRules, rightRules);
		result.addSection(section);
		logger.debug("Filter rule added to the result");
		return result;
	}

	@Override
	protected void addMatchingRules(final Section section, final List<MonAefVO> leftRules, final List<MonAefVO> rightRules)
	        throws EpoValidateException {
		// Iterates over a combined copy because the loop removes entries from the real lists; once
		// a pair is removed through its left copy, its right copy is skipped because the left
		// lookup then returns null.
		final List<MonAefVO> voList = new ArrayList<MonAefVO>(leftRules);
		voList.addAll(rightRules);
		for (final MonAefVO vo : voList) {
			final MonAefVO leftRule = this.loadRuleFromList(leftRules, vo);
			final MonAefVO rightRule = this.loadRuleFromList(rightRules, vo);
			// Only rules found on both sides and equal by rulesEqual are reported here; everything
			// else is left for the later passes.
			if (null == leftRule || null == rightRule || !this.rulesEqual(leftRule, rightRule)) {
				continue;
			}
			final String displayKey = this.filterString + this.getNewRuleCount();
			// Identical rules show the same placeholder text on both sides and pass true as the
			// last argument, where the other two passes pass false.
			final String settingDisplayValue = this.getResource().getHtmlString("scor.comparator.rule.ruleData",
			        this.getLocale());
			section.addSetting(displayKey, settingDisplayValue, settingDisplayValue, true);
			// Removing the rule from both lists keeps the later passes from reporting it again.
			this.removeFromList(leftRules, vo);
			this.removeFromList(rightRules, vo);
		}
		logger.debug("added advanced filter section " + section.getName());
	}

	/**
	 * Removes the first element that rulesEqual matches and returns at once, so the enhanced for
	 * loop never continues over the changed list. Only one element is removed, even if several are
	 * equal.
	 */
	private void removeFromList(final List<MonAefVO> rulesList, final MonAefVO voToRemove) {
		if (!CommonUtilities.isNullOrEmpty(rulesList)) {
			for (final MonAefVO vo : rulesList) {
				if (this.rulesEqual(voToRemove, vo)) {
					rulesList.remove(vo);
					return;
				}
			}
		}
		else {
			logger.debug("null or empty rule list for advanced filter rule. No matching rule could be found for the rule");
		}
		return;
	}

	/**
	 * Returns the passed vo when some element of rules matches it by rulesEqual; returns null for
	 * a null or empty list, or when nothing matches.
	 */
	private MonAefVO loadRuleFromList(final List<MonAefVO> rules, final MonAefVO vo) {
		if (!CommonUtilities.isNullOrEmpty(rules)) {
			for (final MonAefVO rule : rules) {
				if (this.rulesEqual(rule, vo)) {
					return vo;
				}
			}
		}
		else {
			logger.debug("null or empty rule list for advanced filter rule. No matching rule could be found for the rule");
		}
		return null;
	}


	@Override
	protected void addRulesWithSameKey(final Section section, final List<MonAefVO> leftRules,
	        final List<MonAefVO> rightRules) throws EpoValidateException {
		// Left indexes are removed only after the outer loop, so index i keeps pointing at the
		// same rule while the loop runs.
		final List<Integer> leftIndexesToDelete = new ArrayList<Integer>();
		for (int i = 0; i < leftRules.size(); i++) {
			// Right indexes are removed after each left rule, so a right rule that has been paired
			// once cannot be paired with a later left rule.
			final List<Integer> rightIndexesToDelete = new ArrayList<Integer>();
			final MonAefVO leftRule = leftRules.get(i);
			for (int j = 0; j < rightRules.size(); j++) {
				final MonAefVO rightRule = rightRules.get(j);
				// Rules count as the same key when their rule item collections are equal ignoring
				// order, even if their flags differ; identical pairs were already removed by
				// addMatchingRules.
				if (!ComparatorUtilities.collectionEqualIgnoreOrder(leftRule.getRuleItems(), rightRule.getRuleItems())) {//compare by key filed
					continue;
				}
				final StringBuilder[] displayData = this.loadSettingsDisplayData(leftRule, rightRule);
				final String displayString = this.filterString + this.getNewRuleCount();
				section.addSetting(displayString, displayData[0].toString(), displayData[1].toString(), false);
				leftIndexesToDelete.add(i);
				rightIndexesToDelete.add(j);
				// Stops at the first matching right rule, so each left rule is paired with at most
				// one right rule.
				break;


			}
			this.removeIndexes(rightRules, rightIndexesToDelete);

		}
		this.removeIndexes(leftRules, leftIndexesToDelete);
		logger.debug("added diff of rules with same key to section " + section.getName());
	}

	/**
	 * Removes the elements at the given positions in one rebuild, because repeated remove(int)
	 * would shift the later indexes. For example, [A,B,C,D] with indexes [1,3] becomes [A,C].
	 * Duplicate indexes are harmless. Null elements already in the list are dropped as well, since
	 * nulls mark the removed slots.
	 */
	private void removeIndexes(final List<MonAefVO> ruleList, final List<Integer> indexesTODelete) {
		if ((null == indexesTODelete) || (null == ruleList)) {
			return;
		}
		final Object[] rulesArray = ruleList.toArray();
		ruleList.clear();
		for (final Integer i : indexesTODelete) {
			rulesArray[i] = null;

		}
		for (int i = 0; i < rulesArray.length; i++) {
			if (null != rulesArray[i]) {
				ruleList.add((MonAefVO) rulesArray[i]);
			}
		}
	}

	@Override
	protected void addMismatchingRules(final Section section, final List<MonAefVO> leftRules,
	        final List<MonAefVO> rightRules) throws EpoValidateException {
		// Walks a combined copy so that rules can be removed from the real lists during the loop.
		final List<MonAefVO> voList = new ArrayList<MonAefVO>(leftRules);
		// Display data
		final String noDataString = ComparatorUtilities.addHTMLColor(this.getResource().getHtmlString(
		        "scor.comparator.rule.noRuleData", this.getLocale()), "red");
		voList.addAll(rightRules);
		for (final MonAefVO vo : voList) {
			// Membership is tested with contains, which relies on MonAefVO's equals rather than on
			// rulesEqual.
			final boolean leftRulesHasRule = leftRules.contains(vo);
			final boolean rightRulesHasRule = rightRules.contains(vo);
			// A rule that is only on the left is shown against the red no-data text on the right,
			// and the else branch mirrors this. A rule still present in both lists gets no row.
			if (leftRulesHasRule && !rightRulesHasRule) {
				final String data = this.loadSingleSideSettingsDisplayData(vo);
				final String displayKey = this.filterString + this.getNewRuleCount();
				section.addSetting(displayKey, data, noDataString, false);
				leftRules.remove(vo);
			}
			else if (!leftRulesHasRule && rightRulesHasRule) {
				final String data = this.loadSingleSideSettingsDisplayData(vo);
				final String displayKey = this.filterString + this.getNewRuleCount();
				section.addSetting(displayKey, noDataString, data, false);
				rightRules.remove(vo);
			}

		}
		logger.debug("added mismatching rules to the section " + section.getName());
	}

	/**
	 * Post-increment: returns the current number and then advances it, so after init the first
	 * call yields 1 and the second yields 2.
	 */
	private int getNewRuleCount() {
		return this.ruleCounter++;
	}

	@Override
	protected String loadSingleSideSettingsDisplayData(final MonAefVO monAefVO) {
		// The counter logged here is the number the next row will receive, because callers build
		// the data before asking for the number.
		logger.debug("creating single display data for Aef rule: Rule "+this.ruleCounter);
		final StringBuilder data = new StringBuilder();
		// Event filter and ignore rows appear only for AWL policies on Windows; for any other
		// policy only the filter items are shown.
		if (PolicyConstants.PolicyType.AWL.equals(this.getComparatorContext().getPolicyType()) && PolicyConstants.POLICY_OS.WIN.equals(this.getComparatorContext().getPlatform())) {
			data.append(this.makeRuleRow(this.filterEvent, String.valueOf(monAefVO.getIsEventFilter()), true));
			data.append(this.makeRuleRow(this.ignoreRule, String.valueOf(monAefVO.getIsIgnoreRule()), true));
		}
		data.append(this.makeFilterString(monAefVO.getRuleItems()));
		logger.debug("single side display data created successfully for Aef Rule "+this.ruleCounter);
		return data.toString();
	}

	/**
	 * Wraps all items in one pair of brackets and joins them with a space, the localized and word
	 * and a line break. Two items give begin, row1, and, <br>, row2, end. A null or empty list
	 * gives begin, a dashed placeholder row, end.
	 */
	private String makeFilterString(final List<MonAefItemVO> ruleItems) {
		final StringBuilder formattedFilterDisplayString = new StringBuilder();
		final String bracketBegin = this.getResource().getString("scor.comparator.bracket.begin", this.getLocale());
		final String bracketClose = this.getResource().getString("scor.comparator.bracket.end", this.getLocale());
		final String andString = this.getResource().getString("policy.mon.adv.and", this.getLocale());

		formattedFilterDisplayString.append(bracketBegin);

		if (CommonUtilities.isNullOrEmpty(ruleItems)) {//make a null row
			formattedFilterDisplayString.append(this.makeFilterStringRow(null));
		}
		else {
			formattedFilterDisplayString.append(this.makeFilterStringRow(ruleItems.get(0)));
			for (int i = 1, len = ruleItems.size(); i < len; i++) {
				formattedFilterDisplayString.append(' ').append(andString).append("<br>");
				formattedFilterDisplayString.append(this.makeFilterStringRow(ruleItems.get(i)));
			}
		}
		formattedFilterDisplayString.append(bracketClose);
		return formattedFilterDisplayString.toString();
	}

	/**
	 * A null item gives a bracketed --- row. Otherwise the row is the key in bold, separator,
	 * criteria, separator, value, all inside brackets. Only the value goes through escapeHtml, and
	 * a null or empty value is replaced by ---.
	 */
	private String makeFilterStringRow(final MonAefItemVO monAefItemVO) {
		final String bracketBegin = this.getResource().getString("scor.comparator.bracket.begin", this.getLocale());
		final String bracketClose = this.getResource().getString("scor.comparator.bracket.end", this.getLocale());
		final String separator = this.getResource().getString("scor.comparator.rule.field.separator", this.getLocale());
		if (monAefItemVO == null) {
			return bracketBegin + "---" + bracketClose;
		}
		final StringBuilder result = new StringBuilder();
		result.append(bracketBegin).append(ComparatorUtilities.addHTMLBold(monAefItemVO.getKey())).append(separator)
		        .append(monAefItemVO.getCriteria()).append(separator);
		String value = monAefItemVO.getValue();
		if(CommonUtilities.isNullOrEmpty(value)) {
			value = "---";
		}
		result.append(StringEscapeUtils.escapeHtml(value)).append(bracketClose);
		return result.toString();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(final MonAefVO leftRule, final MonAefVO rightRule) {
		logger.debug("creating double sided diff display data for Aef Rule "+this.ruleCounter);
		final StringBuilder[] result = new StringBuilder[2];
		result[0] = new StringBuilder();
		result[1] = new StringBuilder();
		// Uses the same AWL-on-Windows condition as the single-side view, so both views carry the
		// same rows. String concatenation turns each Boolean flag into text, so an unset flag
		// shows as null.
		if (PolicyConstants.PolicyType.AWL.equals(this.getComparatorContext().getPolicyType()) && PolicyConstants.POLICY_OS.WIN.equals(this.getComparatorContext().getPlatform())) {
			this.appendStringRuleFields(this.filterEvent, result[0], result[1], leftRule.getIsEventFilter() + "",
			        rightRule.getIsEventFilter() + "");
			this.appendStringRuleFields(this.ignoreRule, result[0], result[1], leftRule.getIsIgnoreRule() + "",
			        rightRule.getIsIgnoreRule() + "");
		}

		// Each side gets its own bracketed filter string; items are not aligned one by one across
		// the two sides.
		result[0].append(this.makeFilterString(leftRule.getRuleItems()));
		result[1].append(this.makeFilterString(rightRule.getRuleItems()));
		logger.debug("diff display data created for Aef Rule "+this.ruleCounter);
		return result;
	}

	@Override
	protected String getSectionNameResourceKey() {
		return "policy.mon.advanced";
	}

	@Override
	protected boolean rulesEqual(final MonAefVO leftRule, final MonAefVO rightRule) {
		// Two nulls are equal and a single null is not. After that, each flag is compared
		// null-safely, so two null flags match but null and false do not.
		if ((null == leftRule) && (null == rightRule)) {
			return true;
		}
		if (null == leftRule) {
			return false;
		}
		if (null == rightRule) {
			return false;
		}

		if (leftRule.getIsEventFilter() == null) {
			if (rightRule.getIsEventFilter() != null) {
				return false;
			}
		}
		else if (!leftRule.getIsEventFilter().equals(rightRule.getIsEventFilter())) {
			return false;
		}

		// The ObFilter flag takes part in equality, although neither display method shows it.
		if (leftRule.getIsObFilter() == null) {
			if (rightRule.getIsObFilter() != null) {
				return false;
			}
		}
		else if (!leftRule.getIsObFilter().equals(rightRule.getIsObFilter())) {
			return false;
		}

		if (leftRule.getIsIgnoreRule() == null) {
			if (rightRule.getIsIgnoreRule() != null) {
				return false;
			}
		}
		else if (!leftRule.getIsIgnoreRule().equals(rightRule.getIsIgnoreRule())) {
			return false;
		}

		// A null item list equals only another null list; otherwise the lists must hold equal
		// items regardless of order.
		if (leftRule.getRuleItems() == null) {
			if (rightRule.getRuleItems() != null) {
				return false;
			}
		}
		else if (!ComparatorUtilities.collectionEqualIgnoreOrder(leftRule.getRuleItems(), rightRule.getRuleItems())) {
			return false;
		}

		return true;
	}

}
