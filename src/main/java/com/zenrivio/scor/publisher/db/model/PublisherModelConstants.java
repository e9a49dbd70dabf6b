/*
 * Names the SCOR_PUBLISHERS table and its columns for the mapping and prepared where clauses, and
 * names the Publisher bean properties each column is bound to.
 */
package com.zenrivio.scor.publisher.db.model;

/**
 * Defines constants for the Publisher query columns and properties.
 */
public class PublisherModelConstants {

    public static final String TABLE_PUBLISHER = "SCOR_PUBLISHERS";
    public static final String COL_ID = "ID";
    public static final String COL_ISSUED_TO = "ISSUEDTO";
    public static final String COL_ISSUED_BY = "ISSUEDBY";
    public static final String COL_PEM = "PEM";
    public static final String COL_EXP_DATE = "EXPDATE";
    public static final String COL_ISSUER_KEY = "ISSUERKEY";
    public static final String COL_INTENDED_PURPOSE = "PURPOSE";
    public static final String COL_ALTERNATIVE_NAMES = "ALTRNAME";
    public static final String COL_LAST_MOD = "LASTMOD";
    public static final String COL_CERT_SRC = "CERTSRC";
    public static final String COL_BIN_NAME = "BINNAME";

    /**
     * Each value is a Publisher property name; PublisherDS also lists issuedTo and lastMod as its
     * sortable columns.
     */
    public static final String PROP_ISSUED_TO = "issuedTo";
    public static final String PROP_ISSUED_BY = "issuedBy";
    public static final String PROP_PEM = "pem";
    public static final String PROP_EXP_DATE = "expDate";
    public static final String PROP_ISSUER_KEY = "issuerKey";
    public static final String PROP_INTENDED_PURPOSE = "intendedPurpose";
    /**
     * The column is ALTRNAME but the bean property is friendlyName; this value must stay equal to
     * the Publisher property name.
     */
    public static final String PROP_ALTERNATIVE_NAMES = "friendlyName";
    public static final String PROP_LAST_MOD = "lastMod";
    public static final String PROP_CERT_SRC = "certSrc";
    public static final String PROP_BIN_NAME = "binaryName";
}
