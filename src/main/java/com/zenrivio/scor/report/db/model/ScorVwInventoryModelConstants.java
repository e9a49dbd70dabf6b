/*
 * Names the inventory view and its columns, derives view-qualified forms of five of them, and maps
 * most column names to property names. The map is filled once in the static initializer and then
 * wrapped read-only, so every reader sees the same 29 entries. Its keys are the plain column
 * values, so lookups must pass COL_ constants; a VIEW_COL_ name such as
 * SCOR_VW_INVENTORY.EXECUTION_STATUS finds nothing.
 */
package com.zenrivio.scor.report.db.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScorVwInventoryModelConstants {

    public static final String VIEW_SCOR_VW_INVENTORY = "SCOR_VW_INVENTORY";
    public static final String COL_APP_ID = "APP_ID";
    public static final String COL_APP_DISP_NAME = "APP_DISP_NAME";
    public static final String COL_APP_DISP_VERSION = "APP_DISP_VERSION";
    public static final String COL_APP_DISP_VENDOR = "APP_DISP_VENDOR";
    public static final String COL_APP_CUSTOM_TRUST_LEVEL = "APP_CUSTOM_TRUST_LEVEL";
    public static final String COL_BINARY_ID = "BINARY_ID";
    public static final String COL_BINARY_BASE_NAME = "BINARY_BASE_NAME";
    public static final String COL_BINARY_PATH = "BINARY_PATH";
    public static final String COL_EXECUTION_STATUS = "EXECUTION_STATUS";
    public static final String COL_BINARY_SHA1 = "BINARY_SHA1";
    public static final String COL_BINARY_SHA256 = "BINARY_SHA256";
    public static final String COL_BINARY_SIZE = "BINARY_SIZE";
    public static final String COL_BINARY_TYPE = "BINARY_TYPE";
    /**
     * The value GTI_SCORE_MAPPED differs from the constant name; the property map keys on that
     * value and gives gtiScoreMapped.
     */
    public static final String COL_GTI_TRUST_SCORE = "GTI_SCORE_MAPPED";
    public static final String COL_GTI_TRUST_LEVEL = "GTI_TRUST_LEVEL";
    public static final String COL_EFFECTIVE_TRUST_LEVEL = "EFFECTIVE_LEVEL";
    public static final String COL_IS_INSTALLER = "IS_INSTALLER";
    public static final String COL_GTI_IS_SYSTEM_FILE = "GTI_IS_SYSTEM_FILE";
    public static final String COL_GTI_IS_INSTALLER = "GTI_IS_INSTALLER";
    /**
     * The value LAST_UPDATED_TIME differs from the constant name; the property map keys on
     * LAST_UPDATED_TIME and gives fetchTime.
     */
    public static final String COL_FETCH_TIME = "LAST_UPDATED_TIME";
    public static final String COL_IS_ALLOWED_BY_CHECKSUM = "IS_ALLOWED_BY_CHECKSUM";
    public static final String COL_IS_ALLOWED_BY_CERT = "IS_ALLOWED_BY_CERT";
    public static final String COL_IS_ALLOWED_BY_NAME = "IS_ALLOWED_BY_NAME";
    public static final String COL_IS_ALLOWED_BY_TRUSTED_PATH = "IS_ALLOWED_BY_TRUSTED_PATH";
    public static final String COL_IS_SOLIDIFIED = "IS_SOLIDIFIED";
    public static final String COL_HAS_CERTS = "HAS_CERTS";
    public static final String COL_IS_UPDATER = "IS_UPDATER";
    public static final String COL_IS_SYSTEM_FILE = "IS_SYSTEM_FILE";
    public static final String COL_NODE_NAME = "NodeName";
    public static final String COL_AGENTGUID = "AGENTGUID";
    public static final String COL_INVENTORY_FETCH_TIME = "INVENTORY_FETCH_TIME";
    public static final String COL_FIRST_SEEN_TIME = "FIRST_SEEN_TIME";
    public static final String COL_FIRST_SEEN_HOST = "FIRST_SEEN_HOST";
    public static final String COL_TEMP_ID = "TEMP_ID";
    public static final String COL_CATEGORY = "CATEGORY";
	
    // views can join on multiple tables and among other things have the same column names. To distingush one column name
	// from another, append viewname and '.' 
    public static final String VIEW_COL_APP_CUSTOM_TRUST_LEVEL = VIEW_SCOR_VW_INVENTORY+"."+COL_APP_CUSTOM_TRUST_LEVEL;
    /**
     * Each qualified name is joined at class load, so this one is
     * SCOR_VW_INVENTORY.GTI_TRUST_LEVEL.
     */
    public static final String VIEW_COL_CLOUD_TRUST_LEVEL = VIEW_SCOR_VW_INVENTORY+"."+COL_GTI_TRUST_LEVEL;
    /**
     * Despite its name, this qualifies EFFECTIVE_LEVEL, giving SCOR_VW_INVENTORY.EFFECTIVE_LEVEL;
     * the application custom trust column is VIEW_COL_APP_CUSTOM_TRUST_LEVEL above.
     */
    public static final String VIEW_COL_CUSTOM_TRUST_LEVEL = VIEW_SCOR_VW_INVENTORY+"."+COL_EFFECTIVE_TRUST_LEVEL;  
    public static final String VIEW_COL_EXECUTION_STATUS = VIEW_SCOR_VW_INVENTORY + "."+COL_EXECUTION_STATUS;
    public static final String VIEW_COL_APP_ID = VIEW_SCOR_VW_INVENTORY + "."+COL_APP_ID;
    
    /**
     * Maps column values to camelCase property names; six declared columns, APP_ID, BINARY_ID,
     * NodeName, AGENTGUID, TEMP_ID and CATEGORY, have no entry, so get returns null for them.
     */
    public static final Map<String, String> colsToPropMap;
    static {
    		// A local map is filled first because the final field can be assigned only once; every
    		// key is distinct, so no put replaces an earlier entry.
    		Map<String, String> tempColsToPropMap = new HashMap<String, String>();
    		tempColsToPropMap.put(COL_APP_DISP_NAME, "displayName");
    		tempColsToPropMap.put(COL_APP_DISP_VERSION, "displayVersion");
    		tempColsToPropMap.put(COL_APP_DISP_VENDOR, "displayVendor");
    		tempColsToPropMap.put(COL_APP_CUSTOM_TRUST_LEVEL, "enterpriseTrustLevel");
    		tempColsToPropMap.put(COL_BINARY_BASE_NAME, "binaryBaseName");
    		tempColsToPropMap.put(COL_BINARY_SHA1, "binarySHA1");
    		tempColsToPropMap.put(COL_BINARY_SHA256, "binarySHA256");
    		tempColsToPropMap.put(COL_BINARY_SIZE, "binarySize");
    		tempColsToPropMap.put(COL_BINARY_TYPE, "binaryType");
    		tempColsToPropMap.put(COL_GTI_TRUST_SCORE, "gtiScoreMapped");
    		tempColsToPropMap.put(COL_GTI_TRUST_LEVEL, "gtiTrustLevel");
    		tempColsToPropMap.put(COL_EFFECTIVE_TRUST_LEVEL, "effectiveLevel");
    		tempColsToPropMap.put(COL_IS_INSTALLER, "isInstaller");
    		tempColsToPropMap.put(COL_GTI_IS_SYSTEM_FILE, "gtiIsSystemFile");
    		tempColsToPropMap.put(COL_GTI_IS_INSTALLER, "gtiIsInstaller");
    		tempColsToPropMap.put(COL_HAS_CERTS, "hasCerts");
    		tempColsToPropMap.put(COL_FIRST_SEEN_TIME, "firstSeenTime");
    		tempColsToPropMap.put(COL_FIRST_SEEN_HOST, "firstSeenHost");
    		tempColsToPropMap.put(COL_BINARY_PATH, "binaryPath");
    		tempColsToPropMap.put(COL_EXECUTION_STATUS, "executionStatus");
    		tempColsToPropMap.put(COL_FETCH_TIME, "fetchTime");
    		tempColsToPropMap.put(COL_IS_ALLOWED_BY_CHECKSUM, "isAllowedByChecksum");
    		tempColsToPropMap.put(COL_IS_ALLOWED_BY_CERT, "isAllowedByCert");
    		tempColsToPropMap.put(COL_IS_ALLOWED_BY_NAME, "isAllowedByName");
    		tempColsToPropMap.put(COL_IS_ALLOWED_BY_TRUSTED_PATH, "isAllowedByTrustedPath");
    		tempColsToPropMap.put(COL_IS_SOLIDIFIED, "isSolidified");
    		tempColsToPropMap.put(COL_IS_UPDATER, "isUpdater");
    		tempColsToPropMap.put(COL_IS_SYSTEM_FILE, "isSystemFile");
    		// This value equals PROP_INVENTORY_FETCH_TIME in ScorSystemPropertiesModelConstants.
    		tempColsToPropMap.put(COL_INVENTORY_FETCH_TIME, "inventoryFetchTime");
    		// The wrapper throws UnsupportedOperationException on put or remove, and the HashMap
    		// is reachable only through it, so the contents cannot change after class
    		// initialization.
    		colsToPropMap = Collections.unmodifiableMap(tempColsToPropMap);
    }
}
