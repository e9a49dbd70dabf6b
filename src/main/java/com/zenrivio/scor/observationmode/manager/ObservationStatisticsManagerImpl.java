/*
 * Ranks observation statistics, stores them as pending, and turns chosen ones into rules in one
 * fixed application-control rule group. populateTopObservationStatistics works in order: it scales
 * a per-day threshold to the period, gathers five categories of top statistics from the DAO, sorts
 * them, cuts them to maxCount and timestamps them. It then lets a type-specific handler fill
 * suggestions and replaces the stored pending rows with the new list. Other methods change one
 * statistic's action and timestamp, or count and delete related observations through the same
 * handler lookup. Two methods append exclusion or suggestion rules to the group and push it
 * through the rule-group manager. The DAO, rule-group manager and factory are injected through
 * setters and must be set before these methods run.
 */
package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.db.dao.ObservationStatisticsDao;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.statistics.ObservationStatisticInterface;
import com.zenrivio.scor.observationmode.statistics.ObservationStatisticsFactory;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class ObservationStatisticsManagerImpl extends CommonBaseManager implements ObservationStatisticsManager {

	private static final Logger logger = SCLogger.getLogger();

	private ObservationModeManager observationModeManager;

	private ObservationStatisticsDao observationStatisticsDao;
	
	private RuleGroupManager ruleGroupManager;
	
	/**
	 * Maps each statistic type to the handler that fills suggestions, builds rules and counts or
	 * deletes observations; resolved through getObservationStatisticsInterface.
	 */
	private ObservationStatisticsFactory observationStatisticsFactory;

	

	public ObservationStatisticsDao getObservationStatisticsDao() {
		return observationStatisticsDao;
	}

	public void setObservationStatisticsDao(
			ObservationStatisticsDao observationStatisticsDao) {
		this.observationStatisticsDao = observationStatisticsDao;
	}

	public ObservationModeManager getObservationModeManager() {
		return observationModeManager;
	}

	public void setObservationModeManager(
			ObservationModeManager observationModeManager) {
		this.observationModeManager = observationModeManager;
	}

	@Override
	public List<ObservationStatistics> getTopPendingObservationStatistics(int maxCount) {
		// Only rows whose action is PENDING are read, and the DAO receives maxCount as its limit.
		return observationStatisticsDao.getTopObservationStatisticsByActionTaken(maxCount, ObservationStatisticsConstants.ACTION_TAKEN.PENDING);
	}

	@Override
	public void populateTopObservationStatistics(int maxCount, ObservationStatisticsConstants.TIME_LIMIT timeLimit) {
		// The threshold is the configured per-day minimum times the number of days in the period.
		// For example, a minimum of 3 and a period value of 7 give 21. ALL is scaled by the
		// LAST30DAYS value instead of its own.
		int minObsPerHostPerBinaryForPC = 0;
        
        if(ObservationStatisticsConstants.TIME_LIMIT.ALL.equals(timeLimit)) {
            minObsPerHostPerBinaryForPC = ScorConfig.minObservationPerHostPerBinaryPerDayForPCObStats.get() * ObservationStatisticsConstants.TIME_LIMIT.LAST30DAYS.getValue();
        } else {
            minObsPerHostPerBinaryForPC = ScorConfig.minObservationPerHostPerBinaryPerDayForPCObStats.get() * timeLimit.getValue();
        }
        
        List<ObservationStatistics> topObservationStatistics = getTopObservationStatistics(maxCount,
                timeLimit.getValue(), minObsPerHostPerBinaryForPC);
        
        // fill suggestions in observation statistics
        fillSuggestionInObservationStatistics(topObservationStatistics, timeLimit.getValue());

        // All rows are read and computed before the old pending rows are removed. If a query
        // throws, the previous pending set is left in place. Rows with any other action are not
        // touched.
        deleteStalePendingObservationStatistics();
        logger.debug("deleted stale pending observation statistics");
        logger.debug("adding top observation statistics: " + topObservationStatistics);
        observationStatisticsDao.addOrUpdateBatch(topObservationStatistics);
        logger.debug("added top observation statistics successfully");
        
	}

	/**
	 * Each of the five DAO queries is limited to maxCount on its own, so up to five times maxCount
	 * rows are collected and then cut back. For example, with maxCount 10 and queries returning
	 * 10, 4, 0, 7 and 3 rows, 24 rows are sorted and the first 10 kept.
	 */
	private List<ObservationStatistics> getTopObservationStatistics(int maxCount, int timeLimitValue,
			int minObsPerHostPerBinaryForPC) {
		
		// top process created statistics
        List<ObservationStatistics> topProcessCreatedStatistics = observationStatisticsDao
                .getTopProcessCreatedObservationStatisticsForTimeLimit(maxCount, timeLimitValue, minObsPerHostPerBinaryForPC);

        logger.debug("retrived top process created statistics: " + topProcessCreatedStatistics);

        // parent observation statistics
        List<ObservationStatistics> topParentObservationStatistics = observationStatisticsDao
                .getTopParentObservationStatisticsForTimeLimit(maxCount, timeLimitValue, ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS);

        logger.debug("retrived top parent observation statistics: " + topParentObservationStatistics);

        // orphan process created statistics
        List<ObservationStatistics> topOrphanOrTopLevelProcessCreatedStatistics = observationStatisticsDao
                .getTopOrphanOrTopLevelProcessCreatedObservationStatisticsForTimeLimit(maxCount, timeLimitValue, minObsPerHostPerBinaryForPC);

        logger.debug("retrived top orphan or top level process created statistics: " + topOrphanOrTopLevelProcessCreatedStatistics);

        // non process created events statistics
        List<ObservationStatistics> topNonPCAndActXObservationStatistics = observationStatisticsDao
                .getTopNonPCAndNonActXObservationStatisticsForTimeLimit(maxCount, timeLimitValue);

        logger.debug("retrived top non process created statistics: " + topNonPCAndActXObservationStatistics);

        // activeX statistics

        List<ObservationStatistics> topActiveXObservationStatistics = observationStatisticsDao.getActiveXObservationStatisticsForTimeLimit(
                maxCount, timeLimitValue);

        logger.debug("retrived top activex statistics: " + topActiveXObservationStatistics);

        List<ObservationStatistics> topObservationStatictics = new ArrayList<ObservationStatistics>();

        topObservationStatictics.addAll(topProcessCreatedStatistics);
        topObservationStatictics.addAll(topParentObservationStatistics);
        topObservationStatictics.addAll(topOrphanOrTopLevelProcessCreatedStatistics);
        topObservationStatictics.addAll(topNonPCAndActXObservationStatistics);
        topObservationStatictics.addAll(topActiveXObservationStatistics);
        
        // The helper's comparator decides which rows survive the cut below, because truncation
        // keeps the head of the sorted list.
        Collections.sort(topObservationStatictics,ObservationStatisticsManagerHelper.statisticsComparator);

        // keep at most maxCount of the sorted statistics
        int maxStatisticsItems = maxCount > topObservationStatictics.size() ? topObservationStatictics.size() : maxCount;
        // The sublist is copied into a new list, so the returned list is not a view backed by the
        // larger combined list.
        topObservationStatictics = new ArrayList<ObservationStatistics>(topObservationStatictics.subList(0, maxStatisticsItems));

        // populate creation date
        Timestamp creationUTC = new Timestamp(System.currentTimeMillis());
        for (ObservationStatistics statistics : topObservationStatictics) {
            statistics.setLastModifiedUTC(creationUTC);
        }
        
		return topObservationStatictics;
	}

	/**
	 * Statistics whose type resolves to no handler are skipped and are still saved, just without a
	 * suggestion.
	 */
	private void fillSuggestionInObservationStatistics(
			List<ObservationStatistics> topObservationStatictics,
			int timeLimitInDays) {
		logger.debug("filling suggestion in observation statistics");
		
        for (ObservationStatistics observationStatistic : topObservationStatictics) {
            ObservationStatisticInterface observationStatisticType = getObservationStatisticsInterface(observationStatistic);
            if (observationStatisticType != null) {
                observationStatisticType.fillSuggestion(observationStatistic, timeLimitInDays);
            }
        }
		
	}

	@Override
	public void deleteStalePendingObservationStatistics() {
		// Removes every statistic whose action is PENDING, whatever its age;
		// populateTopObservationStatistics calls this just before saving a fresh list.
		observationStatisticsDao.deleteObservationStatisticsByActionTaken(ObservationStatisticsConstants.ACTION_TAKEN.PENDING);
	}

	@Override
	public List<ObservationStatistics> getObservationStatisticsForActionTaken(ObservationStatisticsConstants.ACTION_TAKEN action) {
		return getObservationStatisticsDao().getObservationStatisticsForActionTaken(action);
	}

	@Override
	public void changeObservationStatisticAction(ObservationStatistics observationStatistics, ObservationStatisticsConstants.ACTION_TAKEN action) {
		// A null statistic is ignored without error.
		if(observationStatistics == null) {
			return;
		}
		// The caller's object is changed in place before it is saved, so the caller sees the new
		// action and timestamp.
		observationStatistics.setActionTaken(action.getValue());
		
        Timestamp currentUTC = new Timestamp(System.currentTimeMillis());
        observationStatistics.setLastModifiedUTC(currentUTC);
		
		getObservationStatisticsDao().addOrUpdate(observationStatistics);
	}

    @Override
    public void changeObservationStatisticAction(int autoId, ObservationStatisticsConstants.ACTION_TAKEN action) {
        // An id with no stored row is ignored without error; otherwise this behaves like the
        // object overload.
        ObservationStatistics obsStatistics = observationStatisticsDao.getById(autoId);
        if (obsStatistics == null) {
            return;
        }
        obsStatistics.setActionTaken(action.getValue());

        Timestamp currentUTC = new Timestamp(System.currentTimeMillis());
        obsStatistics.setLastModifiedUTC(currentUTC);

        observationStatisticsDao.addOrUpdate(obsStatistics);
    }

	@Override
	public ObservationStatistics getObservationStatisticById(int id) {
		return getObservationStatisticsDao().getById(id);
	}

    @Override
    public int getCountOfObservationStats(ObservationStatisticsConstants.ACTION_TAKEN actionTaken) {
        return observationStatisticsDao.getCount(actionTaken);
    }
    
	@Override
	public boolean addExclusionRuleToGlobalRuleGroup(List<ObservationStatistics> observationStatistics) {
		// The group is found by a fixed name, the APPLICATION_CONTROL type and the WIN OS. If it
		// is missing, a ScorException is thrown instead of returning false.
		RuleGroup ruleGroup = ruleGroupManager.getRuleGroupDetailed("Global Observation Rules (Deprecated)",
				RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), RuleGroupConstants.RULE_GROUP_OS.WIN.getValue());

		if (ruleGroup == null) {
			logger.error("Not able to process observation statistics as Global Observation Rules (Deprecated) group does not exist");
			throw new ScorException("Not able to process observation statistics as Global Observation Rules (Deprecated) group does not exist");
		}

		List<RuleGroupRule> rules = ruleGroup.getRulesAsList();
		int ruleGroupId = ruleGroup.getId();

		// The index starts one above the highest existing rule id; for example, if the highest id
		// is 5, the first handler gets 6. Each handler's return value is passed unchanged to the
		// next statistic.
		int index = RuleGroupUtil.getMaxRuleId(rules) + 1;

		for (ObservationStatistics observationStatistic : observationStatistics) {
			logger.debug("adding rules for observation statistics: " + observationStatistics);

			ObservationStatisticInterface observationStatisticType = getObservationStatisticsInterface(observationStatistic);

			// A statistic with no handler is skipped and the rest are still processed.
			if (observationStatisticType == null) {
				logger.error("unknown observation statistics interface: " + observationStatistic);
				continue;
			}

			// The same rules list is handed to every handler and is what gets saved below.
			index = observationStatisticType.createExclusionRulesForObservationStat(observationStatistic, rules, ruleGroupId,
					index);
		}

		logger.debug("adding following rules in rule group " + ruleGroup.getGroupName() + " : " + rules);
		try {

			// The updated rule list is saved and the policy synced in one call. A false result is
			// passed on as false.
			if (!ruleGroupManager.updateGroupAndSyncPolicy(ruleGroup.getId(), rules)) {
				return false;
			}

		} catch (ScorException ex) {
			// Only an authorization failure is rethrown, with an error code telling the caller the
			// user does not own the group. Any other ScorException is turned into false, and
			// exceptions of other types propagate.
			if (ScorReturnCodes.NOT_AUTHORIZED_FOR_ACTION_ERROR.equals(ex.getRetCode())) {
				throw new ScorException("User does not have ownership of rule group : Global Observation Rules (Deprecated)",
						ex, ScorReturnCodes.OBSERVATION_USER_NOT_OWN_GLOBAL_OBSERVATIONS_RULE_GROUP);
			}
			return false;
		}

		return true;
	}
	
	 
    @Override
    public boolean addSuggestionRuleToGlobalRuleGroup(List<ObservationStatistics> observationStatistics) {
        RuleGroup ruleGroup = ruleGroupManager.getRuleGroupDetailed("Global Observation Rules (Deprecated)",
                RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(), RuleGroupConstants.RULE_GROUP_OS.WIN.getValue());

        if (ruleGroup == null) {
            logger.error("Not able to process observation statistics as Global Observation Rules (Deprecated) group does not exist");
            throw new ScorException("Not able to process observation statistics as Global Observation Rules (Deprecated) group does not exist");
        }

        List<RuleGroupRule> rules = ruleGroup.getRulesAsList();
        int ruleGroupId = ruleGroup.getId();

        // Here the index starts at the highest existing id and is raised before each call. Each
        // handler therefore gets one more than the value the previous handler returned. For
        // example, with a highest id of 5, the first handler gets 6.
        int index = RuleGroupUtil.getMaxRuleId(rules);

        for (ObservationStatistics observationStatistic : observationStatistics) {
            logger.debug("adding rules for observation statistics: " + observationStatistics);

            ObservationStatisticInterface observationStatisticType = getObservationStatisticsInterface(observationStatistic);

            if (observationStatisticType == null) {
                logger.error("unknown observation statistics interface: " + observationStatistic);
                continue;
            }
            index++;
            index = observationStatisticType.createSuggestionRules(observationStatistic, rules, ruleGroupId, index);
        }

        logger.debug("adding following rules in rule group " + ruleGroup.getGroupName() + " : " + rules);
        try {

	      if (!ruleGroupManager.updateGroupAndSyncPolicy(ruleGroup.getId(), rules)) {
	          return false;
	      }
	    } catch (ScorException ex) {
            // As in the exclusion method, only the authorization failure is mapped to an ownership
            // error code; other ScorExceptions give false.
            if (ScorReturnCodes.NOT_AUTHORIZED_FOR_ACTION_ERROR.equals(ex.getRetCode())) {
                throw new ScorException("User does not have ownership of rule group : Global Observation Rules (Deprecated)",
                        ex, ScorReturnCodes.OBSERVATION_USER_NOT_OWN_GLOBAL_OBSERVATIONS_RULE_GROUP);
            }
            return false;
        }

        return true;
    }

	@Override
	public int deleteRelatedObservations(ObservationStatistics observationStatistic, int maxNumToDelete) {
        
        // The deletion is delegated to the type handler. The result is whatever count the handler
        // returns, or 0 when the type has no handler.
        ObservationStatisticInterface observationStatisticType = getObservationStatisticsInterface(observationStatistic);

        if (observationStatisticType == null) {
            logger.error("unknown observation statistics interface: " + observationStatistic);
            return 0;
        }
        
        return observationStatisticType.deleteObservations(observationStatistic, maxNumToDelete);
	}
	
    @Override
    public int getCountOfRelatedObservations(ObservationStatistics observationStatistic) {
        
        // A null statistic is rejected with a ScorException before the handler lookup.
        if (observationStatistic == null) {
            throw new ScorException("observation Statistic object can not be NULL");
        }
        ObservationStatisticInterface obStatType = getObservationStatisticsInterface(observationStatistic);
        if (obStatType == null) {
            logger.error("unknown observation statistics interface: " + observationStatistic);
            return 0;
        }
        return obStatType.getObservationsCount(observationStatistic);
    }

	@Override
	public ObservationStatisticInterface getObservationStatisticsInterface(ObservationStatistics observationStatistics) {
		// UNKNOWN gives null, which every caller in this class checks. Any other type is resolved
		// by the factory.
		ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE obStatType = observationStatistics.getObservationStatisticType();
	        if (obStatType.equals(ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.UNKNOWN)) {
	            logger.error("unknown observation statistics type: " + observationStatistics);
	            return null;
	        }
	       
	        return observationStatisticsFactory.getObservationStatisticsType(obStatType);
	}

    public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
        this.ruleGroupManager = ruleGroupManager;
    }

    public RuleGroupManager getRuleGroupManager() {
        return ruleGroupManager;
    }

    public void setObservationStatisticsFactory(ObservationStatisticsFactory observationStatisticsFactory) {
        this.observationStatisticsFactory = observationStatisticsFactory;
    }

    public ObservationStatisticsFactory getObservationStatisticsFactory() {
        return observationStatisticsFactory;
    }

}
