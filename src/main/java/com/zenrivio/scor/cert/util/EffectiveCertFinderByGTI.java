/*
 * Keeps, in input order, only certificates whose reputation's effective-reputation reason equals
 * the GTI reason value. Null or empty input comes back as the same reference, possibly null.
 * Entries with no reputation or no reason are dropped, so the result can be empty even when the
 * input is not.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.ArrayList;
import java.util.List;

public class EffectiveCertFinderByGTI implements EffectiveCertFinder {

    @Override
    public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificates) {
        if (CommonUtilities.isNullOrEmpty(certificates)) {
            return certificates;
        }

        List<CertificateVO> certsWithReputationByGTI = new ArrayList<CertificateVO>();
        for (CertificateVO certificateVO : certificates) {
            CertReputation certReputation = certificateVO.getCertReputation();
            if (certReputation == null || certReputation.getEffectiveReputationReason() == null) {
                continue;
            } else if (ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.GTI.getReasonValue() != certReputation.getEffectiveReputationReason()) {
                continue;
            }
            certsWithReputationByGTI.add(certificateVO);
        }

        return certsWithReputationByGTI;
    }
}
