/*
 * Keeps the certificates whose TIE ETL score maps to the UNKNOWN reputation, skipping any without
 * a reputation record. Null or empty input is returned as given, and a list with no unknown scores
 * comes back empty.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the certificates whose TIE ETL score is unknown.
 **/

public class EffectiveCertFinderByUnknownReputation implements EffectiveCertFinder {

	@Override
	public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificates) {

		if (CommonUtilities.isNullOrEmpty(certificates)) return certificates;

		List<CertificateVO> certsWithUnknownReputation = new ArrayList<>();

		for (CertificateVO certificateVO : certificates) {
			if (certificateVO.getCertReputation() == null) {
				continue;
			}

			CertReputation certReputation = certificateVO.getCertReputation();
			// The raw ETL score is turned into a reputation constant before comparing, unlike the
			// code-based check that selects this finder.
			ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(certReputation.getTieEtlScore());
			if (ReputationConstants.REPUTATION.UNKNOWN.equals(reputation)) {
				certsWithUnknownReputation.add(certificateVO);
			}
		}

		return certsWithUnknownReputation;
	}

}
