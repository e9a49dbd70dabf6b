/*
 * Holds two static column mappings for the same SCOR_CERTIFICATE table, one producing
 * CertificateDetailed objects and one producing Certificate objects. Each entry pairs a database
 * column with a bean property name, followed by numeric and flag arguments that DatabaseMapper
 * interprets. Both lists share the same columns in the same order, with two differences: the
 * detailed list adds PEM, and it passes 2 instead of 0 as the third argument for CERT_HASH. A
 * column added to one list and not the other makes the two bean types diverge.
 */
package com.zenrivio.scor.cert.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.common.Constants;

/**
 * Only static fields; an instance carries no state.
 */
public class CertificateMapper {
    /**
     * The mapper that CertificateDetailedDAOImpl hands to its base class. Of the two mappings, it
     * is the only one that reads and writes PEM, so a certificate's full encoded text travels only
     * through this mapper.
     */
    public static final DatabaseMapper<CertificateDetailed> DETAILED_MAPPER = new DatabaseMapper<>(
            CertificateDetailed.class, "SCOR_CERTIFICATE",
            new DatabaseMapper.Column[] {
            new DatabaseMapper.IntegerColumn("ID", "id", 9),
            new DatabaseMapper.StringColumn("PEM", "pem", 0),
            new DatabaseMapper.StringColumn("SUBJECT", "subject", 0),
            new DatabaseMapper.StringColumn("ISSUED_BY", "issuedBy", 0),
            new DatabaseMapper.StringColumn("ISSUER_SHA1", "issuerSha1", 0, false, 40),
            new DatabaseMapper.TimestampColumn("LAST_MODIFIED", "lastModified", 0, Constants.TIMEZONE_UTC),
            new DatabaseMapper.StringColumn("PURPOSE", "purpose", 0),
            new DatabaseMapper.IntegerColumn("FIRST_FEATURE_SOURCE", "firstFeatureSource", 0),
            new DatabaseMapper.StringColumn("PUBLIC_KEY_HASH", "publicKeyHash", 0, false, 64),
            new DatabaseMapper.StringColumn("PUBLIC_KEY_HASH_ALGO", "publicKeyHashAlgo", 0, false, 30),
            new DatabaseMapper.StringColumn("PUBLIC_KEY_ALGO", "publicKeyAlgo", 0, false, 30),
            new DatabaseMapper.IntegerColumn("PUBLIC_KEY_LENGTH", "publicKeyLength", 0),
            new DatabaseMapper.StringColumn("CERT_HASH", "certHash", 2, false, 64),
            new DatabaseMapper.StringColumn("CERT_HASH_ALGO", "certHashAlgo", 0, false, 30),
            new DatabaseMapper.StringColumn("CERT_VERSION", "certVersion", 0),
            new DatabaseMapper.StringColumn("SIGNATURE_ALGO", "signatureAlgo", 0, false, 30),
            new DatabaseMapper.StringColumn("SIGNATURE_HASH_ALGO", "signatureHashAlgo", 0, false, 30),
            new DatabaseMapper.TimestampColumn("VALID_FROM", "validFrom", 0, Constants.TIMEZONE_UTC),
            new DatabaseMapper.TimestampColumn("VALID_TO", "validTo", 0, Constants.TIMEZONE_UTC),
            new DatabaseMapper.StringColumn("SERIAL_NUMBER", "serialNumber", 0, false, 250),
            new DatabaseMapper.IntegerColumn("CERT_REPUTATION_ID","certReputationId", 0)
            });

    /**
     * Mapping for the lighter Certificate type. It reads the same table without the PEM column, so
     * rows loaded through it never carry the certificate body. Its CERT_HASH entry passes 0 as the
     * third argument, where the detailed mapping passes 2.
     */
    public static final DatabaseMapper<Certificate> MAPPER = new DatabaseMapper<>(
            Certificate.class, "SCOR_CERTIFICATE",
            new DatabaseMapper.Column[] {
            new DatabaseMapper.IntegerColumn("ID", "id", 9),
            new DatabaseMapper.StringColumn("SUBJECT", "subject", 0),
            new DatabaseMapper.StringColumn("ISSUED_BY", "issuedBy", 0),
            new DatabaseMapper.StringColumn("ISSUER_SHA1", "issuerSha1", 0, false, 40),
            new DatabaseMapper.TimestampColumn("LAST_MODIFIED", "lastModified", 0, Constants.TIMEZONE_UTC),
            new DatabaseMapper.StringColumn("PURPOSE", "purpose", 0),
            new DatabaseMapper.IntegerColumn("FIRST_FEATURE_SOURCE", "firstFeatureSource", 0),
            new DatabaseMapper.StringColumn("PUBLIC_KEY_HASH", "publicKeyHash", 0, false, 64),
            new DatabaseMapper.StringColumn("PUBLIC_KEY_HASH_ALGO", "publicKeyHashAlgo", 0, false, 30),
            new DatabaseMapper.StringColumn("PUBLIC_KEY_ALGO", "publicKeyAlgo", 0, false, 30),
            new DatabaseMapper.IntegerColumn("PUBLIC_KEY_LENGTH", "publicKeyLength", 0),
            new DatabaseMapper.StringColumn("CERT_HASH", "certHash", 0, false, 64),
            new DatabaseMapper.StringColumn("CERT_HASH_ALGO", "certHashAlgo", 0, false, 30),
            new DatabaseMapper.StringColumn("CERT_VERSION", "certVersion", 0),
            new DatabaseMapper.StringColumn("SIGNATURE_ALGO", "signatureAlgo", 0, false, 30),
            new DatabaseMapper.StringColumn("SIGNATURE_HASH_ALGO", "signatureHashAlgo", 0, false, 30),
            new DatabaseMapper.TimestampColumn("VALID_FROM", "validFrom", 0, Constants.TIMEZONE_UTC),
            new DatabaseMapper.TimestampColumn("VALID_TO", "validTo", 0, Constants.TIMEZONE_UTC),
            new DatabaseMapper.StringColumn("SERIAL_NUMBER", "serialNumber", 0, false, 250),
            new DatabaseMapper.IntegerColumn("CERT_REPUTATION_ID","certReputationId", 0)
            });
}
