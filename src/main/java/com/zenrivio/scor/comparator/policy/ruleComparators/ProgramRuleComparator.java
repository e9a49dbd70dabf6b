/*
 * Supplies the program-rule hooks of RuleComparatorBase: the section title key, the filter and
 * program labels, and display text for one policy unit or for a pair. Each unit is shown as two
 * rows, its filter value and then its field value under the program label, in the same order in
 * both views. assignCommonDisplayKeyStrings sets the labels and must run before either display
 * method.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import org.apache.log4j.Logger;

public class ProgramRuleComparator extends RuleComparatorBase<PolicyUnitVO> {
	private static final Logger logger = SCLogger.getLogger();
	private String filter;
	private String program;

	@Override
	protected String getSectionNameResourceKey() {
		return "policy.mon.program";
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {
		logger.debug("creating localised display strings for program rule comparator");
		this.filter = this.getResource().getString("policy.mon.filter", this.getLocale());
		// The program label and the section title use the same resource key.
		this.program = this.getResource().getString("policy.mon.program", getLocale());

	}

	@Override
	protected String loadSingleSideSettingsDisplayData(final PolicyUnitVO vo) {
		logger.debug("creating single display data for program rule " + vo.getKey());
		final StringBuilder data = new StringBuilder();
		data.append(this.makeRuleRow(this.filter, vo.getFilter(), true)).append(
		        this.makeRuleRow(this.program, vo.getField(), true));
		logger.debug("single side display data created successfully for " + vo.getKey());

		return data.toString();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(final PolicyUnitVO leftRule, final PolicyUnitVO rightRule) {
		logger.debug("creating double sided diff display data for program rule for " + leftRule.getKey());
		final StringBuilder[] result = new StringBuilder[2];
		result[0] = new StringBuilder();
		result[1] = new StringBuilder();
		// The unit's field value is what appears under the program label.
		this.appendStringRuleFields(this.filter, result[0], result[1], leftRule.getFilter(), rightRule.getFilter());
		this.appendStringRuleFields(this.program, result[0], result[1], leftRule.getField(), rightRule.getField());
		logger.debug("diff display data created for rule for program rule " + leftRule.getKey());

		return result;
	}

}
