/*
 * Names the SCOR_BINARY_PATHS table and its three columns, each paired with a property name equal
 * to a field of BinaryPath (id, binaryPath, pathHash).
 */
package com.zenrivio.scor.inventory.db.model;

public class BinaryPathsModelConstants {

	/* Table name - SCOR_BINARY_PATHS */
	public static final String TABLE_NAME = "SCOR_BINARY_PATHS";

	/* Column names */
	public static final String COL_AUTO_ID = "ID";
	public static final String COL_BINARY_PATH = "BINARY_PATH";
	public static final String COL_BINARY_PATH_HASH = "BINARY_PATH_HASH";

	/* Property names */
	public static final String PROP_AUTO_ID = "id";
	public static final String PROP_BINARY_PATH = "binaryPath";
	public static final String PROP_BINARY_PATH_HASH = "pathHash";
}
