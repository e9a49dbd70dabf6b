/*
 * Static helpers that turn lists of reputation records and certificate links into id sets or
 * lookup maps. Each method returns a new, empty collection for null or empty input, so callers can
 * iterate the result without a null check. Because the results are sets, duplicate ids collapse
 * into one entry, and no order is kept.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.scor.cert.CertificateConstants.CERT_SIGNING_TYPE;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;
import com.zenrivio.scor.reputation.vo.BinaryReputationChangeVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BinaryReputationUtil {

	/**
	 * Keeps input order and one entry per change, so a change whose new reputation is null adds a
	 * null element.
	 */
	public static List<BinaryReputation> getNewBinaryReputationsFrom(List<BinaryReputationChangeVO> binaryReputationChangesToConsume) {
		List<BinaryReputation> newBinaryReputations = new ArrayList<BinaryReputation>();

		if(CommonUtilities.isNullOrEmpty(binaryReputationChangesToConsume)) {
			return newBinaryReputations;
		}

		for (BinaryReputationChangeVO binaryReputationChangeVO : binaryReputationChangesToConsume) {
			newBinaryReputations.add(binaryReputationChangeVO.getNewBinaryReputation());
		}

		return newBinaryReputations;
	}

	/**
	 * Links (1, 10) and (2, 10) give the single certificate id {10}.
	 */
	public static Set<Integer> getCertificateIdsFrom(List<BinaryReputationCertAssoc> binaryReputationCertAssocs) {
		Set<Integer> certificateIds = new HashSet<Integer>();

		if(CommonUtilities.isNullOrEmpty(binaryReputationCertAssocs)) {
			return certificateIds;
		}

		for (BinaryReputationCertAssoc binaryReputationCertAssoc : binaryReputationCertAssocs) {
			certificateIds.add(binaryReputationCertAssoc.getCertId());
		}

		return certificateIds;
	}



	/**
	 * Groups certificate ids by binary reputation id. For example, links (1, 10), (1, 11) and (2,
	 * 10) give {1: {10, 11}, 2: {10}}.
	 */
	public static Map<Integer, Set<Integer>> getBinaryRepIdToCertificateIdsMapUsing(List<BinaryReputationCertAssoc> binaryReputationCertAssocs) {
		Map<Integer, Set<Integer>> binaryRepIdToCertificateIdsMap = new HashMap<Integer, Set<Integer>>();

		if(CommonUtilities.isNullOrEmpty(binaryReputationCertAssocs)) {
			return binaryRepIdToCertificateIdsMap;
		}

		for (BinaryReputationCertAssoc binaryReputationCertAssoc : binaryReputationCertAssocs) {
			// An inner set is created on first sight of a binary reputation id and reused
			// afterwards, so each id has exactly one set.
			Set<Integer> certificateIds = binaryRepIdToCertificateIdsMap.get(binaryReputationCertAssoc.getBinaryReputationId());
			if(certificateIds == null) {
				certificateIds = new HashSet<Integer>();
				binaryRepIdToCertificateIdsMap.put(binaryReputationCertAssoc.getBinaryReputationId(), certificateIds);
			}

			certificateIds.add(binaryReputationCertAssoc.getCertId());
		}

		return binaryRepIdToCertificateIdsMap;
	}

	/**
	 * Builds a two-level map from binary reputation id to certificate id to signing types. For
	 * example, (1, 10, embedded) and (1, 10, catalogue) give {1: {10: {EMBEDDED, CATALOGUE}}}.
	 */
	public static Map<Integer, Map<Integer, Set<CERT_SIGNING_TYPE>>> getBinaryRepIdToCertIdToSigningTypeMapUsing(List<BinaryReputationCertAssoc> binaryReputationCertAssocs) {

		Map<Integer, Map<Integer, Set<CERT_SIGNING_TYPE>>> binaryRepIdToCertIdToSigningTypeMap = new HashMap<Integer, Map<Integer, Set<CERT_SIGNING_TYPE>>>();

		if(CommonUtilities.isNullOrEmpty(binaryReputationCertAssocs)) {
			return binaryRepIdToCertIdToSigningTypeMap;
		}

		for (BinaryReputationCertAssoc binaryReputationCertAssoc : binaryReputationCertAssocs) {

			Map<Integer, Set<CERT_SIGNING_TYPE>> certIdToSigningTypeForBinaryRepId = binaryRepIdToCertIdToSigningTypeMap.get(binaryReputationCertAssoc.getBinaryReputationId());

			if(certIdToSigningTypeForBinaryRepId == null) {
				certIdToSigningTypeForBinaryRepId = new HashMap<Integer, Set<CERT_SIGNING_TYPE>>();
				binaryRepIdToCertIdToSigningTypeMap.put(binaryReputationCertAssoc.getBinaryReputationId(), certIdToSigningTypeForBinaryRepId);
			}

			Set<CERT_SIGNING_TYPE> signingTypeSetForCertId = certIdToSigningTypeForBinaryRepId.get(binaryReputationCertAssoc.getCertId());

			if(signingTypeSetForCertId == null) {
				signingTypeSetForCertId = new HashSet<CERT_SIGNING_TYPE>();
				certIdToSigningTypeForBinaryRepId.put(binaryReputationCertAssoc.getCertId(), signingTypeSetForCertId);
			}

			// The stored signing type code is turned back into the enum constant through
			// getByValue before it is added.
			signingTypeSetForCertId.add(CERT_SIGNING_TYPE.getByValue(binaryReputationCertAssoc.getSigningType()));

		}
		return binaryRepIdToCertIdToSigningTypeMap;
	}

	/**
	 * Returns the distinct ids of the given binary reputation records.
	 */
	public static Set<Integer> getIdsFrom(List<BinaryReputation> binaryReputations) {
		Set<Integer> binaryReputationIds = new HashSet<Integer>();

		if(CommonUtilities.isNullOrEmpty(binaryReputations)) {
			return binaryReputationIds;
		}

		for (BinaryReputation binaryReputation : binaryReputations) {
			binaryReputationIds.add(binaryReputation.getId());
		}

		return binaryReputationIds;
	}

	/**
	 * Reads the binary reputation id from each link rather than the certificate id.
	 */
	public static Set<Integer> getBinaryReputationIdsFrom(List<BinaryReputationCertAssoc> binaryReputationCertAssocs) {
		Set<Integer> binaryReputationIds = new HashSet<Integer>();

		if(CommonUtilities.isNullOrEmpty(binaryReputationCertAssocs)) {
			return binaryReputationIds;
		}

		for (BinaryReputationCertAssoc binaryReputationCertAssoc : binaryReputationCertAssocs) {
			binaryReputationIds.add(binaryReputationCertAssoc.getBinaryReputationId());
		}

		return binaryReputationIds;
	}

}
