/*
 * Turns TIE reputation messages into value objects and then into stored reputation records, and
 * builds hash-keyed lookup maps for matching them. File and certificate data take the same path: a
 * change event or lookup response goes through a convert method, which decodes base64 hashes to
 * lowercase hex and picks each provider's trust level into a TIE VO. A setTIE…ReputationsIn method
 * then copies that VO onto a BinaryReputation or CertReputation. The map builders key VOs and
 * database records by lowercased SHA-1 so that incoming and stored entries can be paired. The only
 * shared state is a static Base64 decoder and a hex digit table.
 */
package com.zenrivio.scor.reputation.tie;

import static com.zenrivio.scor.common.CommonUtilities.isNullOrEmpty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.BinaryEffectiveReputationAndSourceCalculator;
import com.zenrivio.scor.reputation.CertificateEffectiveReputationAndSourceCalculator;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationConstants.FIRST_MACC_FEATURE_SOURCE;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;
import com.zenrivio.scor.reputation.ReputationUtil.REPUTATION_SOURCE;
import com.zenrivio.scor.reputation.ScoreToReputationConvertor;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.tie.TieConstants.CERTIFICATE_REPUTATION_PROVIDERS;
import com.zenrivio.scor.reputation.tie.TieConstants.FILE_REPUTATION_PROVIDERS;
import com.zenrivio.scor.reputation.tie.vo.cert.TIECertificateReputationChangeEventResponseVO;
import com.zenrivio.scor.reputation.tie.vo.cert.TIECertificateReputationResponseVO;
import com.zenrivio.scor.reputation.tie.vo.cert.TIECertificateReputationResponseVO.CertificateHash;
import com.zenrivio.scor.reputation.tie.vo.cert.TIECertificateReputationResponseVO.TIECertificateReputationProviderVO;
import com.zenrivio.scor.reputation.tie.vo.file.HashVO;
import com.zenrivio.scor.reputation.tie.vo.file.TIEFileReputationChangeEventResponseVO;
import com.zenrivio.scor.reputation.tie.vo.file.TIEFileReputationChangeEventResponseVO.FileHash;
import com.zenrivio.scor.reputation.tie.vo.file.TIEFileReputationResponseVO;
import com.zenrivio.scor.reputation.tie.vo.file.TIEFileReputationResponseVO.TIEFileReputationProviderVO;
import com.zenrivio.scor.reputation.tie.vo.file.TIEReputationUpdatesResponseVO;
import com.zenrivio.scor.reputation.vo.TIEBinaryReputationVO;
import com.zenrivio.scor.reputation.vo.TIECertificateReputationVO;
import com.zenrivio.scor.reputation.vo.TIEReputationUpdatesVO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

public class TieUtils
{

	/**
	 * One Base64 instance shared by every static call; fromBase64 decodes each hash value with it.
	 */
	private static Base64 m_base64 = new Base64();

	/**
	 * Maps a value 0..15 to its uppercase hex digit; toHex indexes it with the high and low nibble
	 * of each byte.
	 */
	private static final char[] HEX_ARRAY = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * The four channel getters return fixed strings and hold no state.
	 */
	public static String getFileSetReputationChannel()
	{
		return "/mcafee/service/tie/file/reputation/set";
	}

	public static String getFileReputationChangeBroadcastEventChannel()
	{
		return "/mcafee/event/tie/file/repchange/broadcast";
	}

	public static String getCertificateReputationChangeBroadcastEventChannel()
	{
		return "/mcafee/event/tie/cert/repchange/broadcast";
	}

	public static String getFileGetReputationChannel()
	{
		return "/mcafee/service/tie/file/reputation";
	}

	/**
	 * Both arguments must be non-null or a ScorException is thrown before the record is touched.
	 */
	@SuppressFBWarnings("BX_UNBOXING_IMMEDIATELY_REBOXED")
	public static void setTIEBinaryReputationsIn(
			BinaryReputation binaryReputation,
			TIEBinaryReputationVO tieBinaryReputationVO)
	{
		if (tieBinaryReputationVO == null)
		{
			throw new ScorException("TIE Binary Reputation VO is null");
		}
		if (binaryReputation == null)
		{
			throw new ScorException("Binary Reputation VO is null");
		}

		// The source and both scores are set before computeAndSetGTITrustLevelUsing runs, so that
		// call sees a record that already holds them.
		binaryReputation
				.setLastUpdateTrustSource(REPUTATION_SOURCE.TIE);
		binaryReputation.setAtdScoreActual(tieBinaryReputationVO
				.getAtdTrustScore());
		binaryReputation.setGtiScoreActual(tieBinaryReputationVO
				.getGtiTrustScore());
		BinaryEffectiveReputationAndSourceCalculator
				.computeAndSetGTITrustLevelUsing(binaryReputation);

		binaryReputation.setTieEtlScoreActual(tieBinaryReputationVO
				.getEnterpriseTrustScore());

		// TIE update times are in seconds; getTimestampUsing turns them into a Timestamp.
		binaryReputation
				.setLastUpdateTimeTieUTC(getTimestampUsing(tieBinaryReputationVO
						.getUpdateTime()));
		// A hash already on the record is kept; the VO's lowercased value is used only when the
		// record has none, so this method never replaces an existing MD5 or SHA-1.
		binaryReputation
				.setMd5(binaryReputation.getMd5() == null ? CommonUtilities
						.toLowerCase(tieBinaryReputationVO.getMd5())
						: binaryReputation.getMd5());
		binaryReputation
				.setSha1(binaryReputation.getSha1() == null ? CommonUtilities
						.toLowerCase(tieBinaryReputationVO.getSha1())
						: binaryReputation.getSha1());
		binaryReputation.setIsTieUpdatePending(false);

		// Both null and 0 count as unset: a stored 0 becomes the TIE database value, while a
		// stored nonzero source such as 2 stays 2.
		binaryReputation
				.setFirstMACCFeatureSource((binaryReputation
						.getFirstMACCFeatureSource() == null || binaryReputation
						.getFirstMACCFeatureSource() == 0) ? FIRST_MACC_FEATURE_SOURCE.TIE
						.getDbValue()
						: binaryReputation.getFirstMACCFeatureSource());

		// The anonymous TypeToken subclass captures the generic type Map<String, String>, so Gson
		// writes the attributes as a JSON object of string keys to string values into custom1.
		Gson gson = new Gson();
		Type attributeType = new TypeToken<Map<String, String>>()
		{
		}.getType();
		String attributesStr = gson.toJson(
				tieBinaryReputationVO.getAttributes(), attributeType);
		binaryReputation.setCustom1(attributesStr);
	}

	/**
	 * Multiplies seconds by 1000 to get milliseconds; for example, 1500 becomes a Timestamp at
	 * 1,500,000 ms.
	 */
	private static Timestamp getTimestampUsing(long timeFromTIE)
	{
		return new Timestamp(timeFromTIE * 1000L);
	}

	/**
	 * Throws when the event is null or has no hashes; the target VO is not null-checked and is
	 * filled with hashes, update time, three provider scores and enterprise attributes.
	 */
	public static void convertFileRepChangeResponseVOTo(TIEBinaryReputationVO tieBinaryReputationVO,
			TIEFileReputationChangeEventResponseVO repChangeEventResponseVO)
	{
		if (repChangeEventResponseVO == null)
		{
			throw new ScorException(
					"File reputation change event response VO is null");
		}

		List<FileHash> fileHashes = repChangeEventResponseVO
				.getHashes();

		if (isNullOrEmpty(fileHashes))
		{
			throw new ScorException(
					"hashes in File reputation change event response VO is null");
		}
		// Each hash arrives base64-encoded and is decoded, hex-encoded and lowercased. Types other
		// than SHA-1 and MD5 are ignored, and if a type appears twice the later entry overwrites
		// the earlier one.
		for (FileHash fileHash : fileHashes)
		{
			if (TieConstants.TIE_SHA1_STR.equalsIgnoreCase(fileHash.getType()))
			{
				String sha1 = TieUtils.toHex(TieUtils.fromBase64(fileHash
						.getValue()));

				tieBinaryReputationVO.setSha1(CommonUtilities.toLowerCase(sha1));
			}
			if (TieConstants.TIE_MD5_STR.equalsIgnoreCase(fileHash.getType()))
			{
				String md5 = TieUtils.toHex(TieUtils.fromBase64(fileHash
						.getValue()));
				tieBinaryReputationVO.setMd5(CommonUtilities.toLowerCase(md5));
			}
		}

		tieBinaryReputationVO.setUpdateTime(repChangeEventResponseVO
				.getUpdateTime());

		// The provider list inside newReputations feeds all three score lookups; getTrustScoreFor
		// throws if that list is null.
		TIEFileReputationResponseVO newReputations = repChangeEventResponseVO
				.getNewReputations();
		List<TIEFileReputationProviderVO> reputationsFromProviders = newReputations
				.getReputations();

		// Each score is the trust level of the first entry for that provider, or null when the
		// list has no such entry.
		tieBinaryReputationVO.setEnterpriseTrustScore(getTrustScoreFor(
				FILE_REPUTATION_PROVIDERS.ENTERPRISE,
				reputationsFromProviders));
		tieBinaryReputationVO.setGtiTrustScore(getTrustScoreFor(
				FILE_REPUTATION_PROVIDERS.GTI, reputationsFromProviders));
		tieBinaryReputationVO.setAtdTrustScore(getTrustScoreFor(
				FILE_REPUTATION_PROVIDERS.ATD, reputationsFromProviders));
		
		// Attributes are taken from the enterprise provider only
		TIEFileReputationProviderVO enterpriseRepVO = getFileRepVOOf(
				FILE_REPUTATION_PROVIDERS.ENTERPRISE, reputationsFromProviders);
		if (enterpriseRepVO != null)
		{
			tieBinaryReputationVO.setAttributes(enterpriseRepVO.getAttributes());
		}
	}

	/**
	 * Does the same provider extraction as the change-event path, but from a direct lookup
	 * response, so no hashes or update time are set here.
	 */
	public static void convertFileReputationResponseVOTo(
			TIEFileReputationResponseVO tieFileReputationResponseVO,
			TIEBinaryReputationVO tieBinaryReputationVO)
	{
		if (tieFileReputationResponseVO == null)
		{
			throw new ScorException(
					"File reputation change event response VO is null");
		}

		List<TIEFileReputationProviderVO> reputationsFromProviders = tieFileReputationResponseVO
				.getReputations();

		tieBinaryReputationVO.setEnterpriseTrustScore(getTrustScoreFor(
				FILE_REPUTATION_PROVIDERS.ENTERPRISE,
				reputationsFromProviders));
		tieBinaryReputationVO.setGtiTrustScore(getTrustScoreFor(
				FILE_REPUTATION_PROVIDERS.GTI, reputationsFromProviders));
		tieBinaryReputationVO.setAtdTrustScore(getTrustScoreFor(
				FILE_REPUTATION_PROVIDERS.ATD, reputationsFromProviders));
		
		// Attributes are taken from the enterprise provider only
		TIEFileReputationProviderVO enterpriseRepVO = getFileRepVOOf(
				FILE_REPUTATION_PROVIDERS.ENTERPRISE, reputationsFromProviders);
		if (enterpriseRepVO != null)
		{
			tieBinaryReputationVO.setAttributes(enterpriseRepVO.getAttributes());
		}
	}

	/**
	 * Linear scan that returns the first entry whose provider equals the requested one, or null if
	 * none matches; throws when the list or the provider is null.
	 */
	public static TIEFileReputationProviderVO getFileRepVOOf(
			FILE_REPUTATION_PROVIDERS provider,
			List<TIEFileReputationProviderVO> reputationsFromProviders)
	{
		if (reputationsFromProviders == null || provider == null)
		{
			throw new ScorException(
					"Either reputation vo list is null or provider is null");
		}
		for (TIEFileReputationProviderVO fileRepVO : reputationsFromProviders)
		{
			if (provider.equals(fileRepVO.getProvider()))
			{
				return fileRepVO;
			}
		}
		return null;
	}

	/**
	 * Certificate counterpart of getFileRepVOOf, with the same first-match, null-if-absent and
	 * throw-on-null rules.
	 */
	public static TIECertificateReputationProviderVO getCertificateRepVOOf(
			CERTIFICATE_REPUTATION_PROVIDERS provider,
			List<TIECertificateReputationProviderVO> reputationsFromProviders)
	{

		if (reputationsFromProviders == null || provider == null)
		{
			throw new ScorException(
					"Either reputation vo list is null or provider is null");
		}
		for (TIECertificateReputationProviderVO certificateRepVO : reputationsFromProviders)
		{
			if (provider.equals(certificateRepVO.getProvider()))
			{
				return certificateRepVO;
			}
		}
		return null;

	}

	/**
	 * Stops at the first matching provider entry, so a later duplicate is ignored; returns null
	 * when no entry matches or when the match has no trust level.
	 */
	public static Integer getTrustScoreFor(FILE_REPUTATION_PROVIDERS provider,
			List<TIEFileReputationProviderVO> reputationsFromProviders)
	{

		if (reputationsFromProviders == null || provider == null)
		{
			throw new ScorException(
					"Either reputation vo list is null or provider is null");
		}
		Integer trustScore = null;
		for (TIEFileReputationProviderVO fileRepVO : reputationsFromProviders)
		{
			if (provider.equals(fileRepVO.getProvider()))
			{
				trustScore = fileRepVO.getTrustLevel();
				break;
			}
		}
		return trustScore;
	}

	/**
	 * Certificate counterpart of the file overload, with the same first-match and null-if-absent
	 * behaviour.
	 */
	public static Integer getTrustScoreFor(
			CERTIFICATE_REPUTATION_PROVIDERS provider,
			List<TIECertificateReputationProviderVO> reputationsFromProviders)
	{

		if (reputationsFromProviders == null || provider == null)
		{
			throw new ScorException(
					"Either reputation vo list is null or provider is null");
		}
		Integer trustScore = null;
		for (TIECertificateReputationProviderVO certificateRepVO : reputationsFromProviders)
		{
			if (provider.equals(certificateRepVO.getProvider()))
			{
				trustScore = certificateRepVO.getTrustLevel();
				break;
			}
		}
		return trustScore;

	}

	/**
	 * Produces two uppercase digits per byte, so the output is twice the input length. For
	 * example, bytes {0x0A, 0xFF} give '0','A' then 'F','F', which is "0AFF". A null input returns
	 * null.
	 */
	private static String toHex(byte[] bytes)
	{
		if (bytes == null)
		{
			return null;
		}
		char[] hexChars = new char[bytes.length * 2];
		for (int index = 0; index < bytes.length; index++)
		{
			// Java bytes are signed: (byte) 0xFF is -1, and -1 >>> 4 would be a large int far
			// outside the 16-entry table. Masking first gives 255, whose nibbles are 15 and 15.
			int unsignedByte = bytes[index] & 0xFF;
			hexChars[index * 2] = HEX_ARRAY[unsignedByte >>> 4];
			hexChars[index * 2 + 1] = HEX_ARRAY[unsignedByte & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Passes null through, so toHex also returns null and the hash setter receives that.
	 */
	private static byte[] fromBase64(String base64String)
	{
		if (base64String == null)
		{
			return null;
		}
		return m_base64.decode(base64String);
	}

	/**
	 * Throws when the event is null or has no hashes; only SHA-1 hashes are read, and the public
	 * key SHA-1 comes from its own event field rather than the hash list.
	 */
	public static void convertCertificateReputationChangeResponseVOTo(
			TIECertificateReputationVO tieCertificateReputationVO,
			TIECertificateReputationChangeEventResponseVO repChangeEventResponseVO)
	{
		if (repChangeEventResponseVO == null)
		{
			throw new ScorException(
					"Certificate reputation change event response VO is null");
		}

		List<CertificateHash> certificateHashes = repChangeEventResponseVO
				.getHashes();

		if (isNullOrEmpty(certificateHashes))
		{
			throw new ScorException(
					"Hashes in Certificate reputation change event response VO is null");
		}

		// Non-SHA-1 entries are skipped; if several SHA-1 entries exist, the last one decoded is
		// kept.
		for (CertificateHash certificateHash : certificateHashes)
		{
			if (TieConstants.TIE_SHA1_STR.equalsIgnoreCase(certificateHash.getType()))
			{

				String sha1 = TieUtils.toHex(TieUtils.fromBase64(certificateHash
						.getValue()));

				tieCertificateReputationVO.setSha1(CommonUtilities
						.toLowerCase(sha1));
			}

		}

		tieCertificateReputationVO.setUpdateTime(repChangeEventResponseVO
				.getUpdateTime());

		// The public key hash is decoded the same way as the certificate hash: base64 to bytes,
		// then hex, then lowercase.
		String pubkeySHA1Base64Encoded = repChangeEventResponseVO
				.getPublicKeySha1();

		String pubkeySHA1 = TieUtils.toHex(TieUtils
				.fromBase64(pubkeySHA1Base64Encoded));

		tieCertificateReputationVO.setPublicKeyHash(CommonUtilities
				.toLowerCase(pubkeySHA1));

		TIECertificateReputationResponseVO newReputations = repChangeEventResponseVO
				.getNewReputations();

		// Scores and attributes are delegated to the shared converter, which returns silently if
		// newReputations is null.
		convertTIECertReputationResponseToCertReputationVO(newReputations,
				tieCertificateReputationVO);

	}

	/**
	 * Unlike the file converters, this returns without error when either argument is null, leaving
	 * the VO unchanged.
	 */
	public static void convertTIECertReputationResponseToCertReputationVO(
			TIECertificateReputationResponseVO tieCertReputationResponseVO,
			TIECertificateReputationVO tieCertificateReputationVO)
	{

		if (tieCertificateReputationVO == null
				|| tieCertReputationResponseVO == null)
		{
			return;
		}

		List<TIECertificateReputationProviderVO> reputationsFromProviders = tieCertReputationResponseVO
				.getReputations();

		// Enterprise and GTI scores are each taken from the first matching provider entry, or set
		// to null when that provider is absent.
		tieCertificateReputationVO.setEnterpriseTrustScore(getTrustScoreFor(
				CERTIFICATE_REPUTATION_PROVIDERS.ENTERPRISE,
				reputationsFromProviders));

		tieCertificateReputationVO.setGtiTrustScore(getTrustScoreFor(
				CERTIFICATE_REPUTATION_PROVIDERS.GTI,
				reputationsFromProviders));

		// A missing ENTERPRISE or GTI provider entry leaves its attributes unset.
		TIECertificateReputationProviderVO enterpriseRepVO = getCertificateRepVOOf(
				CERTIFICATE_REPUTATION_PROVIDERS.ENTERPRISE,
				reputationsFromProviders);
		if (enterpriseRepVO != null)
		{
			tieCertificateReputationVO.setTieAttributes(enterpriseRepVO.getAttributes());
		}
		
		TIECertificateReputationProviderVO gtiRepVO = getCertificateRepVOOf(
				CERTIFICATE_REPUTATION_PROVIDERS.GTI,
				reputationsFromProviders);
		if (gtiRepVO != null)
		{
			tieCertificateReputationVO.setGtiAttributes(gtiRepVO.getAttributes());
		}
	}

	/**
	 * Both arguments must be non-null or a ScorException is thrown before the record is changed.
	 */
	public static void setTIECertificateReputationsIn(
			CertReputation certificateReputation,
			TIECertificateReputationVO tieCertificateReputationVO)
	{
		if (tieCertificateReputationVO == null)
		{
			throw new ScorException("TIE Certificate Reputation VO is null");
		}
		if (certificateReputation == null)
		{
			throw new ScorException("Certificate Reputation VO is null");
		}

		// The TIE source and tieGtiScore are set before computeAndSetCertGTIReputationUsing, which
		// reads both; with TIE as the source it derives gtiReputation from tieGtiScore.
		certificateReputation
				.setLastUpdateTrustSource(REPUTATION_SOURCE.TIE
						.getDbValue());


		certificateReputation.setTieGtiScore(tieCertificateReputationVO
				.getGtiTrustScore());
		
		computeAndSetCertGTIReputationUsing(certificateReputation);

		certificateReputation.setTieEtlScore(tieCertificateReputationVO
				.getEnterpriseTrustScore());

		certificateReputation
				.setLastUpdateTimeTieUtc(getTimestampUsing(tieCertificateReputationVO
						.getUpdateTime()));

		// An existing certificate hash or public key hash on the record is kept; the VO's values
		// fill only empty fields.
		certificateReputation
				.setCertHash(certificateReputation.getCertHash() == null ? CommonUtilities
						.toLowerCase(tieCertificateReputationVO.getSha1())
						: certificateReputation.getCertHash());

		certificateReputation
				.setPubKeyHash(certificateReputation.getPubKeyHash() == null ? CommonUtilities
						.toLowerCase(tieCertificateReputationVO
								.getPublicKeyHash())
						: certificateReputation.getPubKeyHash());

		// Both attribute maps are stored as JSON objects: GTI attributes go into tieGtiAttrs and
		// enterprise attributes go into tieEtlAttrs.
		Gson gson = new Gson();
		Type attributeType = new TypeToken<Map<String, String>>()
		{
		}.getType();

		String gtiAttributesStr = gson.toJson(
				tieCertificateReputationVO.getGtiAttributes(), attributeType);
		certificateReputation.setTieGtiAttrs(gtiAttributesStr);

		String tieAttributesStr = gson.toJson(
				tieCertificateReputationVO.getTieAttributes(), attributeType);
		certificateReputation.setTieEtlAttrs(tieAttributesStr);

		// The effective reputation is computed last, once the scores, hashes, timestamps and
		// attributes are all on the record.
		CertificateEffectiveReputationAndSourceCalculator
				.computeAndSetEffectiveReputationAndReasonUsing(certificateReputation);

	}
	
	/**
	 * Chooses the score by last update source. For TIE, tieGtiScore is mapped through
	 * getReputationForTIEScore. For GTI, gtiScore is mapped through
	 * getReputationForCertGTIScoreSpec2. With any other source, or a null source, the record is
	 * left unchanged. certReputation itself must be non-null.
	 */
	public static void computeAndSetCertGTIReputationUsing(CertReputation certReputation)
	{
		if(certReputation.getLastUpdateTrustSource()!=null && certReputation.getLastUpdateTrustSource().equals(REPUTATION_SOURCE.TIE.getDbValue()))
		{
			// If the TIE GTI score is null or equals the NOT_SET code, gtiReputation keeps its
			// previous value.
			if(!ReputationConstants.REPUTATION.NOT_SET.getCode().equals(certReputation.getTieGtiScore()) 
					&& certReputation.getTieGtiScore() != null)
			{
				REPUTATION reputationForTieScore = ScoreToReputationConvertor.getReputationForTIEScore(certReputation.getTieGtiScore());
				certReputation.setGtiReputation(reputationForTieScore.getCode());
			}
			
		}else if(certReputation.getLastUpdateTrustSource()!=null 
				&& certReputation.getLastUpdateTrustSource().equals(REPUTATION_SOURCE.GTI.getDbValue())){
			
			REPUTATION gtiReputation = ScoreToReputationConvertor.getReputationForCertGTIScoreSpec2(certReputation.getGtiScore());
			// A GTI result of NOT_AVAILABLE is stored as UNKNOWN, so the record never holds
			// NOT_AVAILABLE from this branch.
			if(REPUTATION.NOT_AVAILABLE.equals(gtiReputation))
			{
				gtiReputation = REPUTATION.UNKNOWN;
			}
			certReputation.setGtiReputation(gtiReputation.getCode());
		}
	}

	/**
	 * Returns null for a null response; otherwise copies the latest update time and fills both
	 * SHA-1 sets, each of which is non-null but may be empty.
	 */
	public static TIEReputationUpdatesVO convertToReputationUpdateVO(
			TIEReputationUpdatesResponseVO tieResponseVO)
	{
		if (tieResponseVO == null)
		{
			return null;
		}
		TIEReputationUpdatesVO reputationUpdatesVO = new TIEReputationUpdatesVO();
		reputationUpdatesVO.setLastUpdateTime(tieResponseVO
				.getLatestUpdateTime());

		fillCertHashesFromResponse(reputationUpdatesVO, tieResponseVO);

		fillFileHashesFromResponse(reputationUpdatesVO, tieResponseVO);

		return reputationUpdatesVO;
	}

	private static void fillFileHashesFromResponse(
			TIEReputationUpdatesVO reputationUpdatesVO,
			TIEReputationUpdatesResponseVO tieResponseVO)
	{
		List<HashVO> fileHashes = tieResponseVO.getFileHashes();
		Set<String> fileSHA1s = getSHA1sFromHashVOs(fileHashes);
		reputationUpdatesVO.setFileSHA1s(fileSHA1s);

	}

	private static void fillCertHashesFromResponse(
			TIEReputationUpdatesVO reputationUpdatesVO,
			TIEReputationUpdatesResponseVO tieResponseVO)
	{

		List<HashVO> certHashes = tieResponseVO.getCertificateHashes();
		Set<String> certPubKeySHA1s = getSHA1sFromHashVOs(certHashes);
		reputationUpdatesVO.setCertSHA1s(certPubKeySHA1s);
	}

	/**
	 * Serves both file and certificate hash lists and keeps only SHA-1 entries. The values stay in
	 * the uppercase hex that toHex produces and are not lowercased. The set drops duplicates, and
	 * a null or empty list gives an empty set.
	 */
	private static Set<String> getSHA1sFromHashVOs(List<HashVO> fileHashes)
	{
		Set<String> sha1s = new HashSet<String>();
		if (isNullOrEmpty(fileHashes))
		{
			return sha1s;
		}

		for (HashVO hashVO : fileHashes)
		{
			String value = hashVO.getValue();
			if (TieConstants.TIE_SHA1_STR.equalsIgnoreCase(hashVO.getType()))
			{
				String sha1 = TieUtils.toHex(TieUtils.fromBase64(value));
				sha1s.add(sha1);
			}
		}
		return sha1s;
	}

	/**
	 * Keys are lowercased SHA-1s and the first occurrence wins: for "AB12" followed by "ab12",
	 * only the first VO is kept. Entries with a null or empty SHA-1 are skipped, and the returned
	 * map is never null.
	 */
	public static Map<String, TIEBinaryReputationVO> createSHA1sToTIEReputationMap(
			List<TIEBinaryReputationVO> tieBinaryReputationVOs)
	{
		Map<String, TIEBinaryReputationVO> sha1ToReputationMap = new HashMap<String, TIEBinaryReputationVO>();
		if (isNullOrEmpty(tieBinaryReputationVOs))
		{
			return sha1ToReputationMap;
		}

		for (TIEBinaryReputationVO reputationVO : tieBinaryReputationVOs)
		{
			String sha1 = reputationVO.getSha1();

			if (isNullOrEmpty(sha1)
					|| sha1ToReputationMap.get(CommonUtilities
							.toLowerCase(sha1)) != null)
			{
				continue;
			}
			sha1ToReputationMap.put(CommonUtilities.toLowerCase(sha1),
					reputationVO);
		}
		return sha1ToReputationMap;
	}

	/**
	 * Same rules as the VO map: lowercased keys, first record kept on a duplicate, blank SHA-1s
	 * skipped, and an empty map returned for null or empty input.
	 */
	public static Map<String, BinaryReputation> createSHA1sToBinaryReputationMap(
			List<BinaryReputation> binaryReputations)
	{
		Map<String, BinaryReputation> sha1ToBinaryReputationMap = new HashMap<String, BinaryReputation>();
		if (isNullOrEmpty(binaryReputations))
		{
			return sha1ToBinaryReputationMap;
		}

		for (BinaryReputation binaryReputation : binaryReputations)
		{
			String sha1 = binaryReputation.getSha1();

			if (isNullOrEmpty(sha1)
					|| sha1ToBinaryReputationMap.get(CommonUtilities
							.toLowerCase(sha1)) != null)
			{
				continue;
			}
			sha1ToBinaryReputationMap.put(CommonUtilities.toLowerCase(sha1),
					binaryReputation);
		}
		return sha1ToBinaryReputationMap;
	}

	/**
	 * Keyed by the lowercased certificate SHA-1, with the first VO kept for duplicates and blank
	 * hashes skipped.
	 */
	public static Map<String, TIECertificateReputationVO> createCertSHA1sToTIECertReputationMap(
			List<TIECertificateReputationVO> tieCertReputations)
	{
		Map<String, TIECertificateReputationVO> certSHA1ToTIECertReputationMap = new HashMap<String, TIECertificateReputationVO>();
		if (isNullOrEmpty(tieCertReputations))
		{
			return certSHA1ToTIECertReputationMap;
		}

		for (TIECertificateReputationVO tieCertReputation : tieCertReputations)
		{
			String certSHA1 = tieCertReputation.getSha1();

			if (isNullOrEmpty(certSHA1)
					|| certSHA1ToTIECertReputationMap.get(CommonUtilities
							.toLowerCase(certSHA1)) != null)
			{
				continue;
			}
			certSHA1ToTIECertReputationMap.put(
					CommonUtilities.toLowerCase(certSHA1), tieCertReputation);
		}

		return certSHA1ToTIECertReputationMap;
	}

	/**
	 * Keyed by the lowercased certHash column, so database records can be paired with the map from
	 * createCertSHA1sToTIECertReputationMap; the first record wins on duplicates.
	 */
	public static Map<String, CertReputation> getCertSHA1ToCertificateReputationsMap(
			List<CertReputation> certificateReputationsFromDB)
	{
		Map<String, CertReputation> certSHA1ToCertReputationMap = new HashMap<>();
		if (isNullOrEmpty(certificateReputationsFromDB))
		{
			return certSHA1ToCertReputationMap;
		}

		for (CertReputation certReputation : certificateReputationsFromDB)
		{
			String certSHA1 = certReputation.getCertHash();

			if (isNullOrEmpty(certSHA1)
					|| certSHA1ToCertReputationMap.get(CommonUtilities
							.toLowerCase(certSHA1)) != null)
			{
				continue;
			}
			certSHA1ToCertReputationMap.put(
					CommonUtilities.toLowerCase(certSHA1), certReputation);
		}

		return certSHA1ToCertReputationMap;
	}
}
