/*
 * Names the SCOR_EVENT_INFO table and its columns, each paired by shared stem with a property
 * name, such as ID_COL with ID_PROP.
 */
package com.zenrivio.scor.event.db.model;

public class EventInfoModelConstants {
	public static final String TABLE_EVENT_INFO = "SCOR_EVENT_INFO";

	public static final String ID_COL = "ID";
	public static final String EVENT_DISPLAY_KEY_COL = "EVENT_DISPLAY_KEY";
	public static final String ENABLED_COL = "ENABLED";
	public static final String SEARCHABLE_COL = "SEARCHABLE";
	public static final String IS_EPO_EVENT_COL = "IS_EPO_EVENT";
	public static final String EVENT_TYPE_COL = "EVENT_TYPE";
	public static final String IS_SCOR_EVENT_COL = "IS_SCOR_EVENT";
	
	public static final String ID_PROP = "id";
	public static final String EVENT_DISPLAY_KEY_PROP = "evtDisplayKey";
	public static final String ENABLED_PROP = "enabled";
	public static final String SEARCHABLE_PROP = "searchable";
	/**
	 * The IS_ columns pair with properties that drop that prefix, epoEvent and scorEvent, and
	 * EVENT_DISPLAY_KEY pairs with evtDisplayKey, the same name as the Event field.
	 */
	public static final String IS_EPO_EVENT_PROP = "epoEvent";
	public static final String EVENT_TYPE_PROP = "eventType";
	public static final String IS_SCOR_EVENT_PROP = "scorEvent";
	
}
