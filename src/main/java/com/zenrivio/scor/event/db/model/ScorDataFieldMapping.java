/*
 * Describes one row of SCOR_EVENT_DATA_FIELD_MAPPING, linking a source field name to an event
 * table field name, with two one-character marker strings and an event info id. The nested Mapper
 * passes DatabaseMapper this class, the table name and the column list. The getters and setters
 * expose each field with no checks, so null or any string value passes through unchanged.
 */
package com.zenrivio.scor.event.db.model;

import com.zenrivio.orion.core.db.base.DatabaseMapper;

/**
 * Table maps a source event data field to an event table field
 *
 */
public class ScorDataFieldMapping {

    private final static String TABLE_NAME	= "SCOR_EVENT_DATA_FIELD_MAPPING";

    private int id;
    private String sourceField;
    private String tableField;
    private String forEpoEvent;
    private String forScorEvent;
    private int eventInfoId;

    /**
     * One mapper, created when the class loads and shared through this public static field.
     */
    public static final Mapper DB = new Mapper();

    public static class Mapper extends DatabaseMapper<ScorDataFieldMapping>
    {
        public Mapper()
        {
            // The second argument of each column equals a field name of this class; the list puts
            // FOR_SCOR_EVENT before FOR_EPO_EVENT, the reverse of the field declarations.
            super(ScorDataFieldMapping.class,
                    TABLE_NAME,
                    new Column[]
                            {
                                    new IntColumn( "ID", "id", 9 ),
                                    new StringColumn( "SOURCE_FIELD", "sourceField", 0, 255 ),
                                    new StringColumn( "TABLE_FIELD", "tableField", 0, 255 ),
                                    new StringColumn( "FOR_SCOR_EVENT", "forScorEvent", 0, 1 ),
                                    new StringColumn( "FOR_EPO_EVENT", "forEpoEvent", 0, 1 ),
                                    new IntColumn( "EVENT_INFO_ID", "eventInfoId", 0 )
                            }
            );
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setEventInfoId( int eventInfoId )
    {
        this.eventInfoId = eventInfoId;
    }

    public int getEventInfoId()
    {
        return this.eventInfoId;
    }
}
