package com.zenrivio.orion.response.engine;

import com.zenrivio.orion.response.event.EventBase;

/** Stand-in for the host's event as the rule engine hands it to actions and property strategies. */
public class EventInfo {

    private final Object event;

    public EventInfo(Object event) {
        this.event = event;
    }

    /** The event object itself. */
    public Object getEvent() {
        return event;
    }

    /** The event's type name (null for an event that is no {@link EventBase}). */
    public String getEventType() {
        return event instanceof EventBase ? ((EventBase) event).getEventType() : null;
    }
}
