/*
 * Holds the string names used to address the SCOR_CERT_REPUTATION table. COL_ constants give its
 * column names and PROP_ constants give the matching Java property names, paired by the suffix
 * after the prefix. Columns from both the cloud score side and the TIE side sit in the same row,
 * with separate update timestamps for each.
 */
package com.zenrivio.scor.cert.db.model;

public class CertReputationModelConstants {
	public static final String TABLE_NAME = "SCOR_CERT_REPUTATION";

	// Column aliases
	public static final String COL_ID = "AUTO_ID";
	public static final String COL_CERT_HASH = "CERT_HASH";
	/**
	 * The column name PUBLIC_KEY_HASH also appears in CertificateModelConstants, but the property
	 * names differ: pubKeyHash here against publicKeyHash there, so the two classes cannot be
	 * swapped for property lookups.
	 */
	public static final String COL_PUB_KEY_HASH = "PUBLIC_KEY_HASH";
	public static final String COL_GTI_SCORE = "GTI_SCORE";
	public static final String COL_GTI_REPUTATION = "GTI_REPUTATION";
	public static final String COL_TIE_GTI_SCORE = "TIE_GTI_SCORE";
	public static final String COL_TIE_ETL_SCORE = "TIE_ETL_SCORE";
	public static final String COL_EFFECTIVE_REPUTATION = "EFFECTIVE_REPUTATION";
	public static final String COL_EFFECTIVE_REPUTATION_REASON = "EFFECTIVE_REPUTATION_REASON";
	public static final String COL_GTI_TTL_EXPIRY_UTC = "GTI_TTL_EXPIRY_UTC";
	public static final String COL_LAST_UPDATE_TIME_TIE_UTC = "LAST_UPDATE_TIME_TIE_UTC";
	public static final String COL_LAST_UPDATE_TIME_GTI_UTC = "LAST_UPDATE_TIME_GTI_UTC";
	public static final String COL_TIE_ETL_ATTRIBUTES = "TIE_ETL_ATTRIBUTES";
	public static final String COL_TIE_GTI_ATTRIBUTES = "TIE_GTI_ATTRIBUTES";
	/**
	 * This column has no PROP_ counterpart below; COL_TABLE_EFFECTIVE_REPUTATION is the only other
	 * column constant without one.
	 */
	public static final String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";
	public static final String COL_LAST_UPDATE_TRUST_SOURCE = "LAST_UPDATE_TRUST_SOURCE";
	/**
	 * Equals TABLE_NAME + "." + COL_EFFECTIVE_REPUTATION; a table-qualified name keeps the
	 * reference unambiguous in SQL that names more than one table.
	 */
	public static final String COL_TABLE_EFFECTIVE_REPUTATION = "SCOR_CERT_REPUTATION.EFFECTIVE_REPUTATION";

	// Property aliases
	public static final String PROP_ID = "id";
	public static final String PROP_CERT_HASH = "certHash";
	public static final String PROP_PUB_KEY_HASH = "pubKeyHash";
	public static final String PROP_GTI_SCORE = "gtiScore";
	public static final String PROP_GTI_REPUTATION = "gtiReputation";
	public static final String PROP_TIE_GTI_SCORE = "tieGtiScore";
	public static final String PROP_TIE_ETL_SCORE = "tieEtlScore";
	public static final String PROP_EFFECTIVE_REPUTATION = "effectiveReputation";
	public static final String PROP_EFFECTIVE_REPUTATION_REASON = "effectiveReputationReason";
	public static final String PROP_GTI_TTL_EXPIRY_UTC = "gtiTtlExpiryUtc";
	public static final String PROP_LAST_UPDATE_TIME_TIE_UTC = "lastUpdateTimeTieUtc";
	public static final String PROP_LAST_UPDATE_TIME_GTI_UTC = "lastUpdateTimeGtiUtc";
	/**
	 * Here the property name shortens the column name (TIE_ETL_ATTRIBUTES becomes tieEtlAttrs), so
	 * one cannot be derived mechanically from the other.
	 */
	public static final String PROP_TIE_ETL_ATTRIBUTES = "tieEtlAttrs";
	public static final String PROP_TIE_GTI_ATTRIBUTES = "tieGtiAttrs";
	public static final String PROP_LAST_UPDATE_TRUST_SOURCE = "lastUpdateTrustSource";
}
