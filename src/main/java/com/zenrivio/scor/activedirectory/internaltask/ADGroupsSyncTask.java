/*
 * Scheduled task that asks the rule group manager to sync AD groups for every rule group. It runs
 * at a fixed delay; the first delay and the gap between runs come from configuration, in seconds.
 * It waits for migration to finish before running.
 */
package com.zenrivio.scor.activedirectory.internaltask;

import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorInternalTask;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ADGroupsSyncTask extends ScorInternalTask {

	private static final Logger logger = SCLogger.getLogger();

	private RuleGroupManager ruleGroupManager = null;

	@Override
	public void runTask() {
		logger.warn("Invoking AD sync for all Rule Groups");
		// ruleGroupManager starts as null, so it must be set through setRuleGroupManager before
		// the first run.
		ruleGroupManager.syncAdGroupsForAllRuleGroups(true, true, false);
		logger.warn("Ad sync for all Rule Groups completed");
	}

	@Override
	public boolean waitForMigrationCompletion() {
		return true;
	}

	public long getInitialDelay() {
		// Configuration is read again on each call, narrowed to int and returned as long;
		// getTimeUnit gives the unit.
		return ScorConfig.adGroupSyncTaskInitialDelayInSeconds.get()
				.intValue();
	}

	public TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

	public InternalTask.Type getType() {
		return InternalTask.Type.TYPE_FIXED_DELAY;
	}

	@Override
	public String getUID() {
		// The fully qualified class name is the UID, so every instance of this class shares it.
		return this.getClass().getName();
	}

	public long getWaitInterval() {
		return ScorConfig.adGroupSyncTaskWaitIntervalInSeconds.get()
				.intValue();
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

}
