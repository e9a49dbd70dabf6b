/*
 * Picks a single effective certificate by running the candidates through three finders in fixed
 * order: reputation, then embedded signing type, then public key length. Each finder sees only the
 * survivors of the previous one, and the first finder that leaves exactly one certificate decides
 * the result.
 */
package com.zenrivio.scor.cert.util;

import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EffectiveCertificateCalculator {

	private static final Logger logger = SCLogger.getLogger();
	/**
	 * Filled once at class load; the order of these additions is the tie-break priority.
	 */
	private static List<EffectiveCertFinder> effectiveCertFinders = new ArrayList<>();
	
	static {
		effectiveCertFinders.add(new EffectiveCertFinderByReputation());
		effectiveCertFinders.add(new EffectiveCertFinderBySigningType());
		effectiveCertFinders.add(new EffectiveCertFinderByPubKeyLength());
	}

	/**
	 * Calculates the effective certificate from the passed in certificate list.
	 * 
	 * @return effective certificate, or null if the list is null or empty
	 */
	public static CertificateVO getEffectiveCertificate(List<CertificateVO> certList) {

		if (CommonUtilities.isNullOrEmpty(certList)) {
			logger.warn("Input parameter to calculate effective certificate is empty.");
			return null;
		}

		List<CertificateVO> effectiveCerts = certList;
		for (EffectiveCertFinder effectiveCertFinder : effectiveCertFinders) {
			List<CertificateVO> certsFiltered = effectiveCertFinder.findEffectiveCerts(effectiveCerts);
			// An empty result is ignored so a finder that matches nothing never discards all
			// candidates.
			if (CommonUtilities.isNullOrEmpty(certsFiltered)) {
				if (logger.isTraceEnabled()) {
					logger.trace("No certificates returned by EffectiveCertFinder " + effectiveCertFinder + ". Will continue with next EffectiveCertFinder.");
				}
				continue;
			}

			if (certsFiltered.size() == 1) {
				if (logger.isTraceEnabled()) {
					logger.trace("There is only one certificate returned by EffectiveCertFinder " + effectiveCertFinder + ". So using this as effective certificate.");
				}
				return certsFiltered.get(0);
			}

			if (logger.isTraceEnabled()) {
				logger.trace("Number of certificates returned by " + effectiveCertFinder + " is more than one. "
						+ "Will use this filtered certificates with next effectiveCertFinder.");
			}
			effectiveCerts = certsFiltered;
		}

		// Reached when every finder left several or none; the list is non-empty because it only
		// ever takes non-empty results, and after the key length stage its head has a longest key.
		return effectiveCerts.get(0);
	}
}
