package com.zenrivio.scor.event.db.model;

/**
 * One row of SCOR_EVENT_INFO: an event type the plug-in knows, the display key it is shown and
 * filtered under (several event types can share one display key; the type "*" stands for all
 * types), and its flags. The flags are one-character texts as stored in the table.
 * <p>
 * Property names follow {@link EventInfoModelConstants}: the display key is evtDisplayKey, and the
 * IS_EPO_EVENT / IS_SCOR_EVENT flags are epoEvent / scorEvent.
 */
public class EventInfo {

    private int id;

    /**
     * Not unique per row: several event types can share one display key.
     */
    private String evtDisplayKey;

    /**
     * The flag is kept as the stored one-character text and is not converted to a boolean here.
     */
    private String enabled;

    private String searchable;

    /**
     * Holds the IS_EPO_EVENT flag.
     */
    private String epoEvent;

    /**
     * May be "*", which stands for every event type.
     */
    private String eventType;

    /**
     * Holds the IS_SCOR_EVENT flag.
     */
    private String scorEvent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEvtDisplayKey() {
        return evtDisplayKey;
    }

    public void setEvtDisplayKey(String evtDisplayKey) {
        this.evtDisplayKey = evtDisplayKey;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getSearchable() {
        return searchable;
    }

    public void setSearchable(String searchable) {
        this.searchable = searchable;
    }

    public String getEpoEvent() {
        return epoEvent;
    }

    public void setEpoEvent(String epoEvent) {
        this.epoEvent = epoEvent;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getScorEvent() {
        return scorEvent;
    }

    public void setScorEvent(String scorEvent) {
        this.scorEvent = scorEvent;
    }

    @Override
    public String toString() {
        return "EventInfo [id=" + id + ", evtDisplayKey=" + evtDisplayKey + ", eventType=" + eventType
                + ", enabled=" + enabled + ", searchable=" + searchable + ", epoEvent=" + epoEvent
                + ", scorEvent=" + scorEvent + "]";
    }
}
