/*
 * Names the table, its columns and the matching bean property names for rows that link a binary
 * reputation to a certificate and record the signing type.
 */
package com.zenrivio.scor.reputation.db.model;

/*
 * Binary Reputation Cert Assoc Model constants
 */
public class BinaryReputationCertAssocModelConstants {

    public static final String TABLE_NAME = "SCOR_BINARY_REPUTATION_CERT_ASSOC";
    
    /**
     * Cols
     */
    public static final String COL_ID = "AUTO_ID";
    /**
     * Each COL_ constant pairs with the PROP_ constant of the same suffix, so column AUTO_ID maps
     * to property id.
     */
    public static final String COL_BINARY_REPUTATION_ID = "BINARY_REPUTATION_ID";
    public static final String COL_CERT_ID = "CERT_ID";
	public static final String COL_SIGNING_TYPE = "SIGNING_TYPE";
	
    /**
     * Props
     */
    public static final String PROP_ID = "id";
    public static final String PROP_BINARY_REPUTATION_ID = "binaryReputationId";
    public static final String PROP_CERT_ID = "certId";
	public static final String PROP_SIGNING_TYPE = "signingType";

}
