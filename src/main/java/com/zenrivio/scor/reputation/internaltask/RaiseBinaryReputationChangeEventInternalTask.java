/*
 * Runs the inherited BRChangeScorAsyncJobInternalTask processing with its own initial delay and
 * wait interval read from the configuration.
 */
package com.zenrivio.scor.reputation.internaltask;

import com.zenrivio.scor.config.ScorConfig;

public class RaiseBinaryReputationChangeEventInternalTask extends BRChangeScorAsyncJobInternalTask {

	public long getInitialDelay()
	{
		return ScorConfig.raiseReputationChangeEventInternalTaskInitialDelaySeconds.get();
	}

	public long getWaitInterval()
	{
		return ScorConfig.raiseReputationChangeEventInternalTaskWaitIntervalSeconds.get();
	}
}
