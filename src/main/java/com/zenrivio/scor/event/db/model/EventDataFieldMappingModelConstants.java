/*
 * Names the SCOR_EVENT_DATA_FIELD_MAPPING table and its columns. Each _COL constant pairs with the
 * _PROP constant of the same stem, whose value is the matching field name in
 * EventDataFieldMapping.
 */
package com.zenrivio.scor.event.db.model;

public class EventDataFieldMappingModelConstants {
	public static final String TABLE_EVENT_DATA_FIELD_MAPPING = "SCOR_EVENT_DATA_FIELD_MAPPING";
	
	public static final String ID_COL = "ID";
	public static final String SOURCE_FIELD_COL = "SOURCE_FIELD";
	public static final String TABLE_FIELD_COL = "TABLE_FIELD";
	public static final String FOR_SCOR_EVENT_COL = "FOR_SCOR_EVENT";
	public static final String FOR_EPO_EVENT_COL = "FOR_EPO_EVENT";
	public static final String EVENT_INFO_ID_COL = "EVENT_INFO_ID";

	/**
	 * If a field in EventDataFieldMapping is renamed, its _PROP value here must change with it, or
	 * the names stop matching.
	 */
	public static final String ID_PROP = "id";
	public static final String SOURCE_FIELD_PROP = "sourceField";
	public static final String TABLE_FIELD_PROP ="tableField";
	public static final String FOR_SCOR_EVENT_PROP = "forScorEvent";
	public static final String FOR_EPO_EVENT_PROP = "forEpoEvent";
	public static final String EVENT_INFO_ID_PROP = "eventInfoId"; 
	
	
}
