/*
 * Renders exception attribute rules (file path, option string, parent path and, on Windows, module
 * path) as labelled rows for a policy comparison, for one rule alone or for a left/right pair.
 * assignCommonDisplayKeyStrings must run first because both load methods read the label fields it
 * sets. The module row depends only on getPlatform(), never on the rule itself, so within a diff
 * both sides carry the same set of rows.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.PolicyConstants;

import org.apache.log4j.Logger;

public class ExceptionsRuleComparator extends RuleComparatorBase<AttributeUnitVO>{

	private static final Logger logger = SCLogger.getLogger();

	private String file;
	private String options;
	private String parent;
	private String module;

	@Override
	protected String getSectionNameResourceKey() {
		return "scor.policy.awl.tab.title.exceptions";
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {

		logger.debug("creating localised display strings for exceptions rule comparator");

		file = getResource().getString("scor.attr.fileHeader", getLocale());
		options = getResource().getString("scor.attr.optionHeader", getLocale());
		parent = getResource().getString("scor.attr.parentHeader", getLocale());
		module = getResource().getString("scor.attr.moduleHeader", getLocale());
	}

	@Override
	protected String loadSingleSideSettingsDisplayData(AttributeUnitVO vo) {

		logger.debug("creating single display data for exceptions rule " + vo.getKey());

		StringBuilder data = new StringBuilder();
		data.append(makeRuleRow(file, vo.getFilePath(), true))
				.append(makeRuleRow(options, vo.getOptionString(), true))
				.append(makeRuleRow(parent, vo.getParentPath(), true));

		// Calling equals on the constant means a null platform simply omits the module row instead
		// of throwing.
		if(PolicyConstants.POLICY_OS.WIN.equals(getPlatform())) {
			data.append(makeRuleRow(module, vo.getModulePath(), true));
		}

		logger.debug("single side display data created successfully for " + vo.getKey());

		return data.toString();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(AttributeUnitVO leftRule, AttributeUnitVO rightRule) {

		logger.debug("creating double sided diff display data for exceptions rule for " + leftRule.getKey());

		// Index 0 holds the left rule's rows and index 1 the right's; both builders are passed to
		// every appendStringRuleFields call so their rows stay in step.
		StringBuilder[] result = new StringBuilder[2];

		result[0] = new StringBuilder();
		result[1] = new StringBuilder();

		appendStringRuleFields(file, result[0], result[1], leftRule.getFilePath(), rightRule.getFilePath());
		appendStringRuleFields(options, result[0], result[1], leftRule.getOptionString(), rightRule.getOptionString());
		appendStringRuleFields(parent, result[0], result[1], leftRule.getParentPath(), rightRule.getParentPath());

		if(PolicyConstants.POLICY_OS.WIN.equals(getPlatform())) {
			appendStringRuleFields(module, result[0], result[1], leftRule.getModulePath(), rightRule.getModulePath());
		}

		logger.debug("diff display data created for rule for exception rule " + leftRule.getKey());

		return result;
	}

}
