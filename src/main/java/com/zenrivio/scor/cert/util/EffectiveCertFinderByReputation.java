/*
 * Chooses which chain of reputation finders narrows the candidates, based on the TIE ETL score
 * held in each certificate's reputation. An UNKNOWN score on any certificate takes precedence;
 * otherwise the code checks whether all certificates carry a set score, then whether only some
 * lack one, and falls back to a default chain. The chosen finders run in order, each working on
 * the survivors of the previous one. The finder lists are static and filled once when the class
 * loads, so all instances share them.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Finds the effective certificate based on the certificates passed and the ETL and default certificate reputation that's already available 
 * in the certificate. 
 *
 */

public class EffectiveCertFinderByReputation implements EffectiveCertFinder {

	private static final Logger logger = SCLogger.getLogger();

	private static List<EffectiveCertFinder> certFinders_ETLForAnyCertificateIsUnknown = new ArrayList<>();
	private static List<EffectiveCertFinder> certFinders_ETLIsSetForAllCertficates = new ArrayList<>();
	private static List<EffectiveCertFinder> certFinders_ETLForAnyCertificateIsNotSetOrNull = new ArrayList<>();
	private static List<EffectiveCertFinder> certFinders_default = new ArrayList<>();

	static {
		// Only the unknown-score chain differs; the other three lists hold the same good-then-bad
		// pair of finders in the same order.
		certFinders_ETLForAnyCertificateIsUnknown.add(new EffectiveCertFinderByUnknownReputation());

		certFinders_ETLIsSetForAllCertficates.add(new EffectiveCertFinderByGoodReputation());
		certFinders_ETLIsSetForAllCertficates.add(new EffectiveCertFinderByBadReputation());

		certFinders_ETLForAnyCertificateIsNotSetOrNull.add(new EffectiveCertFinderByGoodReputation());
		certFinders_ETLForAnyCertificateIsNotSetOrNull.add(new EffectiveCertFinderByBadReputation());

		certFinders_default.add(new EffectiveCertFinderByGoodReputation());
		certFinders_default.add(new EffectiveCertFinderByBadReputation());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenrivio.scor.cert.util.EffectiveCertFinder#findEffectiveCerts(java.util.List)
	 */
	@Override
	public List<CertificateVO> findEffectiveCerts(List<CertificateVO> certificates) {

		// Order matters: with one certificate scored UNKNOWN and another scored otherwise, the
		// unknown chain wins even though every score is set.
		List<CertificateVO> effectiveCerts = certificates;
		if (isETLForAnyCertificateUnknown(effectiveCerts)) {
			return findEffectiveCertsUSing(effectiveCerts, certFinders_ETLForAnyCertificateIsUnknown);
		} else if (isETLSetForAllCertficates(effectiveCerts)) {
			return findEffectiveCertsUSing(effectiveCerts, certFinders_ETLIsSetForAllCertficates);
		} else if (isETLForAnyCertificateNotSetOrNULL(effectiveCerts)) {
			return findEffectiveCertsUSing(effectiveCerts, certFinders_ETLForAnyCertificateIsNotSetOrNull);
		}

		return findEffectiveCertsUSing(effectiveCerts, certFinders_default);
	}

	/**
	 * A finder that returns null or empty is skipped and the previous survivors carry on, so the
	 * result is never narrowed to nothing; if every finder comes back empty the input list is
	 * returned unchanged.
	 */
	private List<CertificateVO> findEffectiveCertsUSing(List<CertificateVO> certList, List<EffectiveCertFinder> effectiveCertFinders) {

		List<CertificateVO> effectiveCerts = certList;
		for (EffectiveCertFinder effectiveCertFinder : effectiveCertFinders) {
			List<CertificateVO> certsFiltered = effectiveCertFinder.findEffectiveCerts(effectiveCerts);
			if (CommonUtilities.isNullOrEmpty(certsFiltered)) {
				if (logger.isTraceEnabled()) {
					logger.trace("No certificates returned by EffectiveCertFinder " + effectiveCertFinder + ". Will continue with next EffectiveCertFinder.");
				}
				continue;
			}

			if (logger.isTraceEnabled()) {
				logger.trace("Number of certificates returned by " + effectiveCertFinder + " is more than one. "
						+ "Will use this filtered certificates with next effectiveCertFinder.");
			}
			effectiveCerts = certsFiltered;
		}

		return effectiveCerts;
	}

	/**
	 * True only when some, but not all, certificates lack a score (null or NOT_SET); for three
	 * certificates with one unset this is true, with all three unset it is false. Certificates
	 * with no reputation record are not counted, so they also make the counts differ.
	 */
	private static boolean isETLForAnyCertificateNotSetOrNULL(List<CertificateVO> effectiveCerts) {
		List<CertificateVO> certsWithETLNotSetOrNull = new ArrayList<>();

		for (CertificateVO certificateVO : effectiveCerts) {
			CertReputation certReputation = certificateVO.getCertReputation();
			if (certReputation == null) {
				continue;
			}

			if (certReputation.getTieEtlScore() == null) {
				certsWithETLNotSetOrNull.add(certificateVO);
			}
			if (ReputationConstants.REPUTATION.NOT_SET.getCode().equals(certReputation.getTieEtlScore())) {
				certsWithETLNotSetOrNull.add(certificateVO);
			}
		}

		if (certsWithETLNotSetOrNull.isEmpty()) {
			return false;
		} else if (certsWithETLNotSetOrNull.size() != effectiveCerts.size()) {
			return true;
		}

		return false;
	}

	private static boolean isETLSetForAllCertficates(List<CertificateVO> effectiveCerts) {
		List<CertificateVO> certsWithETLSet = new ArrayList<>();

		for (CertificateVO certificateVO : effectiveCerts) {
			CertReputation certReputation = certificateVO.getCertReputation();
			if (certReputation == null) {
				continue;
			}

			if (certReputation.getTieEtlScore() == null || ReputationConstants.REPUTATION.NOT_SET.getCode().equals(certReputation.getTieEtlScore())) {
				continue;
			}

			certsWithETLSet.add(certificateVO);

		}

		// A certificate with no reputation record is not counted, so its presence makes this
		// false; an empty list gives 0 equal to 0 and is true.
		if (certsWithETLSet.size() == effectiveCerts.size()) {
			return true;
		}

		return false;
	}

	private static boolean isETLForAnyCertificateUnknown(List<CertificateVO> effectiveCerts) {
		// Returns on the first certificate whose ETL score equals the UNKNOWN code; missing
		// reputations and null scores are passed over.
		for (CertificateVO certificateVO : effectiveCerts) {
			CertReputation certReputation = certificateVO.getCertReputation();
			if (certReputation == null) {
				continue;
			}

			if (certReputation.getTieEtlScore() == null) {
				continue;
			}

			if (ReputationConstants.REPUTATION.UNKNOWN.getCode().equals(certReputation.getTieEtlScore())) {
				return true;
			}
		}

		return false;
	}

}
