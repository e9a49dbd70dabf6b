/*
 * Narrows candidates to those whose effective reputation counts as trusted and, when several
 * remain, prefers those whose effective reputation reason is a TIE override, then keeps only those
 * sharing the highest effective reputation. Each stage returns early once at most one certificate
 * is left.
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

/**
 * Keeps the certificates with a trusted effective reputation, preferring TIE overridden ones and then the
 * highest effective reputation.
 **/

public class EffectiveCertFinderByGoodReputation implements EffectiveCertFinder {

	@Override
	public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificates) {

		// Null or empty input is handed back as given.
		if (CommonUtilities.isNullOrEmpty(certificates)) return certificates;

		List<CertificateVO> certsWithTrustedReputation = new ArrayList<>();

		for (CertificateVO certificateVO : certificates) {
			if (certificateVO.getCertReputation() == null) {
				continue;
			}

			CertReputation certReputation = certificateVO.getCertReputation();
			ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(certReputation.getEffectiveReputation());
			if (ReputationConstants.REPUTATION.isTrusted(reputation)) {
				certsWithTrustedReputation.add(certificateVO);
			}
		}

		// Zero or one trusted certificate needs no tie-breaking; an empty result lets the caller
		// move on to its next finder.
		if (certsWithTrustedReputation.size() <= 1) {
			return certsWithTrustedReputation;
		}

		EffectiveCertFinderByTIEOverride certFinderByTIEOverride = new EffectiveCertFinderByTIEOverride();
		List<CertificateVO> certsWithTrustedReputationFromTIE = certFinderByTIEOverride.findEffectiveCerts(certsWithTrustedReputation);

		// The TIE filter replaces the list only when it keeps something, so with no TIE override
		// every trusted certificate stays in play.
		if (CommonUtilities.isNotEmpty(certsWithTrustedReputationFromTIE)) {
			certsWithTrustedReputation = certsWithTrustedReputationFromTIE;
		}

		if (certsWithTrustedReputation.size() <= 1) {
			return certsWithTrustedReputation;
		}

		// The comparator sorts highest first: values 5, 7, 7 become 7, 7, 5, the maximum is 7 and
		// both sevens are kept, leaving ties for later finders.
		Collections.sort(certsWithTrustedReputation, new TrustedCertReputationComparator());
		Integer maxCertReputation = certsWithTrustedReputation.get(0).getCertReputation().getEffectiveReputation();

		List<CertificateVO> effectiveCerts = new ArrayList<>();
		for (CertificateVO certificateVO : certsWithTrustedReputation) {
			if (certificateVO.getCertReputation().getEffectiveReputation() >= maxCertReputation) {
				effectiveCerts.add(certificateVO);
			}
		}

		return effectiveCerts;
	}

	/**
	 * A pair where either side lacks a reputation or an effective value compares as equal.
	 */
	private static class TrustedCertReputationComparator implements Comparator<CertificateVO> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(CertificateVO o1, CertificateVO o2) {

			if (o1 == null || o1.getCertReputation() == null || o1.getCertReputation().getEffectiveReputation() == null
					|| o2 == null || o2.getCertReputation() == null || o2.getCertReputation().getEffectiveReputation() == null) return 0;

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
