/*
 * Keeps only the certificates whose signing type is embedded; when none are, it returns an empty
 * list, which its callers treat as no narrowing. Null or empty input is returned as given.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

public class EffectiveCertFinderBySigningType implements EffectiveCertFinder {

	@Override
	public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificates) {

		if (CommonUtilities.isNullOrEmpty(certificates))
			return certificates;

		List<CertificateVO> effectiveCerts = new ArrayList<CertificateVO>();

		for (CertificateVO certificateVO : certificates) {

			// Giving importance to embedded certs
			if (CertificateConstants.CERT_SIGNING_TYPE.EMBEDDED
					.equals(certificateVO.getSigningType())) {
				effectiveCerts.add(certificateVO);
			}

		}
		
		return effectiveCerts;
	}

}
