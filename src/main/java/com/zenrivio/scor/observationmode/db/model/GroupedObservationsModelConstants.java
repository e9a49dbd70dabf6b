/*
 * Adds grouped-observation column names and their bean property names to those inherited from
 * ObservationModelConstants; each COL_ constant pairs with the PROP_ constant of the same suffix,
 * e.g. COL_CKSUM with PROP_CKSUM.
 */
package com.zenrivio.scor.observationmode.db.model;

public class GroupedObservationsModelConstants extends ObservationModelConstants
{
	public static final String COL_NAME = "NAME";
	public static final String COL_ROW_NUM = "ROWNUMBER";
	public static final String COL_CKSUM = "CKSUM";
	public static final String COL_CUSTOM_TRUST_LEVEL = "CUSTOM_TRUST_LEVEL";
	
	public static final String PROP_NAME = "name";
	public static final String PROP_ROW_NUM = "rowNum";
	public static final String PROP_CKSUM = "cksum";	
	public static final String PROP_CUSTOM_TRUST_LEVEL = "customTrustLevel";	
	
}
