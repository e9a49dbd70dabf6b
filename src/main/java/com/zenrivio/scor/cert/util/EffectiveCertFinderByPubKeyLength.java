/*
 * Keeps the certificates whose public key length equals the largest length among the candidates,
 * dropping any with no certificate or no recorded length. The candidates are copied, sorted
 * longest first, and the first entry's length is the bar every kept certificate must meet.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the certificates with the longest public key.
 */
public class EffectiveCertFinderByPubKeyLength implements EffectiveCertFinder {

	@Override
	public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificates) {

		if (CommonUtilities.isNullOrEmpty(certificates))
			return certificates;

		// Filtering first keeps the comparator from unboxing a null length, and sorting the copy
		// leaves the caller's list order untouched.
		List<CertificateVO> validCerts = getValidCerts(certificates);
		Collections.sort(validCerts, new PublicKeyLengthComparator());

		if (CommonUtilities.isNullOrEmpty(validCerts))
			return validCerts;

		// For lengths 2048, 4096, 4096 the sorted head gives 4096 and both 4096 certificates are
		// kept.
		int maxPubKeyLength = validCerts.get(0).getCert().getPublicKeyLength();

		List<CertificateVO> effectiveCerts = new ArrayList<CertificateVO>();
		for (CertificateVO certificateVO : validCerts) {
			if (certificateVO.getCert().getPublicKeyLength() >= maxPubKeyLength)
				effectiveCerts.add(certificateVO);
		}

		return effectiveCerts;
	}

	private List<CertificateVO> getValidCerts(List<CertificateVO> certificates) {
		List<CertificateVO> certVOs = new ArrayList<CertificateVO>();
		for (CertificateVO certificateVO : certificates) {
			if (certificateVO.getCert() != null
					&& certificateVO.getCert().getPublicKeyLength() != null)
				certVOs.add(certificateVO);
		}
		return certVOs;
	}

	/**
	 * Sorts longest key first and relies on both entries having passed getValidCerts.
	 */
	private static class PublicKeyLengthComparator implements Comparator<CertificateVO> {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(CertificateVO o1, CertificateVO o2) {
			int pubKeyLength1 = o1.getCert().getPublicKeyLength();
			int pubKeyLength2 = o2.getCert().getPublicKeyLength();

			if (pubKeyLength1 > pubKeyLength2) {
				return -1;
			} else if (pubKeyLength1 == pubKeyLength2) {
				return 0;
			}

			return 1;
		}
	}

}
