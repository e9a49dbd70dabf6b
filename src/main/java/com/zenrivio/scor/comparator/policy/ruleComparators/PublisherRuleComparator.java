/*
 * Supplies the publisher-rule hooks of RuleComparatorBase, along with its own equality test.
 * assignCommonDisplayKeyStrings resolves six localized labels into fields. Both display methods
 * then emit issued to, issued by, expiration date, friendly name, updater and updater tag in that
 * order, so one-sided and side-by-side views carry the same rows. rulesEqual decides which
 * publishers count as identical: it checks id, the added flag and the updater fields before
 * deferring to the value object's own equals.
 */
package com.zenrivio.scor.comparator.policy.ruleComparators;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;

import org.apache.log4j.Logger;

public class PublisherRuleComparator extends RuleComparatorBase<PublisherUnitVO> {
	private static final Logger logger = SCLogger.getLogger();
	private String issuedTo;
	private String issuedBy;
	private String expirationDate;
	private String friendlyName;
	private String isUpdater;
	private String updaterLabel;

	@Override
	protected String getSectionNameResourceKey() {
		return "scor.publisher.tab.title";
	}

	@Override
	protected void assignCommonDisplayKeyStrings() {
		logger.debug("creating localised display strings for publisher rule comparator");
		this.issuedTo = this.getResource().getString("scor.publisher.issToHeader", this.getLocale());
		this.issuedBy = this.getResource().getString("scor.publisher.issByHeader", this.getLocale());
		this.expirationDate = this.getResource().getString("scor.publisher.expDateHeader", this.getLocale());
		this.friendlyName = this.getResource().getString("scor.publisher.frdNameHeader", this.getLocale());
		this.isUpdater = this.getResource().getString("scor.publisher.updaterHeader", this.getLocale());
		this.updaterLabel = this.getResource().getString("scor.publisher.updaterTagHeader", this.getLocale());
	}
	@Override
	protected String loadSingleSideSettingsDisplayData(final PublisherUnitVO vo) {
		logger.debug("creating single display data for publisher rule " + vo.getKey());
		final StringBuilder data = new StringBuilder();
		// The expiration date row uses the unit's date string, as the paired view does.
		data.append(this.makeRuleRow(this.issuedTo, vo.getIssuedTo(),true)).append(		this.makeRuleRow(this.issuedBy, vo.getIssuedBy(),true)).append(  this.makeRuleRow(this.expirationDate, vo.getDateString(),true)).append(  this.makeRuleRow(this.friendlyName, vo.getFriendlyName(),true)).append(  this.makeRuleRow(this.isUpdater, vo.getUpdater(),true)).append(  this.makeRuleRow(this.updaterLabel, vo.getUpdaterTag(),true));
		logger.debug("single side display data created successfully for " + vo.getKey());

		return data.toString();

	}

	@Override
	protected StringBuilder[] loadSettingsDisplayData(final PublisherUnitVO leftRule, final PublisherUnitVO rightRule) {

		logger.debug("creating double sided diff display data for publisher rule for " + leftRule.getKey());
		final StringBuilder[] result = new StringBuilder[2];
		result[0] = new StringBuilder();
		result[1] = new StringBuilder();

		// The call order mirrors loadSingleSideSettingsDisplayData, so the rows in both columns
		// line up with the single-side view.
		this.appendStringRuleFields(this.issuedTo, result[0], result[1], leftRule.getIssuedTo(), rightRule.getIssuedTo());
		this.appendStringRuleFields(this.issuedBy, result[0], result[1], leftRule.getIssuedBy(), rightRule.getIssuedBy());
		this.appendStringRuleFields(this.expirationDate, result[0], result[1], leftRule.getDateString(), rightRule.getDateString());
		this.appendStringRuleFields(this.friendlyName, result[0], result[1], leftRule.getFriendlyName(), rightRule.getFriendlyName());
		this.appendStringRuleFields(this.isUpdater, result[0], result[1], leftRule.getUpdater(), rightRule.getUpdater());
		this.appendStringRuleFields(this.updaterLabel, result[0], result[1], leftRule.getUpdaterTag(), rightRule.getUpdaterTag());
		logger.debug("diff display data created for rule for publisher rule " + leftRule.getKey());
		return result;
	}

	@Override
	protected boolean rulesEqual(final PublisherUnitVO leftRule, final PublisherUnitVO rightRule) {
		// Two nulls are equal and a single null is not.
		if ((null == leftRule) && (null == rightRule)) {
			return true;
		}
		if (null == leftRule) {
			return false;
		}
		if (null == rightRule) {
			return false;
		}

		// Each check returns false at the first difference; all four must pass before the value
		// object's equals is consulted.
		if (leftRule.getId() != rightRule.getId()) {
			return false;
		}
		if (leftRule.isAdded() != rightRule.isAdded()) {
			return false;
		}

		// Updater and updater tag are checked here explicitly, in addition to whatever
		// PublisherUnitVO.equals compares.
		if (!CommonUtilities.stringsEqual(leftRule.getUpdater(), rightRule.getUpdater())) {
			return false;
		}
		if (!CommonUtilities.stringsEqual(leftRule.getUpdaterTag(), rightRule.getUpdaterTag())) {
			return false;
		}

		// The final answer comes from equals, so two rules that pass every check above can still
		// differ.
		return leftRule.equals(rightRule);
	}
}
