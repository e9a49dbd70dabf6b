package com.zenrivio.scor.offlinegti.util;

import com.zenrivio.scor.cert.reputation.hashsource.CertHashSourceForGTISync;
import com.zenrivio.scor.cloud.service.BinarySourceForGTISync;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.offlinegti.OfflineGTIConstants;
import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;
import com.zenrivio.scor.reputation.db.model.CertInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Contains utility methods for parsing interactions with offline GTI web service
 * 
 */
public class OfflineGTIUtil {

	/**
	 * The logger that logs the events
	 */
	private static final Logger logger = Logger
			.getLogger(OfflineGTIUtil.class);


	/**
	 * Generates the file name to export the hashes in case of GTI Offline web service unavailability
	 * 
	 * @param binarySha1Infos list of SHA-1 Info records in increasing order of their Ids
	 * @param binarySourceForGTISync - Source of the SHA-1s
	 * @return file path
	 */
	public static String generateFilePathForExportedSha1s(List<BinarySha1Info> binarySha1Infos,
			BinarySourceForGTISync binarySourceForGTISync) {

		// The list must be non-empty; an empty list makes get(0) throw IndexOutOfBoundsException.
		// The name takes the first and last Ids as they stand, so callers must pass the list
		// sorted by Id.
		int firstBinaryId = binarySha1Infos.get(0).getId();
		int lastBinaryId = binarySha1Infos.get(binarySha1Infos.size() - 1).getId();

		StringBuilder sb = new StringBuilder();
		sb.append(binarySourceForGTISync.getSource().name());
		sb.append("_").append("sha1s");
		sb.append("_").append(firstBinaryId);
		sb.append("_").append(lastBinaryId);
		sb.append(".txt");

		// The file goes in the JVM temp directory. With source name SRC and Ids 5 to 42, the
		// result is "<tmpdir>/SRC_sha1s_5_42.txt".
		String filePath = System.getProperty("java.io.tmpdir");
		StringBuilder sb2 = new StringBuilder();
		sb2.append(filePath).append(File.separatorChar).append(sb.toString());
		return sb2.toString();
	}
	
	/**
	 * Generates the file name to export the MD5s in case of GTI Offline web service unavailability
	 * 
	 * @param binaryMD5Infos MD5 Info records to be included in the file
	 * @param binarySourceForGTISync - Source of the MD5s
	 * @return file path
	 */
	public static String generateFilePathForExportedMd5s(List<BinaryMD5Info> binaryMD5Infos,
			BinarySourceForGTISync binarySourceForGTISync) {

		// The list must be non-empty, and is read as ordered by Id; the first and last entries
		// give the range in the name, for example "<tmpdir>/SRC_md5s_5_42.txt".
		int firstBinaryId = binaryMD5Infos.get(0).getId();
		int lastBinaryId = binaryMD5Infos.get(binaryMD5Infos.size() - 1).getId();

		StringBuilder sb = new StringBuilder();
		sb.append(binarySourceForGTISync.getSource().name());
		sb.append("_").append("md5s");
		sb.append("_").append(firstBinaryId);
		sb.append("_").append(lastBinaryId);
		sb.append(".txt");

		String filePath = System.getProperty("java.io.tmpdir");
		StringBuilder sb2 = new StringBuilder();
		sb2.append(filePath).append(File.separatorChar).append(sb.toString());
		return sb2.toString();
	}
	

	/**
	 * Generates the file name to export the Cert Hashes in case of GTI Offline
	 * web service unavailability
	 * 
	 * @param certInfos
	 *            list of Cert Info records in increasing order of their Ids
	 * @param certHashSourceForGTISync
	 *            - Source of the Cert Hashes
	 * @return file path
	 */
	public static String generateFilePathForExportedCerts(
			List<CertInfo> certInfos,
			CertHashSourceForGTISync certHashSourceForGTISync) {

		// The list must be non-empty and ordered by Id. The name uses the source type rather than
		// the source, for example "<tmpdir>/TYPE_cert_5_42.txt".
		int firstBinaryId = certInfos.get(0).getId();
		int lastBinaryId = certInfos.get(certInfos.size() - 1).getId();

		StringBuilder sb = new StringBuilder();
		sb.append(certHashSourceForGTISync.getSourceType().name());
		sb.append("_").append(OfflineGTIConstants.CERT_FILE_IDENTIFIER);
		sb.append("_").append(firstBinaryId);
		sb.append("_").append(lastBinaryId);
		sb.append(".txt");

		String filePath = System.getProperty("java.io.tmpdir");
		StringBuilder sb2 = new StringBuilder();
		sb2.append(filePath).append(File.separatorChar).append(sb.toString());
		return sb2.toString();
	}

	/**
	 * Creates a string buffer that can be used to submit the SHA-1s to GTI.
	 * 
	 * @param binarySha1Infos SHA-1 records
	 * @param delimiter character or string that is placed between two adjacent SHA-1s
	 * @return string buffer
	 */
	public static String buildSha1StringBuffer(List<BinarySha1Info> binarySha1Infos, String delimiter) {

		// The delimiter check runs before the empty-list check, so a blank delimiter fails even
		// when there is nothing to join.
		if ((delimiter == null) || (delimiter.length() == 0)) {
			throw new ScorException("Empty String is not allowed as Delimiter for SHA1s.",
					ScorReturnCodes.VALIDATION_FAILURE);
		}

		if (CommonUtilities.isNullOrEmpty(binarySha1Infos)) {
			logger.debug("Null Or Empty list of SHA-1 Info received to create SHA-1s string.");
			return "";
		}

		// 40 hex characters per SHA-1
		final int recordLength = 40 + delimiter.length();
		// Presizing for n records of 40 characters plus a delimiter each avoids regrowth; with
		// 1000 records and delimiter "," the capacity is 41000.
		StringBuilder sb = new StringBuilder(binarySha1Infos.size() * recordLength);
		boolean first = true;
		for (BinarySha1Info binarySha1Info : binarySha1Infos) {
			// The delimiter goes only between entries, so three records with "," give "a,b,c" with
			// no trailing delimiter.
			if (first) {
				sb.append(binarySha1Info.getSha1());
				first = false;
			} else {
				sb.append(delimiter).append(binarySha1Info.getSha1());
			}
		}

		return sb.toString();
	}

	/**
	 * Creates a string buffer that can be used to submit the MD5s to GTI.
	 * 
	 * @param binaryMD5Infos MD5 records
	 * @param delimiter character or string that is placed between two adjacent MD5s
	 * @return String
	 */
	public static String buildMd5StringBuffer(
			List<BinaryMD5Info> binaryMD5Infos, String delimiter) {

		if ((delimiter == null) || (delimiter.length() == 0)) {
			throw new ScorException("Empty String is not allowed as Delimiter for MD5.",
					ScorReturnCodes.VALIDATION_FAILURE);
		}

		if (CommonUtilities.isNullOrEmpty(binaryMD5Infos)) {
			logger.debug("Null Or Empty list of SHA-1 Info received to create MD5 string.");
			return "";
		}

		// capacity estimate only
		final int recordLength = 40 + delimiter.length();
		StringBuilder sb = new StringBuilder(binaryMD5Infos.size() * recordLength);
		boolean first = true;
		for (BinaryMD5Info binaryMD5Info : binaryMD5Infos) {
			if (first) {
				sb.append(binaryMD5Info.getMd5());
				first = false;
			} else {
				sb.append(delimiter).append(binaryMD5Info.getMd5());
			}
		}
		return sb.toString();
	}

	/**
	 * Splits GTI Result from offline GTI which contains both GTI response JSON and SHA-1s and returns only the GTI response JSON
	 * 
	 * @param gtiResponseAndSHA1s JSON containing both GTI response and SHA-1s
	 * @return GTI response string
	 */
	public static String getGTIResponseFromOfflineGTIResult(
			String gtiResponseAndSHA1s) {

		if (CommonUtilities.isNullOrEmpty(gtiResponseAndSHA1s)) {
			logger.warn("gti response json with SHA-1 info is null or empty.");
			return null;
		}
		
		// String.split takes a regular expression; this marker has no regex metacharacters, so it
		// matches literally. Trailing empty pieces are dropped.
		String str[] = gtiResponseAndSHA1s.split(OfflineGTIConstants.OFFLINE_GTI_RESPONSE_SHA1_DELIMITER);
		// split never returns null. For non-empty input it returns at least one element unless the
		// input is nothing but the marker, so this branch mainly covers that case.
		if (str == null || str.length == 0) {
			logger.warn("Could not split offline GTI result using "
					+ OfflineGTIConstants.OFFLINE_GTI_RESPONSE_SHA1_DELIMITER);
			return null;
		}
		
		// Text before the first marker is the response; any text after it is ignored here.
		return str[0];
	}
	
	/**
	 * Splits GTI Result from offline GTI which contains both GTI response JSON and cert hashes and returns only the GTI response JSON
	 *
	 * @param gtiResponseAndCerts JSON containing both GTI response and cert hashes
	 * @return GTI response string
	 */
	public static String getCertGTIResponseFromOfflineGTIResult(
			String gtiResponseAndCerts) {

		if (CommonUtilities.isNullOrEmpty(gtiResponseAndCerts)) {
			logger.warn("gti response json with SHA1 info is null or empty.");
			return null;
		}

		// Same split as for SHA-1 results but with the cert marker; results built with the SHA-1
		// marker will not split here and are returned whole.
		String str[] = gtiResponseAndCerts.split(OfflineGTIConstants.OFFLINE_GTI_RESPONSE_CERT_DELIMITER);
		if (str == null || str.length == 0) {
			logger.warn("Could not split offline GTI result using "
					+ OfflineGTIConstants.OFFLINE_GTI_RESPONSE_CERT_DELIMITER);
			return null;
		}

		return str[0];
	}
	
	/**
	 * Splits GTI Result from offline GTI and returns MD5s set
	 * 
	 * @param gtiResponseAndSHA1s JSON containing GTI response and separated MD5s
	 * @return Set contains MD5s
	 */
	
	public static Set<String> getMd5sFromOfflineGTIResult(
			String gtiResponseAndSHA1s) {

		if (CommonUtilities.isNullOrEmpty(gtiResponseAndSHA1s)) {
			logger.warn("gti response json with MD-5 info is null or empty.");
			return null;
		}
		
		String str[] = gtiResponseAndSHA1s.split(OfflineGTIConstants.OFFLINE_GTI_RESPONSE_SHA1_DELIMITER);
		// Fewer than two pieces means no marker was found, or nothing followed it, since split
		// drops trailing empty strings; both cases return null, not an empty set.
		if (str == null || str.length < 2) {
			logger.warn("GTI Result does not contain gti response and SHA-1s separated by "
					+ OfflineGTIConstants.OFFLINE_GTI_RESPONSE_SHA1_DELIMITER);
			return null;
		}
		String md5sStr = str[1];
		Set<String> md5List = new HashSet<String>();
		if (CommonUtilities.isNullOrEmpty(md5sStr)) {
			return md5List;
		}
		
		// Entries are split on commas and not trimmed, so spaces around commas stay in the values.
		// The set removes duplicates and does not keep order.
		String md5[] = md5sStr.split(",");
		for(String md5Str : md5){
			md5List.add(md5Str);
		}
		return md5List;
	}

	/**
	 * Creates a string buffer that can be used to submit the Cert Hashes to GTI.
	 * 
	 * @param certInfos
	 *            Cert Hash records
	 * @param delimiter
	 *            character or string that is placed between two adjacent Cert
	 *            Hashes
	 * @return string buffer
	 */
	public static String buildCertStringBuffer(List<CertInfo> certInfos,
			String delimiter) {

		// The delimiter must be non-empty even when the list is empty.
		if ((delimiter == null) || (delimiter.length() == 0)) {
			throw new ScorException(
					"Empty String is not allowed as Delimiter for SHA1s.",
					ScorReturnCodes.VALIDATION_FAILURE);
		}

		if (CommonUtilities.isNullOrEmpty(certInfos)) {
			logger.debug("Null Or Empty list of SHA-1 Info received to create SHA1s string.");
			return "";
		}

		// Nothing is presized here, since the length of a public key hash is not fixed in this
		// method.
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (CertInfo certInfo : certInfos) {
			if (first) {
				sb.append(certInfo.getPubKeyHash());
				first = false;
			} else {
				sb.append(delimiter).append(certInfo.getPubKeyHash());
			}
		}

		return sb.toString();
	}
	
	/**
	 * Splits GTI Result from offline GTI and returns cert SHA-1s list
	 *
	 * @param gtiResponseAndSHA1s JSON containing GTI response and separated cert SHA-1s
	 * @return List contains cert SHA-1s
	 */
	public static List<String> getCertSHA1sFromOfflineGTIResult(
			String gtiResponseAndSHA1s) {

		if (CommonUtilities.isNullOrEmpty(gtiResponseAndSHA1s)) {
			logger.warn("gti response json with SHA-1 info is null or empty.");
			return null;
		}
		String str[] = gtiResponseAndSHA1s.split(OfflineGTIConstants.OFFLINE_GTI_RESPONSE_CERT_DELIMITER);
		// Null means the marker was missing or had nothing after it. A present but empty section
		// gives an empty list instead.
		if (str == null || str.length < 2) {
			logger.warn("GTI Result does not contain gti response and SHA-1s separated by "
					+ OfflineGTIConstants.OFFLINE_GTI_RESPONSE_CERT_DELIMITER);
			return null;
		}
		String sha1sStr = str[1];
		List<String> sha1List = new ArrayList<String>();
		if (CommonUtilities.isNullOrEmpty(sha1sStr)) {
			return sha1List;
		}
		// Unlike the MD5 variant, this keeps order and duplicates, because it collects into a
		// list.
		String sha1s[] = sha1sStr.split(",");
		for(String sha1 : sha1s){
			sha1List.add(sha1);
		}
		return sha1List;
	}
}
