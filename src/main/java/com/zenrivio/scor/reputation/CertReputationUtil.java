/*
 * Static helpers over certificate reputation change records. They extract the new reputations,
 * keep only the changes that actually altered a reputation, and collect reputation ids. Null or
 * empty input yields a new, empty collection rather than null.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reputation.vo.CertificateReputationChangeVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CertReputationUtil {

	/**
	 * Keeps input order and one entry per change record.
	 */
	public static List<CertReputation> getNewCertReputationsFrom(
			List<CertificateReputationChangeVO> certificateReputationChangeVOs) {
		List<CertReputation> newCertificateReputations = new ArrayList<CertReputation>();

		if(CommonUtilities.isNullOrEmpty(certificateReputationChangeVOs)) {
			return newCertificateReputations;
		}

		for (CertificateReputationChangeVO certificateReputationChangeVO : certificateReputationChangeVOs) {
			newCertificateReputations.add(certificateReputationChangeVO.getNewCertificateReputation());
		}

		return newCertificateReputations;
	}


	/**
	 * A change is kept when its new reputation is not equal to its old one by
	 * CertReputation.equals. The new reputation must be non-null, since equals is called on it.
	 * Kept records keep their input order.
	 */
	public static List<CertificateReputationChangeVO> getOnlyModifiedCertReputationVOsFrom(
			List<CertificateReputationChangeVO> certificateReputationChangeVOs) {

		List<CertificateReputationChangeVO> modCertificateReputationChangeVOs = new ArrayList<CertificateReputationChangeVO>();

		if(CommonUtilities.isNullOrEmpty(certificateReputationChangeVOs)) {
			return modCertificateReputationChangeVOs;
		}

		for (CertificateReputationChangeVO certificateReputationChangeVO : certificateReputationChangeVOs) {
			if(!certificateReputationChangeVO.getNewCertificateReputation().equals(certificateReputationChangeVO.getOldCertificateReputation())) {
				modCertificateReputationChangeVOs.add(certificateReputationChangeVO);
			}
		}

		return modCertificateReputationChangeVOs;
	}

	/**
	 * Collects the ids of the given reputation rows; duplicate ids collapse into one entry.
	 */
	public static Set<Integer> getCertificateReputationIdsFrom(List<CertReputation> certReputations) {
		Set<Integer> certificateReputationIds = new HashSet<Integer>();

		if(CommonUtilities.isNullOrEmpty(certReputations)) {
			return certificateReputationIds;
		}

		for (CertReputation certReputation : certReputations) {
			certificateReputationIds.add(certReputation.getId());
		}

		return certificateReputationIds;
	}
}
