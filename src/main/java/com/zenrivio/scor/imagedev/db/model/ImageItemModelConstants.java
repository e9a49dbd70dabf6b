/*
 * Names the host-binary association table, its columns and the ImageItem property names they map
 * to.
 */
package com.zenrivio.scor.imagedev.db.model;

public class ImageItemModelConstants {

	public static final String TABLE_NAME_HOST_BINARY_ASSOC = "SCOR_HOST_BINARY_ASSOC";
	public static final String COL_BINARY_ID = "BINARY_ID";
	public static final String COL_BINARY_PATH = "BINARY_PATH";
	/**
	 * The column named EXECUTION_STATUS backs the boolean executionAllowed property.
	 */
	public static final String COL_IS_EXECUTION_ALLOWED = "EXECUTION_STATUS";

	/**
	 * It has no PROP_ partner, since ImageItem holds no agent GUID.
	 */
	public static final String COL_AGENT_GUID_ASSOC_TABLE = "AGENTGUID";

	public static final String PROP_BINARY_ID = "binaryId";
	public static final String PROP_BINARY_PATH = "binaryPath";
	public static final String PROP_IS_EXECUTION_ALLOWED = "executionAllowed";

}
