/*
 * Renders file monitoring rules for a policy comparison, for one rule alone or for a left/right
 * pair. Filter, path, content change tracking and file encoding rows are always shown;
 * directory-tracking rules add is-directory, recurse, and the include and exclude pattern lists,
 * each joined into one string. getFilter substitutes a default filter text for directory-tracking
 * rules without one, and both load methods use it so the single and diff views agree.
 * assignCommonDisplayKeyStrings must run before the load methods, which read the eight label
 * fields it sets.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.MonFilePolicyUnitVO;

import org.apache.log4j.Logger;

public class FileRuleComparator extends RuleComparatorBase<MonFilePolicyUnitVO>{

	/**
	 * Separator handed to CommonUtilities.join when a pattern list is turned into one display
	 * string.
	 */
	private static final String JOIN_SEPARATOR = ", ";

	private static final Logger logger = SCLogger.getLogger();

	private String filter;
	private String path;
	private String contentChangeTracking;
	private String fileEncoding;
	private String isDirectory;
	private String isRecurse;
	private String includePatterns;
	private String excludePatterns;

	@Override
	protected String getSectionNameResourceKey() {
		return "policy.mon.file.filters";
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {

		logger.debug("creating localised display strings for files rule comparator");

		filter = getResource().getString("policy.mon.filter", getLocale());
		path = getResource().getString("policy.mon.path", getLocale());
		contentChangeTracking = getResource().getString("policy.mon.file.tracking", getLocale());
		fileEncoding = getResource().getString("policy.mon.file.encoding", getLocale());
		isDirectory = getResource().getString("scor.policy.mon.isDirectory", getLocale());
		isRecurse = getResource().getString("scor.policy.mon.recurseDir", getLocale());
		includePatterns = getResource().getString("scor.policy.mon.includePatterns", getLocale());
		excludePatterns = getResource().getString("scor.policy.mon.excludePatterns", getLocale());
	}

	@Override
	protected String loadSingleSideSettingsDisplayData(MonFilePolicyUnitVO vo) {

		logger.debug("creating single display data for files rule " + vo.getKey());

		StringBuilder data = new StringBuilder();

		// The path row shows getField(), and the encoding row shows getFileEncodingLocalizedKey()
		// as returned, with no further resource lookup here.
		data.append(makeRuleRow(filter, getFilter(vo), true))
			.append(makeRuleRow(path, vo.getField(), true))
			.append(makeRuleRow(contentChangeTracking, vo.getFileTracking(), true))
			.append(makeRuleRow(fileEncoding, vo.getFileEncodingLocalizedKey(), true));

		// Only this rule's own type decides the extra rows here, unlike the diff, where either
		// side's type adds them to both sides.
		if(PolicyConstants.Type.DIRECTORY_TRACKING.equals(vo.getType())) {

			data.append(makeRuleRow(isDirectory, vo.getIsDirectory(), true));
			data.append(makeRuleRow(isRecurse, vo.getIsRecurse(), true));
			data.append(makeRuleRow(includePatterns, CommonUtilities.join(vo.getIncludePatterns(), JOIN_SEPARATOR), true));
			data.append(makeRuleRow(excludePatterns, CommonUtilities.join(vo.getExcludePatterns(), JOIN_SEPARATOR), true));
		}

		logger.debug("single side display data created successfully for " + vo.getKey());

		return data.toString();
	}

	// Directory tracking rules without an explicit filter are shown as "Include".
	private String getFilter(MonFilePolicyUnitVO vo) {
		// Any other rule type gets its own filter value back unchanged.
		if(PolicyConstants.Type.DIRECTORY_TRACKING.equals(vo.getType())
				&& CommonUtilities.isNullOrEmpty(vo.getFilter())) {
			return "Include";
		}
		return vo.getFilter();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(MonFilePolicyUnitVO leftRule, MonFilePolicyUnitVO rightRule) {

		logger.debug("creating double sided diff display data for files rule for " + leftRule.getKey());

		StringBuilder[] result = new StringBuilder[2];

		result[0] = new StringBuilder();
		result[1] = new StringBuilder();

		appendStringRuleFields(filter, result[0], result[1], getFilter(leftRule), getFilter(rightRule));
		appendStringRuleFields(path, result[0], result[1], leftRule.getField(), rightRule.getField());
		appendStringRuleFields(contentChangeTracking, result[0], result[1], leftRule.getFileTracking(), rightRule.getFileTracking());
		appendStringRuleFields(fileEncoding, result[0], result[1], leftRule.getFileEncodingLocalizedKey(), rightRule.getFileEncodingLocalizedKey());

		// If either rule is directory tracking, the four rows are added for both sides, so a plain
		// file rule compared with a directory rule still shows its own values for these fields
		// beside the other's.
		if(PolicyConstants.Type.DIRECTORY_TRACKING.equals(leftRule.getType()) ||
				PolicyConstants.Type.DIRECTORY_TRACKING.equals(rightRule.getType())) {

			appendStringRuleFields(isDirectory, result[0], result[1], leftRule.getIsDirectory(), rightRule.getIsDirectory());
			appendStringRuleFields(isRecurse, result[0], result[1], leftRule.getIsRecurse(), rightRule.getIsRecurse());
			// Each side's pattern list is joined separately with JOIN_SEPARATOR, so the diff
			// receives two display strings rather than two lists.
			appendStringRuleFields(includePatterns, result[0], result[1], CommonUtilities.join(leftRule.getIncludePatterns(), JOIN_SEPARATOR), CommonUtilities.join(rightRule.getIncludePatterns(), JOIN_SEPARATOR));
			appendStringRuleFields(excludePatterns, result[0], result[1], CommonUtilities.join(leftRule.getExcludePatterns(), JOIN_SEPARATOR), CommonUtilities.join(rightRule.getExcludePatterns(), JOIN_SEPARATOR));
		}

		logger.debug("diff display data created for files rule " + leftRule.getKey());

		return result;
	}
}
