package com.zenrivio.scor.reputation.events;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;

import org.apache.log4j.Logger;

/**
 * Raises an event when a binary drops to or below the configured threat trust-level threshold,
 * either on first sighting or when it crosses down from above.
 */
public class BadBinaryFoundInEnterpriseEventGeneratorImpl extends AbstractBinaryReputationChangeEventGeneratorImpl {

	private final static Logger logger = SCLogger.getLogger();
	
	@Override
	public boolean shouldGenerateEvent(final BinaryReputation oldBinaryReputation,
			final BinaryReputation newBinaryReputation) {
		logger.trace("generateEventForBadBinary: checking if event to be raised:: old Reputation: " + oldBinaryReputation + " and new Reputation: " + newBinaryReputation);
		//Ignore if both old and new reputations are NULL
		if((oldBinaryReputation == null) && (newBinaryReputation == null)){
			logger.trace("Old and New both reputations are NULL. Event should not be generated");
			return false;
		}

		//Ignore if new reputation is NULL
		if(newBinaryReputation == null){
			logger.trace("New reputation is NULL. Event should not be generated");			
			return false;
		}
		//Ignore if new reputation is more than the configured threshold
		if (newBinaryReputation.getEffectiveLevel() > ScorConfig.thresholdTrustLevelToRaiseThreatEvent.get()) {
			logger.trace("New reputation: (" + newBinaryReputation.getEffectiveLevel() + ") is higher than configured threshold: " + ScorConfig.thresholdTrustLevelToRaiseThreatEvent.get() + " for SHA1 " + newBinaryReputation.getSha1() + ". Event should not be generated.");
			return false;
		}
		//Raise event if old reputation was NULL
		if(oldBinaryReputation == null){
			logger.debug("Generate event when old reputation " + oldBinaryReputation + " and new reputation " + newBinaryReputation);
			return true;			
		}
		
		//Raise event if old reputation is more than the configured threshold and new reputation is below the threshold
		if((oldBinaryReputation.getEffectiveLevel() > ScorConfig.thresholdTrustLevelToRaiseThreatEvent.get())
				&& (newBinaryReputation.getEffectiveLevel() <= ScorConfig.thresholdTrustLevelToRaiseThreatEvent.get())){
			logger.debug("Generate event when old reputation " + oldBinaryReputation + " and new reputation " + newBinaryReputation);			
		
			return true;
		}
		
		return false;
	}
	
	
}
