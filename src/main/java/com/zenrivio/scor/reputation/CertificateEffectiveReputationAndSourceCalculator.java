/*
 * Sets a certificate reputation's effective reputation and the reason for it, in place, in a fixed
 * order of precedence. A usable TIE ETL score wins first and is converted through
 * ScoreToReputationConvertor. If there is none, the GTI reputation is used. Otherwise the
 * reputation falls back to UNKNOWN, and the reason comes from the source of the last trust update.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.reputation.ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;
import com.zenrivio.scor.reputation.ReputationUtil.REPUTATION_SOURCE;

public class CertificateEffectiveReputationAndSourceCalculator {


	public static void computeAndSetEffectiveReputationAndReasonUsing(CertReputation certificateReputation) {

		// Each helper returns true only after it has set both the reputation and the reason, so
		// returning at once here keeps a later rule from overwriting the earlier result.
		boolean erCalculatedUsingTIEETL = useCertETLForReputationCalculation(certificateReputation);

		if(erCalculatedUsingTIEETL) {
			return;
		}

		boolean erCalculatedUsingGTIScore = useCertGTIForReputationCalculation(certificateReputation);

		if(erCalculatedUsingGTIScore) {
			return;
		}

		certificateReputation.setEffectiveReputation(REPUTATION.UNKNOWN.getCode());
        // In the fallback case the reason is not fixed. It is looked up from the stored
        // last-update trust source code.
        EFFECTIVE_TRUST_LEVEL_REASON effectiveTrustLevelReason = REPUTATION_SOURCE.getByValue(certificateReputation.getLastUpdateTrustSource()).getEffectiveTrustLevelReason();
        certificateReputation.setEffectiveReputationReason(effectiveTrustLevelReason.getReasonValue());
	}


	private static boolean useCertETLForReputationCalculation(CertReputation certificateReputation) {
		if(certificateReputation == null) {
			return false;
		}
		// A null score and a score equal to the NOT_SET code both count as no score, which passes
		// control on to the GTI rule.
		if((certificateReputation.getTieEtlScore() != null) && (!REPUTATION.NOT_SET.getCode().equals(certificateReputation.getTieEtlScore()))) {
			REPUTATION reputation = ScoreToReputationConvertor.getReputationForTIEScore(certificateReputation.getTieEtlScore());
			certificateReputation.setEffectiveReputation(reputation.getCode());
			certificateReputation.setEffectiveReputationReason(EFFECTIVE_TRUST_LEVEL_REASON.TIE.getReasonValue());
			return true;
		}
		return false;
	}

	private static boolean useCertGTIForReputationCalculation(CertReputation certificateReputation) {
		if(certificateReputation == null) {
			return false;
		}
		// A TIE ETL score equal to the UNKNOWN code stops GTI from being used, and the reputation
		// falls through to UNKNOWN.
		if(REPUTATION.UNKNOWN.getCode().equals(certificateReputation.getTieEtlScore())) {
			return false;
		}
		if(certificateReputation.getGtiReputation() == null) {
			return false;
		}

		// The stored GTI value is turned into the enum through valueOf, so it must match a
		// REPUTATION constant name.
		REPUTATION reputation = REPUTATION.valueOf(certificateReputation.getGtiReputation());
		certificateReputation.setEffectiveReputation(reputation.getCode());
		certificateReputation.setEffectiveReputationReason(EFFECTIVE_TRUST_LEVEL_REASON.GTI.getReasonValue());
		return true;
	}
}
