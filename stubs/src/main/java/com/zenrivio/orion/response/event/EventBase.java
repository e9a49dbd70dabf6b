package com.zenrivio.orion.response.event;

/** Stand-in for the host's base of events dispatched to the automatic-response rules. */
public class EventBase {

    private final String eventType;

    /** @param eventType the event type's name, which rules are set up for */
    public EventBase(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
