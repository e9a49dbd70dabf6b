/*
 * Implements the statistics strategy for observations keyed by binary path and observation type.
 * It covers every type except PROCESS_CREATED and ACTX_INSTALL_PREVENTED, which match rejects.
 * fillSuggestion maps the type to a suggestion and, for checksum and installer suggestions, stores
 * binary info that the rule builders later read back. getMessageForApproval rejects critical
 * binaries by throwing, then picks a confirmation message per suggestion. createSuggestionRules
 * switches on the same suggestion to build installer, allow-by-checksum or exception rules into
 * the caller's list. Exclusion, counting and deletion go through managers from the base class,
 * using binary name and type as the key.
 */
package com.zenrivio.scor.observationmode.statistics;

import com.zenrivio.scor.attr.AttributeHelper;
import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.awl.helper.AllowBanBinaryHelper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.event.db.model.EventInfo;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.installer.manager.InstallerUtil;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants.SUGGESTION;
import com.zenrivio.scor.observationmode.ObservationStatisticsUtil;
import com.zenrivio.scor.observationmode.action.ObservationStatsActions;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationUtil;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.policy.ui.vo.MonAefItemVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class NonPCAndNonActXObservationStatistics extends AbstractObservationStatistics{
	
	private final static Logger logger = SCLogger.getLogger();

	/**
	 * Deletes up to maxNumToDelete observations, passing binary name and type to the
	 * observation-mode manager, and returns the manager's count.
	 */
	@Override
	public int deleteObservations(ObservationStatistics observationStatistic, int maxNumToDelete) {
		return getObservationModeManager().deleteObservations(
				observationStatistic.getBinaryName(), 
				observationStatistic.getObservationType(), 
				maxNumToDelete);
	}	

	/**
	 * The suggestion depends only on the binary and the observation type; timeLimitInDays is not
	 * consulted here.
	 */
	@Override
	public void fillSuggestion(ObservationStatistics observationStatistic, int timeLimitInDays) {
		addSuggestionForNonPCAndActXWithBinaryPath(observationStatistic);

	}

	/**
	 * A critical binary gets NO_SUGGESTION whatever its type. Otherwise the type is compared
	 * case-insensitively, and a type outside the six listed leaves the existing suggestion
	 * untouched. For example, EXECUTION_DENIED yields ADD_BY_CHECKSUM with checksum info stored,
	 * while NX_VIOLATION_DETECTED yields EXCEPTION with no binary info lookup.
	 */
	private void addSuggestionForNonPCAndActXWithBinaryPath(
			ObservationStatistics observationStatistics) {
		String obType = observationStatistics.getObservationType();
		String binaryName = observationStatistics.getBinaryName();
		
		if (ObservationUtil.isCriticalProcess(binaryName)) {
			observationStatistics.setSuggestion(SUGGESTION.NO_SUGGESTION.getValue());
			return;
		}
		if("WRITE_DENIED".equalsIgnoreCase(obType)) 
		{
			observationStatistics.setSuggestion(SUGGESTION.NO_SUGGESTION.getValue()); 
		}
		else if("EXECUTION_DENIED".equalsIgnoreCase(obType)) {
			setSuggestionAndAddBinaryInfo(observationStatistics,SUGGESTION.ADD_BY_CHECKSUM);
		} else if("PKG_MODIFICATION_PREVENTED".equalsIgnoreCase(obType)) {
			setSuggestionAndAddBinaryInfo(observationStatistics,SUGGESTION.INSTALLER);
		} else if("PROCESS_HIJACKED".equalsIgnoreCase(obType)) {
			observationStatistics.setSuggestion(SUGGESTION.EXCEPTION.getValue());
		} else if("NX_VIOLATION_DETECTED".equalsIgnoreCase(obType)) {
			observationStatistics.setSuggestion(SUGGESTION.EXCEPTION.getValue());
		} else if("VASR_VIOLATION_DETECTED".equalsIgnoreCase(obType)) {
			observationStatistics.setSuggestion(SUGGESTION.EXCEPTION.getValue());
		}
	}	

	/**
	 * Stores the suggestion, then overwrites binaryInfo: checksum info for ADD_BY_CHECKSUM and
	 * INSTALLER, certificate info for PUBLISHER, and null for anything else. createChksumRules and
	 * createInstallerRules read this value back as the checksum, so fillSuggestion must run before
	 * rule creation.
	 */
	private void setSuggestionAndAddBinaryInfo(
			ObservationStatistics observationStatistics,
			SUGGESTION suggestion) {
		String binaryName = observationStatistics.getBinaryName();
		observationStatistics.setSuggestion(suggestion.getValue());
		String requiredBinaryInfo = null;
		if(suggestion.equals(SUGGESTION.ADD_BY_CHECKSUM) || suggestion.equals(SUGGESTION.INSTALLER)) {
			requiredBinaryInfo = getObservationModeManager().getInfoOfMaximumOcurringBinaryForChecksum(binaryName);
		} else if(suggestion.equals(SUGGESTION.PUBLISHER)) {
			requiredBinaryInfo = getObservationModeManager().getInfoOfMaximumOcurringBinaryForCert(binaryName);
		}
		observationStatistics.setBinaryInfo(requiredBinaryInfo);
	}

	/**
	 * Uses the same binary-name and type key as deleteObservations.
	 */
	@Override
	public int getObservationsCount(ObservationStatistics observationStatistic) {
		return getObservationModeManager().getCountForObservations(
				observationStatistic.getBinaryName(), 
				observationStatistic.getObservationType());
	}
	
	/**
	 * Builds one exclusion from two AEF conditions: the event equals the display key for the
	 * observation type, and the file equals the binary path. The event lookup result is
	 * dereferenced directly, so the type must be known to the event manager. It consumes one
	 * index: called with 4, it returns 5.
	 */
	@Override
	public int createExclusionRulesForObservationStat(ObservationStatistics observationStatistic, List<RuleGroupRule> rules, int ruleGroupId, int index) {
		
		List<MonAefItemVO> aefItemVOs = new ArrayList<MonAefItemVO>();
		
		EventInfo eventInfo = getEventManager().getEventInfoFor(observationStatistic.getObservationType());
		MonAefItemVO aefItemVO = new MonAefItemVO("Event", "equals", eventInfo.getEvtDisplayKey());
		aefItemVOs.add(aefItemVO);
		
		aefItemVO = new MonAefItemVO("File", "equals", observationStatistic.getBinaryName());
		aefItemVOs.add(aefItemVO);
		
		addRulesToRuleGroupFromAefVos(rules, ruleGroupId, index, aefItemVOs);
		
		return index + 1;
	}

	/**
	 * The localized text takes the type's display string and the binary name as its arguments,
	 * escaped for HTML by the action.
	 */
	@Override
	public String getMessageForExclusion(ObservationStatistics obStat, ObservationStatsActions action) {
		return action
				.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.excludeObservationsForBinary",
						ObservationModeHelper
								.getObservationTypeDisplayString(obStat,
										action.getResource(), action
												.getLocale()), obStat
								.getBinaryName());
	}

	/**
	 * PROCESS_CREATED and ACTX_INSTALL_PREVENTED observations never match this kind of statistic.
	 * Otherwise type and binary name must both be equal by exact, case-sensitive comparison, and a
	 * null type or binary on the statistic never matches.
	 */
	@Override
	public boolean match(ObservationStatistics observationStatistic, Observation observation) {
		String obType = observation.getObservationType();
		if("PROCESS_CREATED".equals(obType) ||
				"ACTX_INSTALL_PREVENTED".equals(obType)) {
			return false;
		}
		String obBinary = observation.getBinaryName();
		String statObType = observationStatistic.getObservationType();
		String statBinaryName = observationStatistic.getBinaryName();
		if (statObType != null && statObType.equals(obType) && statBinaryName != null && statBinaryName.equals(obBinary)) {
			return true;
		}
		return false;
	}

	/**
	 * Critical binaries are refused with an error log and no rules added. Each builder receives
	 * the incoming index, and the method returns that same index rather than advancing it.
	 * NO_SUGGESTION logs and returns without touching rules. A suggestion the switch does not
	 * handle reaches addAll with the initial empty list, so rules stays unchanged.
	 */
	@Override
	public int createSuggestionRules(ObservationStatistics observationStatistic, List<RuleGroupRule> rules, int ruleGroupId,int index) 
	{
		int ruleIndex = index;
		boolean isBinaryCriticalProcess = ObservationUtil.isCriticalProcess(observationStatistic.getBinaryName());
		if(isBinaryCriticalProcess) {
			logger.error("Can not create rules for critical file "+ observationStatistic.getBinaryName());
			return ruleIndex;
		}
	    
		List<RuleGroupRule> newRulesForSuggestion = new ArrayList<RuleGroupRule>();
		SUGGESTION suggestion = SUGGESTION.getSuggestions(observationStatistic.getSuggestion());
		switch(suggestion) 
		{
			case INSTALLER:
				newRulesForSuggestion = createInstallerRules(observationStatistic, ruleGroupId, index);
				break;
			case ADD_BY_CHECKSUM:
				newRulesForSuggestion = createChksumRules(observationStatistic, ruleGroupId, index);
				break;
			case EXCEPTION:
				newRulesForSuggestion = createExceptionRules(observationStatistic, ruleGroupId, index);
				break;
			case NO_SUGGESTION:
				logger.error("Can not create rules for " +
						"WRITE_DENIED".toString()
						+" observation ");
			return ruleIndex;
			default:
				break;
		}
		rules.addAll(newRulesForSuggestion);
		return ruleIndex;
	}	

	/**
	 * Chooses the bypass option string from the observation type, each ending in a comma and a
	 * space; any other type passes an empty option string. The rule is built for the binary's full
	 * path with an empty parent path and the Windows OS value.
	 */
	private List<RuleGroupRule> createExceptionRules(
			ObservationStatistics observationStatistic, int ruleGroupId, int index) 
	{
		String obType = observationStatistic.getObservationType();
		String exception_opts = "";
		if("PROCESS_HIJACKED".equalsIgnoreCase(obType)) {
			exception_opts = "casp_bypass, ";
		} else if("NX_VIOLATION_DETECTED".equalsIgnoreCase(obType)) {
			exception_opts = "dep_bypass, ";
		} else if("VASR_VIOLATION_DETECTED".equalsIgnoreCase(obType)) {
			exception_opts = "vasr_force_reloc_bypass, ";
		}
		AttributeUnitVO unitVO = new AttributeUnitVO();
		unitVO.setFilePath(observationStatistic.getBinaryName());
		unitVO.setOptionString(exception_opts);
		unitVO.setParentPath("");
		return AttributeHelper.getRuleGroupRules(
				unitVO, ruleGroupId, PolicyConstants.POLICY_OS.WIN.getValue(), index);
	}	

	/**
	 * The app name is the base name from the binary path, the checksum is binaryInfo, and the tag
	 * is built with the "I" marker; vendor and version are left empty.
	 */
	private List<RuleGroupRule> createInstallerRules(ObservationStatistics observationStatistic,
														int ruleGroupId, int index) {
		InstallerUnitVO unitVO = new InstallerUnitVO();
		String binaryName = CommonUtilities.getBaseNameFromFullPath(observationStatistic.getBinaryName());
		unitVO.setAppName(binaryName);
		unitVO.setChecksum(observationStatistic.getBinaryInfo());
		unitVO.setTag(ObservationStatisticsUtil.createTag(binaryName, "I"));
		unitVO.setVendor("");
		unitVO.setVersion("");
		return InstallerUtil.getRuleGroupRules(unitVO, ruleGroupId, index);
	}

	/**
	 * Builds an Allow rule that searches by checksum, with binaryInfo as the search value. The
	 * rule name is a tag built from the base name with the "C" marker.
	 */
	private List<RuleGroupRule> createChksumRules(
			ObservationStatistics observationStatistic, int ruleGroupId, int index) {
		AllowBanBinaryVO binaryVO = new AllowBanBinaryVO();
		binaryVO.setAllowBan("Allow");
		binaryVO.setSearchType("Checksum");
		binaryVO.setRuleName(
				ObservationStatisticsUtil.createTag(CommonUtilities.getBaseNameFromFullPath(observationStatistic.getBinaryName()), "C")
				);
		binaryVO.setSearchValue(observationStatistic.getBinaryInfo());
		return AllowBanBinaryHelper.getPolicyRules(binaryVO,  ruleGroupId, index);
	}
	/**
	 * throw if it should not be approved
	 */
	@Override
	 public String getMessageForApproval(ObservationStatistics observationStatistic, ObservationStatsActions observationStatsActions)
	 {
		// Critical binaries are rejected here with RULES_ON_CRIITICAL_PROCESS;
		// createSuggestionRules only logs in the same case.
		boolean isBinaryCriticalProcess = ObservationUtil.isCriticalProcess(observationStatistic.getBinaryName());
		if(isBinaryCriticalProcess) {
			throw new ScorException("Can not create rules for critical parent process "
					+ observationStatistic.getParentProcessName(),
										ScorReturnCodes.RULES_ON_CRIITICAL_PROCESS);
		}
		// The message key follows the stored suggestion, and each key takes the binary name as its
		// single argument; unrecognized suggestions fall to the default key.
		SUGGESTION suggestion = SUGGESTION.getSuggestions(observationStatistic.getSuggestion());
		switch(suggestion)
		{
			case INSTALLER:
				return observationStatsActions.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.approveNonPcNonActcx.installer",
						observationStatistic.getBinaryName()); 
			case ADD_BY_CHECKSUM:
				return observationStatsActions.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.approveNonPcNonActcx.cksum",
						observationStatistic.getBinaryName());
			case EXCEPTION:
				return observationStatsActions.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.approveNonPcNonActcx.exception",
						observationStatistic.getBinaryName());
			case NO_SUGGESTION:
				return observationStatsActions.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.approveNonPcNonActcx.noSuggestion",
						observationStatistic.getBinaryName());
			default:
				return observationStatsActions.getHTMLEscapedLocalizedMessage(
						"scor.observationstats.approveNonPcNonActcx.default",
						observationStatistic.getBinaryName());
		}
	 }
}
