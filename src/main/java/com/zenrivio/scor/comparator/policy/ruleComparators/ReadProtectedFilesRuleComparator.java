/*
 * Supplies the read-protected-files hooks of RuleComparatorBase: the section title key, the filter
 * and file labels, and display text for one policy unit or for a pair. Each unit is shown as a
 * filter row followed by its field value under the file label, in the same order in both views. It
 * has the same shape as ProgramRuleComparator and differs only in its resource keys and in the
 * label used for the field.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.ui.vo.PolicyUnitVO;

import org.apache.log4j.Logger;

public class ReadProtectedFilesRuleComparator extends RuleComparatorBase<PolicyUnitVO> {
	private static final Logger logger = SCLogger.getLogger();
	private String filter;
	private String file;

	@Override
	protected String getSectionNameResourceKey() {
		return "scor.policy.cc.rp";
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {
		logger.debug("creating localised display strings for read protected files rule comparator");
		this.filter = this.getResource().getString("scor.policy.cc.filter", this.getLocale());
		// Both labels must be set before any display method runs, because the rows read these
		// fields.
		this.file = this.getResource().getString("scor.policy.cc.file", getLocale());
	}

	@Override
	protected String loadSingleSideSettingsDisplayData(final PolicyUnitVO vo) {
		logger.debug("creating single display data for read protected files rule " + vo.getKey());
		final StringBuilder data = new StringBuilder();
		data.append(this.makeRuleRow(this.filter, vo.getFilter(), true)).append(
		        this.makeRuleRow(this.file, vo.getField(), true));
		logger.debug("single side display data created successfully for " + vo.getKey());
		return data.toString();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(final PolicyUnitVO leftRule, final PolicyUnitVO rightRule) {
		logger.debug("creating double sided diff display data for read protected files rule for "
		        + leftRule.getKey());
		final StringBuilder[] result = new StringBuilder[2];
		result[0] = new StringBuilder();
		result[1] = new StringBuilder();
		// The filter row comes first and the file row second, matching the single-side view.
		this.appendStringRuleFields(this.filter, result[0], result[1], leftRule.getFilter(), rightRule.getFilter());
		this.appendStringRuleFields(this.file, result[0], result[1], leftRule.getField(), rightRule.getField());
		logger.debug("diff display data created for rule for read protected files rule " + leftRule.getKey());

		return result;
	}

}
