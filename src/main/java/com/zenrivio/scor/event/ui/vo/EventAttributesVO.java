package com.zenrivio.scor.event.ui.vo;

/**
 * One event attribute that the events page can be filtered on from a request: the SCOR_EVENTS
 * column it is matched against (qualified, e.g. "SCOR_EVENTS.HOST_NAME"), how its value is
 * compared ({@link TYPE}), the request parameter name it is read from, and the value given (null
 * in the static table of attributes, EventConstants.eventAttributesMap).
 * <p>
 * Immutable: a value read from a request goes into a new instance.
 */
public class EventAttributesVO {

    /**
     * How an attribute's value is matched: STRING as text (exact, or starts/ends with for long
     * values), LONG as a number, DATETIME as a time in milliseconds matched within a window.
     */
    public enum TYPE {
        /**
         * STRING matches exactly, or by starts/ends with for long values. DATETIME is a time in
         * milliseconds matched within a window.
         */
        STRING, LONG, DATETIME
    }

    /**
     * Qualified with its table, e.g. "SCOR_EVENTS.HOST_NAME".
     */
    private final String columnName;

    private final TYPE type;

    /**
     * Must equal the request parameter name the value is read from.
     */
    private final String name;

    /**
     * Null in the static attribute table; set only on the instance built from a request.
     */
    private final String value;

    /**
     * @param columnName the qualified SCOR_EVENTS column
     * @param type how the value is matched
     * @param name the attribute's (request parameter) name
     * @param value the value to match, or null
     */
    public EventAttributesVO(String columnName, TYPE type, String name, String value) {
        // All fields are final and of immutable types, so an instance never changes once built.
        this.columnName = columnName;
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public TYPE getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "EventAttributesVO [name=" + name + ", columnName=" + columnName + ", type=" + type
                + ", value=" + value + "]";
    }
}
