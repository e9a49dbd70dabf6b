/*
 * Renders allow/ban binary rules as labelled rows for a policy comparison view, either for one
 * rule alone or for a left/right pair. assignCommonDisplayKeyStrings fills the four label fields
 * from the locale's resources, and both load methods read those fields, so it has to run before
 * either load method or every row gets a null label. Both load methods emit the same four rows in
 * the same order: rule name, allow/ban, search type, search value.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;

import org.apache.log4j.Logger;

public class BinaryRuleComparator extends RuleComparatorBase<AllowBanBinaryVO> {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Localized row labels, set only by assignCommonDisplayKeyStrings and reused for every rule
	 * this instance renders.
	 */
	private String ruleName;
	private String allowBan;
	private String type;
	private String value;

	@Override
	protected String getSectionNameResourceKey() {
		// Returns a resource key for the section title, not the localized text.
		return "scor.policy.awl.tab.title.binary";
	}

	@Override
	protected String loadSingleSideSettingsDisplayData(AllowBanBinaryVO binary) {

		logger.debug("creating single display data for executable file rule " + binary.getKey());

		StringBuilder data = new StringBuilder();
		data.append(makeRuleRow(ruleName, binary.getRuleName(), true))
				.append(makeRuleRow(allowBan, binary.getAllowBan(), true))
				.append(makeRuleRow(type, binary.getSearchType(), true))
				.append(makeRuleRow(value, binary.getSearchValue(), true));

		logger.debug("single side display data created successfully for " + binary.getKey());

		return data.toString();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(AllowBanBinaryVO leftRule, AllowBanBinaryVO rightRule)
	{
		// leftRule is dereferenced here even when debug logging is off, and rightRule is read
		// below, so both rules must be non-null.
		logger.debug("creating double sided diff display data for executable file" + leftRule.getKey());

		StringBuilder[] result = new StringBuilder[2];

		result[0] = new StringBuilder();
		result[1] = new StringBuilder();

		appendStringRuleFields(ruleName, result[0], result[1], leftRule.getRuleName(), rightRule.getRuleName());
		appendStringRuleFields(allowBan, result[0], result[1], leftRule.getAllowBan(), rightRule.getAllowBan());
		appendStringRuleFields(type, result[0], result[1], leftRule.getSearchType(), rightRule.getSearchType());
		appendStringRuleFields(value, result[0], result[1], leftRule.getSearchValue(), rightRule.getSearchValue());

		logger.debug("diff display data created for rule for executable file " + leftRule.getKey());

		return result;
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {

		logger.debug("creating localised display strings for executable file rule comparator");

		ruleName  = getResource().getString("scor.awl.binary.listBox.heading.ruleName", getLocale());
		allowBan  = getResource().getString("scor.awl.binary.listBox.heading.allowBan", getLocale());
		type  	  = getResource().getString("scor.awl.binary.listBox.heading.type", getLocale());
		value     = getResource().getString("scor.awl.binary.listBox.heading.value", getLocale());
	}
}
