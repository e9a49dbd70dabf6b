/*
 * Holds the table, column and property names for CPE name rows and the check rows linked to them.
 * Each property constant repeats the string of its column constant, and the property strings match
 * field names in CpeNameItem and CpeNameCheck, such as import_details_id and cpe_name_id.
 */
package com.zenrivio.scor.cpe.db.model;

public class CpeItemModelConstants {
	public static final String TABLE_CPE_ITEM = "SCOR_CPE_NAMES";
	
	public static final String TABLE_CPE_ITEM_CHECK = "SCOR_CPE_NAME_CHECK";

	/**
	 * Both tables use the same "id" column name for their own key, as COL_CPE_CHECK_ID below
	 * shows.
	 */
	public static final String COL_AUTO_ID = "id";
	
	/**
	 * Links each name row to the import it came from, matching the import_details_id field of
	 * CpeNameItem.
	 */
	public static final String COL_IMPORT_DETAILS_ID = "import_details_id";
	public static final String COL_NAME = "name";
	public static final String COL_DEPRECATED = "deprecated";
	public static final String COL_DEPRECATEDBY = "deprecatedBy";
	public static final String COL_DEPRECATIONDATE = "deprecationDate";
	/**
	 * The cpe23 columns hold the CPE 2.3 form and its own deprecation details beside the older
	 * name and deprecation columns.
	 */
	public static final String COL_CPE23NAME = "cpe23Name";
	public static final String COL_CPE23DEPRECATIONDATE = "cpe23DeprecationDate";
	public static final String COL_CPE23DEPRECATEDBYNAME = "cpe23DeprecatedByName";
	public static final String COL_CPE23DEPRECATEDTYPE = "cpe23DeprecatedType";
	public static final String COL_CPE_ATTRIBUTE_PART = "cpeAttributePart";
	public static final String COL_CPE_ATTRIBUTE_VENDOR = "cpeAttributeVendor";
	public static final String COL_CPE_ATTRIBUTE_PRODUCT = "cpeAttributeProduct";
	public static final String COL_CPE23 = "cpe23";

	public static final String PROP_ID = "id";
	public static final String PROP_NAME = "name";	
	public static final String PROP_DEPRECATED = "deprecated";
	public static final String PROP_DEPRECATEDBY = "deprecatedBy";
	public static final String PROP_DEPRECATEDDATE = "deprecationDate";
	public static final String PROP_CPE23NAME = "cpe23Name";
	public static final String PROP_CPE23DEPRECATIONDATE = "cpe23DeprecationDate";
	public static final String PROP_CPE23DEPRECATEDBYNAME = "cpe23DeprecatedByName";
	public static final String PROP_CPE23DEPRECATEDTYPE = "cpe23DeprecatedType";
	public static final String PROP_IMPORT_DETAILS_ID = "import_details_id";
		
	public static final String COL_CPE_CHECK_ID = "id";
	/**
	 * Holds the id of the CPE name row a check belongs to, matching the cpe_name_id field of
	 * CpeNameCheck.
	 */
	public static final String COL_CPE_CHECK_NAME_ID = "cpe_name_id";
	public static final String COL_CPE_CHECK_SYSTEM = "system";
	public static final String COL_CPE_CHECK_HREF = "href";
	public static final String COL_CPE_CHECK_NAME = "checkName";

	public static final String PROP_CPE_CHECK_ID = "id";
	public static final String PROP_CPE_CHECK_NAME_ID = "cpe_name_id";
	public static final String PROP_CPE_CHECK_SYSTEM = "system";
	public static final String PROP_CPE_CHECK_HREF = "href";
	public static final String CPROP_CPE_CHECK_NAME = "checkName";
		
	
}
