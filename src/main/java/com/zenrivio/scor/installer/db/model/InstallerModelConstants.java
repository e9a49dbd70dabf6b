/*
 * Names the installer table, its columns and the matching Installer bean properties in one place,
 * so the mapper, the DAO and the data source agree on them.
 */
package com.zenrivio.scor.installer.db.model;

public class InstallerModelConstants 
{		
	public static final String	TABLE_INSTALLER = "SCOR_APPLICATIONS";
        //Columns
        public static final String COL_APP_NAME = "APP_NAME";
	public static final String COL_VERSION   = "VERSION";
	public static final String COL_VENDOR = "VENDOR";
	public static final String COL_CHECKSUM = "CHECKSUM";
        /**
         * The column behind the checksum256 property is named BINARY_SHA256, not after the
         * property.
         */
        public static final String COL_CHECKSUM256 = "BINARY_SHA256";
	public static final String COL_ID = "ID";
        public static final String COL_BINARYNAME = "BINNAME";         
	//Object Properties
        public static final String PROP_APPNAME = "appName";
        public static final String PROP_VERSION = "version";
        public static final String PROP_VENDOR = "vendor";
        public static final String PROP_CHECKSUM = "checksum";
        public static final String PROP_CHECKSUM256 = "checksum256";
        public static final String PROP_BINARYNAME = "binaryName";
         
}
