package com.zenrivio.orion.response.event.type;

import com.zenrivio.orion.response.engine.EventInfo;

/** Stand-in for the host's request of one property value of an event from a property strategy. */
public class AccessContext {

    private final EventInfo eventInfo;
    private final String propertyName;

    public AccessContext(EventInfo eventInfo, String propertyName) {
        this.eventInfo = eventInfo;
        this.propertyName = propertyName;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
