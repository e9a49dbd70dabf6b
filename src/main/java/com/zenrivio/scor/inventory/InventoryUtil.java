package com.zenrivio.scor.inventory;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.DefaultOrionUploadFileItem;
import com.zenrivio.orion.core.util.HttpUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryTrustInfo;
import com.zenrivio.scor.inventory.db.model.InventoryItem;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;
import com.zenrivio.scor.inventory.ui.vo.InventoryBinaryKeyVO;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.ui.SelectBeanItem;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The Class InventoryUtil
 *
 */
public class InventoryUtil {
	private static final String RESOURCE_KEY_FOR_CERT_NOT_SIGNED_TOOLTIP = "scor.inventory.binary.da.fileNotSigned";
	private static final String RESOURCE_KEY_FOR_CERT_NOT_EXTRACTED_TOOLTIP = "scor.inventory.binary.da.certNotExtracted.tooltip";

	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(InventoryUtil.class);

	/**
	 * Write UTF 8 temporary file.
	 *
	 * @param is
	 *            the input stream
	 * @param sessionId
	 *            the session id
	 * @return the file
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@SuppressFBWarnings("DM_DEFAULT_ENCODING")
	public static File writeUTF8TempFile(final InputStream is,
			final String sessionId) throws IOException {
		String tmpDir = System.getProperty("java.io.tmpdir");
		// The file name depends only on the session id, so a second upload in the same session
		// overwrites the earlier file.
		final File file = new File(tmpDir + File.separator + "Inventory-"
				+ sessionId + ".xml");
		BufferedWriter bos = null;
		BufferedReader reader = null;
		String currentLine;
		try {
			final InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
			reader = new BufferedReader(isReader);
			bos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					file), "UTF-8"));

			// Every line before the first one containing "<?xml" is dropped, such as leading
			// multipart or preamble text. Once the marker is seen, all later lines are kept.
			boolean flag=false;
			while ((currentLine = reader.readLine()) != null) {
				final String trimmedLine = currentLine.trim();
				if(trimmedLine.contains("<?xml")) {
					flag=true;
				}
				if(flag) {
					// Lines are written without line separators, so the output is one joined line;
					// this only stays valid if no token in the XML spans a line break. Input is
					// read and written as UTF-8.
					bos.write(currentLine);
				}
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
			if (bos != null) {
				bos.close();
				bos = null;
			}
		}
		return file;
	}

	/**
	 * getXmlFileStream.
	 * 
	 * @param req
	 *            the request reference
	 * @return InputStream
	 * @throws FileUploadException
	 *             if the multipart content cannot be parsed.
	 */
	public static InputStream getXmlFileStream(final HttpServletRequest req)
			throws FileUploadException, IOException {
		try {
			final Map<String, Object> multipartContent = HttpUtil
					.getMultipartContent(req);
			// Gives a ClassCastException if the part is not a file item and a NullPointerException
			// if no part is named "ScorImportInventory".
			return  ((DefaultOrionUploadFileItem) multipartContent
					.get("ScorImportInventory")).getInputStream();
		} catch (final ServletException e) {
			throw new ScorException(e);
		}
	}

	/**
	 * Groups inventory items by binary sha1.
	 * 
	 * @param list
	 *            the inventory items
	 * @return a map with the InventoryItem Binary sha1 as key.
	 */
	public static Map<String, List<InventoryItem>> convertToMapWithSha1Key(
			final List<InventoryItem> list) {
		final Map<String, List<InventoryItem>> map = new HashMap<String, List<InventoryItem>>();
		if (CommonUtilities.isNotEmpty(list)) {
			for (final InventoryItem invItem : list) {
				final String key = invItem.getBinarySha1();
				List<InventoryItem> value = map.get(key);
				if (value == null) {
					value = new ArrayList<InventoryItem>();
					map.put(key, value);
				}
				value.add(invItem);
			}
		}
		return map;
	}

	/**
	 * if the changes to an existing binary qualify it to raise an EPO event.
	 *
	 * @param delInventoryItem
	 *            the binaryAsInDb
	 * @param modInventoryItem
	 *            which from xml
	 * @param trustLevelThresholdForEvents
	 *            the for events
	 * @return true, if it valid binary to raise an EPO event.
	 */
	public static boolean isModifiedItemEpoEventRaisable(
			final InventoryItem delInventoryItem,
			final InventoryItem modInventoryItem,
			final int trustLevelThresholdForEvents) {
		// Only the trust level of the database item decides; the modified item is not read. Levels
		// at or below the threshold raise an event, for example level 2 with threshold 3 returns
		// true.
		if (delInventoryItem.getBinaryCloudTrustLevel() <= trustLevelThresholdForEvents) {
			return true;
		}
		return false;
	}


	/**
	 * Convert U I DS.
	 *
	 * @param invItems
	 *            the invitemsfrom db
	 * @return the long[]
	 */
	public static long[] convertUIDs(List<InventoryItem> invItems) {
		final long[] uids = new long[invItems.size()];
		for (int i = 0; i < invItems.size(); i++) {
			uids[i] = invItems.get(i).getHostBinaryAssocId();
		}
		return uids;
	}

	/**
	 * Gets the host binary assoc id list from.
	 *
	 * @param invItems the inv items
	 * @return the host binary assoc id list from
	 */
	public static List<Long> getHostBinaryAssocIdListFrom(List<InventoryItem> invItems) {
		List<Long> uids = new ArrayList<Long>();
		for (InventoryItem invItem : invItems) {
			uids.add(invItem.getHostBinaryAssocId());
		}
		return uids;
	}

	/**
	 * retain256Chars.
	 * 
	 * @param String
	 *            the String whose length needs to be truncated
	 * @return the String with a size 256
	 */
	public static String retain256Chars(String String) {
		return retainXyChars(String, 256);
	}

	/**
	 * retain64Chars.
	 * 
	 * @param String
	 *            the String whose length needs to be truncated
	 * @return the String with a size 64
	 */
	public static String retain64Chars(String String) {
		return retainXyChars(String, 64);
	}

	/**
	 * retainXYChars.
	 * 
	 * @param String
	 *            the String
	 * @param xy
	 *            the length you want to restrict the string to
	 * @return the String with a size of at most xy
	 */
	public static String retainXyChars(String String, int xy) {
		if (String == null) {
			return String;
		}
		// Cuts by UTF-16 char count, so a surrogate pair at the boundary can be split. Null is
		// returned unchanged.
		if (String.length() > xy) {
			return String.substring(0, xy);
		}
		return String;
	}

	/**
	 * get sha1 value of binary path.
	 * 
	 * @param inputString
	 *            String
	 * @return String
	 */
	public static String getSha1(String inputString) {
		String sha1 = CommonUtilities.getSHA1ForInputString(inputString);
		// If hashing gives an empty result, the input string itself is returned as the key, so
		// callers may get a value that is not a SHA-1.
		if (StringUtils.isEmpty(sha1)) {
			sha1 = inputString;
		}
		return sha1;
	}


	/**
	 * Checks if is authorised to edit inventory.
	 *
	 * @param user the user
	 * @return true, if is authorised to edit inventory
	 */
	public static boolean doesUserHaveInventoryEditPerms(OrionUser user) {
		if (user == null) {
			return false;
		}	

		try {
			if (user.isAllowed("perm:scor.inventory.edit.allow")) {
				return true;
			}
		} catch (URISyntaxException e) {
			logger.warn("Error in finding if User has Inventory Edit perms.",e);
			return false;
		}
		return false;
	}

	/**
	 * Gets a bool value indicating whether the user may allow or ban binaries.
	 *
	 * @param user the user
	 * @return true, if the user has allow/ban permissions
	 */
	public static boolean doesUserHaveAllowBanPerms(OrionUser user) {
		if (user == null) {
			return false;
		}

		if (CommonAuthUtilities.isEpoAdmin(user)) {
			return true;
		}

		try {
			// Unless the user is an ePO admin, both the inventory edit permission and edit rights
			// on Application Control rule groups are required. Any exception counts as no
			// permission.
			if (user.isAllowed("perm:scor.inventory.edit.allow")
					&& ScorPermissionValidationHelper.isAuthorizedToEditRuleGroupOfType(user,
							RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL)) {
				return true;
			}
		} catch (Exception e) {
			logger.warn("An exception in finding if User has Allow Ban perms.", e);
			return false;
		}
		return false;
	}

	/**
	 * Gets the distinct binary paths from inventory items. Return a distinct
	 * list binary paths from the list of Inventory items.
	 *
	 * @param invItemsFromXml the inv items from xml
	 * @return the distinct binary paths from inventory items
	 */
	public static List<String> getDistinctBinaryPathsFromInventoryItems(
			List<InventoryItem> invItemsFromXml) {
		final Set<String> binaryPaths = new HashSet<String>();
		if (CommonUtilities.isNullOrEmpty(invItemsFromXml)) {
			return new ArrayList<String>();
		}

		for (InventoryItem inventoryItem : invItemsFromXml) {
			binaryPaths.add(inventoryItem.getBinaryPath());
		}
		return new ArrayList<String>(binaryPaths);
	}

	/**
	 * Gets the inv items for given binary path from a list of inventory items.
	 * All inv items whose binary path matches a common binary path are
	 * grouped in a list under that path.
	 *
	 * @param invItems the inv items
	 * @param isCaseSensitive -> if search on binary path is case sensitive
	 * @return the inv items for binary path
	 */
	public static Map<String, List<InventoryItem>> getInvItemsForBinaryPath(
			final List<InventoryItem> invItems, boolean isCaseSensitive) {
		final Map<String, List<InventoryItem>> map = new HashMap<String, List<InventoryItem>>();
		if (CommonUtilities.isNullOrEmpty(invItems)) {
			return map;
		}
		for (InventoryItem invItem : invItems) {
			String key;
			if (isCaseSensitive) {
				key = invItem.getBinaryPath();
			} else {
				// For case-insensitive grouping, paths are lowercased with the default locale; a
				// null binary path throws a NullPointerException here.
				key = invItem.getBinaryPath().toLowerCase();
			}
			List<InventoryItem> value = map.get(key);
			if (value == null) {
				value = new ArrayList<InventoryItem>();
				map.put(key, value);
			}
			value.add(invItem);
		}
		return map;
	}

	/**
	 * Convert to map by binary path. Get the binary path as key for this map.
	 *
	 * @param invItems the inv items
	 * @param isCaseSensitive the is case sensitive
	 * @return the map
	 */
	public static Map<String, InventoryItem> convertToMapByBinaryPath(
			final List<InventoryItem> invItems, boolean isCaseSensitive) {
		final Map<String, InventoryItem> map = new HashMap<String, InventoryItem>();
		if (CommonUtilities.isNullOrEmpty(invItems)) {
			return map;
		}
		for (InventoryItem invItem : invItems) {
			String key;
			if (isCaseSensitive) {
				key = invItem.getBinaryPath();
			} else {
				key = invItem.getBinaryPath().toLowerCase();
			}
			// If several items share a key, the last one wins.
			map.put(key, invItem);
		}
		return map;
	}

	/**
	 * Gets the inv items mapped by action. Items without an action are
	 * skipped.
	 *
	 * @param invItemsToProcess the inv items to process
	 * @return the inv items mapped by action
	 */
	public static Map<String, List<InventoryItem>> getInvItemsMappedByAction(
			final List<InventoryItem> invItemsToProcess) {
		final Map<String, List<InventoryItem>> map = new HashMap<String, List<InventoryItem>>();
		if (CommonUtilities.isNullOrEmpty(invItemsToProcess)) {
			return map;
		}
		for (InventoryItem invItem : invItemsToProcess) {
			final String key = invItem.getAction();
			// Items with a null or empty action are left out of the map entirely.
			if (CommonUtilities.isNullOrEmpty(key)) {
				continue;
			}
			List<InventoryItem> value = map.get(key);
			if (value == null) {
				value = new ArrayList<InventoryItem>();
				map.put(key, value);
			}
			value.add(invItem);
		}
		return map;
	}

	/**
	 * Merges two trust infos of a binary into a single effective trust info
	 * (enterprise trust info for admins and cloud trust info overall).
	 *
	 * @param newBinaryTrustInfo the new binary trust info
	 * @param prevBinaryTrustInfo the prev binary trust info
	 * @return the inventory binary trust info
	 */
	public static InventoryBinaryTrustInfo computeEffectiveBinaryTrustInfo(
			final InventoryBinaryTrustInfo newBinaryTrustInfo,
			final InventoryBinaryTrustInfo prevBinaryTrustInfo) {
		if (newBinaryTrustInfo == null) {
			return prevBinaryTrustInfo;
		}

		if (prevBinaryTrustInfo == null) {
			return newBinaryTrustInfo;
		}

		// Starts as a copy of the new trust info, with the new binary and app id collections; the
		// override flag, enterprise trust level and, when the previous data expires later, all
		// cloud fields are then overwritten below.
		final InventoryBinaryTrustInfo preferredBinaryTrustInfo = new InventoryBinaryTrustInfo(
				newBinaryTrustInfo.getCloudTrustLevel(),
				newBinaryTrustInfo.getCloudTrustScore(),
				newBinaryTrustInfo.getCloudClassification(),
				newBinaryTrustInfo.getCloudIsSystemFile(),
				newBinaryTrustInfo.getCloudIsInstaller(),
				newBinaryTrustInfo.getCloudTtlExpiryTime(),
				newBinaryTrustInfo.getIsETLOverridden(),
				newBinaryTrustInfo.getEnterpriseTrustLevel(),
				newBinaryTrustInfo.getBinarySha1());
		preferredBinaryTrustInfo.setBinaryIds(newBinaryTrustInfo.getBinaryIds());
		preferredBinaryTrustInfo.setAppIds(newBinaryTrustInfo.getAppIds());

		if (newBinaryTrustInfo.getIsETLOverridden()
				|| prevBinaryTrustInfo.getIsETLOverridden()) {
			preferredBinaryTrustInfo.setIsETLOverridden(true);
		} else {
			preferredBinaryTrustInfo.setIsETLOverridden(false);
		}

		// Enterprise level rule: an override beats no override, and when both are overridden the
		// lower level wins. Example: new overridden at 3 and previous overridden at 2 gives 2.
		// With neither overridden the new level is kept here, but it may be replaced below.
		Integer etl;
		if (newBinaryTrustInfo.getIsETLOverridden()
				&& !prevBinaryTrustInfo.getIsETLOverridden()) {
			etl = newBinaryTrustInfo.getEnterpriseTrustLevel();
		} else if (!newBinaryTrustInfo.getIsETLOverridden()
				&& prevBinaryTrustInfo.getIsETLOverridden()) {
			etl = prevBinaryTrustInfo.getEnterpriseTrustLevel();
		} else if (newBinaryTrustInfo.getIsETLOverridden()
				&& prevBinaryTrustInfo.getIsETLOverridden()) {
			etl = Math.min(newBinaryTrustInfo.getEnterpriseTrustLevel(),
					prevBinaryTrustInfo.getEnterpriseTrustLevel());
		} else {
			etl = newBinaryTrustInfo.getEnterpriseTrustLevel();
		}
		preferredBinaryTrustInfo.setEnterpriseTrustLevel(etl);

		// When the previous cloud data expires later than the new data, the previous cloud fields
		// are taken as a block so that level, score and classification stay consistent with one
		// expiry time.
		if (CommonUtilities.compare(
				newBinaryTrustInfo.getCloudTtlExpiryTime(),
				prevBinaryTrustInfo.getCloudTtlExpiryTime()) < 0) {
			preferredBinaryTrustInfo
					.setCloudTtlExpiryTime(prevBinaryTrustInfo
							.getCloudTtlExpiryTime());

			preferredBinaryTrustInfo
					.setCloudTrustLevel(prevBinaryTrustInfo.getCloudTrustLevel());
			preferredBinaryTrustInfo
					.setCloudTrustScore(prevBinaryTrustInfo.getCloudTrustScore());
			preferredBinaryTrustInfo.setCloudClassification(prevBinaryTrustInfo
					.getCloudClassification());
			preferredBinaryTrustInfo.setCloudIsSystemFile(prevBinaryTrustInfo
					.getCloudIsSystemFile());
			preferredBinaryTrustInfo.setCloudIsInstaller(prevBinaryTrustInfo
					.getCloudIsInstaller());
			// A non-overridden enterprise level follows the cloud data it came with; an overridden
			// level stays as chosen above.
			if (!preferredBinaryTrustInfo.getIsETLOverridden()) {
				preferredBinaryTrustInfo.setEnterpriseTrustLevel(prevBinaryTrustInfo
						.getEnterpriseTrustLevel());
			}
		}

		// The previous info's own id collections are grown in place and then shared with the
		// result, so the previous object is changed and both objects end up referring to the same
		// collections.
		prevBinaryTrustInfo.getBinaryIds().addAll(
				preferredBinaryTrustInfo.getBinaryIds());
		preferredBinaryTrustInfo.setBinaryIds(prevBinaryTrustInfo
				.getBinaryIds());
		prevBinaryTrustInfo.getAppIds().addAll(
				preferredBinaryTrustInfo.getAppIds());
		preferredBinaryTrustInfo.setAppIds(prevBinaryTrustInfo.getAppIds());
		return preferredBinaryTrustInfo;
	}

	/**
	 * Gets the select bean for trust level.
	 *
	 * @param resource the resource
	 * @param locale the locale
	 * @return the select bean for trust level
	 */
	public static SelectBeans getSelectBeanForTrustLevel(Resource resource, Locale locale) {
		List<SelectBeanItem> items = new ArrayList<SelectBeanItem>();
		items.add(new SelectBeanItem("", resource.getString(
				"scor.selfapproval.default.all", locale)));

		// Sort TrustLevels using integer codes for lookup
		Comparator<Integer> trustLevelComparator = getTrustLevelComparator();
		final Map<Integer, String> trustLevelToResourceKeyCodeMap = InventoryConstants.TRUST_LEVEL
				.getTrustLevelCodeToResourceKeyMap();

		List<Integer> sortedTrustLevelIntegers = sortAndGetTrustLevelsUsing(
				trustLevelComparator, trustLevelToResourceKeyCodeMap);

		for (Integer trustLevelInt : sortedTrustLevelIntegers) {
			String trustLevelResouceKey = trustLevelToResourceKeyCodeMap.get(trustLevelInt);
			String localizedTrustLevelStr = resource.getString(
					trustLevelResouceKey, locale);
			// Each option's id is the trust level code as a string, while the leading "" option
			// stands for all levels.
			items.add(new SelectBeanItem("" + trustLevelInt,
					localizedTrustLevelStr));
		}
		return new SelectBeans(items, "id", "name");
	}

	/**
	 * Sort and get trust levels using.
	 *
	 * @param TrustLevelComparator the trust level comparator
	 * @param trustLevelToResourceKeyCodeMap the trust level to resource key code map
	 * @return the list
	 */
	public static List<Integer> sortAndGetTrustLevelsUsing(
			Comparator<Integer> TrustLevelComparator,
			final Map<Integer, String> trustLevelToResourceKeyCodeMap) {
		// Copy the trust level codes into a sortable list
		final Set<Integer> trustLevelCodes = trustLevelToResourceKeyCodeMap
				.keySet();
		final List<Integer> trustLevelCodeList = new ArrayList<Integer>(
				trustLevelCodes);

		Collections.sort(trustLevelCodeList, TrustLevelComparator);
		return trustLevelCodeList;
	}

	/**
	 * Gets the trust level comparator.
	 *
	 * @return the trust level comparator
	 */
	public static Comparator<Integer> getTrustLevelComparator() {
		// Orders trust levels from highest to lowest
		return new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				// Gives a descending order, for example codes [1, 4, 2] sort to [4, 2, 1]. Null
				// codes throw a NullPointerException.
				return o1.intValue() < o2.intValue() ? 1 : (o1.intValue() == o2.intValue() ? 0 : -1);
			}
		};
	}

	/**
	 * Gets the first seen inventory items ids.
	 *
	 * @param invItem the inv item
	 * @return the first seen inventory items ids
	 */
	public static Set<Integer> getFirstSeenInventoryItemsIds(List<InventoryItem> invItem) {

		final Set<Integer> binaryIds = new HashSet<Integer>();
		for (InventoryItem inventoryItem : invItem) {
			// An item counts as first seen only when both times are present and exactly equal.
			if (inventoryItem.getBinaryAdditionTime() != null && inventoryItem.getFirstSeenTime() != null && inventoryItem.getFirstSeenTime().equals(inventoryItem.getBinaryAdditionTime())) {
				binaryIds.add(inventoryItem.getBinaryId());
			}
		}
		return binaryIds;
	}

	/**
	 * Combines to binary key.
	 * @param binarySHA1
	 * @param binaryBaseName
	 * @return
	 */
	public static String getInvBinaryKey(String binarySHA1,
			String binaryBaseName) {
		// Example: sha1 "ab" and base name "x.exe" give "ab:x.exe". A null part appears as "null".
		return binarySHA1  + ':'+ binaryBaseName;
	}

	/**
	 * Updates list of inventory savedsearches and inserts hidden parameter in
	 * the advance filter String.
	 *
	 * @param existingSavedSearches
	 *            the existing saved searches
	 * @return the list
	 */
	public static List<InventorySavedSearch> updateAdvancedFilterToAddBinaryHiddenProperty(
			List<InventorySavedSearch> existingSavedSearches) {
		if (CommonUtilities.isNullOrEmpty(existingSavedSearches)) {
			logger.debug("No saved searches to process");
			// Returns null rather than an empty list when there is nothing to process.
			return null;
		}

		for (InventorySavedSearch savedSearch : existingSavedSearches) {
			String advanceFilterString = savedSearch.getAdvanceFilter();
			String inventoryViewType = savedSearch.getViewType();

			// Searches that already carry a hidden-flag condition, that match one of the two exact
			// trust-level presets (ignoring case), or that use the system view are left as they
			// are; all others get the hidden = 0 clause. A null filter or view type throws a
			// NullPointerException.
			if (advanceFilterString
					.contains("<condition grouping=\"or\"><prop-key>SCOR_INV_BINARIES.HIDDEN</prop-key><op-key>eq</op-key><value><![CDATA[0]]></value></condition>")
					|| advanceFilterString
							.contains("<condition grouping=\"or\"><prop-key>SCOR_INV_BINARIES.HIDDEN</prop-key><op-key>eq</op-key><value><![CDATA[1]]></value></condition>")
					|| advanceFilterString
							.equalsIgnoreCase("<conditions><condition grouping=\"or\"><prop-key>SCOR_INV_BINARIES.CUSTOM_TRUST_LEVEL</prop-key><op-key>eq</op-key><value><![CDATA[0]]></value></condition></conditions>")
					|| advanceFilterString
							.equalsIgnoreCase("<conditions><condition grouping=\"or\"><prop-key>SCOR_INV_BINARIES.CUSTOM_TRUST_LEVEL</prop-key><op-key>eq</op-key><value><![CDATA[0]]></value></condition><condition grouping=\"or\"><prop-key>SCOR_HOST_BINARY_ASSOC.EXECUTION_STATUS</prop-key><op-key>eq</op-key><value><![CDATA[1]]></value></condition></conditions>")
					|| inventoryViewType
							.equalsIgnoreCase("invSystemView")) {
				logger.debug("Skipping update of Advance Filter named " + savedSearch.getSearchName());
			} else {
				logger.debug("Updated the Advance Filter named " + savedSearch.getSearchName());
				savedSearch
						.setAdvanceFilter(appendHiddenClauseTo(savedSearch.getAdvanceFilter()));
			}
		}

		return existingSavedSearches;
	}

	/**
	 * Append hidden clause to.
	 *
	 * @param advFilter
	 *            the adv filter
	 * @return the string
	 */
	private static String appendHiddenClauseTo(String advFilter) {
		if (CommonUtilities.isNullOrEmpty(advFilter)) {
			return null;
		}

		// Assumes the filter contains "</conditions>"; without it lastIndexOf gives -1 and
		// substring throws.
		final int endIndex = advFilter
				.lastIndexOf("</conditions>");
		final String subString = advFilter.substring(0, endIndex);
		return subString
				+ "<condition grouping=\"or\"><prop-key>SCOR_INV_BINARIES.HIDDEN</prop-key><op-key>eq</op-key><value><![CDATA[0]]></value></condition>"
				+ "</conditions>";
	}

	/**
	 * Set reputationId in mapOfBinaries using sha1ToReputationId.
	 *
	 * @param mapOfBinaries
	 * @param sha1ToReputationId
	 */
	public static void fillReputationIdsInInventoryBinaries(
			Map<InventoryBinaryKeyVO, InventoryBinary> mapOfBinaries,
			Map<String, Integer> sha1ToReputationId) {
		// If either map is empty, nothing is changed; otherwise a binary with no matching SHA-1
		// gets a null reputation id.
		if (CommonUtilities.isNullOrEmpty(mapOfBinaries)
				|| CommonUtilities.isNullOrEmpty(sha1ToReputationId)) {
			return;
		}
		for (Map.Entry<InventoryBinaryKeyVO, InventoryBinary> inventoryBinary : mapOfBinaries.entrySet()) {
			InventoryBinary inventoryBinaryFromMap = inventoryBinary.getValue();
			Integer reputationId = sha1ToReputationId.get(inventoryBinaryFromMap.getBinarySHA1());
			inventoryBinaryFromMap.setBinaryReputationId(reputationId);
		}
	}

	/**
	 * Creates a map of binary Hash with reputation Id and stores it in the
	 * processing data.
	 *
	 * @param invItems
	 * @param inventoryDataToBeProcessed
	 */
	public static void populateSha1ToReputationIdMapFrom(
			List<InventoryItem> invItems,
			InventoryProcessingDataVO inventoryDataToBeProcessed) {
		Map<String, Integer> combinedBinarySha1ToReputationIds = new HashMap<String, Integer>();
		// The map is only stored when there are items, so for empty input any earlier value on the
		// processing data stays. For duplicate SHA-1s the last item's id wins.
		if (CommonUtilities.isNotEmpty(invItems)) {
			for (InventoryItem inventoryItem : invItems) {
				combinedBinarySha1ToReputationIds.put(
						inventoryItem.getBinarySha1(),
						inventoryItem.getBinaryReputationId());
			}
			inventoryDataToBeProcessed
					.setBinaryHashToReputationId(combinedBinarySha1ToReputationIds);
		}
	}

	/**
	 * return true if data from xml is having additional information like
	 * FirstSeenTime, MD5, SHA256 or certificates that is not in binaries table
	 * of database, else return false.
	 *
	 * @param invBinaryFromXML
	 * @param invBinaryFromDB
	 * @return boolean
	 */
	public static boolean isBinaryDataNeedsToBeUpdatedInDB(
			InventoryBinary invBinaryFromXML, InventoryBinary invBinaryFromDB) {
		// An update is needed when the XML fills in a blank MD5, SHA-256, first-seen time or
		// certificate flag, or when it reports an earlier first-seen time than the database has.
		if ((StringUtils.isNotBlank(invBinaryFromXML.getBinaryMD5()) && StringUtils
				.isBlank(invBinaryFromDB.getBinaryMD5()))
				|| (invBinaryFromXML.getFirstSeenTime() != null && invBinaryFromDB
						.getFirstSeenTime() == null)
				|| (invBinaryFromDB.getFirstSeenTime() != null
						&& invBinaryFromXML.getFirstSeenTime() != null && invBinaryFromXML
						.getFirstSeenTime().before(
								invBinaryFromDB.getFirstSeenTime()))
				|| ((StringUtils.isNotBlank(invBinaryFromXML.getBinarySHA256()) && StringUtils
						.isBlank(invBinaryFromDB.getBinarySHA256())))
				|| (invBinaryFromXML
						.getHasCerts() && !invBinaryFromDB.getHasCerts())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns Key for tool tip of Property Icon
	 * @param invBinary
	 * @return String
	 */
	public static String getCertificateToolTipKeyWhenNotAvailable(
			InventoryBinary invBinary) {
		// Having certificates but showing none means they were not extracted; otherwise the file
		// is reported as unsigned.
		if (invBinary.getHasCerts()) {
			return RESOURCE_KEY_FOR_CERT_NOT_EXTRACTED_TOOLTIP;
		} else {
			return RESOURCE_KEY_FOR_CERT_NOT_SIGNED_TOOLTIP;
		}
	}
}
