/*
 * Base for the observation statistic handlers, holding four injected managers that subclasses
 * reach through getters, plus two shared helpers. One helper turns monitor filter items into
 * observation-exclusion rules and appends them to a list the caller supplies. The other treats a
 * statistic's binary info as a certificate string and resolves it to a stored publisher id.
 */
package com.zenrivio.scor.observationmode.statistics;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.observationmode.manager.ObservationStatisticsManager;
import com.zenrivio.scor.policy.ui.vo.MonAefItemVO;
import com.zenrivio.scor.policy.ui.vo.MonAefVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.io.ByteArrayInputStream;
import java.util.List;

public abstract class AbstractObservationStatistics implements ObservationStatisticInterface {
    private ObservationStatisticsManager observationStatisticsManager;
    private ObservationModeManager observationModeManager;
    private PublisherManager publisherManager;
    private EventManager eventManager;

    protected static final String IS_INHERIT = "true";
    protected static final String IS_LOG_EVENT = "true";
    protected static final String TYPE_VALUE = "none";

    /**
     * Appends to rules rather than returning a list, so callers can gather rules from several
     * statistics into one list; index is passed to the rule builder unchanged and is not advanced
     * here.
     */
    protected void addRulesToRuleGroupFromAefVos(List<RuleGroupRule> rules, int ruleGroupId, int index,
            List<MonAefItemVO> aefItemVOs) {

        MonAefVO monAefVO = new MonAefVO(aefItemVOs);
        // mark the filter as an observation filter, not an event filter
        monAefVO.setIsObFilter(true);
        monAefVO.setIsEventFilter(false);
        // One UUID is generated per call and handed to the rule builder, together with every event
        // info the event manager returns.
        String ruleUUID = CommonUtilities.generateUUID();
        List<RuleGroupRule> newRulesForObservationExclusion = RuleGroupUtil.getPolicyRulesForObFilters(monAefVO
                .getRuleItems(), ruleGroupId, index, getEventManager().getAllEventInfos(), ruleUUID);
        rules.addAll(newRulesForObservationExclusion);
    }

    /**
     * Requires non-empty binary info and throws ScorException otherwise. The string is UTF-8
     * encoded and streamed to findOrSavePublisher, and -1 is returned when that call yields no
     * publisher.
     */
    protected int getPublisherIdFrom(ObservationStatistics statistic) {
        final String certificate = statistic.getBinaryInfo();
        if (CommonUtilities.isNullOrEmpty(certificate)) {
            throw new ScorException(" Binary info is empty " + statistic);
        }

        Publisher publisher = null;
        publisher = getPublisherManager().findOrSavePublisher(
                new ByteArrayInputStream(CommonUtilities.encodeUTF8(certificate)));

        if (publisher != null) {
            return publisher.getId();
        }
        return -1;
    }

    public void setObservationStatisticsManager(ObservationStatisticsManager observationStatisticsManager) {
        this.observationStatisticsManager = observationStatisticsManager;
    }

    public ObservationStatisticsManager getObservationStatisticsManager() {
        return observationStatisticsManager;
    }

    public void setObservationModeManager(ObservationModeManager observationModeManager) {
        this.observationModeManager = observationModeManager;
    }

    public ObservationModeManager getObservationModeManager() {
        return observationModeManager;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public void setPublisherManager(PublisherManager publisherManager) {
        this.publisherManager = publisherManager;
    }

    public PublisherManager getPublisherManager() {
        return publisherManager;
    }
}
