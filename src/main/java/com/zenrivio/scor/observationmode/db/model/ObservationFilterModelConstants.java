/*
 * Names the SCOR_OBSERVATION_FILTERS table, its columns and the matching ObservationFilter
 * properties; each COL_ constant pairs with the PROP_ constant of the same suffix, and every PROP_
 * value is the name of an ObservationFilter field.
 */
package com.zenrivio.scor.observationmode.db.model;

public class ObservationFilterModelConstants
{
	public static final String TABLE_NAME = "SCOR_OBSERVATION_FILTERS";


	public static final String COL_AUTO_ID = "AUTO_ID";
	public static final String COL_FILTER_TAG = "FILTER_TAG";
	public static final String COL_FILTER_NAME = "FILTER_NAME";
	public static final String COL_OBSERVATION_TYPE = "OBSERVATION_TYPE";
	public static final String COL_PARENT_BASE_NAME = "PARENT_BASE_NAME";
	

	public static final String PROP_AUTO_ID = "autoId";
	public static final String PROP_FILTER_TAG = "filterTag";
	public static final String PROP_FILTER_NAME = "filterName";
	public static final String PROP_OBSERVATION_TYPE = "observationType";
	public static final String PROP_PARENT_BASE_NAME = "parentBaseName";

}
