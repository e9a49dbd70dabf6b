/*
 * Handles ActiveX install observation statistics, where a statistic is keyed by binary name and
 * observation type. Counting and deleting go to the observation mode manager using those two keys.
 * Filling a suggestion looks up the certificate info of the most frequently occurring ActiveX with
 * that name and, when one is found, stores it on the statistic with a publisher suggestion.
 * createSuggestionRules and getMessageForApproval later read that stored certificate to build
 * publisher rules and an approval message, so fillSuggestion must run first. Advanced exclusion
 * rules are unsupported, and the method that builds them always throws.
 */
package com.zenrivio.scor.observationmode.statistics;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.action.ObservationStatsActions;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.ui.vo.ObsPublisherUnitVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.util.List;

import org.apache.log4j.Logger;

public class ActiveXObservationStatistics extends AbstractObservationStatistics {

    private static final Logger logger = SCLogger.getLogger();
    
    @Override
    public int deleteObservations(ObservationStatistics observationStatistic, int maxNumToDelete) {
      // maxNumToDelete is passed through unchanged, and the returned count comes straight from the
      // manager.
      return getObservationModeManager().deleteObservations(observationStatistic.getBinaryName(),
            observationStatistic.getObservationType(), maxNumToDelete);
    }

    @Override
    public int createExclusionRulesForObservationStat(final ObservationStatistics observationStatistic,
            final List<RuleGroupRule> rules, final int ruleGroupId,final int index) {
        throw new ScorException("advance exclusion filter is not supported for activex observations");        
    }

    @Override
    public int getObservationsCount(ObservationStatistics observationStatistic) {        
        return getObservationModeManager().getCountForObservations(observationStatistic.getBinaryName(),
                observationStatistic.getObservationType());
    }
    
    @Override
    public void fillSuggestion(ObservationStatistics observationStatistic, int timeLimitInDays) {
       addSuggestionForActiveX(observationStatistic);
    }
    
    @Override
    public String getMessageForExclusion(ObservationStatistics obStat, ObservationStatsActions action) {
        // The message arguments are the display string for the statistic's observation type,
        // followed by the binary name.
        return action.getHTMLEscapedLocalizedMessage("scor.observationstats.excludeObservationsForBinary", 
                ObservationModeHelper.getObservationTypeDisplayString(obStat, 
                        action.getResource(), action.getLocale()),
                obStat.getBinaryName());
    }
       
    private void addSuggestionForActiveX(final ObservationStatistics observationStatistics) {
        setSuggestionAndAddBinaryInfo(observationStatistics, ObservationStatisticsConstants.SUGGESTION.PUBLISHER); 
    }
    
    /**
     * With a non-empty certificate, the statistic receives both the binary info and the given
     * suggestion. Otherwise only NO_SUGGESTION is set, and any binary info already on the
     * statistic is left as it was.
     */
    private void setSuggestionAndAddBinaryInfo(final ObservationStatistics observationStatistics,
            final ObservationStatisticsConstants.SUGGESTION suggestion) {
        String requiredCertInfo;
        final String activeXName = observationStatistics.getBinaryName();
        requiredCertInfo = getObservationModeManager().getInfoOfMaximumOcurringActiveXForCert(activeXName);
        if (CommonUtilities.isNotEmpty(requiredCertInfo)) {
            logger.debug("found cert for observation stats " + observationStatistics);
            observationStatistics.setBinaryInfo(requiredCertInfo);
            observationStatistics.setSuggestion(suggestion.getValue());
        } else {  
            logger.debug("No cert for observation stats " + observationStatistics);            
            observationStatistics.setSuggestion(ObservationStatisticsConstants.SUGGESTION.NO_SUGGESTION.getValue());
        }
    }
       
    @Override
    public boolean match(ObservationStatistics observationStatistic, Observation observation) {
        
       // Only ACTX_INSTALL_PREVENTED observations can match, and only when the observation's
       // ActiveX name equals the statistic's binary name exactly; a null binary name never
       // matches.
       if ("ACTX_INSTALL_PREVENTED".equals(observation.getObservationType())) {
           final String statBinaryName = observationStatistic.getBinaryName();
           final String obActiveXName = observation.getActiveXName();
           if ( statBinaryName != null && statBinaryName.equals(obActiveXName)) {
               return true;
           }
       }
        return false;
    }

    @Override
    public int createSuggestionRules(ObservationStatistics observationStatistic, List<RuleGroupRule> rules, int ruleGroupId,
            int index) {
        // ruleIndex is returned unchanged on both paths, so callers get back the index they passed
        // in, however many rules were added.
        int ruleIndex = index;
       
        // Without stored certificate info, for example when fillSuggestion found none, no rules
        // are added and the error log names the parent process.
        if (CommonUtilities.isNullOrEmpty(observationStatistic.getBinaryInfo())) {
            logger.error("Binary info is not present for observation stat " + observationStatistic.getParentProcessName());
            return ruleIndex;
        }
        
       // Certificate fields are copied from the observation-specific VO into the generic publisher
       // VO that the publisher manager builds rules from, and the publisher is marked as not an
       // updater with an empty tag.
       final PublisherUnitVO unitVO = new PublisherUnitVO();
       
        final Publisher publisher = PublisherUtil.getPublisherObject(observationStatistic.getBinaryInfo());
        final ObsPublisherUnitVO publisherUnitVO = PublisherUtil.createPublisherUnitVOForObservations(publisher);
       
        unitVO.setIssuedBy(publisherUnitVO.getIssuedBy());
        unitVO.setIssuedTo(publisherUnitVO.getIssuedTo());
        unitVO.setFriendlyName(publisherUnitVO.getFriendlyName());
        unitVO.setDateString(publisherUnitVO.getDateString());
        unitVO.setUpdater("false");
        unitVO.setUpdaterTag("");
        // The id comes from getPublisherIdFrom, which calls findOrSavePublisher and yields -1 when
        // no publisher results.
        unitVO.setId(getPublisherIdFrom(observationStatistic));
                    
        rules.addAll(this.getPublisherManager().getRuleGroupRules(unitVO, ruleGroupId, ruleIndex));
        
        return ruleIndex;
    }
    
    @Override
    public String getMessageForApproval(ObservationStatistics observationStatistic,
            ObservationStatsActions observationStatsActions) {
        // The certificate stored by fillSuggestion is parsed again here, and its issued-to value
        // and the binary name become the message arguments.
        final Publisher publisher = PublisherUtil.getPublisherObject(observationStatistic.getBinaryInfo());
        return observationStatsActions.getHTMLEscapedLocalizedMessage("scor.observationstats.approveActxObservation",
                publisher.getIssuedTo(), observationStatistic.getBinaryName());
    }

}
