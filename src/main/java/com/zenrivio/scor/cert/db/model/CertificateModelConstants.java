/*
 * Holds the string names for the SCOR_CERTIFICATE table. COL_ constants are its column names and
 * PROP_ constants are the Java property names. Every COL_ constant has a PROP_ constant with the
 * same suffix, 21 pairs in all. TABLE_NAME and TABLE_NAME_WITH_DOT give the bare and the dotted
 * table name for building SQL text.
 */
package com.zenrivio.scor.cert.db.model;

public class CertificateModelConstants {
	public static final String TABLE_NAME = "SCOR_CERTIFICATE";

	// Column aliases
	public static final String COL_ID = "ID";
	/**
	 * The identifier column is named ID here but AUTO_ID in CertReputationModelConstants, although
	 * both map to the property id.
	 */
	public static final String COL_PEM = "PEM";
	public static final String COL_SUBJECT = "SUBJECT";
	public static final String COL_ISSUED_BY = "ISSUED_BY";
	public static final String COL_ISSUER_SHA1 = "ISSUER_SHA1";
	public static final String COL_LAST_MODIFIED = "LAST_MODIFIED";
	public static final String COL_PURPOSE = "PURPOSE";
	public static final String COL_FIRST_FEATURE_SOURCE = "FIRST_FEATURE_SOURCE";
	public static final String COL_VALID_FROM = "VALID_FROM";
	public static final String COL_VALID_TO = "VALID_TO";
	/**
	 * Same column name as in the reputation table, but the property here is publicKeyHash rather
	 * than pubKeyHash.
	 */
	public static final String COL_PUB_KEY_HASH = "PUBLIC_KEY_HASH";
	public static final String COL_PUB_KEY_HASH_ALGO = "PUBLIC_KEY_HASH_ALGO";
	public static final String COL_PUB_KEY_ALGO = "PUBLIC_KEY_ALGO";
	public static final String COL_PUB_KEY_LENGTH = "PUBLIC_KEY_LENGTH";
	public static final String COL_CERT_HASH = "CERT_HASH";
	public static final String COL_CERT_HASH_ALGO = "CERT_HASH_ALGO";
	public static final String COL_CERT_VERSION = "CERT_VERSION";
	public static final String COL_SIGNATURE_ALGO = "SIGNATURE_ALGO";
	public static final String COL_SIGNATURE_HASH_ALGO = "SIGNATURE_HASH_ALGO";
	public static final String COL_SERIAL_NUMBER = "SERIAL_NUMBER";
	/**
	 * CertReputationManager.setCertReputationToNull documents that this column is set to NULL in
	 * batches, so code that reads certReputationId must allow for a missing value.
	 */
	public static final String COL_CERT_REPUTATION_ID = "CERT_REPUTATION_ID";

	// Property aliases
	public static final String PROP_ID = "id";
	public static final String PROP_PEM = "pem";
	public static final String PROP_SUBJECT = "subject";
	public static final String PROP_ISSUED_BY = "issuedBy";
	public static final String PROP_ISSUER_SHA1 = "issuerSha1";
	public static final String PROP_LAST_MODIFIED = "lastModified";
	/**
	 * The property order differs from the column order above (validFrom comes before purpose), so
	 * pairs must be matched by suffix, not by position.
	 */
	public static final String PROP_VALID_FROM = "validFrom";
	public static final String PROP_VALID_TO = "validTo";
	public static final String PROP_PURPOSE = "purpose";
	public static final String PROP_FIRST_FEATURE_SOURCE = "firstFeatureSource";
	public static final String PROP_PUB_KEY_HASH = "publicKeyHash";
	public static final String PROP_PUB_KEY_HASH_ALGO = "publicKeyHashAlgo";
	public static final String PROP_PUB_KEY_ALGO = "publicKeyAlgo";
	public static final String PROP_PUB_KEY_LENGTH = "publicKeyLength";
	public static final String PROP_CERT_HASH = "certHash";
	public static final String PROP_CERT_HASH_ALGO = "certHashAlgo";
	public static final String PROP_CERT_VERSION = "certVersion";
	public static final String PROP_SIGNATURE_ALGO = "signatureAlgo";
	public static final String PROP_SIGNATURE_HASH_ALGO = "signatureHashAlgo";
	public static final String PROP_SERIAL_NUMBER = "serialNumber";
	public static final String PROP_CERT_REPUTATION_ID = "certReputationId";
	
	/**
	 * Prefix for qualifying any column of this table: for example, TABLE_NAME_WITH_DOT +
	 * COL_SERIAL_NUMBER gives "SCOR_CERTIFICATE.SERIAL_NUMBER".
	 */
	public static final String TABLE_NAME_WITH_DOT = "SCOR_CERTIFICATE.";
}
