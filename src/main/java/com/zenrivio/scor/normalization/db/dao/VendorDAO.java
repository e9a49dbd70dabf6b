package com.zenrivio.scor.normalization.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.normalization.db.model.Vendor;

/**
 * DAO interface for vendor
 * 
 */
public interface VendorDAO extends CommonBaseDAO<Vendor>
{
}
