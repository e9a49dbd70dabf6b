package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the certificates whose effective reputation reason is a TIE override.
 **/

public class EffectiveCertFinderByTIEOverride implements EffectiveCertFinder {

	@Override
	public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificates) {

		if (CommonUtilities.isNullOrEmpty(certificates)) return certificates;

		List<CertificateVO> tieOverriddenCerts = new ArrayList<>();
		for (CertificateVO certificateVO : certificates) {
			CertReputation certReputation = certificateVO.getCertReputation();
			if (certReputation == null) {
				continue;
			}

			// Unboxes the reason with intValue; a reputation with a null reason is skipped
			// instead of failing here.
			if (certReputation.getEffectiveReputationReason() != null && ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.TIE.getReasonValue() == certReputation.getEffectiveReputationReason().intValue()) {
				tieOverriddenCerts.add(certificateVO);
			}
		}

		// May be empty; callers treat an empty result as no preference.
		return tieOverriddenCerts;
	}

}
