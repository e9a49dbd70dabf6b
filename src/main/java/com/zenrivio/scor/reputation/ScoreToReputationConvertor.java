/*
 * Maps raw reputation inputs from several sources (a TIE score, a mapped GTI score, a GTI
 * classification string, a MAC trust level and a certificate GTI score) onto the shared REPUTATION
 * enum. Each method is a stateless static lookup. Range checks take their bounds from the
 * REPUTATION codes themselves. The classification-based paths go through
 * GTI_CLASSIFICATION_TO_REPUTATION, so the certificate score path ends in the same table as the
 * string path.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.inventory.InventoryConstants.TRUST_LEVEL;
import com.zenrivio.scor.reputation.ReputationConstants.GTI_CLASSIFICATIONS_SPEC2;
import com.zenrivio.scor.reputation.ReputationConstants.GTI_CLASSIFICATION_TO_REPUTATION;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;

public class ScoreToReputationConvertor {

    /**
     * Null gives NOT_AVAILABLE. Exact codes are matched first, then bands bounded by neighbouring
     * enum codes. Trusted bands include their lower bound and malicious bands include their upper
     * bound. UNKNOWN covers only values strictly between the MIGHT_BE_MALICIOUS and
     * MIGHT_BE_TRUSTED codes. A score that lands in no band falls through to NOT_AVAILABLE.
     */
    public static REPUTATION getReputationForTIEScore(final Integer tieScoreActual) {
        final REPUTATION repuationEnumToReturn;
        if (tieScoreActual == null) {
            repuationEnumToReturn = REPUTATION.NOT_AVAILABLE;
        } else if (tieScoreActual == REPUTATION.NOT_SET.getCode()) {
            repuationEnumToReturn = REPUTATION.NOT_SET;
        } else if (REPUTATION.KNOWN_TRUSTED.getCode().equals(tieScoreActual)) {
            repuationEnumToReturn = REPUTATION.KNOWN_TRUSTED;
        } else if (tieScoreActual >= REPUTATION.MOST_LIKELY_TRUSTED.getCode()
                && tieScoreActual < REPUTATION.KNOWN_TRUSTED.getCode()) {
            repuationEnumToReturn = REPUTATION.MOST_LIKELY_TRUSTED;
        } else if (tieScoreActual >= REPUTATION.MIGHT_BE_TRUSTED.getCode()
                && tieScoreActual < REPUTATION.MOST_LIKELY_TRUSTED.getCode()) {
            repuationEnumToReturn = REPUTATION.MIGHT_BE_TRUSTED;
        } else if (tieScoreActual > REPUTATION.MIGHT_BE_MALICIOUS.getCode()
                && tieScoreActual < REPUTATION.MIGHT_BE_TRUSTED.getCode()) {
            repuationEnumToReturn = REPUTATION.UNKNOWN;
        } else if (REPUTATION.KNOWN_MALICIOUS.getCode().equals(tieScoreActual)) {
            repuationEnumToReturn = REPUTATION.KNOWN_MALICIOUS;
        } else if (tieScoreActual > REPUTATION.KNOWN_MALICIOUS.getCode()
                && tieScoreActual <= REPUTATION.MOST_LIKELY_MALICIOUS.getCode()) {
            repuationEnumToReturn = REPUTATION.MOST_LIKELY_MALICIOUS;
        } else if (tieScoreActual > REPUTATION.MOST_LIKELY_MALICIOUS.getCode()
                && tieScoreActual <= REPUTATION.MIGHT_BE_MALICIOUS.getCode()) {
            repuationEnumToReturn = REPUTATION.MIGHT_BE_MALICIOUS;
        } else {
            repuationEnumToReturn = REPUTATION.NOT_AVAILABLE;
        }

        return repuationEnumToReturn;
    }

    /**
     * Expects a score already mapped to 1..5, from 1 for KNOWN_MALICIOUS to 5 for KNOWN_TRUSTED. A
     * score of 3, null, or any value outside 1..5 gives UNKNOWN, unlike the TIE path, where null
     * gives NOT_AVAILABLE.
     */
    public static REPUTATION getReputationForGTIScore(final Integer gtiScoreMapped) {
        if (gtiScoreMapped == null) {
            return REPUTATION.UNKNOWN;
        } else if (gtiScoreMapped == 5) {
            return REPUTATION.KNOWN_TRUSTED;
        } else if (gtiScoreMapped == 4) {
            return REPUTATION.MIGHT_BE_TRUSTED;
        } else if (gtiScoreMapped == 3) {
            return REPUTATION.UNKNOWN;
        } else if (gtiScoreMapped == 2) {
            return REPUTATION.MOST_LIKELY_MALICIOUS;
        } else if (gtiScoreMapped == 1) {
            return REPUTATION.KNOWN_MALICIOUS;
        }

        return REPUTATION.UNKNOWN;

    }

    /**
     * A null or empty classification short-circuits to the reputation held by the table's
     * NOT_AVAILABLE entry; any other string is resolved through the table's own lookup.
     */
    public static REPUTATION getReputationForGTIClassification(final String gtiClassification) {
        if (CommonUtilities.isNullOrEmpty(gtiClassification)) {
            return GTI_CLASSIFICATION_TO_REPUTATION.NOT_AVAILABLE.getReputation();
        }

        return GTI_CLASSIFICATION_TO_REPUTATION.getByGtiClassification(gtiClassification).getReputation();
    }

    /**
     * Only the GOOD, BAD and UNKNOWN trust-level codes have a mapping; any other value gives
     * NOT_AVAILABLE.
     */
    public static REPUTATION getReputationForMACEtl(Integer macEtl) {
        if (TRUST_LEVEL.GOOD.getCode() == macEtl) {
            return REPUTATION.KNOWN_TRUSTED;
        } else if (TRUST_LEVEL.BAD.getCode() == macEtl) {
            return REPUTATION.KNOWN_MALICIOUS;
        } else if (TRUST_LEVEL.UNKNOWN.getCode() == macEtl) {
            return REPUTATION.UNKNOWN;
        }
        return REPUTATION.NOT_AVAILABLE;
    }

    /**
     * Null gives NOT_AVAILABLE. Otherwise the score is first turned into a spec-2 GTI
     * classification, and that classification's name is looked up in the same table the string
     * path uses.
     */
    public static REPUTATION getReputationForCertGTIScoreSpec2(Integer certGTIScore) {
        if (certGTIScore == null) {
            return REPUTATION.NOT_AVAILABLE;
        }

        GTI_CLASSIFICATIONS_SPEC2 gtiClassification_SPEC2 = ReputationConstants.GTI_CLASSIFICATIONS_SPEC2
                .getByGtiScore(certGTIScore);

        return GTI_CLASSIFICATION_TO_REPUTATION.getByGtiClassification(
                gtiClassification_SPEC2.getgTICLassification()).getReputation();
    }
}
