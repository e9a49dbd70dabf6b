package com.zenrivio.scor.reputation.events;

import com.zenrivio.scor.event.internaltask.BinaryInfo;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;

/**
 * Decides whether a reputation change warrants an event and builds the payload for it.
 */
public interface BinaryReputationChangeEventGenerator {
	
	/**
	 * Checks if event should be generated while change in reputation of binary
	 * @param oldBinaryReputation  Old binary reputation
	 * @param newBinaryReputation  New binary reputation
	 * @return True if event should be generated, else False.
	 */
	public boolean shouldGenerateEvent(final BinaryReputation oldBinaryReputation,final BinaryReputation newBinaryReputation) ;
	
	/**
	 * Create a binaryInfo bean from the new reputation which can further be added to an event
	 * @param newBinaryReputation New Binary reputation
	 * @return Binary Info
	 */
	public BinaryInfo createBinaryInfoToGenerateEvent(final BinaryReputation newBinaryReputation);

}
