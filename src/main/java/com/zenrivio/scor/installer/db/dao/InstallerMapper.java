/*
 * Holds the one mapper that ties Installer objects to the installer table, one column entry per
 * mapped property; the data source passes it to CommonDS and the DAO passes it to its base class.
 */
package com.zenrivio.scor.installer.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.installer.db.model.InstallerModelConstants;

public class InstallerMapper {
    
    	/**
    	 * ID maps to the literal property name id, while every other column uses its PROP_
    	 * constant; the checksum column is the only one whose third argument is 2 rather than 0.
    	 */
    	public static final DatabaseMapper<Installer> MAPPER = new DatabaseMapper<Installer>(Installer.class, InstallerModelConstants.TABLE_INSTALLER,
                new DatabaseMapper.Column[]{
	            new DatabaseMapper.IntColumn(InstallerModelConstants.COL_ID, 
	            	    "id",
	            	    9),
                    new DatabaseMapper.StringColumn(InstallerModelConstants.COL_APP_NAME, 
                            InstallerModelConstants.PROP_APPNAME,
                            0,
                            1024),
                    new DatabaseMapper.StringColumn(InstallerModelConstants.COL_VERSION, 
                            InstallerModelConstants.PROP_VERSION,
                            0,
                            100),
                    new DatabaseMapper.StringColumn(InstallerModelConstants.COL_VENDOR, 
                            InstallerModelConstants.PROP_VENDOR,
                            0,
                            254),
                    new DatabaseMapper.StringColumn(InstallerModelConstants.COL_CHECKSUM, 
                            InstallerModelConstants.PROP_CHECKSUM,
                            2,
                            254),
                    new DatabaseMapper.StringColumn(InstallerModelConstants.COL_BINARYNAME, 
                            InstallerModelConstants.PROP_BINARYNAME,
                            0,
                            1024),
                    new DatabaseMapper.StringColumn(InstallerModelConstants.COL_CHECKSUM256, 
                    	    InstallerModelConstants.PROP_CHECKSUM256,
                    	   0,64) 
                });
	
	/**
	 * @return DatabaseMapper<Installer>
	 */
	static DatabaseMapper<Installer> getMapper() {
		// Package-private, so InstallerDAOImpl reaches the mapper through here, while code outside
		// the package such as InstallerDS uses the public MAPPER field.
		return MAPPER;
	}

}
