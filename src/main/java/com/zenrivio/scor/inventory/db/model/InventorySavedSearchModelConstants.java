/*
 * Names the SCOR_INV_SAVED_SEARCHES table with five columns and five camelCase keys paired by
 * constant name; the view-type key is "viewType" though its column is INV_VIEW_TYPE.
 */
package com.zenrivio.scor.inventory.db.model;

public class InventorySavedSearchModelConstants
{
	//table name
	public static final String TABLE_NAME = "SCOR_INV_SAVED_SEARCHES";

	//column names
	public static final String COL_SEARCH_ID = "SEARCH_ID";
	public static final String COL_SEARCH_NAME = "SEARCH_NAME";
	public static final String COL_INV_VIEW_TYPE = "INV_VIEW_TYPE";
	public static final String COL_ADVANCE_FILTER = "ADVANCE_FILTER";
	public static final String COL_USER_ID = "USER_ID";

	//Model properties
	public static final String PROP_SEARCH_ID = "searchId";
	public static final String PROP_SEARCH_NAME = "searchName";
	public static final String PROP_INV_VIEW_TYPE = "viewType";
	public static final String PROP_ADVANCE_FILTER = "advanceFilter";
	public static final String PROP_USER_ID = "userId";
}
