/*
 * Collects the table, column and bean property names for binary reputation rows, so SQL and
 * property mapping share one spelling of each name. Column constants pair with property constants
 * of the same suffix, though a few have no partner, and some strings are prebuilt with the table
 * prefix for qualified references. A static block builds a read-only column-to-property map for a
 * subset of the columns, ready as soon as the class is loaded.
 */
package com.zenrivio.scor.reputation.db.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BinaryReputationModelConstants {

    public static final String TABLE_BINARY_REPUTATION = "SCOR_BINARY_REPUTATION";
    public static final String COL_AUTO_ID = "AUTO_ID";
    public static final String COL_SHA1 = "SHA1";
    public static final String COL_SHA2 = "SHA2";
    public static final String COL_MD5 = "MD5";
    public static final String COL_MAC_ETL = "MAC_ETL";
    public static final String COL_GTI_SCORE_ACTUAL = "GTI_SCORE_ACTUAL";
    public static final String COL_GTI_SCORE_MAPPED = "GTI_SCORE_MAPPED";
    public static final String COL_GTI_TRUST_LEVEL = "GTI_TRUST_LEVEL";
    public static final String COL_TIE_ETL_SCORE_ACTUAL = "TIE_ETL_SCORE_ACTUAL";
    public static final String COL_ATD_SCORE_ACTUAL = "ATD_SCORE_ACTUAL";
    public static final String COL_EFFECTIVE_LEVEL = "EFFECTIVE_LEVEL";
    public static final String COL_EFFECTIVE_LEVEL_REASON = "EFFECTIVE_LEVEL_REASON";
    public static final String COL_GTI_TTL_EXPIRY_UTC = "GTI_TTL_EXPIRY_UTC";
    public static final String COL_GTI_CLASSIFICATION = "GTI_CLASSIFICATION";
    
    /**
     * Like GTI_TTL_EXPIRY_UTC these columns end in _UTC, but their property names end in an
     * upper-case UTC, unlike gtiTtlExpiryUtc, and that exact spelling must be kept.
     */
    public static final String COL_LAST_UPDATE_TRUST_SOURCE = "LAST_UPDATE_TRUST_SOURCE";
    public static final String COL_LAST_UPDATE_TIME_TIE_UTC = "LAST_UPDATE_TIME_TIE_UTC";
    public static final String COL_LAST_UPDATE_TIME_GTI_UTC = "LAST_UPDATE_TIME_GTI_UTC";
    
    public static final String COL_FIRST_MACC_FEATURE_SOURCE = "FIRST_MACC_FEATURE_SOURCE";
    public static final String COL_IS_TIE_UPDATE_PENDING = "IS_TIE_UPDATE_PENDING";
    public static final String COL_CUSTOM_1 = "CUSTOM_1";
    public static final String COL_CUSTOM_2 = "CUSTOM_2";
    public static final String COL_CUSTOM_3 = "CUSTOM_3";
    public static final String COL_CUSTOM_4 = "CUSTOM_4";
    public static final String COL_GTI_IS_INSTALLER = "GTI_IS_INSTALLER";
    public static final String COL_GTI_IS_SYSTEM_FILE = "GTI_IS_SYSTEM_FILE";

    /**
     * CERT_ID is also a column of the cert association table, so a query joining the two tables
     * has to qualify it.
     */
    public static final String COL_CERT_ID = "CERT_ID";
    public static final String COL_ORIGINAL_REPUTATION_REASON = "ORIGINAL_REPUTATION_REASON";
    /**
     * ROLLUP_TIMESTAMP has no PROP_ counterpart here and is not in colsToPropMap.
     */
    public static final String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";

    public static final String PROP_AUTO_ID = "id";
    public static final String PROP_SHA1 = "sha1";
    public static final String PROP_SHA2 = "sha2";
    public static final String PROP_MD5 = "md5";
    public static final String PROP_MAC_ETL = "macEtl";
    public static final String PROP_GTI_SCORE_ACTUAL = "gtiScoreActual";
    public static final String PROP_GTI_SCORE_MAPPED = "gtiScoreMapped";
    public static final String PROP_GTI_TRUST_LEVEL = "gtiTrustLevel";
    public static final String PROP_TIE_ETL_SCORE_ACTUAL = "tieEtlScoreActual";
    public static final String PROP_ATD_SCORE_ACTUAL = "atdScoreActual";
    public static final String PROP_EFFECTIVE_LEVEL = "effectiveLevel";
    public static final String PROP_EFFECTIVE_LEVEL_REASON = "effectiveLevelReason";
    public static final String PROP_GTI_TTL_EXPIRY_UTC = "gtiTtlExpiryUtc";
    public static final String PROP_GTI_CLASSIFICATION = "gtiClassification";
    
    public static final String PROP_LAST_UPDATE_TRUST_SOURCE = "lastUpdateTrustSource";
    public static final String PROP_LAST_UPDATE_TIME_TIE_UTC = "lastUpdateTimeTieUTC";
    public static final String PROP_LAST_UPDATE_TIME_GTI_UTC = "lastUpdateTimeGtiUTC";
	public static final String PROP_FIRST_MACC_FEATURE_SOURCE = "firstMACCFeatureSource";
    
    public static final String PROP_IS_TIE_UPDATE_PENDING = "isTieUpdatePending";
    public static final String PROP_CUSTOM_1 = "custom1";
    public static final String PROP_CUSTOM_2 = "custom2";
    public static final String PROP_CUSTOM_3 = "custom3";
    public static final String PROP_CUSTOM_4 = "custom4";
    public static final String PROP_GTI_IS_INSTALLER = "gtiIsInstaller";
    public static final String PROP_GTI_IS_SYSTEM_FILE = "gtiIsSystemFile";

    public static final String PROP_CERT_ID = "certId";
    public static final String PROP_ORIGINAL_REPUTATION_REASON = "originalReputationReason";

    /**
     * Evaluates to SCOR_BINARY_REPUTATION.AUTO_ID; the cert association table also has an AUTO_ID
     * column, so the qualified form keeps a join between them unambiguous.
     */
    public static final String COL_AUTO_ID_WITH_TABLE_NAME = TABLE_BINARY_REPUTATION + "." + COL_AUTO_ID;
    /**
     * Prefix with the trailing dot, meant to be followed directly by a column name; with COL_SHA1
     * it gives SCOR_BINARY_REPUTATION.SHA1.
     */
    public static final String TABLE_BINARY_REPUTATION_WITH_DOT = TABLE_BINARY_REPUTATION+".";
    public static final String COL_EFFECTIVE_LEVEL_REASON_WITH_TABLE_NAME = TABLE_BINARY_REPUTATION+"."+COL_EFFECTIVE_LEVEL_REASON;

	/**
	 * Maps Cols to Props
	 */
	public static final Map<String, String> colsToPropMap;
    
	/**
	 * Runs once at class initialisation. The 15 entries cover the hashes, the GTI fields,
	 * effective level and reason, trust source, first feature source and the two update times.
	 * AUTO_ID, the actual scores, MAC_ETL, the pending flag, the custom columns, CERT_ID,
	 * ORIGINAL_REPUTATION_REASON and ROLLUP_TIMESTAMP are left out, so looking them up returns
	 * null.
	 */
	static
	{
	    // Built in a local map so the final field is assigned exactly once, after every entry is
	    // in place.
	    Map<String, String> tempColsToPropMap = new HashMap<String, String>();
	    
	    tempColsToPropMap.put(COL_SHA1, PROP_SHA1);
	    tempColsToPropMap.put(COL_SHA2, PROP_SHA2);
	    tempColsToPropMap.put(COL_MD5, PROP_MD5);
	    tempColsToPropMap.put(COL_GTI_SCORE_MAPPED, PROP_GTI_SCORE_MAPPED);
	    tempColsToPropMap.put(COL_GTI_TRUST_LEVEL, PROP_GTI_TRUST_LEVEL);
	    tempColsToPropMap.put(COL_GTI_TTL_EXPIRY_UTC, PROP_GTI_TTL_EXPIRY_UTC);
	    tempColsToPropMap.put(COL_GTI_CLASSIFICATION, PROP_GTI_CLASSIFICATION);
	    tempColsToPropMap.put(COL_GTI_IS_INSTALLER, PROP_GTI_IS_INSTALLER);
	    tempColsToPropMap.put(COL_GTI_IS_SYSTEM_FILE, PROP_GTI_IS_SYSTEM_FILE);
	    tempColsToPropMap.put(COL_EFFECTIVE_LEVEL, PROP_EFFECTIVE_LEVEL);
	    tempColsToPropMap.put(COL_EFFECTIVE_LEVEL_REASON, PROP_EFFECTIVE_LEVEL_REASON);
	    tempColsToPropMap.put(COL_LAST_UPDATE_TRUST_SOURCE, PROP_LAST_UPDATE_TRUST_SOURCE);
	    tempColsToPropMap.put(COL_FIRST_MACC_FEATURE_SOURCE, PROP_FIRST_MACC_FEATURE_SOURCE);
	    tempColsToPropMap.put(COL_LAST_UPDATE_TIME_GTI_UTC, PROP_LAST_UPDATE_TIME_GTI_UTC);
	    tempColsToPropMap.put(COL_LAST_UPDATE_TIME_TIE_UTC, PROP_LAST_UPDATE_TIME_TIE_UTC);			

		// The unmodifiable view makes put or remove through colsToPropMap throw
		// UnsupportedOperationException, and because the backing map never leaves this block
		// nothing else can change it.
		colsToPropMap = (Collections.unmodifiableMap(tempColsToPropMap));
	}
}
