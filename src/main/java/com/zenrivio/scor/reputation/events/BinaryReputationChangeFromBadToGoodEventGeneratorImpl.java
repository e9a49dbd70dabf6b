package com.zenrivio.scor.reputation.events;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;

import org.apache.log4j.Logger;

/**
 * Raises an event when a binary once at or below the threat threshold and malicious becomes
 * trusted.
 */
public class BinaryReputationChangeFromBadToGoodEventGeneratorImpl extends
        AbstractBinaryReputationChangeEventGeneratorImpl {

    private final static Logger logger = SCLogger.getLogger();

    @Override
    public boolean shouldGenerateEvent(final BinaryReputation oldBinaryReputation,
            final BinaryReputation newBinaryReputation) {
        logger.trace("generateEventForBadBinaryToGoodBinary: checking if event to be raised:: old Reputation: "
                + oldBinaryReputation
                + " and new Reputation: " + newBinaryReputation);

        // Ignore if both old and new reputation are NULL
        if ((oldBinaryReputation == null) && (newBinaryReputation == null)) {
            logger.debug("Old and New both reputations are NULL");
            return false;
        }

        // Ignore if either old or new reputation is NULL
        if ((oldBinaryReputation == null) || (newBinaryReputation == null)) {
            logger.debug("Either Old or New reputation is NULL");
            return false;
        }

        // Ignore if old reputation was more than configured limit
        if (oldBinaryReputation.getEffectiveLevel() > ScorConfig.thresholdTrustLevelToRaiseThreatEvent.get()) {
            return false;
        }

        // Generate event if new reputation is trusted while old was malicious
        if (ReputationConstants.REPUTATION.isMalicious(oldBinaryReputation.getEffectiveLevelEnum())
                && ReputationConstants.REPUTATION.isTrusted(newBinaryReputation.getEffectiveLevelEnum())) {
            logger.debug("Generate event when old reputation " + oldBinaryReputation + " and new reputation "
                    + newBinaryReputation);

            return true;
        }

        return false;
    }

}
