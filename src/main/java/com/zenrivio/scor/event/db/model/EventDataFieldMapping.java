/*
 * Holds one row of SCOR_EVENT_DATA_FIELD_MAPPING as a mutable bean. A row has a source field name,
 * a table field name, two String markers for EPO and SCOR events, and a related event info id. Its
 * field names equal the _PROP values in EventDataFieldMappingModelConstants.
 */
package com.zenrivio.scor.event.db.model;

public class EventDataFieldMapping
{
	private int id;// This is the DB identifier i.e. ID in DB.
	private String sourceField;
	private String tableField;
	/**
	 * These two are Strings rather than booleans, so their meaning rests on whatever text callers
	 * store.
	 */
	private String forEpoEvent;
	private String forScorEvent;
	private int eventInfoId;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public EventDataFieldMapping()
	{
		super();
	}

	/**
	 * Chains to the no-argument constructor and leaves id at 0, so a mapping built here has no
	 * database id until setId is called.
	 */
	public EventDataFieldMapping(String sourceField, String tableField, String forEpoEvent,String forScorEvent, int eventInfoId)
	{
		this();
		this.sourceField = sourceField;
		this.tableField = tableField;
		this.forEpoEvent = forEpoEvent;
		this.forScorEvent = forScorEvent;
		this.eventInfoId = eventInfoId;
	}

	
	public String getSourceField() {
		return sourceField;
	}

	public void setSourceField(String sourceField) {
		this.sourceField = sourceField;
	}

	public String getTableField() {
		return tableField;
	}

	public void setTableField(String tableField) {
		this.tableField = tableField;
	}

	public String getForEpoEvent() {
		return forEpoEvent;
	}

	public void setForEpoEvent(String forEpoEvent) {
		this.forEpoEvent = forEpoEvent;
	}

	public String getForScorEvent() {
		return forScorEvent;
	}

	public void setForScorEvent(String forScorEvent) {
		this.forScorEvent = forScorEvent;
	}
	
	public void setEventInfoId(int eventInfoId) {
		this.eventInfoId = eventInfoId;
	}
	
	public int getEventInfoId() {
		return eventInfoId;
	}
	
}
