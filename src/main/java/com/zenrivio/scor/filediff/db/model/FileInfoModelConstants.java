/*
 * Names the SCOR_FD_FILE_INFO table, its columns, the table-qualified column forms used in joins,
 * and the FileInfo properties they map to.
 */
package com.zenrivio.scor.filediff.db.model;

public class FileInfoModelConstants {
	
	public static final String TABLE_NAME = "SCOR_FD_FILE_INFO";
	
	public static final String COL_ID = "ID";
	public static final String COL_AGENTGUID = "AGENTGUID";
	public static final String COL_FILE_NAME_PATH = "FILE_NAME_PATH";
	public static final String COL_FILE_STATUS = "FILE_STATUS";
	public static final String COL_LATEST_FILE_VERSION = "LATEST_FILE_VERSION";
	public static final String COL_LAST_MODIFIED_TIME = "LAST_MODIFIED_TIME";

	// Joined cols
	public static final String COL_SYSTEM_NAME_LEAF_NODE = "NodeName";
	/**
	 * The file info table's own system name. FileInfo.getSystemName uses it only when the joined
	 * leaf node name is null.
	 */
	public static final String COL_SYSTEM_NAME_FILE_INFO = "SYSTEM_NAME";
	/**
	 * Same column name as COL_SYSTEM_NAME_LEAF_NODE. Only the table prefixes in
	 * COL_TABLE_SYSTEM_NAME_LEAF_NODE and COL_TABLE_GROUP_NAME tell the leaf and branch values
	 * apart.
	 */
	public static final String COL_GROUP_NAME = "NodeName";

	// Join
	public static final String COL_TABLE_ID = FileInfoModelConstants.TABLE_NAME + "." + FileInfoModelConstants.COL_ID;
	/**
	 * Qualified forms let joined queries name this table's columns where the other table has the
	 * same names. FileRevisionDAOImpl, for example, joins FD_FI_ID on COL_TABLE_ID because both
	 * tables have an ID column.
	 */
	public static final String COL_TABLE_AGENTGUID = FileInfoModelConstants.TABLE_NAME + "." + FileInfoModelConstants.COL_AGENTGUID;
	public static final String COL_TABLE_FILE_NAME_PATH = FileInfoModelConstants.TABLE_NAME + "." + FileInfoModelConstants.COL_FILE_NAME_PATH;
	public static final String COL_TABLE_FILE_STATUS = FileInfoModelConstants.TABLE_NAME + "." + FileInfoModelConstants.COL_FILE_STATUS;
	public static final String COL_TABLE_LATEST_FILE_VERSION = FileInfoModelConstants.TABLE_NAME + "." + FileInfoModelConstants.COL_LATEST_FILE_VERSION;
	public static final String COL_TABLE_SYSTEM_NAME_FILE_INFO = FileInfoModelConstants.TABLE_NAME + "." + FileInfoModelConstants.COL_SYSTEM_NAME_FILE_INFO;

	public static final String COL_TABLE_SYSTEM_NAME_LEAF_NODE = "EPOLeafNode." + FileInfoModelConstants.COL_SYSTEM_NAME_LEAF_NODE;
	public static final String COL_TABLE_GROUP_NAME = "EPOBranchNode." + FileInfoModelConstants.COL_GROUP_NAME;

	public static final String PROP_ID = "fileInfoId";
	public static final String PROP_AGENTGUID = "agentguid";
	public static final String PROP_FILE_NAME_PATH = "filePath";
	/**
	 * Points at FileInfo's getFileStatusInt and setFileStatusInt, not the enum-typed fileStatus
	 * property.
	 */
	public static final String PROP_FILE_STATUS = "fileStatusInt";
	public static final String PROP_LATEST_FILE_VERSION = "latestFileVersion";

	// Joined props
	public static final String PROP_SYSTEM_NAME = "systemName";
	/**
	 * systemNameLeafNode and systemNameFileInfo have setters in FileInfo. PROP_SYSTEM_NAME matches
	 * getSystemName, which has no setter and chooses between the two.
	 */
	public static final String PROP_SYSTEM_NAME_LEAF_NODE = "systemNameLeafNode";
	public static final String PROP_SYSTEM_NAME_FILE_INFO = "systemNameFileInfo";
	public static final String PROP_GROUP_PATH = "groupPath";
	public static final String PROP_GROUP_ID = "groupId";
	public static final String PROP_LAST_MODIFIED = "lastModified";
}
