/*
 * Renders file-extension monitoring rules as two labelled rows, filter and extension, for one rule
 * alone or for a left/right pair in a policy comparison. The extension value is read from the
 * rule's getField(). assignCommonDisplayKeyStrings must run before either load method, since both
 * read the two label fields it sets.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import org.apache.log4j.Logger;

public class ExtensionRuleComparator extends RuleComparatorBase<PolicyUnitVO> {

	private static final Logger logger = SCLogger.getLogger();

	private String filter;
	private String extension;

	@Override
	protected String getSectionNameResourceKey() {
		// The section title and the extension row label are read from the same resource key.
		return "policy.mon.extn";
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {

		logger.debug("creating localised display strings for extension rule comparator");

		filter = getResource().getString("policy.mon.filter", getLocale());
		extension = getResource().getString("policy.mon.extn", getLocale());
	}

	@Override
	protected String loadSingleSideSettingsDisplayData(PolicyUnitVO vo) {

		logger.debug("creating single display data for extension rule " + vo.getKey());

		StringBuilder data = new StringBuilder();
		data.append(makeRuleRow(filter, vo.getFilter(), true))
			.append(makeRuleRow(extension, vo.getField(), true));

		logger.debug("single side display data created successfully for " + vo.getKey());

		return data.toString();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(PolicyUnitVO leftRule, PolicyUnitVO rightRule) {

		logger.debug("creating double sided diff display data for extension rule for " + leftRule.getKey());

		// Slot 0 collects the left rule's rows and slot 1 the right's, in the same order.
		StringBuilder[] result = new StringBuilder[2];

		result[0] = new StringBuilder();
		result[1] = new StringBuilder();

		appendStringRuleFields(filter, result[0], result[1], leftRule.getFilter(), rightRule.getFilter());
		appendStringRuleFields(extension, result[0], result[1], leftRule.getField(), rightRule.getField());

		logger.debug("diff display data created for rule for extension rule " + leftRule.getKey());

		return result;
	}
}
