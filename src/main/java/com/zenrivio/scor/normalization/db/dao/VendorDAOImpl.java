/*
 * Vendor data access built on the shared base DAO, configured with the vendors table mapper so no
 * query code is needed here.
 */
package com.zenrivio.scor.normalization.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.normalization.db.model.Vendor;

/**
 * Implementation of the Vendor DAO
 * 
 */
public class VendorDAOImpl extends CommonBaseDAOImpl<Vendor> implements VendorDAO
{
    public VendorDAOImpl()
    {
        // Hands the shared static mapper to the base class.
        super(VendorMapper.getMapper());
    }

}
