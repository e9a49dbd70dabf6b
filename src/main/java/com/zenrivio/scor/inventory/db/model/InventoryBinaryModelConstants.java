/*
 * Gathers the names used to read the binaries table: bare column names of SCOR_INV_BINARIES,
 * table-qualified names for reputation and certificate columns, and the property names the columns
 * become. A static block runs once at class load and builds two collections, a fixed list of
 * binary properties and a column-to-property map. Both are wrapped as unmodifiable views over
 * local collections that nothing else holds, so none of this changes after loading.
 */
package com.zenrivio.scor.inventory.db.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static constants for the SCOR_INV_BINARIES table, columns and properties
 */
public class InventoryBinaryModelConstants {

	/*
	 * Name of the Binaries table
	 */
	public static final String TABLE_BINARY = "SCOR_INV_BINARIES";
	/*
	 * Available binary columns
	 */
	public final static String COL_ID = "BINARY_ID";
	/**
	 * These column names carry no table prefix, so in a query that joins another table holding the
	 * same name, the qualified form is needed, as COL_TABLE_ID gives for BINARY_ID.
	 */
	public final static String COL_BINARY_EMBED_NAME = "BINARY_EMBED_NAME";
	public final static String COL_BINARY_EMBED_VERSION = "BINARY_EMBED_VERSION";
	public final static String COL_BINARY_EMBED_APP_NAME = "BINARY_EMBED_APP_NAME";
	public final static String COL_BINARY_EMBED_APP_VERSION = "BINARY_EMBED_APP_VERSION";
	public final static String COL_BINARY_EMBED_APP_VENDOR = "BINARY_EMBED_APP_VENDOR";
	public final static String COL_BINARY_BASE_NAME = "BINARY_BASE_NAME";
	public final static String COL_BINARY_SHA1 = "BINARY_SHA1";
	public final static String COL_BINARY_SHA256 = "BINARY_SHA256";
	public final static String COL_BINARY_SIZE = "BINARY_SIZE";
	public final static String COL_BINARY_TYPE = "BINARY_TYPE";
	public final static String COL_IS_INSTALLER = "IS_INSTALLER";
	public final static String COL_HAS_CERTS = "HAS_CERTS";
	public final static String COL_APP_ID = "APP_ID";
	public final static String COL_FIRST_SEEN_TIME = "FIRST_SEEN_TIME";
	public final static String COL_FIRST_SEEN_HOST = "FIRST_SEEN_HOST";
	public final static String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";
	public final static String COL_BINARY_MD5 = "BINARY_MD5";
	public final static String COL_HIDDEN = "HIDDEN";

	/**
	 * COL_BINARY_REPUTATION_ID_WITH_TABLE_NAME below names this same column qualified with
	 * TABLE_BINARY.
	 */
	public final static String COL_BINARY_REPUTATION_ID = "BINARY_REPUTATION_ID";
	// GTI info in the binary reputation table
	public final static String COL_GTI_SCORE_MAPPED_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED";
	/**
	 * Each WITH_DOT constant already holds its table prefix, so it goes into a query as is; adding
	 * another prefix would produce a three-part name.
	 */
	public final static String COL_GTI_TRUST_LEVEL_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL";
	public final static String COL_EFFECTIVE_LEVEL_WITH_DOT = "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL";
	public final static String COL_EFFECTIVE_LEVEL_REASON_WITH_DOT = "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL_REASON";
	public final static String COL_GTI_CLASSIFICATION_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION";
	/**
	 * Concatenates constants only, so the value SCOR_INV_BINARIES.BINARY_REPUTATION_ID is fixed at
	 * compile time.
	 */
	public final static String COL_BINARY_REPUTATION_ID_WITH_TABLE_NAME = TABLE_BINARY
			+ "." + InventoryBinaryModelConstants.COL_BINARY_REPUTATION_ID;
	public final static String COL_GTI_IS_INSTALLER_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER";
	public final static String COL_GTI_IS_SYSTEM_FILE_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE";
	public final static String COL_GTI_TTL_EXPIRY_UTC_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC";
	public final static String COL_BINARY_REPUTATION_TABLE_CERT_ID = "SCOR_BINARY_REPUTATION.CERT_ID";
	/**
	 * COL_BINARY_REPUTATION_TABLE_CERT_ID is qualified with the reputation table and this one with
	 * SCOR_CERTIFICATE, so a query using both names must include both tables.
	 */
	public final static String COL_CERTIFICATE_TABLE_SUBJECT = "SCOR_CERTIFICATE.SUBJECT";

	// Binary id column qualified with the table name
	public final static String COL_TABLE_ID = TABLE_BINARY + "."
			+ COL_ID;
	/*
	 * Available binary properties
	 */
	public final static String PROP_ID = "id";
	/**
	 * Property names are the values of colsToPropMap and the entries of LIST_BINARY_PROPERTIES; a
	 * property may sit in one, both or neither, so check the collection before relying on it.
	 */
	public final static String PROP_BINARY_EMBED_NAME = "embedName";
	public final static String PROP_BINARY_EMBED_VERSION = "embedVersion";
	public final static String PROP_BINARY_EMBED_APP_NAME = "embedAppName";
	public final static String PROP_BINARY_EMBED_APP_VERSION = "embedAppVersion";
	public final static String PROP_BINARY_EMBED_APP_VENDOR = "embedAppVendor";
	public final static String PROP_BINARY_BASE_NAME = "binaryBaseName";
	public final static String PROP_BINARY_SHA1 = "binarySHA1";
	public final static String PROP_BINARY_SHA256 = "binarySHA256";
	public final static String PROP_BINARY_MD5 = "binaryMD5";
	public final static String PROP_BINARY_SIZE = "binarySize";
	public final static String PROP_BINARY_TYPE = "binaryType";
	public final static String PROP_IS_INSTALLER = "isInstaller";
	public final static String PROP_HAS_CERTS = "hasCerts";
	public final static String PROP_APP_ID = "appId";
	public final static String PROP_FIRST_SEEN_TIME = "firstSeenTime";
	public final static String PROP_FIRST_SEEN_HOST = "firstSeenHost";
	/**
	 * No column constant in this class corresponds to prevalence, yet it is part of
	 * LIST_BINARY_PROPERTIES.
	 */
	public final static String PROP_PREVALENCE = "prevalence";
	public final static String PROP_HIDDEN = "hidden";

	public final static String PROP_BINARY_REPUTATION_ID = "binaryReputationId";

	// GTI info in the binary reputation table
	public final static String PROP_GTI_SCORE_MAPPED = "gtiScoreMapped";
	public final static String PROP_GTI_TRUST_LEVEL = "gtiTrustLevel";
	public final static String PROP_EFFECTIVE_LEVEL = "effectiveLevel";
	public final static String PROP_EFFECTIVE_LEVEL_REASON = "effectiveLevelReason";
	public final static String PROP_GTI_CLASSIFICATION = "gtiClassification";
	public final static String PROP_GTI_IS_INSTALLER = "gtiIsInstaller";
	public final static String PROP_GTI_IS_SYSTEM_FILE = "gtiIsSystemFile";
	public final static String PROP_GTI_TTL_EXPIRY_UTC = "gtiTtlExpiryUtc";
	/**
	 * These three names match the fields of InventoryBinaryExecutionStatus and appear in neither
	 * collection built below.
	 */
	public final static String PROP_ALLOWED_SYSTEM_COUNT = "allowedSystemCount";
	public final static String PROP_BANNED_SYSTEM_COUNT = "bannedSystemCount";
	public final static String PROP_BINARY_ADDITION_TIME = "binaryAdditionTime";

	/* *
	 * Columns to Property Map
	 */
	public static final Map<String, String> colsToPropMap;

	/*
	 *  List of binary properties
	 */
	public static final List<String> LIST_BINARY_PROPERTIES;

	/**
	 * Declared after the collections, but as compile-time constants they already hold their values
	 * when the static block adds them to the list.
	 */
	public final static String PROP_CERT_SUBJECT = "certSubject";
	public final static String PROP_CERT_REPUTATION = "certReputation";

	static {
		// The list keeps insertion order, 19 entries from id to certReputation; embedName, appId,
		// hidden, binaryReputationId and the reputation properties other than gtiScoreMapped are
		// left out.
		List<String> TEMP_LIST_BINARY_PROPERTIES = new ArrayList<String>();
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_ID);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_EMBED_VERSION);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_EMBED_APP_NAME);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_EMBED_APP_VENDOR);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_EMBED_APP_VERSION);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_BASE_NAME);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_SHA1);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_SHA256);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_SIZE);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_TYPE);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_IS_INSTALLER);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_HAS_CERTS);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_FIRST_SEEN_TIME);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_FIRST_SEEN_HOST);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_PREVALENCE);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_GTI_SCORE_MAPPED);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_BINARY_MD5);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_CERT_SUBJECT);
		TEMP_LIST_BINARY_PROPERTIES.add(PROP_CERT_REPUTATION);

		// The wrapper rejects add, remove and set with UnsupportedOperationException, and the
		// temporary list stays local, so the contents never change.
		LIST_BINARY_PROPERTIES = Collections
				.unmodifiableList(TEMP_LIST_BINARY_PROPERTIES);

		// Maps 14 bare column names to property names; BINARY_ID, the embed name and version,
		// APP_ID, ROLLUP_TIMESTAMP, BINARY_REPUTATION_ID and the qualified columns have no key, so
		// get returns null for them, and HashMap keeps no key order.
		Map<String, String> tempColsToPropMap = new HashMap<>();
		tempColsToPropMap.put(COL_BINARY_BASE_NAME, PROP_BINARY_BASE_NAME);
		tempColsToPropMap.put(COL_BINARY_SHA1, PROP_BINARY_SHA1);
		tempColsToPropMap.put(COL_BINARY_SHA256, PROP_BINARY_SHA256);
		tempColsToPropMap.put(COL_BINARY_MD5, PROP_BINARY_MD5);
		tempColsToPropMap.put(COL_BINARY_SIZE, PROP_BINARY_SIZE);
		tempColsToPropMap.put(COL_BINARY_TYPE, PROP_BINARY_TYPE);
		tempColsToPropMap.put(COL_IS_INSTALLER, PROP_IS_INSTALLER);
		tempColsToPropMap.put(COL_HAS_CERTS, PROP_HAS_CERTS);
		tempColsToPropMap.put(COL_FIRST_SEEN_TIME, PROP_FIRST_SEEN_TIME);
		tempColsToPropMap.put(COL_FIRST_SEEN_HOST, PROP_FIRST_SEEN_HOST);
		// HIDDEN is mapped here although hidden is not in LIST_BINARY_PROPERTIES.
		tempColsToPropMap.put(COL_HIDDEN, PROP_HIDDEN);
		tempColsToPropMap.put(COL_BINARY_EMBED_APP_NAME, PROP_BINARY_EMBED_APP_NAME);
		tempColsToPropMap.put(COL_BINARY_EMBED_APP_VENDOR, PROP_BINARY_EMBED_APP_VENDOR);
		tempColsToPropMap.put(COL_BINARY_EMBED_APP_VERSION, PROP_BINARY_EMBED_APP_VERSION);
		// String keys match case-sensitively, so BINARY_SHA1 maps to binarySHA1 while binary_sha1
		// maps to nothing.
		colsToPropMap = Collections.unmodifiableMap(tempColsToPropMap);
	}
}
