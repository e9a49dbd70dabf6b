/*
 * Narrows a certificate list to those whose effective reputation counts as malicious and, when
 * several qualify, to the strongest ones. Certificates without a reputation are skipped, and zero
 * or one malicious match is returned at once. With two or more, the GTI-sourced subset from
 * EffectiveCertFinderByGTI replaces the list when it is non-empty. If more than one is still left,
 * only those tied at the highest effective reputation after a descending sort are kept.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EffectiveCertFinderByBadReputation implements EffectiveCertFinder {
    @Override
    public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificates) {
        // Null or empty input is handed back as the same reference, so a null list stays null.
        if (CommonUtilities.isNullOrEmpty(certificates)) {
            return certificates;
        }

        List<CertificateVO> certsWithMaliciousReputation = new ArrayList<CertificateVO>();
        for (CertificateVO certificateVO : certificates) {
            if (certificateVO.getCertReputation() == null) {
                continue;
            }

            CertReputation certReputation = certificateVO.getCertReputation();
            // getEffectiveReputation is dereferenced here, so a reputation object present on a VO
            // must carry a value.
            ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(certReputation.getEffectiveReputation());
            if (ReputationConstants.REPUTATION.isMalicious(reputation)) {
                certsWithMaliciousReputation.add(certificateVO);
            }

        }

        if (certsWithMaliciousReputation.size() <= 1) {
            return certsWithMaliciousReputation;
        }

        // more than one malicious cert: prefer those whose reputation came from GTI

        EffectiveCertFinderByGTI certFinderByGTI = new EffectiveCertFinderByGTI();

        List<CertificateVO> certsWithMaliciousReputationFromGTI =
                certFinderByGTI.findEffectiveCerts(certsWithMaliciousReputation);

        // An empty GTI subset keeps the full malicious list instead of discarding every candidate.
        if (CommonUtilities.isNotEmpty(certsWithMaliciousReputationFromGTI)) {
            certsWithMaliciousReputation = certsWithMaliciousReputationFromGTI;
        }

        if (certsWithMaliciousReputation.size() <= 1) {
            return certsWithMaliciousReputation;
        }

        Collections.sort(certsWithMaliciousReputation, new MaliciousCertReputationComparator());
        Integer maxCertReputation = certsWithMaliciousReputation.get(0).getCertReputation().getEffectiveReputation();
        List<CertificateVO> effectiveCerts = new ArrayList<CertificateVO>();
        for (CertificateVO certificateVO : certsWithMaliciousReputation) {
            // After the descending sort the first entry holds the maximum, so this keeps exactly
            // the ties at the top; for example 99, 99, 85 keeps both 99s.
            if (certificateVO.getCertReputation().getEffectiveReputation() >= maxCertReputation.intValue()) {
                effectiveCerts.add(certificateVO);
            }

        }

        return effectiveCerts;
    }

    /**
     * Orders certificates by effective reputation from highest to lowest.
     */
    private static class MaliciousCertReputationComparator implements Comparator<CertificateVO> {

        @Override
        public int compare(CertificateVO o1, CertificateVO o2) {
            // Any null VO, reputation or value compares as equal, so such entries get no defined
            // position in the sort.
            if (o1 == null || o1.getCertReputation() == null || o1.getCertReputation().getEffectiveReputation() == null ||
                    o2 == null || o2.getCertReputation() == null || o2.getCertReputation().getEffectiveReputation() == null) {
                return 0;
            }
            Integer reputation1 = o1.getCertReputation().getEffectiveReputation();
            Integer reputation2 = o2.getCertReputation().getEffectiveReputation();

            if (reputation1 < reputation2) {
                return 1;
            } else if (reputation1.equals(reputation2)) {
                return 0;
            }
            return -1;
        }

    }
}
