/*
 * Describes how Vendor objects map onto the vendors table: an integer id column and a string name
 * column, each tied to its bean property through the constants in VendorModelConstants.
 */
package com.zenrivio.scor.normalization.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.normalization.db.model.Vendor;
import com.zenrivio.scor.normalization.db.model.VendorModelConstants;

/**
 * Mapper for the vendors table.
 * 
 */
public class VendorMapper
{
    public static final DatabaseMapper<Vendor> mapper = new DatabaseMapper<Vendor>(Vendor.class, VendorModelConstants.TABLE_NAME,
            new DatabaseMapper.Column[] { 
                new DatabaseMapper.IntegerColumn(VendorModelConstants.COL_ID,   VendorModelConstants.PROP_ID,               9    ),
                new DatabaseMapper.StringColumn(VendorModelConstants.COL_NAME,  VendorModelConstants.PROP_NAME,          0, 1024 ),
            });

    /**
     * Returns the single static instance, so every caller shares one mapper.
     */
    public static DatabaseMapper<Vendor> getMapper()
    {
        return mapper;
    }
}
