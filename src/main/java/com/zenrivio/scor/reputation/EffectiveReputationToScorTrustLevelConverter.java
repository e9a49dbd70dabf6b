package com.zenrivio.scor.reputation;

import com.zenrivio.scor.inventory.InventoryConstants.TRUST_LEVEL;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;

public class EffectiveReputationToScorTrustLevelConverter {

	/**
	 * Maps a score to a trust level: at or above MIGHT_BE_TRUSTED is GOOD, above NOT_SET up to
	 * MIGHT_BE_MALICIOUS is BAD, and everything else, including null, is UNKNOWN.
	 */
	public static TRUST_LEVEL getTrustLevelForEffectiveReputationScore(Integer effectiveReputationScore) {
		if(effectiveReputationScore == null) {
			return TRUST_LEVEL.UNKNOWN;
		}
		
		//MIGHT_BE_TRUSTED and above
		if(effectiveReputationScore >= REPUTATION.MIGHT_BE_TRUSTED.getCode()) {
			return TRUST_LEVEL.GOOD;
		}else if( (effectiveReputationScore <= REPUTATION.MIGHT_BE_MALICIOUS.getCode()) && (effectiveReputationScore > REPUTATION.NOT_SET.getCode()) ){
			//above NOT_SET up to MIGHT_BE_MALICIOUS
			return TRUST_LEVEL.BAD;
		}else { //scores between the bad and good ranges, and scores at or below NOT_SET
			return TRUST_LEVEL.UNKNOWN;
		}
	}
	
}
