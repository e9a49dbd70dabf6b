/*
 * Gathers the resource keys for import types and statuses and the table, column and property names
 * of the import history table. ScorImportType and ScorHistoryStatus take their resource keys from
 * here.
 */
package com.zenrivio.scor.cpe.db.model;

public class ScorImportConstants {
	public static final String RESOURCE_KEY_CPE = "scor.import.type.cpe";
	public static final String RESOURCE_KEY_GENERATED = "scor.import.type.cpe.generated";
	public static final String RESOURCE_KEY_CPE_CUSTOM = "scor.import.type.cpeCustom";
    public static final String RESOURCE_KEY_MANAGED_CPE_CUSTOM = "scor.import.type.cpeManangedCustom";

	/**
	 * Only these two status keys exist; ScorHistoryStatus maps its three states onto them.
	 */
	public static final String RESOURCE_KEY_STATUS_STARTED = "scor.import.status.started";
	public static final String RESOURCE_KEY_STATUS_FINISHED = "scor.import.status.finished";

	public static final String TABLE_NAME = "SCOR_IMPORT_HISTORY";

	public static final String COL_ID = "id";
	public static final String COL_DATE_START = "DateStart";
	public static final String COL_DATE_END = "DateEnd";
	/**
	 * Column names mix capitalised and lower camel case, DateStart beside lastUpdate, so copy them
	 * exactly.
	 */
	public static final String COL_USER_ID = "UserId"; 
	public static final String COL_IMPORT_TYPE = "ImportType";
	public static final String COL_STATUS = "Status";
    public static final String COL_LAST_UPDATE = "lastUpdate";

	/**
	 * Each property name repeats the matching column name exactly, including case, as in
	 * "DateStart".
	 */
	public static final String PROP_ID = "id";
	public static final String PROP_DATE_START = "DateStart";
	public static final String PROP_DATE_END = "DateEnd";
	public static final String PROP_USER_ID = "UserId";
	public static final String PROP_IMPORT_TYPE = "ImportType";
	public static final String PROP_STATUS = "Status";
	public static final String PROP_LAST_UPDATE = "lastUpdate";
	
	//Constants for the import types.
	public static final int MANAGED_CUSTOM_IMPORT_ID = 1;

}
