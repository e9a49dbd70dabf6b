/*
 * Supplies the installer-specific hooks of RuleComparatorBase: the section title key, four
 * localized labels, and display text for one installer unit or for a pair.
 * assignCommonDisplayKeyStrings stores the labels in fields that both display methods read, so it
 * must run before either of them. Both display methods emit product name, version, vendor and tag
 * in the same order, so the single-side and side-by-side views line up.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;

import org.apache.log4j.Logger;

/**
 * Comparator for installer rules
 *
 */
public class InstallerRuleComparator extends RuleComparatorBase<InstallerUnitVO> {
	private static final Logger logger = SCLogger.getLogger();
	private String installerName;
	private String version;
	private String vendor;
	private String installerLabel;
	
	@Override
	protected String getSectionNameResourceKey() {
		return "scor.policy.awl.tab.title.applications";
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {
		logger.debug("creating localised display strings for Installer rule comparator");
		this.installerName = this.getResource().getString("scor.policy.awl.app.prodName", this.getLocale());
		this.version = this.getResource().getString("scor.policy.awl.app.version", this.getLocale());
		this.vendor = this.getResource().getString("scor.policy.awl.app.vendor", this.getLocale());
		this.installerLabel = this.getResource().getString("scor.policy.awl.app.tag", getLocale());

	}

	@Override
	protected String loadSingleSideSettingsDisplayData(final InstallerUnitVO vo) {
		logger.debug("creating single display data for installer rule " + vo.getKey());
		final StringBuilder data = new StringBuilder();

		// Each row pairs a label with the unit's value, in the same order as
		// loadSettingsDisplayData.
		data.append(this.makeRuleRow(this.installerName, vo.getAppName(), true)).
		append(this.makeRuleRow(this.version, vo.getVersion(), true)).
		append(this.makeRuleRow(this.vendor, vo.getVendor(), true)).
		append(this.makeRuleRow(this.installerLabel, vo.getTag(), true));
		logger.debug("single side display data created successfully for " + vo.getKey());
		return data.toString();
	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(final InstallerUnitVO leftRule, final InstallerUnitVO rightRule) {
		logger.debug("creating double sided diff display data for installer rule for " + leftRule.getKey());
		final StringBuilder[] result = new StringBuilder[2];
		result[0] = new StringBuilder();
		result[1] = new StringBuilder();
		// Index 0 holds the left side and index 1 the right, the order in which
		// FilterRuleComparator passes such arrays to addSetting. Each call gets a label, both
		// builders and the left and right values of one field, which keeps the two builders in
		// step row by row.
		this.appendStringRuleFields(this.installerName, result[0], result[1], leftRule.getAppName(), rightRule.getAppName());
		this.appendStringRuleFields(this.version, result[0], result[1], leftRule.getVersion(), rightRule.getVersion());
		this.appendStringRuleFields(this.vendor, result[0], result[1], leftRule.getVendor(), rightRule.getVendor());
		this.appendStringRuleFields(this.installerLabel, result[0], result[1], leftRule.getTag(), rightRule.getTag());
		logger.debug("diff display data created for rule for installer rule " + leftRule.getKey());

		return result;
	}
}
