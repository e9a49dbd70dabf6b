/*
 * Decides a binary's effective reputation level and the reason for it by trying reputation sources
 * in a fixed order. Each use helper writes the level, reason and original reason straight into the
 * BinaryReputation and returns true only for a known, non-UNKNOWN result, so a helper that finds
 * UNKNOWN still leaves its values for later steps to overwrite. When certificates exist, one
 * effective certificate is chosen first, and its TIE ETL and GTI data can decide before, or
 * instead of, the file's own TIE ETL, MAC ETL and GTI values. A malicious ATD score and finally an
 * UNKNOWN default end the chain.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.util.EffectiveCertificateCalculator;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reputation.ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON;
import com.zenrivio.scor.reputation.ReputationConstants.ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;
import com.zenrivio.scor.reputation.ReputationUtil.REPUTATION_SOURCE;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;

import java.util.List;

public class BinaryEffectiveReputationAndSourceCalculator {

    /**
     * Mutates binaryReputation in place; the effective certificate is chosen and stored before any
     * source is read, because the certificate helpers later read certificate reputation from
     * binaryReputation.
     */
    public static void computeAndSetEffectiveReputationAndReasonUsing(BinaryReputation binaryReputation) {

        CertReputation effectiveCertReputation = setAndGetEffectiveCertificateFrom(binaryReputation);
        // Null covers both an empty certificate list and an effective certificate without a
        // reputation record; either way, only file-level sources are tried.
        if (effectiveCertReputation == null) {

            // No Certificates available
            // File TieETL

            boolean erCalculatedUsingTIEETL = useFileETLForReputationCalculation(binaryReputation);
            if (erCalculatedUsingTIEETL) return;
            // File MAC

            boolean erCalculatedUsingMACETL = useMACETLForReputationCalculation(binaryReputation);
            if (erCalculatedUsingMACETL) return;

            // File GTI

            boolean erCalculatedUsingGTIScore = useFileGTIForReputationCalculation(binaryReputation);
            if (erCalculatedUsingGTIScore) return;

        } else {// Certificates available

            // Certificate TieETL

            // when the certificate TIE ETL gives a known reputation, file TIE ETL and GTI are not checked
            boolean erCalculatedUsingCertETL = useCertETLForReputationCalculation(binaryReputation);
            if (erCalculatedUsingCertETL) return;

            // Certificate GTI

            CertReputation certReputation = binaryReputation.getEffectiveCertificateReputation();
            Integer certTieEtlScore = null;
            if (null != certReputation) {
                certTieEtlScore = certReputation.getTieEtlScore();
            }
            // Reached when certificate TIE ETL gave nothing known; an ETL score equal to the
            // UNKNOWN code skips certificate GTI, while a null, NOT_SET or other score tries
            // certificate GTI first.
            if (ReputationConstants.REPUTATION.UNKNOWN.getCode().equals(certTieEtlScore)) {

                // File TieETL

                boolean erCalculatedUsingTIEETL = useFileETLForReputationCalculation(binaryReputation);
                if (erCalculatedUsingTIEETL) return;

                // File MAC

                boolean erCalculatedUsingMACETL = useMACETLForReputationCalculation(binaryReputation);
                if (erCalculatedUsingMACETL) return;


                // File GTI

                boolean erCalculatedUsingGTIScore = useFileGTIForReputationCalculation(binaryReputation);
                if (erCalculatedUsingGTIScore) return;


            } else {

                boolean erCalculatedUsingCertGTI = useCertGTIForReputationCalculation(binaryReputation);
                // MAC ETL may override a known certificate GTI result; if it returns false it may
                // already have written UNKNOWN with the application-control reason, so certificate
                // GTI is applied again to put its values back.
                if (erCalculatedUsingCertGTI) {
                    // Check MAC ETL
                    boolean erCalculatedUsingMACETL = useMACETLForReputationCalculation(binaryReputation);
                    if (erCalculatedUsingMACETL) return;
                    // Restore the certificate GTI reputation
                    useCertGTIForReputationCalculation(binaryReputation);
                    return;
                }

                // No usage of CERT ETL, but File TieETL

                boolean erCalculatedUsingTIEETL = useFileETLForReputationCalculation(binaryReputation);
                if (erCalculatedUsingTIEETL) return;

                boolean erCalculatedUsingMACETL = useMACETLForReputationCalculation(binaryReputation);
                if (erCalculatedUsingMACETL) return;

                boolean erCalculatedUsingGTIScore = useFileGTIForReputationCalculation(binaryReputation);
                if (erCalculatedUsingGTIScore) return;

            }
        }

        // Reached only when no earlier source returned true; the ATD score overrides the values
        // left by those sources only when it maps to a malicious reputation.
        boolean erCalculatedUsingATDScore = useATDScoreForReputationCalculation(binaryReputation);
        if (erCalculatedUsingATDScore) return;


        // If no reason has been set yet, reputation set to Unknown
        if (binaryReputation.getEffectiveLevelReason() == null) {
            // The reason is still null only when no helper wrote one, because helpers that find
            // UNKNOWN still record their reason.
            binaryReputation.setEffectiveLevel(REPUTATION.UNKNOWN.getCode());
            setReputationReasonIn(binaryReputation);
        }
    }

    /**
     * Set reputation reason using file effectiveTrustLevelReason attribute
     */
    private static void setReputationReasonIn(BinaryReputation binaryReputation) {

        // In case of not synchronized scenario, then get effective trust level reason from effective cert.
        EFFECTIVE_TRUST_LEVEL_REASON fileEffectiveTrustLevelReason = REPUTATION_SOURCE.getByValue(binaryReputation.getLastUpdateTrustSource()).getEffectiveTrustLevelReason();
        // A NOT_SYNCHRONIZED source defers to the effective certificate's stored reason; any other
        // reason is copied, and only GTI, TIE and APPLICATION_CONTROL also get a file-level
        // original reason.
        if (EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED.equals(fileEffectiveTrustLevelReason)) {
            setReputationReasonUsingEffectiveCertificate(binaryReputation);
        } else {
            // In all other cases set effective trust reason with the same reason as "last update trust source"
            binaryReputation.setEffectiveLevelReason(fileEffectiveTrustLevelReason);
            if (EFFECTIVE_TRUST_LEVEL_REASON.GTI.equals(fileEffectiveTrustLevelReason)) {
                binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.FILE_GTI);
            } else if (EFFECTIVE_TRUST_LEVEL_REASON.TIE.equals(fileEffectiveTrustLevelReason)) {
                binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.FILE_TIE_ETL);
            } else if (EFFECTIVE_TRUST_LEVEL_REASON.APPLICATION_CONTROL.equals(fileEffectiveTrustLevelReason)) {
                binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.FILE_MACC);
            }
        }
    }

    private static void setReputationReasonUsingEffectiveCertificate(BinaryReputation binaryReputation) {
        com.zenrivio.scor.cert.vo.CertificateVO effectiveCertVO = binaryReputation.getEffectiveCertificateVO();
        if (effectiveCertVO == null) return;
        CertReputation certReputation = effectiveCertVO.getCertReputation();
        // Without an effective certificate or a stored reason, both reason fields stay unchanged,
        // so the effective level reason can remain null.
        if (certReputation == null || certReputation.getEffectiveReputationReason() == null) return;
        // The certificate keeps its reason as an integer code, which is converted back to the enum
        // here.
        EFFECTIVE_TRUST_LEVEL_REASON certEffectiveTrustLevelReason = EFFECTIVE_TRUST_LEVEL_REASON.valueOf(certReputation.getEffectiveReputationReason().intValue());
        binaryReputation.setEffectiveLevelReason(certEffectiveTrustLevelReason);
        // Only GTI and TIE map to a certificate original reason; any other reason leaves the
        // original reason as it was.
        if (EFFECTIVE_TRUST_LEVEL_REASON.GTI.equals(certEffectiveTrustLevelReason)) {
            binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.CERT_GTI);
        } else if (EFFECTIVE_TRUST_LEVEL_REASON.TIE.equals(certEffectiveTrustLevelReason)) {
            binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.CERT_TIE_ETL);
        }
    }


    private static CertReputation setAndGetEffectiveCertificateFrom(BinaryReputation binaryReputation) {
        List<CertificateVO> certVOList = binaryReputation.getCertificates();
        // No Certificates available
        if (CommonUtilities.isNullOrEmpty(certVOList)) {
            return null;
        }
        // The list is non-empty here; the chosen certificate is stored on binaryReputation, and
        // its id is copied only when the certificate entity is present.
        CertificateVO effectiveCertVO = EffectiveCertificateCalculator.getEffectiveCertificate(certVOList);
        binaryReputation.setEffectiveCertificateVO(effectiveCertVO);
        Certificate certificate = effectiveCertVO.getCert();
        if (null != certificate) {
            binaryReputation.setCertId(certificate.getId());
        }
        return effectiveCertVO.getCertReputation();
    }

    /**
     * Reads the gtiTrustLevel that computeAndSetGTITrustLevelUsing fills; it returns without
     * writing anything when that level is null or when the file TIE ETL score is exactly the
     * UNKNOWN code.
     */
    private static boolean useFileGTIForReputationCalculation(BinaryReputation binaryReputation) {
        // File GTI
        if (binaryReputation.getGtiTrustLevel() == null) return false;
        // File GTI is not used when the file TIE ETL score is unknown
        if (REPUTATION.UNKNOWN.getCode().equals(binaryReputation.getTieEtlScoreActual()))
            return false;


        REPUTATION reputation;
        reputation = REPUTATION.valueOf(binaryReputation.getGtiTrustLevel());
        binaryReputation.setEffectiveLevel(reputation.getCode());
        binaryReputation.setEffectiveLevelReason(EFFECTIVE_TRUST_LEVEL_REASON.GTI);
        binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.FILE_GTI);
        // Fields are written before this check, so an UNKNOWN GTI level still leaves GTI as the
        // reason while returning false.
        if (REPUTATION.UNKNOWN.equals(reputation))
            return false;


        return true;
    }

    private static boolean useATDScoreForReputationCalculation(BinaryReputation binaryReputation) {
        REPUTATION reputation =  ScoreToReputationConvertor.getReputationForTIEScore(binaryReputation.getAtdScoreActual());
        // The ATD score goes through the same TIE score thresholds, and only a malicious result
        // changes anything.
        if (REPUTATION.isMalicious(reputation)) {
            binaryReputation.setEffectiveLevel(reputation.getCode());
            binaryReputation.setEffectiveLevelReason(EFFECTIVE_TRUST_LEVEL_REASON.TIE);
            binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.FILE_ATD);
            return true;
        }
        return false;
    }

    private static boolean useMACETLForReputationCalculation(BinaryReputation binaryReputation) {
    	REPUTATION reputation = null;
        if (binaryReputation.getMacEtl() == null) return false;
        // A NOT_SET value, like null, leaves every field untouched.
        if(REPUTATION.NOT_SET.getCode().equals(binaryReputation.getMacEtl()))
        	return false;
        
        reputation = REPUTATION.valueOf(binaryReputation.getMacEtl());
        binaryReputation.setEffectiveLevel(reputation.getCode());
        binaryReputation.setEffectiveLevelReason(EFFECTIVE_TRUST_LEVEL_REASON.APPLICATION_CONTROL);
        binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.FILE_MACC.getReasonValue());


        // An UNKNOWN MAC value still writes the level and the application-control reason before
        // returning false.
        if (REPUTATION.UNKNOWN.getCode().equals(binaryReputation.getMacEtl()))
            return false;


        return true;
    }

    private static boolean useFileETLForReputationCalculation(BinaryReputation binaryReputation) {
        if (binaryReputation.getTieEtlScoreActual() == null) return false;        
        if(REPUTATION.NOT_SET.getCode().equals(binaryReputation.getTieEtlScoreActual()))
        	return false;
        
        // TIE ETL
        REPUTATION reputation =  ScoreToReputationConvertor.getReputationForTIEScore(binaryReputation.getTieEtlScoreActual());
        // The score is converted by TIE score thresholds, but the false return below depends only
        // on the raw score equalling the UNKNOWN code.
        binaryReputation.setEffectiveLevel(reputation.getCode());
        binaryReputation.setEffectiveLevelReason(EFFECTIVE_TRUST_LEVEL_REASON.TIE);
        binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.FILE_TIE_ETL);
        if (REPUTATION.UNKNOWN.getCode().equals(binaryReputation.getTieEtlScoreActual()))
            return false;
        return true;
    }

    /**
     * Fills the gtiTrustLevel that useFileGTIForReputationCalculation reads, so it has to run
     * before computeAndSetEffectiveReputationAndReasonUsing for current GTI data to count; for
     * other trust sources the level stays unchanged.
     */
    public static void computeAndSetGTITrustLevelUsing(BinaryReputation binaryReputation) {
        if (REPUTATION_SOURCE.TIE.equals(binaryReputation.getLastUpdateTrustSourceEnum())) {
            // With TIE as the source, a null or NOT_SET GTI score keeps the previous GTI level;
            // any other score is mapped through the TIE score thresholds.
            if (!REPUTATION.NOT_SET.getCode().equals(binaryReputation.getGtiScoreActual()) &&
                    binaryReputation.getGtiScoreActual() != null) {
                REPUTATION reputationForTieScore = ScoreToReputationConvertor.getReputationForTIEScore(binaryReputation.getGtiScoreActual());
                binaryReputation.setGtiTrustLevel(reputationForTieScore.getCode());
            }
        } else if (REPUTATION_SOURCE.GTI.equals(binaryReputation.getLastUpdateTrustSourceEnum())) {

            REPUTATION reputationForGtiClassification = ScoreToReputationConvertor.getReputationForGTIClassification(binaryReputation.getGtiClassification());
            // NOT_AVAILABLE is stored as UNKNOWN, so the file GTI step still sees a non-null level
            // and writes the GTI reason.
            if (REPUTATION.NOT_AVAILABLE.equals(reputationForGtiClassification))
                reputationForGtiClassification = REPUTATION.UNKNOWN;
            binaryReputation.setGtiTrustLevel(reputationForGtiClassification.getCode());
        }
    }

    private static boolean useCertETLForReputationCalculation(BinaryReputation binaryReputation) {
        CertReputation effectiveCertificateReputation = binaryReputation.getEffectiveCertificateReputation();
        if (effectiveCertificateReputation == null) return false;
        if (effectiveCertificateReputation.getTieEtlScore() == null ||
                REPUTATION.NOT_SET.getCode().equals(effectiveCertificateReputation.getTieEtlScore()))
            return false;
        // The binary takes the certificate's effective reputation, not its TIE ETL score; a null
        // or NOT_SET ETL score has already returned without writing anything.
        binaryReputation.setEffectiveLevel(effectiveCertificateReputation.getEffectiveReputation());
        binaryReputation.setEffectiveLevelReason(EFFECTIVE_TRUST_LEVEL_REASON.TIE.getReasonValue());
        binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.CERT_TIE_ETL.getReasonValue());
        // An UNKNOWN effective reputation keeps the TIE reason written but returns false so that
        // later sources run.
        if (REPUTATION.UNKNOWN.getCode().equals(effectiveCertificateReputation.getEffectiveReputation()))
            return false;
        return true;
    }

    public static boolean useCertGTIForReputationCalculation(BinaryReputation binaryReputation) {
        CertReputation effectiveCertificateReputation = binaryReputation.getEffectiveCertificateReputation();
        if (effectiveCertificateReputation == null) return false;
        // An UNKNOWN certificate TIE ETL score disables certificate GTI, which matches the branch
        // that goes straight to file sources in that case.
        if (REPUTATION.UNKNOWN.getCode().equals(effectiveCertificateReputation.getTieEtlScore()))
            return false;
        // A GTI reputation must be present, yet the level written is the certificate's effective
        // reputation.
        if (effectiveCertificateReputation.getGtiReputation() == null) return false;

        binaryReputation.setEffectiveLevel(effectiveCertificateReputation.getEffectiveReputation());
        binaryReputation.setEffectiveLevelReason(EFFECTIVE_TRUST_LEVEL_REASON.GTI.getReasonValue());
        binaryReputation.setOriginalReputationReason(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.CERT_GTI.getReasonValue());
        if (REPUTATION.UNKNOWN.getCode().equals(effectiveCertificateReputation.getEffectiveReputation()))
            return false;
        return true;
    }
}
