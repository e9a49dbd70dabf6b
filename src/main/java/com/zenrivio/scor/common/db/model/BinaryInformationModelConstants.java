/*
 * Holds the names used to persist binary records: the SCOR_COMMON_BINARY_INFO table, its column
 * names, the matching Java property names, and table-qualified forms of the columns. The property
 * names match bean accessors on the model classes, for example binarySHA1 on BinaryInformation and
 * customTrustLevelInt on BinaryTrustInfo, so a column value can be routed to a setter by name.
 * colsToPropMap links some of the columns to their properties. It is filled once in the static
 * initializer and cannot be changed afterwards.
 */
package com.zenrivio.scor.common.db.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BinaryInformationModelConstants
{
    /**
     * Every *_WITH_TABLENAME_DOT constant below is built from this name, so changing it here also
     * changes every qualified column name.
     */
    public final static String TABLE_NAME = "SCOR_COMMON_BINARY_INFO";
    /**
     * Joining two constant strings gives a compile-time constant, which Java inlines into the code
     * that uses it, so any class that reads this value must be recompiled if it changes.
     */
    public final static String TABLE_NAME_WITH_DOT = TABLE_NAME + ".";
    public final static String COL_AUTO_ID= "AUTO_ID";
    public final static String COL_FEATURE_NAME = "FEATURE_NAME";
    public final static String COL_AGENT_GUID= "AGENTGUID";
    public final static String COL_BINARY_BASE_NAME= "BINARY_BASE_NAME";
    public final static String COL_BINARY_VERSION= "BINARY_VERSION";
    public final static String COL_BINARY_APP_NAME= "BINARY_APP_NAME";
    public final static String COL_BINARY_APP_VERSION= "BINARY_APP_VERSION";
    public final static String COL_BINARY_APP_VENDOR= "BINARY_APP_VENDOR";
    public final static String COL_BINARY_PATH= "BINARY_PATH";
    public final static String COL_BINARY_SHA1= "BINARY_SHA1";
    public final static String COL_BINARY_SHA256= "BINARY_SHA256";
    public final static String COL_BINARY_MD5= "BINARY_MD5";
    public final static String COL_BINARY_SIZE= "BINARY_SIZE";
    public final static String COL_BINARY_TYPE= "BINARY_TYPE";

    /**
     * The CLOUD_ prefix is only in the constant names; the column strings themselves have no such
     * prefix.
     */
    public final static String COL_CLOUD_IS_INSTALLER= "IS_INSTALLER";
    public final static String COL_CLOUD_IS_SYSTEM_FILE= "IS_SYSTEM_FILE";
    public final static String COL_CLOUD_IS_NETWORK_PATH = "IS_NETWORK_PATH";
    public final static String COL_CERTIFICATE= "CERTIFICATE";
    public final static String COL_CUSTOM_TRUST_LEVEL = "CUSTOM_TRUST_LEVEL";

    public final static String COL_PUBLISHER_ID ="PUBLISHER_ID";
    public final static String COL_CLOUD_TTL_EXPIRY_UTC= "CLOUD_TTL_EXPIRY_UTC";
    public final static String COL_BINARY_REPUTATION_ID = "BINARY_REPUTATION_ID";
    public final static String COL_CERTIFICATE_STATUS = "CERTIFICATE_STATUS";

    // Property names for Binary Information when in Java objects.
    public final static String PROP_AUTO_ID= "id";
    public final static String PROP_FEATURE_NAME = "featureName";
    public final static String PROP_AGENT_GUID= "agentGuid";
    public final static String PROP_BINARY_BASE_NAME= "binaryBaseName";
    public final static String PROP_BINARY_VERSION= "binaryVersion";
    public final static String PROP_BINARY_APP_NAME = "binaryAppName";
    public final static String PROP_BINARY_APP_VERSION= "binaryAppVersion";
    public final static String PROP_BINARY_APP_VENDOR= "binaryAppVendor";
    public final static String PROP_BINARY_PATH= "binaryPath";
    /**
     * Though the constant is named CKSUM, its value is binarySHA1, the property that
     * BinaryInformation reads and writes through getBinarySHA1 and setBinarySHA1, which take a
     * parameter named binaryCksum.
     */
    public final static String PROP_BINARY_CKSUM = "binarySHA1";
    public final static String PROP_BINARY_CKSUM256 = "binarySHA256";
    public final static String PROP_BINARY_MD5= "binaryMD5";
    public final static String PROP_BINARY_SIZE =  "binarySize";
    public final static String PROP_BINARY_TYPE= "binaryType";
    public final static String PROP_CLOUD_IS_INSTALLER =  "isInstaller";
    public final static String PROP_CLOUD_IS_SYSTEM_FILE =  "isSystemFile";
    public final static String PROP_CLOUD_IS_NETWORK_PATH =  "isNetworkPath";
    public final static String PROP_CERTIFICATE= "certificate";
    /**
     * Matches getCustomTrustLevelInt and setCustomTrustLevelInt on BinaryTrustInfo, which convert
     * between the REPUTATION enum and its int code, so the column is read and written as an
     * integer and not as the enum.
     */
    public final static String PROP_CUSTOM_TRUST_LEVEL = "customTrustLevelInt";
    public final static String PROP_PUBLISHER_ID ="publisherId";
    /**
     * Matches cloudTtlExpiryUTC on BinaryTrustInfo, a java.sql.Timestamp whose getter may return
     * null.
     */
    public final static String PROP_CLOUD_TTL_EXPIRY_UTC= "cloudTtlExpiryUTC";
    public final static String PROP_BINARY_REPUTATION_ID = "binaryReputationId";
    public final static String PROP_CERTIFICATE_STATUS = "certificateStatus";


    /**
     * For example, TABLE_NAME_WITH_DOT plus COL_AUTO_ID gives SCOR_COMMON_BINARY_INFO.AUTO_ID, a
     * qualified name that stays unambiguous when another table in the same query has a column with
     * the same name.
     */
    public final static String COL_AUTO_ID_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_AUTO_ID;
    public final static String COL_FEATURE_NAME_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_FEATURE_NAME;
    public final static String COL_AGENT_GUID_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_AGENT_GUID;
    public final static String COL_BINARY_BASE_NAME_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_BINARY_BASE_NAME;
    public final static String COL_BINARY_VERSION_WITH_TABLENAME_DOT= TABLE_NAME_WITH_DOT + COL_BINARY_VERSION;
    public final static String COL_BINARY_APP_NAME_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_BINARY_APP_NAME;
    public final static String COL_BINARY_APP_VERSION_WITH_TABLENAME_DOT= TABLE_NAME_WITH_DOT + COL_BINARY_APP_VERSION;
    public final static String COL_BINARY_APP_VENDOR_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_BINARY_APP_VENDOR;
    public final static String COL_BINARY_PATH_WITH_TABLENAME_DOT  = TABLE_NAME_WITH_DOT + COL_BINARY_PATH;
    public final static String COL_BINARY_SHA1_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_BINARY_SHA1;
    public final static String COL_BINARY_MD5_WITH_TABLENAME_DOT= TABLE_NAME_WITH_DOT + COL_BINARY_MD5;
    public final static String COL_BINARY_SIZE_WITH_TABLENAME_DOT =  TABLE_NAME_WITH_DOT + COL_BINARY_SIZE;
    public final static String COL_BINARY_TYPE_WITH_TABLENAME_DOT= TABLE_NAME_WITH_DOT + COL_BINARY_TYPE;
    public final static String COL_CLOUD_IS_INSTALLER_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_CLOUD_IS_INSTALLER;
    public final static String COL_CLOUD_IS_SYSTEM_FILE_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_CLOUD_IS_SYSTEM_FILE;
    public final static String COL_CLOUD_IS_NETWORK_PATH_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_CLOUD_IS_NETWORK_PATH;
    public final static String COL_CERTIFICATE_WITH_TABLENAME_DOT  = TABLE_NAME_WITH_DOT + COL_CERTIFICATE;
    public final static String COL_CUSTOM_TRUST_LEVEL_WITH_TABLENAME_DOT = TABLE_NAME_WITH_DOT + COL_CUSTOM_TRUST_LEVEL;
    /**
     * Keyed by the bare column name, not the table-qualified form. Only the columns put into it in
     * the static block have entries, so get returns null for the others, such as COL_AUTO_ID or
     * COL_BINARY_SHA256.
     */
    public static final Map<String, String> colsToPropMap;

    // prepare static cols-to-propNames maps
    static {
      // The map is filled as a local HashMap first so that the field is assigned only once, when
      // it is already complete. HashMap iteration order is unspecified, so callers should not rely
      // on entry order, and a second put with the same column would replace the earlier property.
      Map<String, String> tempColsToPropMap = new HashMap<>();
      tempColsToPropMap.put(COL_BINARY_BASE_NAME, PROP_BINARY_BASE_NAME);
      tempColsToPropMap.put(COL_BINARY_SHA1, PROP_BINARY_CKSUM);
      tempColsToPropMap.put(COL_BINARY_MD5, PROP_BINARY_MD5);
      tempColsToPropMap.put(COL_BINARY_SIZE, PROP_BINARY_SIZE);
      tempColsToPropMap.put(COL_BINARY_TYPE, PROP_BINARY_TYPE);
      tempColsToPropMap.put(COL_BINARY_VERSION, PROP_BINARY_VERSION);
      tempColsToPropMap.put(COL_BINARY_APP_NAME, PROP_BINARY_APP_NAME);
      tempColsToPropMap.put(COL_BINARY_APP_VERSION, PROP_BINARY_APP_VERSION);
      tempColsToPropMap.put(COL_BINARY_APP_VENDOR, PROP_BINARY_APP_VENDOR);
      tempColsToPropMap.put(COL_CUSTOM_TRUST_LEVEL, PROP_CUSTOM_TRUST_LEVEL);
      tempColsToPropMap.put(COL_CLOUD_IS_SYSTEM_FILE, PROP_CLOUD_IS_SYSTEM_FILE);
      tempColsToPropMap.put(COL_CLOUD_IS_INSTALLER, PROP_CLOUD_IS_INSTALLER);
      tempColsToPropMap.put(COL_CLOUD_TTL_EXPIRY_UTC, PROP_CLOUD_TTL_EXPIRY_UTC);
      // The unmodifiable view throws UnsupportedOperationException on put or remove. The only
      // other reference to the backing map is local to this block, so the contents stay fixed.
      colsToPropMap = Collections.unmodifiableMap(tempColsToPropMap);
    }

}
