/*
 * Builds a side-by-side comparison of two application-control option policies. It loads each
 * side's option settings through the policy manager and adds one result section per settings group
 * in a fixed order: self approval, one section per end-user notification event, features,
 * inventory and reputation. Each add helper receives the running section index, pre-increments it
 * for every section it creates and returns the last index used, so sections are numbered
 * consecutively in call order. Inside a section, rows are numbered by a local order counter or,
 * for features, by a display-order map, and labels and value texts come from resource keys in the
 * comparator's locale. Mismatched list sizes or a missing counterpart feature abort the comparison
 * with PolicyComparisonException.
 */
package com.zenrivio.scor.comparator.policy;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.comparison.exception.PolicyComparisonException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.comparator.common.ComparatorConstants;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlOptionPolicyVO;
import com.zenrivio.scor.policy.ui.vo.EventMessageAttrVo;
import com.zenrivio.scor.policy.ui.vo.EventMessageVO;
import com.zenrivio.scor.policy.ui.vo.FeatureVO;
import com.zenrivio.scor.policy.ui.vo.InvAefConfigVO;
import com.zenrivio.scor.policy.ui.vo.ReputationFeatureVO;
import com.zenrivio.scor.policy.ui.vo.SelfApprovalVO;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Comparator class to compare two AWL option policies
 * 
 * 
 */
public class ComparatorAWLOptionsPolicy extends
		ScorPolicyObjectComparatorBase {
	/**
	 * Unit suffix appended after the reputation file size limit; the leading space separates it
	 * from the number.
	 */
	private static final String SPACE_MB_STR= " MB";
	/**
	 * Shown as a side's submission summary when submission is not allowed on that side.
	 */
	private static final String NO_VALUE_FILLER = "---";
	/**
	 * Written after the allow-binaries text so that a following ban-binaries text reads as the
	 * next item of a list.
	 */
	private static final String COMMA_WITH_SPACE_APPENDED  = ", ";
	private static final char SPACE = ' ';
	private static final String FULL_STOP = ". ";
	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Divisors used with integer division to turn inventory timeouts stored in seconds into whole
	 * hours and whole days.
	 */
	private static final int SECONDS_HOUR = 3600;
	private static final int HOURS_IN_DAY = 24;		

	/**
	 * Injected through the setter and read by executeComparison to load both option policies, so
	 * it has to be set before any comparison runs.
	 */
	private PolicyCommonManager policyManager;

	public PolicyCommonManager getPolicyManager() {
		return policyManager;
	}

	public void setPolicyManager(PolicyCommonManager policyManager) {
		this.policyManager = policyManager;
	}

	/**
	 * Loads both sides before any section is built, then appends sections in an order that defines
	 * their numbering. The variable i carries the last section index through the helpers; starting
	 * at 0 makes self approval section 1. EpoValidateException from loading or from a helper is
	 * logged and rethrown as PolicyComparisonException with the original as cause, while
	 * PolicyComparisonException thrown by the notification and features helpers passes through
	 * unchanged.
	 */
	@Override
	public ComparisonResult executeComparison(PolicyObject leftSide,
			PolicyObject rightSide) throws PolicyComparisonException {
		ComparisonResult result = new ComparisonResult(getLocale());
		logger.debug("begining comparison of AWL options policy for policies : "
				+ leftSide.getName() + " and " + rightSide.getName());

		try {

			ApplicationControlOptionPolicyVO leftAWLOptionsVO = getPolicyManager()
					.loadAwlOptionPolicy(leftSide);

			ApplicationControlOptionPolicyVO rightAWLOptionsVO = getPolicyManager()
					.loadAwlOptionPolicy(rightSide);
			int i = 0;
			// add result for Self Approval
			i = addSelfApprovalResultSection(result,
					leftAWLOptionsVO.getSelfApprovalVo(),
					rightAWLOptionsVO.getSelfApprovalVo(), i);

			// add results for EUN section
			i = addEUNResultSection(result, leftAWLOptionsVO.getAttrVo(),
					leftAWLOptionsVO.getEventMessagesVOs(),
					rightAWLOptionsVO.getAttrVo(),
					rightAWLOptionsVO.getEventMessagesVOs(), i);

			// add results for Features section
			i = addFeaturesResultSection(result,
					leftAWLOptionsVO.getFeatureVO(),
					leftAWLOptionsVO.getEnforceFeatures(),
					rightAWLOptionsVO.getFeatureVO(),
					rightAWLOptionsVO.getEnforceFeatures(), i);

			// add results for Inventory section
			i = addInventoryResultSection(result,
					leftAWLOptionsVO.getInvAefConfigVO(),
					rightAWLOptionsVO.getInvAefConfigVO(), i);
			
			//add results for Reputation section
			i = addReputationResultSection(result,
					leftAWLOptionsVO.getReputationFeatureVO(),
					rightAWLOptionsVO.getReputationFeatureVO(), i);

			return result;
		} catch (EpoValidateException e) {
			logger.debug("comparison failed by EpoValidateException", e);
			throw new PolicyComparisonException(
					"comparison failed by EpoValidateException", e);
		}
	}

	/**
	 * Creates one section per event message of the left policy, after checking that both event
	 * lists have the same size. The notification attribute rows (raise immediately, mail to,
	 * subject, website and server URL) come from each policy's single attribute object, so they
	 * repeat identically in every event section, followed by that event's own rows. With j = 1 and
	 * three events, sections 2, 3 and 4 are created and 4 is returned.
	 */
	private int addEUNResultSection(ComparisonResult result,
			EventMessageAttrVo leftAttrVo,
			List<EventMessageVO> leftEventMessagesVOs,
			EventMessageAttrVo rightAttrVo,
			List<EventMessageVO> rightEventMessagesVOs, int j)
			throws EpoValidateException, PolicyComparisonException {
		logger.debug("Adding result for End User notifications section");

		int _j = j;

		if (leftEventMessagesVOs.size() != rightEventMessagesVOs.size()) {
			logger.debug("number of EUN section are unequal for the two policy objects being compared");
			throw new PolicyComparisonException(
					"Mismatching number of EUN sections in policies");
		}

		for (EventMessageVO eventMessageVO : leftEventMessagesVOs) {

            // Row order restarts for each event section; pre-increment makes the first row 1.
            int order = 0;
			// Title joins the custom message label, the colon separator and the event's display
			// name, found by mapping the event name to a resource key.
			String sectionName = getResource().getString(
					"scor.policy.general.tab.eventsCustomMessage", getLocale())
					+ " "
					+ getResource().getString(
							"scor.comparator.colonSeperator", getLocale())
					+ " "
					+ getResource()
							.getString(
									ComparatorConstants.eventToResourceKeyMap
											.get(eventMessageVO.getEvent_name()),
									getLocale());
			Section resultSection = result.createSection(sectionName, ++_j);
			// The boolean getters are turned into strings with toString because
			// addBooleanValueSetting takes string values, as the enforce-features strings below
			// show.
			addBooleanValueSetting(resultSection,
					"scor.policy.general.tab.eventsCustomMessage.UserMessage",
					leftAttrVo.getRaise_immediately().toString(), rightAttrVo
							.getRaise_immediately().toString(), ++order);
			addStringValueSetting(resultSection,
					"scor.policy.general.tab.eventsCustomMessage.mailto",
					leftAttrVo.getMailto(), rightAttrVo.getMailto(), ++order);

			addStringValueSetting(
					resultSection,
					"scor.policy.general.tab.eventsCustomMessage.mailsubject",
					leftAttrVo.getSubject(), rightAttrVo.getSubject(), ++order);

			addStringValueSetting(
					resultSection,
					"scor.policy.general.tab.eventsCustomMessage.website",
					leftAttrVo.getWebsite(), rightAttrVo.getWebsite(), ++order);

			addStringValueSetting(
					resultSection,
					"scor.policy.general.tab.eventsCustomMessage.epo_url",
					leftAttrVo.getEpoUrl(), rightAttrVo.getEpoUrl(), ++order);

			// add result Sections for individual notifications
			EventMessageVO leftEventMsg = eventMessageVO;
			// The right-side message is found with indexOf, which matches by EventMessageVO
			// equality rather than by list position; if no equal element exists, indexOf returns
			// -1 and get throws IndexOutOfBoundsException.
			EventMessageVO rightEventMsg = rightEventMessagesVOs.get(
					rightEventMessagesVOs.indexOf(eventMessageVO));
			addBooleanValueSetting(resultSection,
					"scor.policy.general.tab.eventsCustomMessage.showEventInDailog",
					leftEventMsg.getShowInPopUp().toString(),
					rightEventMsg.getShowInPopUp().toString(), ++order);
			addMapValueSetting(resultSection,
					"scor.comparator.awl.options.EUN.attributeVariable",
					leftEventMsg.getEventAttributes(),
					rightEventMsg.getEventAttributes(), ++order);
			addStringValueSetting(resultSection,
					"scor.SCOR_ALERTS.da.ALERT_MESSAGE",
					leftEventMsg.getEvent_msg(), rightEventMsg.getEvent_msg(),
					++order);

			// The section is attached to the result only after all of its rows are filled.
			result.addSection(resultSection);
		}
		return _j;
	}

	/**
	 * Builds a single feature-control section and aborts if the two feature lists differ in size.
	 * The first row is the enforce flag with fixed order 1. Each feature row then takes its order
	 * from the feature display-order map instead of a counter, and right-side features are matched
	 * by name, so the two lists may hold features in different orders.
	 */
	private int addFeaturesResultSection(ComparisonResult result,
			List<FeatureVO> leftFeatureVOs, String leftEnforceFeaturesString,
			List<FeatureVO> rightFeatureVOs,
			String rightEnforeceFeaturesString, int j)
			throws EpoValidateException, PolicyComparisonException {
		logger.debug("Adding result for Features section");

		int _j = j;

		if (leftFeatureVOs.size() != rightFeatureVOs.size()) {
			logger.debug("number of elements in features list are unequal in the policies being compared, "
					+ "possibly because of one of the policy being mal-formed");
			throw new PolicyComparisonException(
					"one of the two policies being compared have missing features settings");
		}

		// the feature list should have all the features in same number for all
		// the platforms and policies.
		int count = leftFeatureVOs.size();
        FeatureVO rightFeatureVO = null;

		Section resultSection = result.createSection(getResource().getString(
				"scor.policy.awl.option.tab.features.feature.featureControl",
				getLocale()), ++_j);

        int orderOfEnforceFeature = 1;
		addBooleanValueSetting(resultSection,
				"scor.policy.awl.option.tab.features.feature.enforce",
				leftEnforceFeaturesString, rightEnforeceFeaturesString,
                orderOfEnforceFeature);

		for (int i = 0; i < count; i++) {
			FeatureVO leftFeatureVO = leftFeatureVOs.get(i);

			// the mp-vasr feature is left out of the comparison
			if ("mp-vasr".equals(leftFeatureVO
					.getFeatureName())) {
				continue;
			}

			// Matching by name rather than by index i keeps the comparison correct when both lists
			// hold the same features in a different order.
			rightFeatureVO = getFeatureVoForFeatureName(rightFeatureVOs,
					leftFeatureVO.getFeatureName());

			// Equal list sizes do not guarantee equal names, so a left feature with no right
			// counterpart still aborts the whole comparison.
			if (rightFeatureVO == null) {
				logger.error("one of the policies does not have a feature "
						+ "value corresponding to the other one");
				throw new PolicyComparisonException(
						"one of the two policies being compared have missing"
								+ " features settings");
			}
			// The row label key comes from the policy feature-to-resource-key map and the row
			// position from the comparator display-order map, both keyed by the feature name.
			addBooleanValueSetting(resultSection,
					getFeatureResourceKey(leftFeatureVO.getFeatureName()),
					leftFeatureVO.getStatus(), rightFeatureVO.getStatus(),
					ComparatorConstants.featureNameToDisplayOrderMap.get(
                            leftFeatureVO.getFeatureName()).intValue());
		}

		result.addSection(resultSection);

		return _j;
	}

	/**
	 * Linear search that returns the first feature whose name matches according to
	 * CommonUtilities.stringsEqual, or null when none matches, which the caller treats as a
	 * malformed policy.
	 */
	private FeatureVO getFeatureVoForFeatureName(List<FeatureVO> featureVOs,
			String featureName) {
		for (FeatureVO featureVO : featureVOs) {
			if (CommonUtilities.stringsEqual(featureVO.getFeatureName(),
					featureName)) {
				return featureVO;
			}
		}

		logger.debug("Feature Vo for feature name '" + featureName
				+ "' not found, returning null");
		return null;
	}

	private String getFeatureResourceKey(String featureName) {
		return PolicyConstants.featureToResourceKeyMap.get(featureName);
	}

	/**
	 * Adds the self-approval section with four rows in this order: enabled flag, approval text,
	 * timeout and the allow-without-popup flag. The timeout is compared as the text the value
	 * object returns. Always creates exactly one section, so it returns j + 1.
	 */
	private int addSelfApprovalResultSection(ComparisonResult result,
			SelfApprovalVO leftSelfApprovalVO,
			SelfApprovalVO rightSelfApprovalVO, int j)
			throws EpoValidateException {
		logger.debug("Adding comparison result for Self Approval");

		int _j = j;
        int order = 0;
		Section resultSection = result.createSection(getResource().getString(
				"scor.comparator.awl.options.selfApproval", getLocale()),
				++_j);
		addBooleanValueSetting(resultSection,
				"scor.policy.awl.option.enableSelfApproval",
				leftSelfApprovalVO.getStatus(), rightSelfApprovalVO.getStatus(),
                ++order);
		addStringValueSetting(resultSection,
				"scor.policy.awl.option.SelfApprovalText",
				leftSelfApprovalVO.getApprovalText(),
				rightSelfApprovalVO.getApprovalText(), ++order);
		addStringValueSetting(resultSection,
				"scor.policy.awl.option.tab.selfApproval.timeout",
				leftSelfApprovalVO.getTimeout(), rightSelfApprovalVO
						.getTimeout(), ++order);
		addBooleanValueSetting(resultSection,
				"scor.policy.awl.option.allowNoPopupAction",
				leftSelfApprovalVO.getNoPopupAllowAction(), rightSelfApprovalVO
						.getNoPopupAllowAction(), ++order);

		result.addSection(resultSection);

		return _j;
	}

	/**
	 * Adds the inventory section with three rows. The exclude-base-OS-files flag becomes localized
	 * text by appending the boolean to the scor.common.boolean. key prefix, giving a key ending in
	 * true or false. Both timeouts are shown as converted numbers followed by a unit label.
	 */
	private int addInventoryResultSection(ComparisonResult result,
			InvAefConfigVO leftInventoryVO, InvAefConfigVO rightInventoryVO,
			int j) throws EpoValidateException {
		logger.debug("Adding comparison result for Inventory");
		
		int _j = j;
		int order = 0;

		Section resultSection = result.createSection(getResource().getString(
				"scor.policy.awl.option.tab.invaef.title", getLocale()), ++_j);

		// Unit labels are resolved once for both sides and prefixed with a space so each value
		// reads as a number, a space and the unit.
		String inHours = SPACE
				+ getResource().getString(
						"scor.policy.awl.option.tab.invaef.hours", getLocale());
		String inDays = SPACE
				+ getResource().getString(
						"scor.policy.awl.option.tab.invaef.consecutiveInvPullInterval",
						getLocale());
		addStringValueSetting(
				resultSection,
				"scor.policy.awl.option.tab.invaef.excludeBaseOSFiles",
				getResource()
						.getString("scor.common.boolean."
								+ leftInventoryVO.isExcludeBaseOSFiles(), getLocale()),
				getResource()
						.getString("scor.common.boolean."
								+ rightInventoryVO.isExcludeBaseOSFiles(),
                        getLocale()), ++order);
		// Dividing by 24 and then by 3600 equals dividing by 86400 with truncation; 172800 seconds
		// gives 2, and 200000 seconds gives 8333 and then 2, so partial days are dropped.
		addStringValueSetting(
				resultSection,
				"scor.policy.awl.option.tab.invaef.pullInvTimeout",
				(leftInventoryVO.getInvPullTimeOutInSeconds() / HOURS_IN_DAY / SECONDS_HOUR) // seconds to days conversion
						+ inDays,
				(rightInventoryVO.getInvPullTimeOutInSeconds() / HOURS_IN_DAY / SECONDS_HOUR) // seconds to days conversion
						+ inDays,
                ++order);
		// Only whole hours are shown: 5400 seconds divided by 3600 gives 1.
		addStringValueSetting(
				resultSection,
				"scor.policy.awl.option.tab.invaef.invDiffTimeout",
				leftInventoryVO.getInvdiffTimeoutInSeconds() / SECONDS_HOUR
						+ inHours,
				rightInventoryVO.getInvdiffTimeoutInSeconds() / SECONDS_HOUR
						+ inHours, ++order);

		result.addSection(resultSection);

		return _j;
	}
	
	/**
	 * Adds the reputation section with four rows: the two reputation-source selection flags, an
	 * execution-setting summary and a submission summary. Each summary is assembled separately per
	 * side from resource texts in the same way, so identical settings produce identical strings
	 * and any difference appears as differing text.
	 */
	private int addReputationResultSection(ComparisonResult result,
			ReputationFeatureVO leftRepVO, ReputationFeatureVO rightRepVO,
			int j) throws EpoValidateException {
		logger.debug("Adding comparison result for Reputation");
		
		int _j = j;
		int order = 0;

		Section resultSection = result
				.createSection(
						getResource()
								.getString(
										"scor.policy.awl.option.tab.reputation.reputationConfigTabTitle",
										getLocale()), ++_j);

		addStringValueSetting(
				resultSection,
				"scor.policy.awl.option.tab.reputation.reputationMcAfeeGTI",
				getResource().getString(
						"scor.common.boolean." + leftRepVO.isGTISelected(),
						getLocale()),
				getResource().getString(
						"scor.common.boolean." + rightRepVO.isGTISelected(),
						getLocale()), ++order);

		addStringValueSetting(
				resultSection,
				"scor.policy.awl.option.tab.reputation.reputationTIE",
				getResource().getString(
						"scor.common.boolean." + leftRepVO.isTIESelected(),
						getLocale()),
				getResource().getString(
						"scor.common.boolean." + rightRepVO.isTIESelected(),
						getLocale()), ++order);
		
		// Left execution summary. When binaries are allowed it holds the allow text, the allow
		// level's label and the and-above text, then a comma; when they are banned it adds the ban
		// text, the ban level's label and the and-below text. Each stored level is passed to
		// REPUTATION.valueOf, and the resulting constant's resource key supplies the label. With
		// neither flag set, the buffer stays empty.
		StringBuffer leftDisplayStr = new StringBuffer();
		if (leftRepVO.isAllowBinaries()) {
			leftDisplayStr.append(getResource()
							.getString(
									"scor.policy.awl.option.tab.reputation.reputationAllowBinaries",
									getLocale()));
			leftDisplayStr.append(SPACE)
					.append(getResource()
									.getString(
											String.valueOf(ReputationConstants.REPUTATION
													.valueOf(
															leftRepVO.getAllowReputationLevel())
													.getResourceKey()),
											getLocale()));
			leftDisplayStr.append(SPACE)
					.append(getResource()
									.getString(
											"scor.policy.awl.option.tab.reputation.reputationAndAbove",
											getLocale()))
					.append(COMMA_WITH_SPACE_APPENDED);
		}
		if (leftRepVO.isBanBinaries()) {
			leftDisplayStr.append(getResource()
							.getString(
									"scor.policy.awl.option.tab.reputation.reputationBanBinaries",
									getLocale()));
			leftDisplayStr.append(SPACE)
					.append(getResource()
									.getString(
											String.valueOf(ReputationConstants.REPUTATION
													.valueOf(
															leftRepVO.getBanReputationLevel())
													.getResourceKey()),
											getLocale()));
			leftDisplayStr.append(SPACE)
					.append(getResource()
							.getString(
									"scor.policy.awl.option.tab.reputation.reputationAndbelow",
									getLocale()));
		}
		// Right execution summary, built with the same steps as the left one so that equal
		// settings compare as equal strings.
		StringBuffer rightDisplayStr = new StringBuffer();
		if (rightRepVO.isAllowBinaries()) {
			rightDisplayStr.append(getResource()
							.getString(
									"scor.policy.awl.option.tab.reputation.reputationAllowBinaries",
									getLocale()));
			rightDisplayStr.append(SPACE)
					.append(getResource()
									.getString(
											String.valueOf(ReputationConstants.REPUTATION
													.valueOf(
															rightRepVO.getAllowReputationLevel())
													.getResourceKey()),
											getLocale()));
			rightDisplayStr.append(SPACE)
					.append(getResource()
									.getString(
											"scor.policy.awl.option.tab.reputation.reputationAndAbove",
											getLocale()))
					.append(COMMA_WITH_SPACE_APPENDED);
		}
		if (rightRepVO.isBanBinaries()) {
			rightDisplayStr.append(getResource()
							.getString(
									"scor.policy.awl.option.tab.reputation.reputationBanBinaries",
									getLocale()));
			rightDisplayStr.append(SPACE)
					.append(getResource()
									.getString(
											String.valueOf(ReputationConstants.REPUTATION
													.valueOf(
															rightRepVO.getBanReputationLevel())
													.getResourceKey()),
											getLocale()));
			rightDisplayStr.append(SPACE)
					.append(getResource()
							.getString(
									"scor.policy.awl.option.tab.reputation.reputationAndbelow",
									getLocale()));
		}
		
		addStringValueSetting(
				resultSection,
				"scor.policy.awl.option.tab.reputation.reputationexceutionSettingLabel",
				leftDisplayStr.toString(), rightDisplayStr.toString(), ++order);
		
		// The buffers are reused for the submission summary. When submission is allowed it holds
		// the send text, the level label, the analysis text and a full stop, then the size-limit
		// text with the limit and unit, so a limit of 10 ends in " 10 MB". Otherwise it holds only
		// the filler.
		leftDisplayStr = new StringBuffer();
		if (leftRepVO.isATDSubmissionAllowed()) {
			leftDisplayStr.append(getResource().getString("scor.policy.awl.option.tab.reputation.reputationSendBianry",
					getLocale())).append(SPACE);
			leftDisplayStr.append(getResource().getString(String.valueOf(ReputationConstants.REPUTATION
									.valueOf(leftRepVO
											.getATDReputationLevel())
									.getResourceKey()),
							getLocale() )
			).append(SPACE);
			leftDisplayStr.append(getResource().getString("scor.policy.awl.option.tab.reputation.reputationAnalysis",
							getLocale()))
					.append(FULL_STOP);
			leftDisplayStr.append(getResource().getString("scor.policy.awl.option.tab.reputation.reputationLimitSize",
							getLocale()))
					.append(SPACE).append(String.valueOf(leftRepVO.getATDFileSizeLimit()))
					.append(SPACE_MB_STR);
		} else {
			leftDisplayStr.append(NO_VALUE_FILLER);
		}
		// Right submission summary, built with the same steps and filler as the left one.
		rightDisplayStr = new StringBuffer();
		if (rightRepVO.isATDSubmissionAllowed()) {
			rightDisplayStr.append(getResource().getString("scor.policy.awl.option.tab.reputation.reputationSendBianry",
					getLocale())).append(SPACE);
			rightDisplayStr.append(getResource().getString(String.valueOf(ReputationConstants.REPUTATION
									.valueOf(rightRepVO
											.getATDReputationLevel())
									.getResourceKey()),
							getLocale()
					)
			).append(SPACE);
			rightDisplayStr.append(getResource().getString("scor.policy.awl.option.tab.reputation.reputationAnalysis",
					getLocale())).append(FULL_STOP);
			rightDisplayStr.append(getResource().getString("scor.policy.awl.option.tab.reputation.reputationLimitSize",
							getLocale()))
					.append(SPACE).append(String.valueOf(rightRepVO.getATDFileSizeLimit()))
					.append(SPACE_MB_STR);
		} else {
			rightDisplayStr.append(NO_VALUE_FILLER);
		}
		
		addStringValueSetting(
				resultSection,
				"scor.policy.awl.option.tab.reputation.reputationATDSettingLabel",
				leftDisplayStr.toString(), rightDisplayStr.toString(), ++order);

		// The single reputation section is attached last, so the returned index is j + 1.
		result.addSection(resultSection);

		return _j;
	}
}
