/*
 * Names the vendor table, its database columns and the matching bean property names used by the
 * mapper.
 */
package com.zenrivio.scor.normalization.db.model;

/**
 * Model constants for the vendor table
 * 
 */
public class VendorModelConstants
{
    public static final String  TABLE_NAME      = "SCOR_NORM_VENDORS";
    
    /**
     * Column names pair with PROP_ID and PROP_NAME below.
     */
    public static final String COL_ID           = "ID";
    public static final String COL_NAME         = "NAME";    // vendor

    public static final String PROP_ID          = "id";
    public static final String PROP_NAME        = "name";

}
