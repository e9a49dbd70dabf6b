/*
 * Adds the table, column and property names for the extended detail fields, including the binary
 * table SCOR_INV_BINARIES, to the inherited detail-table names. Both sets of names are reachable
 * through this one class.
 */
package com.zenrivio.scor.imagedev.db.model;

public class ImageDevDetailsExtendedModelConstants extends ImageDevDetailsModelConstants {

    public static final String TABLE_NAME_BINARY = "SCOR_INV_BINARIES";

    public static final String COL_TARGET_CLOUD_TRUST_SCORE = "GTI_SCORE_MAPPED";
    public static final String COL_TARGET_CLOUD_TRUST_LEVEL = "GTI_TRUST_LEVEL";
    public static final String COL_TARGET_ENT_TRUST_LEVEL = "EFFECTIVE_LEVEL";
    public static final String COL_EFFECTIVE_LEVEL_REASON = "EFFECTIVE_LEVEL_REASON";

    public static final String COL_SHA1 = "BINARY_SHA1";

    /**
     * The sha2 property pairs with the BINARY_SHA256 column.
     */
    public static final String COL_SHA2 = "BINARY_SHA256";

    public static final String COL_MD5  = "BINARY_MD5";

    public static final String COL_CERTIFICATE_SUBJECT = "SUBJECT";
    /**
     * These two column names have no matching property constant.
     */
    public static final String COL_BINARY_ID = "BINARY_ID";
    public static final String COL_APP_ID = "APP_ID";

    public static final String PROP_TARGET_CLOUD_TRUST_SCORE = "targetBinaryCloudTrustScore";
    public static final String PROP_TARGET_CLOUD_TRUST_LEVEL = "targetBinaryCloudTrustLevel";
    public static final String PROP_TARGET_ENT_TRUST_LEVEL = "targetBinaryEntTrustLevel";
    public static final String PROP_EFFECTIVE_LEVEL_REASON = "effectiveLevelReason";

    public static final String PROP_SHA1 = "sha1";

    public static final String PROP_SHA2 = "sha2";


    public static final String PROP_MD5 = "md5";

    public static final String PROP_CERTIFICATE_SUBJECT = "certificateSubject";

    /**
     * A resource key string, not a column or property name.
     */
    public static final String RESOURCE_KEY_NOT_AVAILABLE = "scor.common.notavailable";

}
