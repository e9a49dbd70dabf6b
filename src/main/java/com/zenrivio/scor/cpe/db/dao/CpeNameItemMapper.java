/*
 * Holds the one shared DatabaseMapper that binds CpeNameItem to the SCOR_CPE_NAMES table through
 * fourteen column definitions. CpeNameItemDAOImpl hands it to its base class and uses it to turn
 * query result rows into items.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.cpe.db.model.CpeNameItem;

public class CpeNameItemMapper
{
	
	/**
	 * These columns correspond one for one to the select list in CpeNameItemDAOImpl's view query.
	 * A column added here must also be selected there for those reads to supply it. Both timestamp
	 * columns are read with the UTC time zone constant.
	 */
	public static final DatabaseMapper< CpeNameItem> MAPPER = new DatabaseMapper<>( CpeNameItem.class , "SCOR_CPE_NAMES",
			new DatabaseMapper.Column[] { new DatabaseMapper.IntegerColumn( "id" , "id" , 11) ,
					new DatabaseMapper.StringColumn( "name" , "name" , 0, false, 250),
					new DatabaseMapper.IntegerColumn( "import_details_id", "import_details_id" , 0),
					new DatabaseMapper.BooleanColumn( "deprecated" , "deprecated" , 0),
					new DatabaseMapper.StringColumn( "deprecatedBy"  , "deprecatedBy" , 0, false, 250),
					new DatabaseMapper.TimestampColumn( "deprecationDate" , "deprecationDate" , 0, Constants.TIMEZONE_UTC),
					new DatabaseMapper.StringColumn( "cpe23Name"  , "cpe23Name" , 0, false, 250),
					new DatabaseMapper.TimestampColumn( "cpe23DeprecationDate" , "cpe23DeprecationDate" , 0, Constants.TIMEZONE_UTC),
					new DatabaseMapper.StringColumn( "cpe23DeprecatedByName"  , "cpe23DeprecatedByName" , 0, false, 250),
					new DatabaseMapper.StringColumn( "cpe23DeprecatedType"  , "cpe23DeprecatedType" , 0, false, 250),
					new DatabaseMapper.StringColumn( "cpeAttributePart"  , "cpeAttributePart" , 0, false, 1),
					new DatabaseMapper.StringColumn( "cpeAttributeVendor"  , "cpeAttributeVendor" , 0, false, 250),
					new DatabaseMapper.StringColumn( "cpeAttributeProduct"  , "cpeAttributeProduct" , 0, false, 250),
					new DatabaseMapper.StringColumn( "cpeAttributeVersion"  , "cpeAttributeVersion" , 0, false, 250),
	});


	/**
	 * Returns the same static instance on every call.
	 */
	public static DatabaseMapper< CpeNameItem> getMapper()
	{
		return MAPPER;
	}


}
