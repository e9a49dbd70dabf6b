/*
 * Names the columns of the SCOR_OBSERVATION_STATISTICS table and the matching camelCase properties
 * of ObservationStatistics, paired by suffix. The column and property sets are not one-to-one:
 * ROLLUP_TIMESTAMP has no property and "actions" has no column.
 */
package com.zenrivio.scor.observationmode.db.model;

public class ObservationStatisticsModelConstants {

	public static final String TABLE_NAME="SCOR_OBSERVATION_STATISTICS"; 
	
	public static final String COL_AUTO_ID="AUTO_ID";
	public static final String COL_OBSERVATION_TYPE="OBSERVATION_TYPE";
	public static final String COL_BINARY_NAME="BINARY_NAME";
	public static final String COL_PARENT_PROCESS_NAME="PARENT_PROCESS_NAME";
	public static final String COL_COUNT="COUNT";
	public static final String COL_SUGGESTION="SUGGESTION";
	public static final String COL_BINARY_INFO="BINARY_INFO";
	public static final String COL_ACTION_TAKEN="ACTION_TAKEN";
	public static final String COL_LAST_MODIFIED_UTC="LAST_MODIFIED_UTC";
	/**
	 * No PROP_ counterpart and no ObservationStatistics field carries this column.
	 */
	public static final String COL_ROLLUP_TIMESTAMP="ROLLUP_TIMESTAMP";
	
	
	public static final String PROP_AUTO_ID="autoId";
	public static final String PROP_OBSERVATION_TYPE="observationType";
	public static final String PROP_BINARY_NAME="binaryName";
	public static final String PROP_PARENT_PROCESS_NAME="parentProcessName";
	public static final String PROP_COUNT="count";
	public static final String PROP_SUGGESTION="suggestion";
	public static final String PROP_BINARY_INFO="binaryInfo";
	public static final String PROP_ACTION_TAKEN="actionTaken";
	public static final String PROP_LAST_MODIFIED_UTC="lastModifiedUTC";
	/**
	 * A property with no matching column and no ObservationStatistics field.
	 */
	public static final String PROP_ACTIONS="actions";
}
