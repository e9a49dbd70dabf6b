/*
 * Collects the SCOR_INV_APPS table name, its column names and the InventoryApplication property
 * names, plus fixed property lists and a column-to-property map built once in static blocks. Each
 * collection is filled in a temporary ArrayList or HashMap and then wrapped unmodifiable, so
 * callers that try to add or remove get UnsupportedOperationException.
 */
package com.zenrivio.scor.inventory.db.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryApplicationModelConstants {
	
	/* Table name - SCOR_INV_APPS */
	public static final String TABLE_APPLICATION = "SCOR_INV_APPS";
	/**
	 * Evaluates to "SCOR_INV_APPS." for prefixing column names in qualified references.
	 */
	public static final String TABLE_NAME_WITH_DOT = TABLE_APPLICATION + ".";
	
	/* Column names */
	public static final String COL_ID = "APP_ID";
	public static final String COL_APP_NAME = "APP_NAME";
	public static final String COL_APP_VERSION = "APP_VERSION";
	public static final String COL_APP_VENDOR = "APP_VENDOR";
	public static final String COL_APP_DISP_NAME = "APP_DISP_NAME";
	public static final String COL_APP_DISP_VERSION = "APP_DISP_VERSION";
	public static final String COL_APP_DISP_VENDOR = "APP_DISP_VENDOR";
	public static final String COL_CUSTOM_TRUST_LEVEL = "CUSTOM_TRUST_LEVEL";
	public static final String COL_HIDDEN = "HIDDEN";
	public static final String COL_IS_REPUTATION_SYNCED = "IS_REPUTATION_SYNCED";
	public static final String COL_ROLLUP_TIMESTAMP = "ROLLUP_TIMESTAMP";
	public static final String COL_APP_VERSION_CPE = "APP_VERSION_CPE";

	/* Table column names */
	public static final String TABLE_COL_ID = TABLE_APPLICATION + "." + COL_ID;
	public static final String TABLE_COL_CUSTOM_TRUST_LEVEL = TABLE_APPLICATION + "." + COL_CUSTOM_TRUST_LEVEL;
	
	
	/* Property names */
	public static final String PROP_ID = "id";
	public static final String PROP_APP_NAME = "name";
	public static final String PROP_APP_VERSION = "version";
	public static final String PROP_APP_VENDOR = "vendor";
	public static final String PROP_APP_DISP_NAME = "displayName";
	public static final String PROP_APP_DISP_VERSION = "displayVersion";
	public static final String PROP_APP_DISP_VENDOR = "displayVendor";
	public static final String PROP_ENTERPRISE_TRUST_LEVEL = "enterpriseTrustLevel";
	public static final String PROP_PREVALENCE = "prevalence";
	public static final String PROP_NUMBER_OF_BINARIES = "numberOfBinaries";
	public static final String PROP_CLOUD_TRUST_SCORE = "cloudTrustScore";
	public static final String PROP_HIDDEN = "hidden";
	public static final String PROP_IS_REPUTATION_SYNCED = "isReputationSynced";
	public static final String PROP_APP_VERSION_CPE = "versionCPE";
	
	
	/**
	 * The three display properties in name, version, vendor order; the ArrayList keeps insertion
	 * order.
	 */
	public static final List<String> LIST_BINARY_DETAIL_APP_PROPERTIES;
	static {
		List<String> tempBinaryDetailAppProperties = new ArrayList<String>();
		tempBinaryDetailAppProperties.add(PROP_APP_DISP_NAME);
		tempBinaryDetailAppProperties.add(PROP_APP_DISP_VERSION);
		tempBinaryDetailAppProperties.add(PROP_APP_DISP_VENDOR);
		// Wrapping only after the last add means the public list is never seen half-built.
		LIST_BINARY_DETAIL_APP_PROPERTIES = Collections.unmodifiableList(tempBinaryDetailAppProperties);
	}
	
	/**
	 * Extends the display trio with prevalence, numberOfBinaries and enterpriseTrustLevel, six
	 * entries in insertion order.
	 */
	public static final List<String> LIST_APP_DETAIL_PROPERTIES;
	static {
		List<String> tempAppDetailProperties = new ArrayList<String>();
		tempAppDetailProperties.add(PROP_APP_DISP_NAME);
		tempAppDetailProperties.add(PROP_APP_DISP_VERSION);
		tempAppDetailProperties.add(PROP_APP_DISP_VENDOR);
		tempAppDetailProperties.add(PROP_PREVALENCE);
		tempAppDetailProperties.add(PROP_NUMBER_OF_BINARIES);
		tempAppDetailProperties.add(PROP_ENTERPRISE_TRUST_LEVEL);
		LIST_APP_DETAIL_PROPERTIES = Collections.unmodifiableList(tempAppDetailProperties);
	}
	
	/**
	 * Keys are column names and values property names; CUSTOM_TRUST_LEVEL maps to
	 * enterpriseTrustLevel, so the pairing cannot be derived from the names alone. Built on a
	 * HashMap, so iteration order is unspecified.
	 */
	public static final Map<String, String> colsToPropMap;
	static {
		Map<String, String> tempColsToPropMap = new HashMap<String, String>();
		tempColsToPropMap.put(COL_APP_DISP_NAME, PROP_APP_DISP_NAME);
		tempColsToPropMap.put(COL_APP_DISP_VERSION, PROP_APP_DISP_VERSION);
		tempColsToPropMap.put(COL_APP_DISP_VENDOR, PROP_APP_DISP_VENDOR);
		tempColsToPropMap.put(COL_CUSTOM_TRUST_LEVEL, PROP_ENTERPRISE_TRUST_LEVEL);
		colsToPropMap = Collections.unmodifiableMap(tempColsToPropMap);
	}

}
