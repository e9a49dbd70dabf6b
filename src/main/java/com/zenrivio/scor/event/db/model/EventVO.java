/*
 * Holds a ThreatEvent and an Event together so both can be passed as one value; the constructor
 * sets both, and each setter replaces one without touching the other.
 */
package com.zenrivio.scor.event.db.model;

import com.zenrivio.epo.notifications.model.ThreatEvent;

/**
 * View that contains ThreatEvent and Event objects
 */
public class EventVO {

    private ThreatEvent epoEvent;
    private Event event;

    public EventVO(ThreatEvent epoEvent, Event event) {
        this.epoEvent = epoEvent;
        this.event = event;
    }

    public ThreatEvent getEpoEvent() {
        return epoEvent;
    }

    public void setEpoEvent(ThreatEvent epoEvent) {
        this.epoEvent = epoEvent;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }
}
