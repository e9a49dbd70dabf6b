/*
 * Static helpers that turn a cloud hash response into a list of GTIBinaryReputationVOs, copy one
 * VO onto a persisted BinaryReputation row, and index VOs and rows by hash. The two list builders
 * convert each returned CloudBinaryDetail, then add a default-valued VO for each requested hash
 * (SHA-1 or MD5) that the response lacks, so every requested hash ends up covered. The map
 * builders key binary VOs, BinaryReputation rows, certificate VOs and CertReputation rows by
 * lowercased hash, so callers can match one side to the other regardless of case. The class holds
 * no state beyond its logger, and its methods need no call order.
 */
package com.zenrivio.scor.reputation.gti;

import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cloud.CloudBinaryDetail;
import com.zenrivio.scor.cloud.service.vo.CloudHashResponseDetail;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.gti.service.vo.GTICertReputationVO;
import com.zenrivio.scor.reputation.BinaryEffectiveReputationAndSourceCalculator;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.gti.vo.GTIBinaryReputationVO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GTIUtils {
	
	private final static Logger logger = SCLogger.getLogger();
	
	/**
	 * Throws ScorException on a null response, while an empty detail set just yields a default VO
	 * for each requested SHA-1. Matching ignores case: returned SHA-1s are lowercased into the
	 * set, and requested ones are lowercased when looked up. Example: requested {"AB12", "cd34"},
	 * cloud returns "ab12", giving one converted VO plus one default VO for "cd34".
	 */
	public static List<GTIBinaryReputationVO> getGTIBinaryReputationVOsUsing(CloudHashResponseDetail cloudHashResponseDetail, Set<String> sha1s) {
		if (cloudHashResponseDetail == null) {
			throw new ScorException("Cloud hash response VO is null");
		}
		List<GTIBinaryReputationVO> gtiBinaryReputationVOs = new ArrayList<GTIBinaryReputationVO>();
		Set<String> sha1sWithCloudReputation = new HashSet<String>();
		if (CommonUtilities.isNotEmpty(cloudHashResponseDetail.getCloudBinaryDetailSet())) {
			for (CloudBinaryDetail cloudBinaryDetail: cloudHashResponseDetail.getCloudBinaryDetailSet()) {
				// Lowercased so the lookup in getSHA1sWithNoCloudReputation, which lowercases the
				// requested SHA-1, matches across case.
				sha1sWithCloudReputation.add(cloudBinaryDetail.getSha1().toLowerCase());
				GTIBinaryReputationVO gtiBinaryReputationVO = GTIUtils.toGTIBinaryReputationVO(cloudBinaryDetail);
				gtiBinaryReputationVOs.add(gtiBinaryReputationVO);
			}
		}
		Set<String> sha1sWithNoCloudResponse = getSHA1sWithNoCloudReputation(sha1s, sha1sWithCloudReputation);
		for (String sha1WithNoCloudResponse:sha1sWithNoCloudResponse) {
			// The response is known to be non-null here, so the default VO takes the
			// response-level TTL, not the two-day fallback.
			GTIBinaryReputationVO gtiBinaryReputationVO = createGTIBinaryReputationVOWithDefaultValues(sha1WithNoCloudResponse, cloudHashResponseDetail);
			gtiBinaryReputationVOs.add(gtiBinaryReputationVO);
			
			logger.trace("Cloud info is not found for SHA-1: "+sha1WithNoCloudResponse+", GTIBinaryReputationVO is set as: " + gtiBinaryReputationVO);
		}
		return gtiBinaryReputationVOs;
	}
	/**
	 * Same flow as the SHA-1 builder but keyed by MD5: default VOs carry only the MD5, and null or
	 * empty requested MD5s get no VO at all.
	 */
	public static List<GTIBinaryReputationVO> getGTIRestBinaryReputationVOsUsing(CloudHashResponseDetail cloudHashResponseDetail, Set<String> MD5s) {
		if (cloudHashResponseDetail == null) {
			throw new ScorException("Cloud hash response VO is null");
		}
		List<GTIBinaryReputationVO> gtiBinaryReputationVOs = new ArrayList<GTIBinaryReputationVO>();
		Set<String> MD5sWithCloudReputation = new HashSet<String>();
		if (CommonUtilities.isNotEmpty(cloudHashResponseDetail.getCloudBinaryDetailSet())) {
			for (CloudBinaryDetail cloudBinaryDetail: cloudHashResponseDetail.getCloudBinaryDetailSet()) {
				MD5sWithCloudReputation.add(cloudBinaryDetail.getMd5().toLowerCase());
				GTIBinaryReputationVO gtiBinaryReputationVO = GTIUtils.toGTIBinaryReputationVO(cloudBinaryDetail);
				gtiBinaryReputationVOs.add(gtiBinaryReputationVO);
			}
		}
		Set<String> md5sWithNoCloudResponse = getMD5sWithNoCloudReputation(MD5s, MD5sWithCloudReputation);
		for (String md5WithNoCloudResponse: md5sWithNoCloudResponse) {
			GTIBinaryReputationVO gtiBinaryReputationVO = createGTIRestBinaryReputationVOWithDefaultValues(md5WithNoCloudResponse, cloudHashResponseDetail);
			gtiBinaryReputationVOs.add(gtiBinaryReputationVO);
			
			logger.trace("Cloud info is not found for Md5: "+md5WithNoCloudResponse+", GTIBinaryReputationVO is set as: " + gtiBinaryReputationVO);
		}
		return gtiBinaryReputationVOs;
	}


	/**
	 * Copies the cloud fields one-to-one, including the raw TTL in seconds and the absolute update
	 * time. It leaves the trust level unset, unlike the default builders, which set it to UNKNOWN.
	 * A null detail yields null.
	 */
	public static GTIBinaryReputationVO toGTIBinaryReputationVO(CloudBinaryDetail cloudBinaryDetail) {
		if (cloudBinaryDetail == null) {
			return null;
		}
		GTIBinaryReputationVO gtiBinaryReputationVO = new GTIBinaryReputationVO();
		gtiBinaryReputationVO.setBinarySha1(cloudBinaryDetail.getSha1());
		gtiBinaryReputationVO.setBinaryMD5(cloudBinaryDetail.getMd5());
		gtiBinaryReputationVO.setGtiClassification(cloudBinaryDetail.getClassification());
		gtiBinaryReputationVO.setGtiTrustScore(cloudBinaryDetail.getTrustScore());
		gtiBinaryReputationVO.setGtiTtlExpiryTime(cloudBinaryDetail.getTtl());
		gtiBinaryReputationVO.setIsInstaller(cloudBinaryDetail.getIsInstaller());
		gtiBinaryReputationVO.setIsSystemFile(cloudBinaryDetail.getIsOS());
		gtiBinaryReputationVO.setUpdateTime(cloudBinaryDetail.getUpdatedTimestamp());
		
		return gtiBinaryReputationVO;
	}


	/**
	 * Returns requested SHA-1s in their original case whose lowercased form is absent from the
	 * response set, so that set must already be lowercased.
	 */
	private static Set<String> getSHA1sWithNoCloudReputation(Set<String> sha1s,
			Set<String> sha1sWithCloudResponse) {
		Set<String> sha1sWithNoCloudResponse = new HashSet<String>();
		for (String sha1 : sha1s) {
			if (!sha1sWithCloudResponse.contains(sha1.toLowerCase())) {
				sha1sWithNoCloudResponse.add(sha1);
			}
		}
		return sha1sWithNoCloudResponse;
	}
	private static Set<String> getMD5sWithNoCloudReputation(Set<String> md5s,
			Set<String> md5sWithCloudResponse) {
		Set<String> mdsWithNoCloudResponse = new HashSet<String>();
		for (String md5 : md5s) {
			// Null or empty MD5s are dropped here, so no placeholder VO is built for them.
			if(!CommonUtilities.isNullOrEmpty(md5)){
				if (!md5sWithCloudResponse.contains(md5.toLowerCase())) {
					mdsWithNoCloudResponse.add(md5);
				}
			}
		}
		return mdsWithNoCloudResponse;
	}

	/**
	 * Builds a placeholder for a SHA-1 the cloud did not answer: trust level UNKNOWN, no
	 * classification or score, and both flags false. MD5 and update time stay unset, so
	 * setGTIBinaryReputationsIn later stamps the current time. A null response falls back to a
	 * 172800-second TTL.
	 */
	public static GTIBinaryReputationVO createGTIBinaryReputationVOWithDefaultValues(String binarySha1, CloudHashResponseDetail cloudHashResponseDetail) {

		GTIBinaryReputationVO gtiBinaryReputationVO = new GTIBinaryReputationVO();
		gtiBinaryReputationVO.setBinarySha1(binarySha1);
		gtiBinaryReputationVO.setGtiTrustLevel(ReputationConstants.REPUTATION.UNKNOWN.getCode());
		gtiBinaryReputationVO.setGtiClassification(null);
		gtiBinaryReputationVO.setGtiTrustScore(null);
		gtiBinaryReputationVO.setIsInstaller(Boolean.FALSE);
		gtiBinaryReputationVO.setIsSystemFile(Boolean.FALSE);
		if (cloudHashResponseDetail == null) {
			// two days, in seconds
			gtiBinaryReputationVO.setGtiTtlExpiryTime(172800L);
		} else {
			gtiBinaryReputationVO.setGtiTtlExpiryTime(cloudHashResponseDetail.getTtl());
		}
		return gtiBinaryReputationVO;
	}
	/**
	 * MD5 counterpart of the SHA-1 placeholder. The SHA-1 stays null, so copying this VO onto a
	 * row without a SHA-1 leaves that row's SHA-1 null.
	 */
	public static GTIBinaryReputationVO createGTIRestBinaryReputationVOWithDefaultValues(String md5, CloudHashResponseDetail cloudHashResponseDetail) {
		
		GTIBinaryReputationVO gtiBinaryReputationVO = new GTIBinaryReputationVO();
		gtiBinaryReputationVO.setBinaryMD5(md5);
		gtiBinaryReputationVO.setGtiTrustLevel(ReputationConstants.REPUTATION.UNKNOWN.getCode());
		gtiBinaryReputationVO.setGtiClassification(null);
		gtiBinaryReputationVO.setGtiTrustScore(null);
		gtiBinaryReputationVO.setIsInstaller(Boolean.FALSE);
		gtiBinaryReputationVO.setIsSystemFile(Boolean.FALSE);
		if (cloudHashResponseDetail == null) {
			// two days, in seconds
			gtiBinaryReputationVO.setGtiTtlExpiryTime(172800L);
		} else {
			gtiBinaryReputationVO.setGtiTtlExpiryTime(cloudHashResponseDetail.getTtl());
		}
		return gtiBinaryReputationVO;
	}


	/**
	 * Both arguments must be non-null, otherwise ScorException. The VO's own gtiTrustLevel is
	 * never read: the row's trust level comes from the calculator call below. Existing SHA-1 and
	 * first MACC feature source values on the row are kept, and the row's MD5 is never touched.
	 */
	@SuppressFBWarnings("BX_UNBOXING_IMMEDIATELY_REBOXED")
	public static void setGTIBinaryReputationsIn(BinaryReputation binaryReputation, GTIBinaryReputationVO gtiBinaryReputationVO) {

		if (gtiBinaryReputationVO == null) {
			throw new ScorException("GTI Binary Reputation VO is null");
		}
		if (binaryReputation == null) {
			throw new ScorException("Binary Reputation VO is null");
		}
		
		binaryReputation.setLastUpdateTrustSource(ReputationUtil.REPUTATION_SOURCE.GTI);

		binaryReputation.setGtiScoreMapped(gtiBinaryReputationVO.getGtiTrustScore());
		binaryReputation.setGtiClassification(gtiBinaryReputationVO.getGtiClassification());
		
		// Only the row is passed in, so this runs after the score and classification are copied;
		// moved earlier, it would see the row's old values.
		BinaryEffectiveReputationAndSourceCalculator.computeAndSetGTITrustLevelUsing(binaryReputation);

		// TTL is in seconds, so it is scaled to milliseconds before adding to now; a TTL of 172800
		// gives now plus 2 days. A VO with no TTL set (0) expires now.
		long ttlExpiryTime = System.currentTimeMillis() + (1000L * gtiBinaryReputationVO.getGtiTtlExpiryTime());
		binaryReputation.setGtiTtlExpiryUtc(new Timestamp(ttlExpiryTime));

		// Update time is the cloud's absolute time in milliseconds (as the cloud details page shows
		// it), so it is taken as it is. A VO without one (0, e.g. built with default values) gets
		// the current time.
		long gtiUpdateTime = gtiBinaryReputationVO.getUpdateTime() > 0 ? gtiBinaryReputationVO.getUpdateTime() : System.currentTimeMillis();
		binaryReputation.setLastUpdateTimeGtiUTC(new Timestamp(gtiUpdateTime));
		// An existing SHA-1 wins; the VO's SHA-1 only fills a row that has none.
		binaryReputation.setSha1(binaryReputation.getSha1() == null ? gtiBinaryReputationVO.getBinarySha1() : binaryReputation.getSha1());
		// A GTI result has just been written, so the row is marked as no longer waiting on a TIE
		// update.
		binaryReputation.setIsTieUpdatePending(false);
		// Only a row with no first MACC feature source gets the DEFAULT database value; an
		// existing value is written back unchanged.
		binaryReputation.setFirstMACCFeatureSource((binaryReputation.getFirstMACCFeatureSource() == null ? ReputationConstants.FIRST_MACC_FEATURE_SOURCE.DEFAULT.getDbValue() : binaryReputation.getFirstMACCFeatureSource()));
		binaryReputation.setGtiIsInstaller(gtiBinaryReputationVO.getIsInstaller());
		binaryReputation.setGtiIsSystemFile(gtiBinaryReputationVO.getIsSystemFile());

	}

	/**
	 * SHA-1s are added in their original case, not lowercased. MD5-only VOs add a single null
	 * entry. A null or empty list gives an empty set.
	 */
	public static Set<String> getSHA1sFrom(List<GTIBinaryReputationVO> gtiBinaryReputationVOs) {
		Set<String> sha1s = new HashSet<String>();
		if (CommonUtilities.isNullOrEmpty(gtiBinaryReputationVOs)) {
			return sha1s;
		}
		for (GTIBinaryReputationVO gtiBinaryReputationVO : gtiBinaryReputationVOs) {
			sha1s.add(gtiBinaryReputationVO.getBinarySha1());
		}
		return sha1s;
	}

	/**
	 * Keys are lowercased and the first VO per key wins, so a list with SHA-1s "AB" then "ab" maps
	 * "ab" to the first. VOs with a null SHA-1 are skipped. The get-is-null test works as a
	 * presence check because no null value is ever stored.
	 */
	public static Map<String, GTIBinaryReputationVO> getSHA1sToGTIReputationMapUsing(List<GTIBinaryReputationVO> gtiBinaryReputationVOs) {

		Map<String, GTIBinaryReputationVO> sHA1sToGTIReputationMap = new HashMap<String, GTIBinaryReputationVO>();
		if (CommonUtilities.isNullOrEmpty(gtiBinaryReputationVOs)) {
			return sHA1sToGTIReputationMap;
		}
		for (GTIBinaryReputationVO gtiBinaryReputationVO : gtiBinaryReputationVOs) {
			if (gtiBinaryReputationVO.getBinarySha1() == null){
				continue;
			} else if (sHA1sToGTIReputationMap.get(gtiBinaryReputationVO.getBinarySha1().toLowerCase()) == null ) {
				sHA1sToGTIReputationMap.put(gtiBinaryReputationVO.getBinarySha1().toLowerCase(), gtiBinaryReputationVO);
			}
		}
		return sHA1sToGTIReputationMap;
	}
	
	/**
	 * Skips both null and empty MD5s via StringUtils.isEmpty, whereas the SHA-1 map skips only
	 * null. Otherwise it follows the same lowercase key and first-wins rule.
	 */
	public static Map<String, GTIBinaryReputationVO> getMD5sToGTIReputationMapUsing(List<GTIBinaryReputationVO> gtiBinaryReputationVOs) {

		Map<String, GTIBinaryReputationVO> md5sToGTIReputationMap = new HashMap<String, GTIBinaryReputationVO>();
		if (CommonUtilities.isNullOrEmpty(gtiBinaryReputationVOs)) {
			return md5sToGTIReputationMap;
		}
		for (GTIBinaryReputationVO gtiBinaryReputationVO : gtiBinaryReputationVOs) {
			if (StringUtils.isEmpty(gtiBinaryReputationVO.getBinaryMD5())){
				continue;
			} else if (md5sToGTIReputationMap.get(gtiBinaryReputationVO.getBinaryMD5().toLowerCase()) == null ) {
				md5sToGTIReputationMap.put(gtiBinaryReputationVO.getBinaryMD5().toLowerCase(), gtiBinaryReputationVO);
			}
		}
		return md5sToGTIReputationMap;
	}


	/**
	 * Indexes persisted rows by lowercased SHA-1 so they line up with the GTI VO map keys. The
	 * first row per key is kept, and rows with a null SHA-1 are left out.
	 */
	public static Map<String, BinaryReputation> getSHA1sToBinaryReputationMapUsing(List<BinaryReputation> binaryReputations) {

		Map<String, BinaryReputation> sHA1sToBinaryReputationMap = new HashMap<String, BinaryReputation>();
		if (CommonUtilities.isNullOrEmpty(binaryReputations)) {
			return sHA1sToBinaryReputationMap;
		}
		for (BinaryReputation binaryReputation : binaryReputations) {
			if (binaryReputation.getSha1() == null ){
				continue;
			} else if (sHA1sToBinaryReputationMap.get(binaryReputation.getSha1().toLowerCase()) == null) {
				sHA1sToBinaryReputationMap.put(binaryReputation.getSha1().toLowerCase(), binaryReputation);
			}
		}
		return sHA1sToBinaryReputationMap;
	}
	
	/**
	 * Same as the SHA-1 row map but keyed by lowercased MD5. Null or empty MD5s are skipped, and
	 * the first row per key wins.
	 */
	public static Map<String, BinaryReputation> getMD5sToBinaryReputationMapUsing(List<BinaryReputation> binaryReputations) {

		Map<String, BinaryReputation> md5sToBinaryReputationMap = new HashMap<String, BinaryReputation>();
		if (CommonUtilities.isNullOrEmpty(binaryReputations)) {
			return md5sToBinaryReputationMap;
		}
		for (BinaryReputation binaryReputation : binaryReputations) {
			if (StringUtils.isEmpty(binaryReputation.getMd5())){
				continue;
			} else if (md5sToBinaryReputationMap.get(binaryReputation.getMd5().toLowerCase()) == null) {
				md5sToBinaryReputationMap.put(binaryReputation.getMd5().toLowerCase(), binaryReputation);
			}
		}
		return md5sToBinaryReputationMap;
	}

	/**
	 * Keys certificate VOs by lowercased public-key SHA-1, keeping the first VO seen for each key.
	 */
	public static Map<String, GTICertReputationVO> getPubKeyHashToGTIReputationMapUsing(List<GTICertReputationVO> gtiCertificateReputationVOs) {
		Map<String, GTICertReputationVO> pubKeyHashToGTIReputationMap = new HashMap<String, GTICertReputationVO>();

		if (CommonUtilities.isNullOrEmpty(gtiCertificateReputationVOs)) {
			return pubKeyHashToGTIReputationMap;
		}
		for (GTICertReputationVO gtiCertReputationVO : gtiCertificateReputationVOs) {

			if (pubKeyHashToGTIReputationMap.get(gtiCertReputationVO.getPubKeySHA1().toLowerCase()) == null) {
				pubKeyHashToGTIReputationMap.put(gtiCertReputationVO.getPubKeySHA1().toLowerCase(), gtiCertReputationVO);
			}
		}
		return pubKeyHashToGTIReputationMap;
	}

	/**
	 * Unlike the one-to-one maps, this one groups: each CertReputation with a non-null public-key
	 * hash goes into a HashSet under that lowercased hash, so several certificates sharing one key
	 * stay together. Duplicates within a group collapse according to CertReputation's equals and
	 * hashCode.
	 */
	public static Map<String, Set<CertReputation>> getPubKeyHashToCertificateReputationsMapUsing(List<CertReputation> certificateReputations) {
		Map<String, Set<CertReputation>> pubkeyHashToCertificateRepMap = new HashMap<String, Set<CertReputation>>();

		if (CommonUtilities.isNullOrEmpty(certificateReputations)) {
			return pubkeyHashToCertificateRepMap;
		}
		for (CertReputation certificateReputation : certificateReputations) {

			if (certificateReputation.getPubKeyHash() == null) {
				continue;
			}
			Set<CertReputation> certificateReputationsForPubKeyHash = pubkeyHashToCertificateRepMap.get(certificateReputation.getPubKeyHash()
					.toLowerCase());
			// The first row for a hash creates and registers the set before adding, so later rows
			// with the same hash in any case join that same set.
			if (certificateReputationsForPubKeyHash == null) {
				certificateReputationsForPubKeyHash = new HashSet<CertReputation>();
				pubkeyHashToCertificateRepMap.put(certificateReputation.getPubKeyHash().toLowerCase(), certificateReputationsForPubKeyHash);
			}
			certificateReputationsForPubKeyHash.add(certificateReputation);
		}
		return pubkeyHashToCertificateRepMap;
	}
}
