package com.zenrivio.scor.publisher.manager;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.cert.CertEncoder;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.SelectTagBean;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.ui.vo.ObsPublisherUnitVO;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.ui.vo.PublisherInfoVO;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class PublisherUtil {

	private final static String BEAN_NAME = "name";
	private final static String BEAN_ID = "id";
	private final static String SEPARATOR = ";";
	private final static Logger logger = Logger.getLogger(PublisherUtil.class);
	private final static List<String> purposeList = new ArrayList<String>(9);

	static {
		populatePurposeList();
	}

	private static final String DEFAULT_KEYUSAGE_STRING = "";
	private static final String EOL = "\n";
	private static final String WIN_EOL = "\r\n";
	private static final String X_509_CERT_TYPE = "X.509";
	private static final String DEFAULT_FRIENDLY_NAME = "";

	/**
	 * The order must match the key usage bit positions of X.509 certificates, because
	 * getIntendedPurpose maps bit index i to entry i.
	 */
	private static void populatePurposeList() {
		purposeList.clear();
		purposeList.add("scor.publisher.purpose.digitalSignature");
		purposeList.add("scor.publisher.purpose.nonRepudiation");
		purposeList.add("scor.publisher.purpose.keyEncipherment");
		purposeList.add("scor.publisher.purpose.dataEncipherment");
		purposeList.add("scor.publisher.purpose.keyAgreement");
		purposeList.add("scor.publisher.purpose.keyCertSign");
		purposeList.add("scor.publisher.purpose.cRLSign");
		purposeList.add("scor.publisher.purpose.encipherOnly");
		purposeList.add("scor.publisher.purpose.decipherOnly");
	}

	/**
	 * Gets the publisher object from the String based PEM content. Uses the
	 * other method {@link #getPublisherObject(InputStream)} for further
	 * processing.
	 *
	 * @param cert
	 *            String content of the PEM file
	 * @return Parsed Publisher object
	 */
	public static Publisher getPublisherObject(String cert) {
		return getPublisherObject(new ByteArrayInputStream(CommonUtilities.encodeUTF8(cert)));
	}

	/**
	 * Gets the publisher object from the Input stream of the PEM file.
	 * Validates the file and parses its content to prepare the Publisher
	 * database object
	 *
	 *
	 * @param is
	 *            InputStream pointing to the PEM file
	 * @return Parsed Publisher Object
	 */
	public static Publisher getPublisherObject(InputStream is) {
		Publisher publisher = null;
		X509Certificate cert = null;
		try {
			final CertificateFactory cf = CertificateFactory.getInstance(X_509_CERT_TYPE);
			cert = (X509Certificate) cf.generateCertificate(is);
			String issuedTo = cert.getSubjectDN().toString();
			String issuedBy = cert.getIssuerDN().toString();
			Date endDate = cert.getNotAfter();
			BigInteger serialNo = cert.getSerialNumber();
			// The issuer key is a SHA-1 hash of the issuer DN string joined directly to the
			// decimal serial number, with no separator between them.
			final String issuerHash = ScorUtilities.generateSha1Hash(issuedBy + serialNo.toString());
			final boolean[] keyUsage = cert.getKeyUsage();
			String intendedPurpose = getIntendedPurpose(keyUsage);
			Collection<?> nameCol = cert.getIssuerAlternativeNames();
			String friendlyName = getFriendlyName(nameCol);
			publisher = new Publisher();

			publisher.setExpDate(new Timestamp(endDate.getTime()));
			publisher.setIssuedBy(getIssuedCompany(issuedBy));
			publisher.setIssuedTo(getIssuedCompany(issuedTo));
			publisher.setIssuerKey(issuerHash);
			publisher.setFriendlyName(friendlyName);
			publisher.setIntendedPurpose(intendedPurpose);
			String pemString = getPemFrom(cert);
			publisher.setPem(pemString);
			// The stream is closed only on success. If parsing throws, it stays open for the
			// caller to handle.
			closeStream(is);
		} catch (CertificateException e) {
			logger.error("Error in parsing certificate", e);
			throw new ScorException(e, ScorReturnCodes.PUBLISHER_ERROR_CERTIFICATE);
		}
		return publisher;
	}

	/**
	 * Gets PEM String from the X509Certificate objects
	 *
	 * @param cert
	 *            Input X509Certificate object parsed by crypto libraries
	 * @return PEM string representation of the X509Ceritficate, with CRLF
	 *         line endings converted to LF.
	 * @throws java.security.cert.CertificateEncodingException
	 */
	public static String getPemFrom(X509Certificate cert)
			throws java.security.cert.CertificateEncodingException {
		String pemString = CertEncoder.makePEM(cert);
		// Line endings are made LF only, so pem_length and the pem_* chunks are the same whichever
		// line endings the encoder produced.
		pemString = pemString.replace(WIN_EOL, EOL);
		return pemString;
	}

	/**
	 * Populates the passed {@link Set} object from the passed array of Objects.
	 *
	 * @param objSet
	 *            {@link Set} of objects
	 * @param array
	 *            Array of objects
	 * @return Number of entries added from the array to the passed set, or -1
	 *         if either argument is null
	 */
	public static <T> int prepareSetFromArray(Set<T> objSet, T[] array) {
		if (array != null && objSet != null) {
			int added = 0;
			for (T obj : array) {
				boolean isAdded = objSet.add(obj);
				if (isAdded) {
					added++;
				}
			}
			return added;
		}
		return -1;
	}

	/**
	 * Converts a Collections of Strings into single String. The Collection
	 * entries are separated by passed separator character.
	 *
	 * @param coll
	 *            Collection of Strings
	 * @param separator
	 *            Separator for individual entries, defaults to comma (,) in
	 *            case of null or empty
	 * @return A string with individual Collection entries separated by separator.
	 */
	public static String getFlattendCollection(Collection<String> coll,
			String separator) {
		if (coll == null) {
			return null;
		}
		if (coll.isEmpty()) {
			return "";
		}
		String sepratorChar = ((separator == null) || separator.isEmpty()) ? ","
				: separator;
		StringBuilder sb = new StringBuilder();
		Iterator<String> i = coll.iterator();
		// This loop runs only for a non-empty collection, so the first next() always has an
		// element. It returns as soon as the last element has been appended, so there is no
		// trailing separator.
		while (true) {
			String elm = i.next();
			sb.append(elm);

			if (!i.hasNext())
				return sb.toString();
			sb.append(sepratorChar);
		}
	}

	/**
	 * Updates the passed {@link Publisher} entity with the passed List of names of
	 * binaries that are associated with its PEM.
	 *
	 * @param publisher
	 *            {@link Publisher} object
	 * @param currentBinaryNames
	 *            Comma separated binaries names
	 * @return true if the any entry of binary name is added, otherwise false.
	 */
	public static boolean updateBinaryIfRequired(Publisher publisher,
			String currentBinaryNames) {
		if (CommonUtilities.isNullOrEmpty(currentBinaryNames)) {
			return false;
		}

		String existingBinaryNames = publisher.getBinaryName();
		if (CommonUtilities.isNullOrEmpty(existingBinaryNames)) {
			existingBinaryNames = "";
		}
		final Set<String> binaryNameSet = new HashSet<String>();
		final String[] existingBinNames = existingBinaryNames.split(",");
		prepareSetFromArray(binaryNameSet, existingBinNames);
		final String[] currentBinNames = currentBinaryNames.split(",");
		// Returns how many names were new to the set. Splitting an empty existing string gives one
		// empty entry, so "" can end up in the set and in the joined result.
		final int newEntry = prepareSetFromArray(binaryNameSet, currentBinNames);
		// The value -1 cannot occur here, because both arguments are non-null. Any positive count
		// means at least one new name.
		if (newEntry != 0) {
			// The HashSet gives no fixed order, so the stored list may be reordered even when only
			// one name is added.
			publisher.setBinaryName(getFlattendCollection(binaryNameSet, ","));
			publisher.setLastMod(new Timestamp(System.currentTimeMillis()));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the Name of the issuer of a Publisher certificate from its
	 * DistinguishedName (DN) value. Tries to get "CN" name value first, and if
	 * it fails defaults to "OU" and in that case do the parsing.
	 *
	 * @param principal
	 *            DistinguishedName (DN) of the Publisher certificate
	 * @return Extracted code signing certificate name
	 */
	public static String getIssuedCompany(String principal) {
		String[] slices = principal.split(",");
		// An empty string marks that no CN was found, and the empty-string check below relies on
		// that. A CN whose value strips down to empty also falls through to OU.
		String company = DEFAULT_KEYUSAGE_STRING;
		int length = slices.length;
		for (int i = 0; i < length; i++) {
			if (slices[i].trim().startsWith("CN=")) {
				company = slices[i].replaceFirst("CN=", "").trim();
				// Removes characters that are not allowed in file names. Splitting on commas does
				// not respect escaped commas inside DN values.
				company = company.replaceAll("[\\\\/:*?\"<>|]", "");
				break;
			}
		}
		if (DEFAULT_KEYUSAGE_STRING.equals(company)) {
			for (int i = 0; i < length; i++) {
				if (slices[i].trim().startsWith("OU=")) {
					company = slices[i].replaceFirst("OU=", "").trim();
					company = company.replaceAll("[\\\\/:*?\"<>|]", "");
					return company;
				}
			}
		}
		return company;
	}


	/**
	 * Gets the friendlyName assigned to the certificate from
	 * the issuerAlternativeNames
	 *
	 * @param nameCol fetched using X509Certificate
	 * @return friendlyName String
	 */
	public static String getFriendlyName(Collection<?> nameCol) {
		StringBuilder friendlyName = new StringBuilder();
		if(nameCol == null) {
			return DEFAULT_FRIENDLY_NAME;
		}
		for(Object obj : nameCol) {
			if(obj != null) {
				// Each name is followed by a semicolon, including the last one, unlike
				// getIntendedPurpose.
				friendlyName.append(obj.toString()).append(SEPARATOR);
			}
		}
		return friendlyName.toString();
	}

	/**
	 * Maps the set key usage bits to their purpose keys, separated by semicolons.
	 */
	public static String getIntendedPurpose(boolean[] keyUsage) {
		StringBuilder purpose = new StringBuilder();
		if (keyUsage == null) {
			return "";
		}
		// Both bounds are checked because the key usage array from the certificate can be longer
		// or shorter than the nine known purposes. Bits past the ninth are ignored.
		for (int index = 0; index < keyUsage.length && index < purposeList.size(); index++) {
			if (keyUsage[index]) {
				// The separator goes only between entries, so there is no trailing semicolon. For
				// example, bits 0 and 2 set give
				// "scor.publisher.purpose.digitalSignature;scor.publisher.purpose.keyEncipherment".
				if (purpose.length() != 0) {
					purpose.append(SEPARATOR);
				}
				purpose.append(purposeList.get(index));
			}
		}
		return purpose.toString();
	}

	/**
	 * Gets the publisher IDs used in the all cert type rule groups available
	 * in the policy.
	 *
	 * @param ruleGroupRules Collection of logical publisher rules from all rule groups
	 * @return {@link Set} of publisher IDs used in rule groups
	 */
	public static Set<Integer> getUsedPublisherIdsInRulegroup(Collection<RuleGroupRule> ruleGroupRules) {
		Set<Integer> publisherIds = new HashSet<Integer>();
		List<Integer> publisherRuleIds = new ArrayList<Integer>();
		Map<Integer,String> ruleGrpIdToPubIdMap = new HashMap<Integer, String>();

		for (RuleGroupRule ruleGroupRule : ruleGroupRules) {
			String ruleName = ruleGroupRule.getName();
			String ruleValue = ruleGroupRule.getValue();
			int ruleId = ruleGroupRule.getRuleId();

			// Two passes are needed: first collect the ids of cert-type rules, and map every rule
			// id to its "id" value. Then look up the publisher id only for cert rules, so "id"
			// entries from other rule types are ignored.
			if (("type".equals(ruleName)) && (PolicyConstants.Type.CERT.getValue().equals(ruleValue))) {
				publisherRuleIds.add(Integer.valueOf(ruleId));
			}

			if ("id".equals(ruleName)) {
				// If several "id" entries share a rule id, the last one read wins.
				ruleGrpIdToPubIdMap.put(Integer.valueOf(ruleId), ruleValue);
			}
		}

		for (Integer publisherRuleId : publisherRuleIds) {
			String pubId = ruleGrpIdToPubIdMap.get(publisherRuleId);
			if (pubId == null) {
				logger.warn("A cert rule group with id: " + publisherRuleId + " returns publisher ID as null ");
				continue;
			}
			try {
				publisherIds.add(Integer.valueOf(Integer.parseInt(pubId)));
			} catch (NumberFormatException ex) {
				logger.warn("A cert rule group with id: " + publisherRuleId + " returns publisher ID as null ");
				logger.debug("", ex);
			}
		}

		return publisherIds;
	}

	public static SelectBeans getSelectListForGroupPlatforms(List<RuleGroup> groupsList) {
		SelectBeans result = null;
		List<SelectTagBean> beans = new ArrayList<SelectTagBean>();
		if (groupsList != null) {
			for (RuleGroup group : groupsList) {
				SelectTagBean bean = new SelectTagBean(group.getGroupName(),group.getGroupName());
				beans.add(bean);
			}
		}
		result = new SelectBeans(beans,BEAN_ID,BEAN_NAME);
		return result;
	}

	public static Collection<RuleGroupRule> getPublisherRules(Collection<Publisher> publisherToBeAdded,
			int groupId, int firstRuleId) {
		Set<RuleGroupRule> ruleGroupRules = Collections.emptySet();
		if((publisherToBeAdded==null) || publisherToBeAdded.isEmpty()) {
			return ruleGroupRules;
		}
		ruleGroupRules = new HashSet<RuleGroupRule>();
		// Rule ids are consecutive from firstRuleId, one per publisher in iteration order. A null
		// publisher still uses up an id.
		int ruleId = firstRuleId;
		for(Publisher publisher : publisherToBeAdded) {
			ruleGroupRules.addAll(preparePublisherRule(publisher, groupId, ruleId));
			ruleId++;
		}
		return ruleGroupRules;
	}

	/**
	 * Prepare the publisher rule set for the passed {@link Publisher}.
	 *
	 * @param publisher {@link Publisher} for which the rule needs to be created
	 * @param groupId Id of the containing rule group
	 * @param ruleId Id of the publisher rule
	 * @return Collection of {@link RuleGroupRule} rule to represent the {@link Publisher}
	 */
	public static Set<RuleGroupRule> preparePublisherRule(Publisher publisher,
			int groupId, int ruleId) {
		if (publisher == null) {
			logger.warn("Publisher instance is null. No rules will be created");
			return Collections.emptySet();
		}
		Set<RuleGroupRule> publisherRules = new HashSet<RuleGroupRule>();
		publisherRules.add(RuleGroupUtil.createRule(groupId,
				"type", PolicyConstants.Type.CERT.getValue(), ruleId));

		String pem = publisher.getPem();
		// Throws if the publisher has no PEM.
		int length = pem.length();

		publisherRules.add(RuleGroupUtil.createRule(groupId,
				"pem_length", String.valueOf(length), ruleId));

		publisherRules.add(RuleGroupUtil.createRule(groupId,
				"id", String.valueOf(publisher.getId()), ruleId));

		Map<String, String> pemDivisions = dividePemContent(publisher.getPem());

		for(Map.Entry<String,String> pemEntry : pemDivisions.entrySet()) {
			publisherRules.add(RuleGroupUtil.createRule(
					groupId, pemEntry.getKey(), pemEntry.getValue(), ruleId));
		}
		return publisherRules;
	}

	/**
	 * Create a VO data transfer object for the passed {@link Publisher}
	 * @param publisher Underlying publisher for which the VO needs to be populated
	 * @param updater "Yes" if the publisher is marked as updater
	 * @param updaterTag The updater tag assigned to the publisher
	 * @return The {@link PublisherUnitVO} object for the passed {@link Publisher}
	 */
	public static PublisherUnitVO createPublisherUnitVO(Publisher publisher, String updater, String updaterTag) {
		if(publisher != null) {
			PublisherUnitVO pubUnit = new PublisherUnitVO();
			pubUnit.setId(publisher.getId());
			pubUnit.setIssuedTo(publisher.getIssuedTo());
			pubUnit.setIssuedBy(publisher.getIssuedBy());
			pubUnit.setDateString(formatPublisherTime(publisher.getExpDate()));
			pubUnit.setFriendlyName(publisher.getFriendlyName());

			boolean isTagNullOrEmpty = CommonUtilities.isNullOrEmpty(updaterTag);
			// The updater is reported as "Yes" only when a non-empty tag is given and updater is
			// "yes" in any case after trimming. Otherwise the tag is cleared, so a tag is never
			// shown without the updater flag.
			if (isTagNullOrEmpty || (updater==null) || !"Yes".equalsIgnoreCase(updater.trim())) {
				pubUnit.setUpdater("No");
				pubUnit.setUpdaterTag("");
			} else {
				pubUnit.setUpdater("Yes");
				pubUnit.setUpdaterTag(updaterTag);
			}
			return pubUnit;
		}
		return null;
	}

	public static void preparePublisherSetting(PolicySettings pubSetting,
			String sectionName, Publisher publisher) {
		if(publisher != null) {
			pubSetting.addSetting(sectionName,
					"type", PolicyConstants.Type.CERT.toString());
			pubSetting.addSetting(sectionName,
					"pem_length", String.valueOf(publisher.getPem().length()));
			pubSetting.addSetting(sectionName,
					"id", String.valueOf(publisher.getId()));

			Map<String, String> pemDivisions = dividePemContent(publisher.getPem());

			for(Map.Entry<String,String> pemEntry : pemDivisions.entrySet()) {
				pubSetting.addSetting(sectionName, pemEntry.getKey(), pemEntry.getValue());
			}
		}
	}

	/**
	 * Divides the passed PEM string to chunks of 2048 characters. The pem_length and id are to be
	 * set outside this method.
	 *
	 * @param pemContent PEM content string
	 * @return Map of pem divisions in the key pem_1, pem_2 etc
	 */
	public static Map<String, String> dividePemContent(String pemContent) {
		Map<String, String> pemContentMap = new TreeMap<String, String>();
		int length = pemContent.length();
		// Number of 2048-character chunks, rounded up: 2048 chars gives 1 chunk, 2049 gives 2,
		// 5000 gives 3 (pem_1 and pem_2 full, pem_3 with 904). An empty string gives 0 chunks and
		// an empty map.
		int chunks = (((length-1)/2048)+1);

		for(int cid = 0; cid<chunks; cid++) {
			int start = cid*2048;
			int end = start + 2048;
			if(end>length) {
				end = length;
			}
			// Keys are one-based, pem_1 to pem_N. The TreeMap orders them as strings, so pem_10
			// sorts before pem_2, and readers must not rely on iteration order to rebuild the PEM.
			pemContentMap.put("pem_"+(cid+1), pemContent.substring(start, end));
		}
		return pemContentMap;
	}

	/**
	 * Sorts the passed list of publisher
	 *
	 * @param pubList List of {@link PublisherUnitVO} to be sorted
	 */
	public static void sortPublisherList(List<PublisherUnitVO> pubList) {
		Collections.sort(pubList, new Comparator<PublisherUnitVO>() {
			@Override
			public int compare(PublisherUnitVO o1, PublisherUnitVO o2) {
				String issuedTo1 = o1.getIssuedTo();
				String issuedTo2 = o2.getIssuedTo();
				// Nulls sort first, and two nulls compare as equal. Non-null values compare
				// case-sensitively.
				if (issuedTo2 == null) {
					return issuedTo1 == null ? 0 : 1;
				} else {
					return issuedTo1 == null ? -1 : issuedTo1.compareTo(issuedTo2);
				}
			}
		});
	}

	public static void closeStream(InputStream is) {
		ScorUtilities.closeStream(is);
	}

	private static String formatPublisherTime(Timestamp date) {
		return ScorUtilities.formatTime(date, Locale.getDefault());
	}

	/**
	 * Converts a semi colon separate String to an Array of usage
	 * @param purposeString Semicolon separated usage string
	 * @return Usage of the certificate as an array
	 */
	public static String[] getPurposeArray(String purposeString) {
		if(CommonUtilities.isNullOrEmpty(purposeString)) {
			return new String[]{};
		}
		return purposeString.split(SEPARATOR);
	}

	/**
	 * Parses a string to integer
	 *
	 * @param publisherId Id as string value
	 * @return Parsed id
	 */
	public static int parsePublisherId(String publisherId) throws ScorException {
		try {
			// A null or non-numeric id is reported as ScorException with
			// PUBLISHER_ERROR_INVALID_ID.
			return Integer.parseInt(publisherId);
		} catch (NumberFormatException e) {
			logger.error("Invalid publisher id: " + publisherId + " found");
			throw new ScorException(e,ScorReturnCodes.PUBLISHER_ERROR_INVALID_ID);
		}
	}


	/**
	 * Gets the certificate PEM string from the divided pem_* rules, joined in
	 * the order of their index.
	 *
	 * @param ruleGroupRules Rules for a publisher rule group. Must be only publisher
	 * 		rule group rules
	 * @return Certificate PEM content
	 */
	public static String getCertificateFromPemDivisions(List<RuleGroupRule> ruleGroupRules) {
		SortedMap<Integer, String> pemContentDivisions = new TreeMap<Integer, String>();
		StringBuffer buf = new StringBuffer();
		for(RuleGroupRule pemRule:ruleGroupRules) {
			String name = pemRule.getName();
			String value = pemRule.getValue();
			// pem_length also contains "pem_" but holds the total length, not content, so it is
			// excluded here.
			if(name.contains("pem_") && !"pem_length".equals(name)) {
				// The suffix after "pem_" is parsed as a number and stored zero-based in a sorted
				// integer map, so chunks join in numeric order (pem_2 before pem_10) whatever
				// order the rules arrive in. A name like "pem_x" throws NumberFormatException.
				pemContentDivisions.put(Integer.parseInt((name.split("_"))[1])-1, value);
			}
		}
		if(pemContentDivisions.size() >0) {
			for(String pemDivisions : pemContentDivisions.values()) {
				buf.append(pemDivisions);
			}
		}
		return buf.toString();
	}

	/**
	 * method to get {@link PublisherInfoVO} from the passed {@link Publisher},
	 * carrying only the issued to and issued by values
	 */
	public static PublisherInfoVO getPublisherInfoFromPublisher(Publisher publisher) {
		PublisherInfoVO publisherInfoVO = new PublisherInfoVO();
		publisherInfoVO.setIssuedTo(publisher.getIssuedTo());
		publisherInfoVO.setIssuedBy(publisher.getIssuedBy());
		return publisherInfoVO;
	}



	public static Publisher getPublisherFromPem(String certificate) {
		if (CommonUtilities.isNotEmpty(certificate)) {
			// An empty or null certificate gives an empty Publisher instead of throwing.
			InputStream is = IOUtils.toInputStream(certificate);
			return getPublisherObject(is);
		}
		return new Publisher();
	}


	/**
	 * method to get {@link ObsPublisherUnitVO} from the passed {@link Publisher}
	 */
	public static ObsPublisherUnitVO createPublisherUnitVOForObservations(Publisher publisher) {
		ObsPublisherUnitVO obsPublisher = new ObsPublisherUnitVO();
		obsPublisher.setIssuedTo(publisher.getIssuedTo());
		obsPublisher.setIssuedBy(publisher.getIssuedBy());
		obsPublisher.setFriendlyName(publisher.getFriendlyName());
		// Throws if the expiry date is null. It uses Timestamp.toString(), not the locale
		// formatting used by createPublisherUnitVO.
		obsPublisher.setDateString(publisher.getExpDate().toString());
		return obsPublisher;
	}


	/**
	 * method to check if the issued to name of the passed {@link Publisher}
	 * contains any name from the configured restricted publishers list.
	 */
	public static boolean isPublisherInRestrictedList(Publisher publisher) {
		List<String> listOfRestrictedPublisherNames = ScorConfig.restrictedPublishersList.get();
		if(publisher==null || publisher.getIssuedTo()==null){
			logger.error("null publisher.. cannot compare with restricted list");
			return false;
		}else {
			if (CommonUtilities.isNullOrEmpty(listOfRestrictedPublisherNames)) {
				logger.debug("no restricted publishers specified...returning false for isRestricted");
				return false;
			}
			for (String publisherName : listOfRestrictedPublisherNames) {
				// The match is a case-insensitive substring test, so a short restricted name
				// matches any issuedTo that contains it.
				if (publisher.getIssuedTo().toLowerCase().contains(publisherName.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * method to check if the passed issued to name contains any name from
	 * the configured restricted publishers list.
	 */
	public static boolean isPublisherInRestrictedList(String issuedTo) {
		List<String> listOfRestrictedPublisherNames = ScorConfig.restrictedPublishersList.get();

		if(CommonUtilities.isNullOrEmpty(issuedTo)){
			logger.error("null publisher.. cannot compare with restricted list");
			return false;
		}else {
			if (CommonUtilities.isNullOrEmpty(listOfRestrictedPublisherNames)) {
				logger.debug("no restricted publishers specified...returning false for isRestricted");
				return false;
			}
			for (String publisherName : listOfRestrictedPublisherNames) {
				if (issuedTo.toLowerCase().contains(publisherName.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}
}
